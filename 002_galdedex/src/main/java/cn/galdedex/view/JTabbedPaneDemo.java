package cn.galdedex.view;

import cn.galdedex.ctrl.HttpUtils;
import cn.galdedex.test.ChaoxingClient;
import cn.galdedex.test.API;
import cn.galdedex.test.IOCookie;
import cn.galdedex.test.Login;
import cn.galdedex.test.Version;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import net.sf.json.JSONObject;

public class JTabbedPaneDemo extends JPanel {

	JFrame frame;

	private JTabbedPane tabbedPane = new JTabbedPane();
	private String[] tabTitles = { "公告", "二维码登陆", "用户名密码登陆" };

	public static JButton loginButton;
	public static JLabel statusLabel;
	public static JButton refreshButton;
	JButton passwordLoginButton;
	JTextField usernameField;

	JPasswordField passwordField;

	public static void main(String args[]) {
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if ("Nimbus".equals(info.getName())) {
				try {
					UIManager.setLookAndFeel(info.getClassName());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				JTabbedPaneDemo window = new JTabbedPaneDemo();
				window.frame.setVisible(true);
			}
		});
	}

	public JTabbedPaneDemo() {

		Version version = HttpUtils.getVersion();
		if ("1".equals(version.getStatus())) {
			String info = "连接服务器成功！\n" + "当前版本：" + API.version + "\n" + "服务器版本为：" + version.getVersion() + "\n"
					+ "作者：示例作者\n" + "官网：http://www.author.example";
			if (!version.getVersion().equals(API.version)) {
				info += "\n检测到与服务器版本不同,请登陆并自动开始更新";
			}
			JOptionPane.showMessageDialog(null, info);
		} else {
			JOptionPane.showMessageDialog(null, "连接服务器失败！");
			System.exit(0);
		}

		// initializes the frame
		frame = new JFrame();
		frame.setContentPane(this);
		frame.setSize(711, 399);
		frame.setResizable(false);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		// 在屏幕居中显示
		frame.setLocation((screenWidth - frame.getWidth()) / 2, (screenHeight - frame.getHeight()) / 2);

		// initializes the QR code login panel
		JPanel qrPanel = new JPanel();
		qrPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				System.out.println("componentShown");
			}
		});

		JPanel information = new JPanel();
		tabbedPane.addTab(tabTitles[0], null, information, tabTitles[0]);
		information.setLayout(null);

		JTextArea textArea = new JTextArea();
		textArea.setText(textArea.getText() +"\n"+ version.getText());
		textArea.setLineWrap(true);

		textArea.setEditable(false);
		textArea.setBounds(0, 0, 700, 420);
		information.add(textArea);

		tabbedPane.addTab(tabTitles[1], null, qrPanel, tabTitles[1]);
		qrPanel.setLayout(null);

		frame.setTitle("请不要乱动cookie.txt,若主程序获取数据失败请重新登录");

		JLabel twoDimensionalCode = new JLabel("1");
		try {
			twoDimensionalCode.setIcon(new ImageIcon(new URL(new ChaoxingClient().getQRCode())));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		twoDimensionalCode.setBounds(30, 21, 270, 270);
		qrPanel.add(twoDimensionalCode);

		statusLabel = new JLabel();
		statusLabel.setText("当前状态：未登录yyy");
		statusLabel.setBounds(10, 315, 696, 15);
		qrPanel.add(statusLabel);

		startRefreshThread();

		refreshButton = new JButton("刷新二维码");
		refreshButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					API.loginState = 0;
					Thread.sleep(2000);
					twoDimensionalCode.setIcon(new ImageIcon(new URL(new ChaoxingClient().getQRCode())));
					startRefreshThread();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		});
		refreshButton.setBounds(352, 168, 156, 42);
		qrPanel.add(refreshButton);

		loginButton = new JButton("登陆");
		loginButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!HttpUtils.isSameVersion(version)) {
					HttpUtils.checkVersion(version);
					loginButton.setEnabled(false);
					refreshButton.setEnabled(false);
					passwordLoginButton.setEnabled(false);
					return;
				}
				new Main();
				frame.dispose();
			}
		});
		loginButton.setEnabled(false);
		loginButton.setBounds(352, 232, 156, 42);
		qrPanel.add(loginButton);

		// sets the mnemonic
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_0);

		JPanel panel = new JPanel();
		tabbedPane.addTab(tabTitles[2], null, panel, "普通账户登陆");
		panel.setLayout(null);

		passwordLoginButton = new JButton("登陆");
		passwordLoginButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				String username = usernameField.getText().trim();
				String password = new String(passwordField.getPassword());
				if ("".equals(username) || "".equals(password)) {
					JOptionPane.showMessageDialog(null, "请输入用户名和密码！");
					return;
				}
				HttpUtils.checkVersion(version);
				Login login = new Login();
				String payload = "action=sign&name=" + URLEncoder.encode(username, StandardCharsets.UTF_8) + "&pwd=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&schoolid=&type=getLoginInfo&code=CODE_PLACEHOLDER";
				JSONObject result = JSONObject.fromObject(ChaoxingClient.postForm("https://www.server.example/chaoxing/sign", payload));
				
				if(result.get("cookie")==null) {
					JOptionPane.showMessageDialog(null, result.get("error"));
					return;
				}
				
				login.setUid(result.getString("uid"));
				login.setCookie(result.getString("cookie"));
				login.setRealname(result.getString("realname"));
				login.setSchoolid(result.getString("schoolid"));
				
				if (login.getCookie() != null) {
					API.cookie = login.getCookie();
					API.uid = login.getUid();
					API.nickname = login.getRealname();
					API.loginState = 0;
					frame.dispose();
					JSONObject userInfo = new JSONObject();
					userInfo.put("uid", login.getUid());
					userInfo.put("status", "1");
					userInfo.put("cookie", login.getCookie());
					userInfo.put("nickname", login.getRealname());
					IOCookie.saveCookie(userInfo.toString());
					JOptionPane.showMessageDialog(null, "登陆成功！");
					new Main();
				} else {
					JOptionPane.showMessageDialog(null, result.get("error"));
				}
			}
		});
		passwordLoginButton.setBounds(42, 171, 254, 57);
		panel.add(passwordLoginButton);

		JLabel usernameLabel = new JLabel("用户名：");
		usernameLabel.setBounds(42, 44, 87, 33);
		panel.add(usernameLabel);

		JLabel passwordLabel = new JLabel("密码：");
		passwordLabel.setBounds(42, 109, 87, 33);
		panel.add(passwordLabel);

		usernameField = new JTextField();
		usernameField.setBounds(94, 41, 202, 36);
		panel.add(usernameField);
		usernameField.setColumns(10);

		passwordField = new JPasswordField();
		passwordField.setBounds(94, 106, 202, 36);
		panel.add(passwordField);

		tabbedPane.setMnemonicAt(2, KeyEvent.VK_1);

		// sets the layout of this container
		this.setLayout(new GridLayout(1, 1));

		// adds the tabbed pane into this container
		this.add(tabbedPane);

		// restores a previous login saved in cookie.txt
		JSONObject userInfo = JSONObject.fromObject(IOCookie.readCookie());
		if ("1".equals(userInfo.get("status"))) {
			API.loginState = 0;
			API.monitoring = 0;
			API.uid = (String) userInfo.get("uid");
			API.cookie = (String) userInfo.get("cookie");
			API.nickname = (String) userInfo.get("nickname");

			JOptionPane.showMessageDialog(null, "发现已有登陆痕迹，可以直接进行登陆！");

			qrPanel.setComponentOrientation(getComponentOrientation());
			statusLabel.setText("当前状态：可以直接进入主程序");
			loginButton.setEnabled(true);
		}

	}

	static void startRefreshThread() {
		MyThread refreshThread = new MyThread();
		Thread thread = new Thread(refreshThread);
		thread.interrupt();
		thread.start();
	}

}
