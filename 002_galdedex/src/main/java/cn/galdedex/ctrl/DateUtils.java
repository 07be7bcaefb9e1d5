package cn.galdedex.ctrl;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 获取年月日时分秒
	 */
	public static String getDateTime() {
		Date date = new Date();
		long time = date.getTime();
		java.sql.Date nowDate = new java.sql.Date(time);
		Time timeTime = new Time(time);
		return nowDate + " " + timeTime;
	}

	/**
	 * 获取年月日
	 */
	public static String getDate() {
		Date date = new Date();
		long time = date.getTime();
		java.sql.Date nowDate = new java.sql.Date(time);
		return nowDate.toString();
	}

	/**
	 * 获取今天回溯n天的日期
	 * 
	 * @param n 天数
	 * @return yyyy-MM-dd 格式的日期
	 */
	public static String getBeforeDay(int n) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DATE, -n);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		return format.format(calendar.getTime());
	}
}
