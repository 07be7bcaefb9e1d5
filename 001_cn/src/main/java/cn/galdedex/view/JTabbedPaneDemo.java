package cn.galdedex.view;

import cn.galdedex.ctrl.HttpUtils;
import cn.galdedex.test.API;
import cn.galdedex.test.ChaoxingClient;
import cn.galdedex.test.IOCookie;
import cn.galdedex.test.Version;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;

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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import net.sf.json.JSONObject;

public class JTabbedPaneDemo extends JPanel {
	JFrame frame;
    private JTabbedPane tabbedPane = new JTabbedPane();
    private String[] tabTitles = { "公告", "二维码登陆", "用户名密码登陆", "联系我" };
    public static JButton loginButton;
    public static JLabel statusLabel;
    public static JButton refreshQrButton;
    public static Version versionInfo;
    JButton accountLoginButton;
    JTextField usernameField;
    JPasswordField passwordField;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new AppLauncher());
    }
    public JTabbedPaneDemo() {

        System.out.println("!");
        String systemLookAndFeel = UIManager.getSystemLookAndFeelClassName();

        try {
            UIManager.setLookAndFeel(systemLookAndFeel);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
        checkVersion();

        frame = new JFrame();
        frame.setContentPane(this);
        frame.setSize(711, 450);
        frame.setResizable(false);
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // 登录窗口居中
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int frameX = (int) (toolkit.getScreenSize().getWidth() - frame.getWidth()) / 2;
        int frameY = (int) (toolkit.getScreenSize().getHeight() - frame.getHeight()) / 2;
        frame.setLocation(frameX, frameY);

        JPanel qrPanel = new JPanel();
        /**面板状态监听器 */
        qrPanel.addComponentListener(new ShownListener(this));
        JPanel notice = new JPanel();
        notice.setBackground(SystemColor.control);
        tabbedPane.addTab(tabTitles[0],null,notice,tabTitles[0]);
        notice.setLayout(null);
        JTextArea noticeArea = new JTextArea();
        if (versionInfo != null){
            noticeArea.setText(noticeArea.getText()+"\n"+versionInfo.getText());
        }
        noticeArea.setLineWrap(true);
        noticeArea.setEditable(false);
        noticeArea.setBounds(0, 0, 690, 322);
        notice.add(noticeArea);
        JButton checkVersion = new JButton("检查更新");
        checkVersion.addActionListener(new CheckVersionListener(this));
        checkVersion.setBounds(482, 332, 93, 50);
        notice.add(checkVersion);
        JButton downloadNewest = new JButton("下载最新版");
        downloadNewest.setBounds(597, 332, 93, 50);
        /**下载最新版按钮监听*/
        downloadNewest.addActionListener(new DownloadNoticeListener(this));
        notice.add(downloadNewest);
        tabbedPane.addTab(tabTitles[1], null, qrPanel, tabTitles[1]);
        qrPanel.setLayout(null);
        frame.setTitle("超星挂机自动签到桌面程序-示例作者(author.example)-当前版本："+API.version);
        JLabel qrLabel = new JLabel("1");
        try {
            ChaoxingClient client = new ChaoxingClient();
            qrLabel.setIcon(new ImageIcon(new URL(client.getQRCode())));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        qrLabel.setBounds(30, 21, 270, 270);
        qrPanel.add(qrLabel);

        statusLabel = new JLabel();
        statusLabel.setText("当前状态：未登录yyy");
        statusLabel.setBounds(10, 367, 696, 15);
        qrPanel.add(statusLabel);

        startQrPolling();
        refreshQrButton = new JButton("刷新二维码");
        refreshQrButton.addActionListener(new QrRefreshListener(this, qrLabel));
        refreshQrButton.setBounds(352, 168, 156, 42);
        qrPanel.add(refreshQrButton);
        loginButton = new JButton("登陆");
        /**登录按钮监听*/
        loginButton.addActionListener(new LoginButtonListener(this));
        loginButton.setEnabled(false);
        loginButton.setBounds(352, 232, 156, 42);
        qrPanel.add(loginButton);
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_0);

        JPanel account = new JPanel();
        tabbedPane.addTab(tabTitles[2], null, account, "普通账户登陆");
        account.setLayout(null);

        accountLoginButton = new JButton("登陆");
        accountLoginButton.addActionListener(new AccountLoginListener(this));
        accountLoginButton.setBounds(42, 171, 254, 57);
        account.add(accountLoginButton);

        JLabel userNameLabel = new JLabel("用户名：");
        userNameLabel.setBounds(42, 44, 87, 33);
        account.add(userNameLabel);

        JLabel passwordLabel = new JLabel("密码：");
        passwordLabel.setBounds(42, 109, 87, 33);
        account.add(passwordLabel);

        usernameField = new JTextField();
        usernameField.setBounds(94, 41, 202, 36);
        account.add(usernameField);
        usernameField.setColumns(10);

        passwordField = new JPasswordField();
        passwordField.setBounds(94, 106, 202, 36);
        account.add(passwordField);
        tabbedPane.setMnemonicAt(2, KeyEvent.VK_1);

        setLayout(new GridLayout(1, 1));
        add(tabbedPane);

        JPanel contact = new JPanel();
        tabbedPane.addTab("联系我", null, contact, null);
        contact.setLayout(null);

        JLabel wechatQrLabel = new JLabel("1");
        wechatQrLabel.setHorizontalAlignment(SwingConstants.CENTER);
        try {
            wechatQrLabel.setIcon(new ImageIcon(new URL("https://www.author.example/wechat.JPG")));
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        wechatQrLabel.setBounds(24, 10, 270, 270);
        contact.add(wechatQrLabel);

        JLabel wechatTipLabel = new JLabel("通过微信联系我");
        wechatTipLabel.setHorizontalAlignment(SwingConstants.CENTER);
        wechatTipLabel.setBounds(24, 290, 246, 15);
        contact.add(wechatTipLabel);

        JLabel supportImageLabel = new JLabel("1");
        supportImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        supportImageLabel.setBounds(356, 10, 270, 270);
        try {
            supportImageLabel.setIcon(new ImageIcon(new URL("https://www.author.example/1.JPG")));
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }
        contact.add(supportImageLabel);

        JLabel supportTipLabel = new JLabel("你的支持是我莫大的鼓励");
        supportTipLabel.setHorizontalAlignment(SwingConstants.CENTER);
        supportTipLabel.setBounds(366, 290, 246, 15);
        contact.add(supportTipLabel);
        /**初始化-检测登陆状态*/
        JSONObject userInfo = JSONObject.fromObject(IOCookie.readCookie());
        qrPanel.setComponentOrientation(getComponentOrientation());

        if ("1".equals(userInfo.get("status"))) {
            API.loginState = 0;
            API.monitoring = 0;
            API.uid = (String) userInfo.get("uid");
            API.cookie = (String) userInfo.get("cookie");
            API.nickname = (String) userInfo.get("nickname");
            JOptionPane.showMessageDialog(null, "发现已有登陆痕迹，可以直接从二维码登录标签进行登陆！");
            loginButton.setEnabled(true);
        }
    }
    public static void checkVersion (){
        String reply = HttpUtils.httpGet("https://www.signserver.example/chaoxing/sign?action=version");
        JSONObject versionJson = JSONObject.fromObject(reply);
        versionInfo = (Version) JSONObject.toBean(versionJson, Version.class);
        String text;
        if ("1".equals(versionInfo.getStatus())) {

            text = "连接服务器成功！" + "\n当前版本：" + API.version + "\n服务器版本为：" + versionInfo.getVersion() + "\n作者：示例作者\n官网：http://www.author.example";
            if (!versionInfo.getVersion().equals(API.version)){
                text = text + "\n检测到与服务器版本不同,请登陆并自动开始更新";
            }

            try {
                JOptionPane.showMessageDialog(null, text,"",  JOptionPane.INFORMATION_MESSAGE);
            } catch (HeadlessException e) {
                e.printStackTrace();
            }
        } else {
            JOptionPane.showMessageDialog(null, "连接服务器失败！");
            System.exit(0);
        }
    }

    static void startQrPolling() {
        LoginThread t = new LoginThread();

        Thread thread = new Thread(t);
        thread.interrupt();
        thread.start();
    }
}
