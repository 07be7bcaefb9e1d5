/*
 * Serves as the base for both modules' GUI tests. Before the first test it starts StubServer once
 * per JVM as a child process on a working copy of the data file. It installs a security manager
 * that turns the program's System.exit into a SecurityException. It also runs a daemon thread that
 * closes every option dialog and records its text. Before each test it stops monitoring and QR
 * polling, disposes all windows, deletes cookie.txt and restores the data file. The helpers poll
 * every 50 ms for up to 20 s.
 */
package cn.galdedex.view;

import static org.junit.jupiter.api.Assertions.fail;

import cn.galdedex.test.API;

import java.awt.Component;
import java.awt.Container;
import java.awt.Scrollbar;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * 两部分测试的公共部分：在本机启动存根（stubs/StubServer.java，用数据文件的一份副本），
 * 关掉程序弹出的模态对话框并记下文字，拦下程序的 System.exit。
 */
public abstract class StubTestBase {
	/** 弹出过的对话框的文字 */
	protected static final List<String> dialogs = new CopyOnWriteArrayList<>();
	/** 存根的账号：uid, cookie, 姓名 */
	protected static final String[] ALICE = { "10001", "stub-cookie-alice", "张三" };
	protected static final String[] BOB = { "10002", "stub-cookie-bob", "李四" };
	/** 程序请求结束时的退出码 */
	protected static volatile Integer exitStatus;
	/**
	 * The working copy that the stub reads on every request and that stub(...) appends to;
	 * defaults holds the original bytes used to restore it.
	 */
	private static Path data;
	private static byte[] defaults;

	@BeforeAll
	static void startStub() throws Exception {
		// The fields are static, so a later test class in the same JVM reuses the running stub.
		if (data != null) {
			return;
		}
		// Fails at once if port 443 is already taken, since the tests would otherwise talk to
		// whatever holds it.
		if (listening()) {
			throw new IllegalStateException("443 端口已被占用：请先停止正在运行的存根");
		}
		// The stubs.dir system property must be set; Paths.get(null) would throw.
		Path stubs = Paths.get(System.getProperty("stubs.dir")).toAbsolutePath().normalize();
		defaults = Files.readAllBytes(stubs.resolve("stub-data.properties"));
		data = Files.write(Paths.get("stub-data.properties").toAbsolutePath(), defaults);
		// Runs StubServer.java as a single-file source program with this JVM's own java. The
		// working directory is the stubs folder's parent, so the server's relative stubs/ paths
		// resolve.
		Process stub = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/StubServer.java", data.toString()).directory(stubs.getParent().toFile()).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			stub.destroy();
			try {
				stub.waitFor(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}));
		// Waits until port 443 accepts connections, so the first test does not race the server's
		// startup.
		waitFor(StubTestBase::listening);
		// Since Java 18, setSecurityManager throws unless the JVM runs with
		// java.security.manager=allow.
		System.setSecurityManager(new SecurityManager() {
			// An empty body allows every other permission, so only exits are intercepted.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// 只拦程序的 System.exit（JFrame.setDefaultCloseOperation 也会来问）
				List<String> callers = new ArrayList<>();
				for (StackTraceElement frame : new Throwable().getStackTrace()) {
					callers.add(frame.getClassName() + "." + frame.getMethodName());
				}
				// The first stack frame is this checkExit itself, whose class is in
				// cn.galdedex.view. Skipping it keeps the check from matching every exit, and
				// requiring Runtime.exit lets the close-operation check pass.
				if (callers.contains("java.lang.Runtime.exit") && callers.stream().skip(1).anyMatch(caller -> caller.startsWith("cn.galdedex."))) {
					// exitStatus is recorded before the throw, because the exception unwinds the
					// program's caller and a test asserts both.
					exitStatus = status;
					throw new SecurityException("System.exit(" + status + ")");
				}
			}
		});
		// The program's message dialogs are modal and would block it, so this thread disposes them
		// on the event thread and then records their messages.
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window window : Window.getWindows()) {
					JOptionPane pane = window instanceof JDialog && window.isShowing() ? find(window, JOptionPane.class, p -> true) : null;
					if (pane != null) {
						try {
							SwingUtilities.invokeAndWait(window::dispose);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialogs.add(String.valueOf(pane.getMessage()));
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, this endless loop does not keep the JVM alive after the tests finish.
		closer.setDaemon(true);
		closer.start();
	}

	@BeforeEach
	void reset() throws Exception {
		// Removes any handler that failRequests installed in an earlier test.
		CookieHandler.setDefault(null);
		if (API.monitoring == 1) {
			API.monitoring = 0;
			// Gives the monitoring loop time to see the 0 and finish before windows are disposed
			// and the next test starts.
			Thread.sleep(1500);
		}
		API.loginState = 0;
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		Files.deleteIfExists(Paths.get("cookie.txt"));
		// Overwrites the file with the original bytes, which drops every line appended by
		// stub(...).
		Files.write(data, defaults);
		dialogs.clear();
		exitStatus = null;
	}

	private static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 443)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 改存根数据的一项，下一个请求就生效 */
	protected static void stub(String key, String value) throws Exception {
		// Appends the line, and Properties keeps the last value for a key, so the override takes
		// effect on the stub's next read. The leading newline keeps it on its own line:
		// stub("status","0") adds status=0.
		Files.write(data, ("\n" + key + "=" + value + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	/** 让程序到 path 的请求像断网一样失败，返回这些请求的个数 */
	protected static AtomicInteger failRequests(String path) {
		// HttpURLConnection asks the default CookieHandler before sending, so throwing here fails
		// exactly the requests to that path; the query string is ignored. For other requests an
		// empty map adds no cookies and put stores none.
		AtomicInteger count = new AtomicInteger();
		CookieHandler.setDefault(new CookieHandler() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
				if (uri.getPath().equals(path)) {
					count.incrementAndGet();
					throw new IOException("断网：" + uri);
				}
				return Map.of();
			}

			@Override
			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
		return count;
	}

	/** 写入已登陆的 cookie.txt：uid, cookie, 姓名 */
	protected static void savedLogin(String... account) throws Exception {
		// Writes the same JSON shape the program saves, with status as the string "1". The values
		// are not escaped, so they must not contain quotes.
		Files.write(Paths.get("cookie.txt"), ("{\"uid\":\"" + account[0] + "\",\"status\":\"1\",\"cookie\":\"" + account[1]
				+ "\",\"nickname\":\"" + account[2] + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** 用保存的登陆打开登陆窗口并点登陆，返回监测窗口（在 001_cn 里 JTabbedPaneDemo 是 001_cn 自己的那一份） */
	protected static JFrame login(String... account) throws Exception {
		savedLogin(account);
		new JTabbedPaneDemo();
		JTabbedPaneDemo.loginButton.doClick();
		// Returns the frame whose title contains the welcome text for that account's name.
		return frame("欢迎" + account[2]);
	}

	protected static String cookieFile() {
		try {
			return new String(Files.readAllBytes(Paths.get("cookie.txt")), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	protected static void waitFor(BooleanSupplier condition) throws Exception {
		// On timeout the failure lists every recorded dialog, which usually shows which step went
		// wrong.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				fail("等待超时；弹出过的对话框：" + dialogs);
			}
		}
	}

	/** 等到弹出一个含有 part 的对话框，返回其全文 */
	protected static String dialog(String part) throws Exception {
		waitFor(() -> dialogs.stream().anyMatch(text -> text.contains(part)));
		// findFirst returns the earliest match, so an earlier dialog with the same text wins until
		// the list is cleared.
		return dialogs.stream().filter(text -> text.contains(part)).findFirst().get();
	}

	/** 等到一个标题含有 title 的窗口出现 */
	protected static JFrame frame(String title) throws Exception {
		// A one-element array lets the lambda keep its result; if several windows match, the last
		// in getWindows order is returned.
		JFrame[] found = new JFrame[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JFrame && window.isShowing() && ((JFrame) window).getTitle().contains(title)) {
					found[0] = (JFrame) window;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Searches depth-first, testing each child before descending into it; root itself is never
	 * tested, and null means no match.
	 */
	protected static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, button -> text.equals(button.getText()));
	}

	/** 像用户拖动一样调整滚动条 */
	protected static void adjust(Scrollbar bar, int value) {
		// setValue alone does not notify listeners, so the event is dispatched by hand, as a
		// user's drag would deliver it.
		bar.setValue(value);
		bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
	}
}
