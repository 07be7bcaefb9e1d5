package cn.galdedex.view;

import cn.galdedex.test.API;
import cn.galdedex.test.IOCookie;
import cn.galdedex.ctrl.HttpUtils;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class SignMonitorFrame {
    public  JFrame frame;
    private JTextField uidField;
    JComboBox courseComboBox;
    /** 下拉框每一项对应的 channelList 下标 */
    List<Integer> channelIndexes = new ArrayList<>();
    public static JSONObject channelData;
    public static String courseId = "";
    public static String classId = "";
    public static String activeId = "";
    public static String roleType = "";
    static JTextArea detectionLogArea;
    public JTextArea courseInfoArea;
    public static JButton startButton;
    public static JSONObject activeTaskData;
    public static JTextArea resultArea;
    public static JTextField statusField;
    static JButton stopButton;
    public static JButton logoutButton;
    private static int skippedCount = 0;
    public static Scrollbar frequencyBar;
    public static int frequencyStep = 30;

    /**
     * Create the application.
     */
    public SignMonitorFrame() {

        frame = new JFrame();
        frame.setResizable(false);
        frame.setTitle("欢迎"+API.nickname+"同学,当前频率为10秒");
        frame.setBounds(100, 100, 843, 587);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(null);

        JLabel idLabel = new JLabel("uid:");
        idLabel.setBounds(10, 525, 54, 15);
        frame.getContentPane().add(idLabel);

        uidField = new JTextField();
        uidField.setEditable(false);
        uidField.setBounds(35, 517, 112, 31);
        frame.getContentPane().add(uidField);
        uidField.setColumns(10);
        uidField.setText(API.uid);

        courseComboBox = new JComboBox();
        courseComboBox.addItemListener(new CourseSelectListener(this));
        courseComboBox.setModel(new DefaultComboBoxModel(new String[] {}));
        courseComboBox.setBounds(114, 10, 416, 35);
        frame.getContentPane().add(courseComboBox);

        courseInfoArea = new JTextArea();
        courseInfoArea.setEditable(false);
        courseInfoArea.setBounds(540, 10, 263, 49);
        frame.getContentPane().add(courseInfoArea);

        startButton = new JButton("开始监测签到活动");
        startButton.addActionListener(new StartMonitorListener(this));
        startButton.setBounds(658, 355, 145, 44);
        frame.getContentPane().add(startButton);

        resultArea = new JTextArea();
        resultArea.setLineWrap(true);
        resultArea.setEditable(false);
        resultArea.setBounds(10, 72, 638, 431);
        frame.getContentPane().add(resultArea);

        statusField = new JTextField();
        statusField.setEditable(false);
        statusField.setEnabled(false);
        statusField.setBounds(159, 517, 644, 31);
        frame.getContentPane().add(statusField);
        statusField.setColumns(10);

        stopButton = new JButton("停止监测签到活动");
        stopButton.setEnabled(false);
        stopButton.addActionListener(new StopMonitorListener(this));
        stopButton.setBounds(658, 409, 145, 44);
        frame.getContentPane().add(stopButton);

        logoutButton = new JButton("退出当前账号");
        logoutButton.addActionListener(new BackToMenuListener(this));
        logoutButton.setBounds(658, 463, 145, 44);
        frame.getContentPane().add(logoutButton);

        frequencyBar = new Scrollbar();
        frequencyBar.setBlockIncrement(30);
        frequencyBar.addAdjustmentListener(new FrequencyListener(this));
        frequencyBar.setVisibleAmount(1);
        frequencyBar.setBackground(Color.WHITE);
        frequencyBar.setValue(40);
        frequencyBar.setMinimum(30);
        frequencyBar.setOrientation(Scrollbar.HORIZONTAL);
        frequencyBar.setBounds(78, 51, 452, 15);
        frame.getContentPane().add(frequencyBar);

        JLabel frequencyLabel = new JLabel("检测频率：");
        frequencyLabel.setBounds(10, 51, 90, 15);
        frame.getContentPane().add(frequencyLabel);

        JCheckBox fetchAllBox = new JCheckBox("检测全部课程");
        fetchAllBox.setEnabled(false);
        fetchAllBox.addItemListener(new UnavailableListener(this));
        fetchAllBox.setBounds(6, 16, 103, 23);
        frame.getContentPane().add(fetchAllBox);

        detectionLogArea = new JTextArea();
        detectionLogArea.setLineWrap(true);
        detectionLogArea.setEditable(false);
        detectionLogArea.setBounds(658, 69, 145, 276);
        frame.getContentPane().add(detectionLogArea);

        frame.setVisible(true);
        //使得子窗体居中
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int frameX = (int) (toolkit.getScreenSize().getWidth() - frame.getWidth()) / 2;
        int frameY = (int) (toolkit.getScreenSize().getHeight() - frame.getHeight()) / 2;
        frame.setLocation(frameX, frameY);
        /**
         * 加载课程
         */
        loadCourses();


    }
    private void loadCourses() {
        net.sf.json.JSONObject loginInfo = net.sf.json.JSONObject.fromObject(IOCookie.readCookie());
        API.cookie = (String) loginInfo.get("cookie");
        String rawChannelPayload = HttpUtils.httpGet("http://mooc1-api.chaoxing.com/mycourse/backclazzdata?view=json");
        try {
            channelData = JSONObject.parseObject(rawChannelPayload);
            courseComboBox.removeAllItems();
            System.out.println(channelData);

            int channelCount = channelData.getJSONArray("channelList").size();
            for (int i = 0; i < channelCount; ++i) {
                try {
                    if ("3".equals(channelData.getJSONArray("channelList").getJSONObject(i).getJSONObject("content").get("roletype").toString())) {
                        roleType = channelData.getJSONArray("channelList").getJSONObject(i).getJSONObject("content").get("roletype").toString();
                        String courseTitle = channelData.getJSONArray("channelList").getJSONObject(i).getJSONObject("content").getJSONObject("course").getJSONArray("data").getJSONObject(0).get("name").toString();
                        System.out.println(roleType + courseTitle);
                        String teacherName = channelData.getJSONArray("channelList").getJSONObject(i).getJSONObject("content").getJSONObject("course").getJSONArray("data").getJSONObject(0).get("teacherfactor").toString();
                        channelIndexes.add(i);
                        courseComboBox.addItem("《" + courseTitle + "》 - " + teacherName);
                    } else {
                        ++skippedCount;
                    }
                } catch (Exception exception) {
                    continue;
                }
            }

        } catch (Exception exception) {
            startButton.setEnabled(false);
            startButton.setText("数据获取失败");
            loginInfo.put("status", 0);
            IOCookie.saveCookie(loginInfo.toString());
            JTabbedPaneDemo.loginButton.setEnabled(false);
            JOptionPane.showMessageDialog(null, "数据获取失败！请重新登陆");
            exception.printStackTrace();
            System.exit(0);
        }

    }

    static void fetchActiveTasks() {
        try {
            String rawActivePayload = HttpUtils.httpGet("https://mobilelearn.chaoxing.com/ppt/activeAPI/taskactivelist?cpi=YOUR_CPI&courseId=" + courseId + "&classId=" + classId + "&uid=" + API.uid);
            activeTaskData = JSONObject.parseObject(rawActivePayload);
            System.out.println(activeTaskData);
        } catch (Exception exception) {
            activeTaskData = null;
            exception.printStackTrace();
            System.out.println("未检测到数据");
        }

    }
}
