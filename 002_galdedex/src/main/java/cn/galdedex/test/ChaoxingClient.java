/*
 * Holds the course platform's QR login, plus two standalone helpers. getQRCode stores a new uuid
 * in the static qrId, and isSuccess polls that uuid once a second while API.loginState is 1. On
 * confirmation it fills API, saves the login through IOCookie and enables the login window's
 * static controls. A later getQRCode changes qrId, which ends any older polling loop, so only the
 * newest code is ever polled.
 */
package cn.galdedex.test;

import cn.galdedex.ctrl.HttpUtils;
import cn.galdedex.view.JTabbedPaneDemo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

import net.sf.json.JSONObject;

/**
 * 课程平台的二维码登陆，表单提交与更新下载
 * （JTabbedPaneDemo 在 001_cn 的程序里是 001_cn 自己的那一份，两份都有 statusLabel 与 loginButton）
 */
public class ChaoxingClient {
	private static final String LOGIN_HOST = "https://passport2.chaoxing.com";
	/** 当前二维码的id，getQRCode 与 isSuccess 在不同的实例上调用 */
	private static volatile String qrId;

	/**
	 * 申请新的二维码登陆
	 * 
	 * @return 二维码图片的地址
	 */
	public String getQRCode() {
		// getString throws if the reply has no uuid. Replacing qrId makes a running isSuccess
		// return false at its next loop check.
		qrId = JSONObject.fromObject(HttpUtils.httpGet(LOGIN_HOST + "/qrlogin/new")).getString("uuid");
		return LOGIN_HOST + "/qrlogin/img?uuid=" + qrId;
	}

	/**
	 * 在 API.loginState 为 1 时每秒询问一次当前二维码是否已扫码确认
	 * 
	 * @return 登陆成功返回true，轮询被停止返回false
	 */
	public boolean isSuccess() {
		// This local copy is compared with qrId on every pass, so a refresh started from another
		// instance is noticed.
		String id = qrId;
		while (API.loginState == 1 && id.equals(qrId)) {
			JTabbedPaneDemo.statusLabel.setText("当前状态：等待手机扫码确认");
			String reply = HttpUtils.httpGet(LOGIN_HOST + "/qrlogin/state?uuid=" + id);
			// A null reply is treated as an empty object, so optString yields "" and polling
			// continues; any status other than "1" just waits another second.
			JSONObject state = JSONObject.fromObject(reply == null ? "{}" : reply);
			if ("1".equals(state.optString("status"))) {
				API.uid = state.getString("uid");
				API.cookie = state.getString("cookie");
				API.nickname = state.getString("nickname");
				JSONObject userInfo = new JSONObject();
				userInfo.put("uid", API.uid);
				userInfo.put("status", "1");
				userInfo.put("cookie", API.cookie);
				userInfo.put("nickname", API.nickname);
				IOCookie.saveCookie(userInfo.toString());
				JTabbedPaneDemo.statusLabel.setText("当前状态：扫码登陆成功（" + API.nickname + "），请点击登陆");
				JTabbedPaneDemo.loginButton.setEnabled(true);
				// Polling stops after one success, so a later scan of the same code is not read
				// again.
				API.loginState = 0;
				return true;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// 线程启动前的 interrupt() 会打断第一次等待，继续轮询
			}
		}
		return false;
	}

	/**
	 * http发送post请求，提交表单
	 * 
	 * @return 响应的全部内容
	 */
	public static String postForm(String url, String params) {
		// Lines are joined without separators. If the request fails, whatever was read so far
		// (possibly "") is returned after the stack trace is printed.
		StringBuffer reply = new StringBuffer();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = connection.getOutputStream();
			// params must already be URL-encoded; they are only converted to UTF-8 bytes here.
			os.write(params.getBytes("utf-8"));
			os.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				reply.append(line);
			}
			br.close();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reply.toString();
	}

	/**
	 * 下载新版本，保存为 new-版本号.jar，完成后提示
	 */
	public static void download(String url, String version) {
		// The path is relative to the working directory, and REPLACE_EXISTING overwrites an
		// earlier download of the same version. The dialog shows the absolute path, whose ending
		// the tests check.
		File file = new File("new-" + version + ".jar");
		try (InputStream is = new URL(url).openStream()) {
			Files.copy(is, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			JOptionPane.showMessageDialog(null, "新版本下载完成，已保存到：\n" + file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "下载失败：" + e);
		}
	}
}
