/*
 * Static state shared by the login window, the platform client and the monitor; the tests reset
 * loginState and monitoring before each test.
 */
package cn.galdedex.test;

/**
 * 两个窗口共用的状态
 */
public class API {
	/** 二维码登陆轮询：1 轮询中，0 停止 */
	public static int loginState = 0;
	/** 签到监测：1 监测中，0 停止 */
	public static int monitoring = 0;
	public static String uid;
	public static String cookie;
	public static String nickname;
	/** 最近一次签到的原始回复 */
	public static String lastSignResult;
	/** 本程序的版本 */
	public static String version = "1.0";
	/** 服务器上的新版本，供下载线程使用 */
	public static String serverVersion;
}
