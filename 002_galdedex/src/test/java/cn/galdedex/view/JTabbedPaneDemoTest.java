/*
 * Drives 002_galdedex's login window against the local stub, as 001_cn's test does, with these
 * differences: the Nimbus look and feel, a different window title, the status text after a saved
 * login, and the names refreshButton and passwordLoginButton. The cookie JSON, the stub data
 * overrides and the dialog texts are the same in both modules.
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
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * 002_galdedex 的登陆窗口
 */
class JTabbedPaneDemoTest extends StubTestBase {

	@Test
	void startShowsVersionThenLoginWindowInNimbus() throws Exception {
		// The look and feel is global UIManager state, so it is read after main has set it, before
		// any other window changes it.
		JTabbedPaneDemo.main(new String[0]);
		assertTrue(frame("请不要乱动cookie.txt").getContentPane() instanceof JTabbedPaneDemo);
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		String version = dialog("连接服务器成功！");
		assertTrue(version.contains("当前版本：1.0\n服务器版本为：1.0"));
		assertFalse(version.contains("检测到与服务器版本不同"));
	}

	@Test
	void serverStatusOtherThanOneEndsTheProgram() throws Exception {
		stub("status", "0");
		// Building the window is enough to reach the exit, because the server status is checked in
		// the constructor.
		assertThrows(SecurityException.class, JTabbedPaneDemo::new);
		dialog("连接服务器失败！");
		assertEquals(0, exitStatus);
	}

	@Test
	void noticeTabShowsServerText() throws Exception {
		stub("notice", "明天停课");
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		assertNotNull(find(demo, JTextArea.class, area -> area.getText().equals("\n明天停课")));
	}

	@Test
	void qrLoginAfterConfirmedScanAndRefresh() throws Exception {
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		// Takes the first label that has any icon, which relies on the QR image being the only
		// icon shown in the window.
		JLabel qr = find(demo, JLabel.class, label -> label.getIcon() != null);
		String first = ((ImageIcon) qr.getIcon()).getDescription();
		assertEquals(270, qr.getIcon().getIconWidth());
		HttpUtils.httpGet("http://127.0.0.1/qrlogin/confirm?user=alice");
		waitFor(JTabbedPaneDemo.loginButton::isEnabled);
		assertTrue(JTabbedPaneDemo.statusLabel.getText().contains("扫码登陆成功"));
		assertTrue(cookieFile().contains("\"uid\":\"10001\",\"status\":\"1\",\"cookie\":\"stub-cookie-alice\""));

		JTabbedPaneDemo.refreshButton.doClick();
		// Reuses the same label reference, so the refresh must replace the icon on that label
		// instead of adding a new one.
		assertNotEquals(first, ((ImageIcon) qr.getIcon()).getDescription());
		HttpUtils.httpGet("http://127.0.0.1/qrlogin/confirm?user=bob");
		waitFor(() -> cookieFile().contains("stub-cookie-bob"));
	}

	@Test
	void savedLoginIsFound() throws Exception {
		savedLogin(ALICE);
		new JTabbedPaneDemo();
		dialog("发现已有登陆痕迹");
		// A saved login sets this exact status text and enables login without any scan.
		assertEquals("当前状态：可以直接进入主程序", JTabbedPaneDemo.statusLabel.getText());
		assertTrue(JTabbedPaneDemo.loginButton.isEnabled());
	}

	@Test
	void loginOpensMainAndClosesLoginWindow() throws Exception {
		savedLogin(ALICE);
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		JTabbedPaneDemo.loginButton.doClick();
		frame("欢迎张三同学");
		assertFalse(demo.frame.isDisplayable());
	}

	@Test
	void loginWithOtherServerVersionDownloadsUpdate() throws Exception {
		// Server version 2.0 against the program's 1.0 turns login into an update download; the
		// file's text comes from the stub's placeholder jar.
		stub("version", "2.0");
		savedLogin(ALICE);
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		assertTrue(dialog("服务器版本为：2.0").contains("检测到与服务器版本不同"));
		JTabbedPaneDemo.loginButton.doClick();
		dialog("版本与服务器版本不符");
		dialog("正在下载中");
		assertTrue(dialog("新版本下载完成").endsWith("new-2.0.jar"));
		assertEquals("存根的更新文件占位，版本 2.0", Files.readString(Paths.get("new-2.0.jar")));
		assertFalse(JTabbedPaneDemo.loginButton.isEnabled() || JTabbedPaneDemo.refreshButton.isEnabled()
				|| demo.passwordLoginButton.isEnabled());
		assertTrue(demo.frame.isDisplayable());
	}

	@Test
	void passwordLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		demo.passwordLoginButton.doClick();
		dialog("请输入用户名和密码！");
		demo.usernameField.setText("alice");
		demo.passwordField.setText("wrong");
		demo.passwordLoginButton.doClick();
		dialog("用户名或密码错误");
		// reset deleted cookie.txt beforehand, so "" means that neither failed attempt saved a
		// login.
		assertEquals("", cookieFile());
	}

	@Test
	void passwordLoginSavesCookieAndOpensMain() throws Exception {
		JTabbedPaneDemo demo = new JTabbedPaneDemo();
		// The special characters only pass if the form is URL-encoded; unencoded, the stub would
		// read the password as a1.
		stub("account.alice", "a1&b+c=%d, 10001, 张三, 1001, stub-cookie-alice, 5001 5002");
		demo.usernameField.setText("alice");
		demo.passwordField.setText("a1&b+c=%d");
		demo.passwordLoginButton.doClick();
		dialog("登陆成功！");
		assertTrue(cookieFile().contains("\"cookie\":\"stub-cookie-alice\""));
		frame("欢迎张三同学");
	}
}
