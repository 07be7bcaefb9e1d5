/*
 * Tests 001_cn's monitor window, SignMonitorFrame, reached through login(...). They cover the
 * course list from the stub, course selection, the frequency scrollbar, starting and stopping
 * monitoring, sign results and refusals, and logout. The tests read SignMonitorFrame's static
 * fields directly, so only one monitor can be checked at a time. StubTestBase.reset stops any
 * monitoring between tests.
 */
package cn.galdedex.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.galdedex.ctrl.HttpUtils;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * 001_cn 的监测窗口 SignMonitorFrame 与签到监测
 */
class SignMonitorFrameTest extends StubTestBase {

	/**
	 * Clearing the area first means the wait below sees the text of a new check, not text left
	 * from an earlier one.
	 */
	private static void startAndWaitForCheck() throws Exception {
		SignMonitorFrame.resultArea.setText("");
		SignMonitorFrame.startButton.doClick();
		waitFor(() -> SignMonitorFrame.resultArea.getText().contains("检测时间"));
	}

	/**
	 * Stopping takes effect asynchronously: the status text changes only once the monitoring loop
	 * notices the click.
	 */
	private static void stopAndWait() throws Exception {
		SignMonitorFrame.stopButton.doClick();
		waitFor(() -> "您中止了监测".equals(SignMonitorFrame.statusField.getText()));
	}

	@Test
	void listsCoursesAndChoosesTheFirst() throws Exception {
		JFrame monitor = login(ALICE);
		// The first account's default classes are 5001 and 5002, so the list has two entries and
		// selecting the first sets classId to 5001. The arrow JButton inside the combo box shows
		// that the box was built with its UI.
		JComboBox<?> courses = find(monitor, JComboBox.class, box -> true);
		assertEquals(2, courses.getItemCount());
		assertEquals("《高等数学》 - 王老师", courses.getItemAt(0));
		assertEquals("《大学英语》 - 赵老师", courses.getItemAt(1));
		assertEquals(0, courses.getSelectedIndex());
		assertEquals("5001", SignMonitorFrame.classId);
		assertNotNull(find(courses, JButton.class, arrow -> true));
	}

	@Test
	void unknownCookieLogsOutAndEndsTheProgram() throws Exception {
		// The stub knows no account with this cookie, so the course request gets result 0. The
		// program then writes a numeric status 0 into cookie.txt and asks to exit with 0, which
		// reaches the click as a SecurityException.
		savedLogin("10001", "no-such-cookie", "张三");
		new JTabbedPaneDemo();
		assertThrows(SecurityException.class, JTabbedPaneDemo.loginButton::doClick);
		dialog("数据获取失败！请重新登陆");
		assertTrue(cookieFile().contains("\"status\":0"));
		assertEquals(0, exitStatus);
	}

	@Test
	void choosingCourseShowsItsIds() throws Exception {
		// Class 5004 comes first and has role 1, while classes without a fourth field default to
		// 3. The list still starts at 5001 and index 1 is 5002, so the role-1 class is left out.
		stub("class.5004", "2004, 数据结构, 孙老师, 1");
		stub("account.alice", "alice123, 10001, 张三, 1001, stub-cookie-alice, 5004 5001 5002");
		JFrame monitor = login(ALICE);
		assertEquals("5001", SignMonitorFrame.classId);
		find(monitor, JComboBox.class, box -> true).setSelectedIndex(1);
		assertTrue(find(monitor, JTextArea.class, area -> "课程ID：2002\n班级ID：5002".equals(area.getText())) != null);
	}

	@Test
	void frequencyBarSetsInterval() throws Exception {
		JFrame monitor = login(ALICE);
		adjust(SignMonitorFrame.frequencyBar, 45);
		assertEquals(45, SignMonitorFrame.frequencyStep);
		assertEquals("欢迎张三同学,当前频率：45秒", monitor.getTitle());
	}

	@Test
	void monitoringSignsOpenActivityAndLogsIt() throws Exception {
		login(BOB);
		startAndWaitForCheck();
		assertEquals("签到成功！！！", SignMonitorFrame.statusField.getText());
		assertTrue(SignMonitorFrame.resultArea.getText().contains("活动名称:[第三周签到] 签到状态：[签到成功]"));
		assertEquals("\n签到成功：[2003] ", SignMonitorFrame.detectionLogArea.getText());
	}

	@Test
	void failedCheckWaitsForTheNext() throws Exception {
		login(BOB);
		// Only requests to this exact path fail. Exactly one attempt within the next second shows
		// that a failed check waits for the next interval rather than retrying at once.
		AtomicInteger checks = failRequests("/ppt/activeAPI/taskactivelist");
		SignMonitorFrame.startButton.doClick();
		waitFor(() -> checks.get() > 0);
		Thread.sleep(1000);
		assertEquals(1, checks.get());
	}

	@Test
	void stopEndsMonitoringOfCourseWithoutActivity() throws Exception {
		JFrame monitor = login(ALICE);
		find(monitor, JComboBox.class, box -> true).setSelectedIndex(1);
		startAndWaitForCheck();
		assertTrue(SignMonitorFrame.resultArea.getText().contains("[该课程下暂时无法检测出签到活动]"));
		stopAndWait();
		assertTrue(SignMonitorFrame.startButton.isEnabled());
		assertEquals("开始监测签到活动", SignMonitorFrame.startButton.getText());
	}

	@Test
	void monitoringShowsPlatformRefusals() throws Exception {
		// Signing activity 9001 for uid 10001 directly on the stub makes the program's own attempt
		// get the already-signed reply, and the empty log shows that only successes are logged.
		HttpUtils.httpGet("https://mobilelearn.chaoxing.com/pptSign/stuSignajax?activeId=9001&uid=10001");
		JFrame monitor = login(ALICE);
		startAndWaitForCheck();
		assertEquals("您已签到过了", SignMonitorFrame.statusField.getText());
		assertEquals("", SignMonitorFrame.detectionLogArea.getText());
		stopAndWait();

		// The course list is already loaded, so the second entry stays selectable even though the
		// account is now only in 5001, and the check returns the stub's not-a-student error.
		stub("account.alice", "alice123, 10001, 张三, 1001, stub-cookie-alice, 5001");
		find(monitor, JComboBox.class, box -> true).setSelectedIndex(1);
		startAndWaitForCheck();
		assertTrue(SignMonitorFrame.resultArea.getText().contains("[您不是该班级的学生]"));
	}

	@Test
	void logoutOpensLoginWindowAgain() throws Exception {
		JFrame monitor = login(ALICE);
		SignMonitorFrame.logoutButton.doClick();
		assertFalse(monitor.isDisplayable());
		assertTrue(frame("当前版本：1.0").getContentPane() instanceof JTabbedPaneDemo);
	}
}
