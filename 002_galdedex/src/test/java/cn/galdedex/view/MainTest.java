/*
 * Tests 002_galdedex's main window, Main, reached through login(...). They cover the uid field and
 * the cookie toggle, the course list (named without the book-title marks 001_cn uses), the start
 * button disabling on an unknown cookie instead of exiting, the frequency slider, monitoring
 * results and stopping, and a logout that reruns the login window's version check.
 */
package cn.galdedex.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.galdedex.ctrl.DateUtils;
import cn.galdedex.ctrl.HttpUtils;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * 002_galdedex 的主窗口 Main 与签到监测
 */
class MainTest extends StubTestBase {

	@Test
	void showsUidAndTogglesCookie() throws Exception {
		JFrame main = login(ALICE);
		assertNotNull(find(main, JTextField.class, field -> "10001".equals(field.getText())));
		// The area with the cookie exists only while it is shown; after the second click find
		// returns null, so hiding removes the area or changes its text.
		AbstractButton toggle = button(main, "显示Cookie");
		toggle.doClick();
		assertEquals("隐藏Cookie", toggle.getText());
		assertNotNull(find(main, JTextArea.class, area -> "stub-cookie-alice".equals(area.getText())));
		toggle.doClick();
		assertEquals("显示Cookie", toggle.getText());
		assertNull(find(main, JTextArea.class, area -> "stub-cookie-alice".equals(area.getText())));
	}

	@Test
	void listsCoursesAndChoosesTheFirst() throws Exception {
		JComboBox<?> courses = find(login(ALICE), JComboBox.class, box -> true);
		assertEquals(2, courses.getItemCount());
		assertEquals("高等数学 - 王老师", courses.getItemAt(0));
		assertEquals("大学英语 - 赵老师", courses.getItemAt(1));
		assertEquals(0, courses.getSelectedIndex());
		assertEquals("5001", Main.classId);
		assertNotNull(find(courses, JButton.class, arrow -> true));
	}

	@Test
	void unknownCookieDisablesStart() throws Exception {
		// Unlike 001_cn, an unknown cookie does not end the program: only the start button changes
		// its text and is disabled.
		login("10001", "no-such-cookie", "张三");
		assertEquals("数据获取失败", Main.startButton.getText());
		assertFalse(Main.startButton.isEnabled());
	}

	@Test
	void choosingCourseShowsItsIds() throws Exception {
		stub("class.5004", "2004, 数据结构, 孙老师, 1");
		stub("account.alice", "alice123, 10001, 张三, 1001, stub-cookie-alice, 5004 5001 5002");
		JFrame main = login(ALICE);
		assertEquals("5001", Main.classId);
		find(main, JComboBox.class, box -> true).setSelectedIndex(1);
		assertNotNull(find(main, JTextArea.class, area -> "课程ID：2002\n班级ID：5002".equals(area.getText())));
	}

	@Test
	void sliderSetsFrequency() throws Exception {
		JFrame main = login(ALICE);
		// Moves the slider to 5 s; the title and intervalSeconds both follow the dispatched
		// adjustment event.
		adjust(Main.frequencySlider, 5);
		assertEquals(5, Main.intervalSeconds);
		assertEquals("欢迎张三同学,当前频率：5秒", main.getTitle());
	}

	@Test
	void monitoringSignsOpenActivity() throws Exception {
		login(BOB);
		Main.startButton.doClick();
		// Waits for a check stamped with today's date from DateUtils, then expects the open
		// activity to be signed.
		waitFor(() -> Main.outputArea.getText().contains("检测时间：[" + DateUtils.getDate()));
		assertEquals("签到成功！！！", Main.statusField.getText());
		assertTrue(Main.outputArea.getText().contains("活动名称:[第三周签到] 签到状态：[签到成功]"));
	}

	@Test
	void monitoringShowsAlreadySigned() throws Exception {
		// Pre-signing the activity on the stub makes the program's attempt come back as already
		// signed.
		HttpUtils.httpGet("https://mobilelearn.chaoxing.com/pptSign/stuSignajax?activeId=9001&uid=10001");
		login(ALICE);
		Main.startButton.doClick();
		waitFor(() -> "您已签到过了".equals(Main.statusField.getText()));
	}

	@Test
	void failedCheckWaitsForTheNext() throws Exception {
		login(BOB);
		// Only requests to this path fail. A single attempt after one second shows that the next
		// check waits for the interval.
		AtomicInteger checks = failRequests("/ppt/activeAPI/taskactivelist");
		Main.startButton.doClick();
		waitFor(() -> checks.get() > 0);
		Thread.sleep(1000);
		assertEquals(1, checks.get());
	}

	@Test
	void stopEndsMonitoring() throws Exception {
		login(ALICE);
		Main.startButton.doClick();
		waitFor(() -> Main.outputArea.getText().contains("检测时间"));
		Main.stopButton.doClick();
		waitFor(() -> "您中止了监测".equals(Main.statusField.getText()));
		assertTrue(Main.startButton.isEnabled());
		assertEquals("开始监测签到活动", Main.startButton.getText());
	}

	@Test
	void logoutOpensLoginWindowAgain() throws Exception {
		JFrame main = login(ALICE);
		// Cleared so the success dialog below can only come from the login window reopened by
		// logout.
		dialogs.clear();
		Main.logoutButton.doClick();
		dialog("连接服务器成功！");
		assertTrue(frame("请不要乱动cookie.txt").getContentPane() instanceof JTabbedPaneDemo);
		assertFalse(main.isDisplayable());
	}
}
