/*
 * Drives 001_cn's login window against the local stub server and covers each path: the startup
 * version check, exit on a bad server status, the notice tab's buttons, QR login polling, a saved
 * login, an update download on a version mismatch, the account form, and the contact images. The
 * window talks to the server while it is being built, so each test changes stub data before
 * creating it. StubTestBase closes every modal dialog and records its text, and dialog(...) reads
 * that text back.
 */
package cn.galdedex.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.galdedex.ctrl.HttpUtils;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * 001_cn 的登陆窗口
 */
class LoginWindowTest extends StubTestBase {

	/**
	 * Matches on the icon's description, so it only finds icons whose description holds the path
	 * they were loaded from. If no label matches, find returns null and getIcon throws
	 * NullPointerException.
	 */
	private static ImageIcon image(JTabbedPaneDemo demo, String path) {
		JLabel label = find(demo, JLabel.class, l -> l.getIcon() != null && ((ImageIcon) l.getIcon()).getDescription().contains(path));
		return (ImageIcon) label.getIcon();
	}

	@Test
	void startShowsVersionThenLoginWindow() throws Exception {
		// Goes through main rather than the constructor, so the check covers the real startup;
		// frame(...) waits up to 20 s for a showing JFrame with that title.
		JTabbedPaneDemo.main(new String[0]);
		assertTrue(frame("当前版本：1.0").getContentPane() instanceof JTabbedPaneDemo);
		String version = dialog("连接服务器成功！");
		assertTrue(version.contains("当前版本：1.0\n服务器版本为：1.0"));
		assertFalse(version.contains("检测到与服务器版本不同"));
	}

	@Test
	void serverStatusOtherThanOneEndsTheProgram() throws Exception {
		// stub appends status=0, and Properties keeps the last value for a key, so this line
		// overrides the default. The exit the window requests comes back as a SecurityException
		// from the base class's security manager, with code 0 recorded in exitStatus.
		stub("status", "0");
		assertThrows(SecurityException.class, JTabbedPaneDemo::new);
		dialog("连接服务器失败！");
		assertEquals(0, exitStatus);
	}

	@Test
	void noticeTabShowsTextAndItsButtonsAnswer() throws Exception {
		stub("notice", "明天停课");
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		assertNotNull(find(demo, JTextArea.class, area -> area.getText().equals("\n明天停课")));
		// Clearing first proves that the success dialog below comes from the button's own version
		// check, not from the one run during construction.
		dialogs.clear();
		button(demo, "检查更新").doClick();
		dialog("连接服务器成功！");
		button(demo, "下载最新版").doClick();
		dialog("暂不开放");
	}

	@Test
	void qrLoginAfterConfirmedScanAndRefresh() throws Exception {
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		ImageIcon first = image(demo, "/qrlogin/img");
		assertEquals(270, first.getIconWidth());
		// Stands in for the phone confirming the scan: the stub marks the newest waiting code as
		// confirmed, and the window's polling picks it up and enables login.
		HttpUtils.httpGet("http://127.0.0.1/qrlogin/confirm?user=alice");
		waitFor(JTabbedPaneDemo.loginButton::isEnabled);
		assertTrue(JTabbedPaneDemo.statusLabel.getText().contains("扫码登陆成功"));
		assertTrue(cookieFile().contains("\"uid\":\"10001\",\"status\":\"1\",\"cookie\":\"stub-cookie-alice\""));

		// After a refresh the second confirmation must reach the new code, so the cookie file
		// switching to the second account shows that polling restarted on the new uuid.
		JTabbedPaneDemo.refreshQrButton.doClick();
		assertNotEquals(first.getDescription(), image(demo, "/qrlogin/img").getDescription());
		HttpUtils.httpGet("http://127.0.0.1/qrlogin/confirm?user=bob");
		waitFor(() -> cookieFile().contains("stub-cookie-bob"));
	}

	@Test
	void savedLoginIsFound() throws Exception {
		// cookie.txt must exist before construction, because the window looks for an earlier login
		// while it is being built.
		savedLogin(ALICE);
		new JTabbedPaneDemo();
		dialog("发现已有登陆痕迹");
		assertTrue(JTabbedPaneDemo.loginButton.isEnabled());
	}

	@Test
	void loginOpensMonitorAndClosesLoginWindow() throws Exception {
		savedLogin(ALICE);
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		JTabbedPaneDemo.loginButton.doClick();
		frame("欢迎张三同学");
		assertFalse(demo.frame.isDisplayable());
	}

	@Test
	void loginWithOtherServerVersionDownloadsUpdate() throws Exception {
		// The program is at 1.0, so 2.0 triggers the mismatch. Login then downloads new-2.0.jar
		// instead of opening the monitor, disables every login route and keeps the window open.
		stub("version", "2.0");
		savedLogin(ALICE);
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		assertTrue(dialog("服务器版本为：2.0").contains("检测到与服务器版本不同"));
		JTabbedPaneDemo.loginButton.doClick();
		dialog("版本与服务器版本不符");
		dialog("正在下载中");
		assertTrue(dialog("新版本下载完成").endsWith("new-2.0.jar"));
		assertEquals("存根的更新文件占位，版本 2.0", Files.readString(Paths.get("new-2.0.jar")));
		assertFalse(JTabbedPaneDemo.loginButton.isEnabled() || JTabbedPaneDemo.refreshQrButton.isEnabled()
				|| demo.accountLoginButton.isEnabled());
		assertTrue(demo.frame.isDisplayable());
	}

	@Test
	void accountLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		demo.accountLoginButton.doClick();
		dialog("请输入用户名和密码！");
		demo.usernameField.setText("alice");
		demo.passwordField.setText("wrong");
		demo.accountLoginButton.doClick();
		dialog("用户名或密码错误");
		// reset deleted cookie.txt and cookieFile returns "" when the file is missing, so this
		// proves that neither attempt wrote a login.
		assertEquals("", cookieFile());
	}

	@Test
	void accountLoginSavesCookieAndOpensMonitor() throws Exception {
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		// The password contains &, + and %. Sent unencoded, the stub's form parser would split at
		// & and read pwd as a1, so a success here shows the form was URL-encoded.
		stub("account.alice", "a1&b+c=%d, 10001, 张三, 1001, stub-cookie-alice, 5001 5002");
		demo.usernameField.setText("alice");
		demo.passwordField.setText("a1&b+c=%d");
		demo.accountLoginButton.doClick();
		dialog("登陆成功！");
		assertTrue(cookieFile().contains("\"cookie\":\"stub-cookie-alice\""));
		frame("欢迎张三同学");
	}

	@Test
	void contactTabShowsBothImages() throws Exception {
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		assertEquals(270, image(demo, "/wechat.JPG").getIconWidth());
		assertEquals(270, image(demo, "/1.JPG").getIconWidth());
	}
}
