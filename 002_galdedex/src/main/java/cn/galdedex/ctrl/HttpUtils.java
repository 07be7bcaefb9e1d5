package cn.galdedex.ctrl;

import cn.galdedex.test.API;
import cn.galdedex.test.Version;
import cn.galdedex.view.Main;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JOptionPane;

import net.sf.json.JSONObject;

public class HttpUtils {
	
	//http发送get请求，返回响应的最后一行
	public static String httpGet(String url) {
		String lastLine = null;
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
			// 设置通用的请求属性
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			connection.setRequestProperty("Cookie", API.cookie);
			// 设置参数
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("GET");

			// 定义输入输出流
			InputStream is = null;
			BufferedReader br = null;
			String result = null;
			connection.connect();
			is = connection.getInputStream();
			br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			while((result = br.readLine()) != null) {
				lastLine = result;
			}

			is.close();
			connection.disconnect(); // 断开连接

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastLine;
	}
	
	public static Version getVersion() {
		String json = httpGet("https://www.server.example/chaoxing/sign?action=version");
		JSONObject jsonObject = JSONObject.fromObject(json);
		Version  version = (Version) JSONObject.toBean(jsonObject, Version.class);
		return version;
	}
	
	public static String signIn() {
		String result = httpGet("https://mobilelearn.chaoxing.com/pptSign/stuSignajax?activeId=" + Main.activeId + "&uid=" + API.uid + "&clientip=&latitude=-1&longitude=-1&appType=15&fid=0");
		API.lastSignResult = result;
		if ("success".equals(result)) {
		   result = "签到成功";
		}
		return result;
	}
	
	public static boolean isSameVersion(Version version) {
		if(version.getVersion().equals(API.version)) {
			return true;
		}
		return false;
	}
	
	
	public static void checkVersion(Version version) {
		if(!isSameVersion(version)){
			API.loginState = 0;
			API.monitoring = 0;
			API.serverVersion = version.getVersion();
			JOptionPane.showMessageDialog(null,"版本与服务器版本不符，将自动下载新版本\n作者官网：www.author.example\nQQ10000");
			DownloadThread downloadThread = new DownloadThread();
			Thread thread = new Thread(downloadThread);
			thread.start();
			JOptionPane.showMessageDialog(null,"正在下载中，请等待下一个提示信息");
		}
	}

}
