package cn.galdedex.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class IOCookie {
	/**
	 * 保存入cookie.txt
	 * 
	 * @param cookie
	 */
	public static void saveCookie(String cookie) {

		try {
			// 创建输出流对象
			File file = new File("cookie.txt");
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(cookie.getBytes());
			fileOutputStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取cookie.txt
	 * 
	 * @return 读取失败返回默认JSONObject字符串
	 */
	public static String readCookie() {
		StringBuffer cookie = new StringBuffer();
		try {
			// 创建输入流对象（InputStream、Reader）
			FileInputStream fileInputStream = new FileInputStream("cookie.txt");

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
			String str = null;
			while ((str = bufferedReader.readLine()) != null) {
				cookie.append(str);
			}
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			return "{\"status\":\"0\"}";
		} catch (IOException e) {
			return "{\"status\":\"0\"}";
		}
		return String.valueOf(cookie);
	}

	public static void main(String[] args) {
	}

}
