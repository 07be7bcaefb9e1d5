package cn.galdedex.view;

import cn.galdedex.ctrl.HttpUtils;
import cn.galdedex.test.API;
import cn.galdedex.test.IOCookie;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Main {
    public JFrame frame;
    private JTextField uidField;
    JComboBox courseComboBox;
    /** 下拉框每一项对应的 channelList 下标 */
    List<Integer> channelIndexes = new ArrayList<>();
    public static JSONObject channelJson;

    public static String courseId = "";
    public static String classId = "";
    public static String activeId = "";
    public static String roleType = "";

    public JTextArea courseInfo;
    public static JButton startButton;
    public static JSONObject activeListJson;
    public static JTextArea outputArea;
    public static JTextField statusField;
    static JButton stopButton;
    public static JButton logoutButton;
    private static int skipCount = 0;
    public static Scrollbar frequencySlider;
    public static int intervalSeconds = 10;

    /**
     * 创建应用程序。
     */
    public Main() {

        frame = new JFrame();
        frame.setResizable(false);
        frame.setTitle("欢迎" + API.nickname + "同学," + "当前频率为10秒");
        frame.setBounds(100, 100, 843, 587);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(null);

        JTextArea textArea = new JTextArea();
        textArea.setEnabled(false);
        textArea.setText("");
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setBounds(10, 297, 807, 251);
        frame.getContentPane().add(textArea);

        JButton toggleCookieButton = new JButton("显示Cookie");
        toggleCookieButton.addActionListener(new ActionListener() {
            private int clickCount = 0;  // 点击次数计数器

            @Override
            public void actionPerformed(ActionEvent e) {
                clickCount++;  // 每次点击加1

                if (clickCount % 2 != 0) {
                    toggleCookieButton.setText("隐藏Cookie");  // 设置按钮文本为"隐藏Cookie"
                    textArea.setText(API.cookie);  // 设置文本区域为cookie的内容
                } else {
                    toggleCookieButton.setText("显示Cookie");  // 设置按钮文本为"显示Cookie"
                    textArea.setText("");  // 清空文本区域
                }
            }
        });
        toggleCookieButton.setBounds(705, 264, 112, 23);
        frame.getContentPane().add(toggleCookieButton);

        JLabel uidLabel = new JLabel("uid:");
        uidLabel.setBounds(10, 264, 54, 15);
        frame.getContentPane().add(uidLabel);

        uidField = new JTextField();
        uidField.setEditable(false);
        uidField.setBounds(39, 256, 112, 31);
        frame.getContentPane().add(uidField);
        uidField.setColumns(10);
        uidField.setText(API.uid);

        courseComboBox = new JComboBox();
        courseComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {

                if (e.getStateChange() == ItemEvent.SELECTED && "3".equals(roleType)) {

                    int index = courseComboBox.getSelectedIndex();
                    System.out.println(index);
                    int channelIndex = channelIndexes.get(index);

                    System.out.println("当前按下的是：" + channelIndex);

                    try {
                        courseId = channelJson.
                                getJSONArray("channelList").
                                getJSONObject(channelIndex).
                                getJSONObject("content").
                                getJSONObject("course").
                                getJSONArray("data").
                                getJSONObject(0).
                                get("id").
                                toString();
                        classId = channelJson.
                                getJSONArray("channelList").
                                getJSONObject(channelIndex).
                                get("key").
                                toString();
                        courseInfo.setText("课程ID：" + courseId + "\n" + "班级ID：" + classId);
                    } catch (Exception eee) {
                        JOptionPane.showMessageDialog(null, "当前课程无法签到！");
                    }

                }
            }
        });
        courseComboBox.setModel(new DefaultComboBoxModel(new String[]{}));
        courseComboBox.setBounds(10, 10, 520, 35);
        frame.getContentPane().add(courseComboBox);

        courseInfo = new JTextArea();
        courseInfo.setEditable(false);
        courseInfo.setBounds(540, 10, 263, 49);
        frame.getContentPane().add(courseInfo);

        startButton = new JButton("开始监测签到活动");
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                //改变按钮的状态
                startButton.setEnabled(false);
                stopButton.setEnabled(true);
                logoutButton.setEnabled(false);
                //改变进程的状态
                API.monitoring = 1;
                //创建线程并启动
                TheThread theThread = new TheThread();
                Thread thread = new Thread(theThread);
                thread.start();
            }
        });
        startButton.setBounds(658, 77, 145, 44);
        frame.getContentPane().add(startButton);

        outputArea = new JTextArea();
        outputArea.setLineWrap(true);
        outputArea.setEditable(false);
        outputArea.setBounds(10, 76, 638, 174);
        frame.getContentPane().add(outputArea);

        statusField = new JTextField();
        statusField.setEditable(false);
        statusField.setEnabled(false);
        statusField.setBounds(159, 256, 285, 31);
        frame.getContentPane().add(statusField);
        statusField.setColumns(10);


        stopButton = new JButton("停止监测签到活动");

        stopButton.setEnabled(false);

        stopButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                startButton.setText("等待线程停止");
                API.monitoring = 0;
                stopButton.setEnabled(false);
                stopButton.setText("停止监测签到活动");
            }
        });

        stopButton.setBounds(658, 136, 145, 44);
        frame.getContentPane().add(stopButton);

        logoutButton = new JButton("退出当前账号");
        logoutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                API.monitoring = 0;
                startButton.setEnabled(false);
                stopButton.setEnabled(false);
                frame.dispose();
                new JTabbedPaneDemo(); // 创建下一级界面
            }
        });

        logoutButton.setBounds(658, 190, 145, 44);
        frame.getContentPane().add(logoutButton);

        frequencySlider = new Scrollbar();
        frequencySlider.addAdjustmentListener(new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                intervalSeconds = frequencySlider.getValue();
                frame.setTitle("欢迎" + API.nickname + "同学," + "当前频率：" + intervalSeconds + "秒");

            }
        });
        frequencySlider.setVisibleAmount(1);

        frequencySlider.setBackground(Color.WHITE);
        frequencySlider.setValue(10);
        frequencySlider.setMinimum(1);
        frequencySlider.setOrientation(Scrollbar.HORIZONTAL);
        frequencySlider.setBounds(78, 51, 452, 15);
        frame.getContentPane().add(frequencySlider);

        JLabel frequencyLabel = new JLabel("检测频率：");
        frequencyLabel.setBounds(10, 51, 90, 15);
        frame.getContentPane().add(frequencyLabel);
        frame.setVisible(true);
        //居中
        Toolkit kit = Toolkit.getDefaultToolkit();
        int x = (int) ((kit.getScreenSize().getWidth() - frame.getWidth()) / 2);
        int y = (int) ((kit.getScreenSize().getHeight() - frame.getHeight()) / 2);
        frame.setLocation(x, y);
        getCourseAll();
    }

    private void getCourseAll() {
        // 读取保存的cookie
        API.cookie = (String) net.sf.json.JSONObject.fromObject(IOCookie.readCookie()).get("cookie");

        String url = "http://mooc1-api.chaoxing.com/mycourse/backclazzdata?view=json";

        // 发送GET请求，并获取响应结果
        String response = HttpUtils.httpGet(url);

        // 解析响应结果并保存
        try {
            channelJson = JSONObject.parseObject(response);

            courseComboBox.removeAllItems();
            // 打印原始的JSON数据
            System.out.println(channelJson);
            // 获取数组长度
            int size = channelJson.getJSONArray("channelList").size();

            // 遍历数组
            for (int i = 0; i < size; i++) {
                try {
                    if ("3".equals(channelJson.
                            getJSONArray("channelList").
                            getJSONObject(i).
                            getJSONObject("content").
                            get("roletype").
                            toString())) {
                        roleType = channelJson.
                                getJSONArray("channelList").
                                getJSONObject(i).
                                getJSONObject("content").
                                get("roletype").
                                toString();
                        String name = channelJson.
                                getJSONArray("channelList").
                                getJSONObject(i).
                                getJSONObject("content").
                                getJSONObject("course").
                                getJSONArray("data").
                                getJSONObject(0).
                                get("name").
                                toString();
                        System.out.println(roleType + name);
                        String teacherfactor = channelJson.
                                getJSONArray("channelList").
                                getJSONObject(i).
                                getJSONObject("content").
                                getJSONObject("course").
                                getJSONArray("data").
                                getJSONObject(0).
                                get("teacherfactor").
                                toString();
                        channelIndexes.add(i);
                        courseComboBox.addItem(name + " - " + teacherfactor);
                    } else {
                        skipCount++;
                    }
                } catch (Exception e) {

                }


            }
        } catch (Exception e) {
            startButton.setEnabled(false);
            startButton.setText("数据获取失败");
            e.printStackTrace();
        }
    }

    static void getActiveAll() {
        try {
            // 定义请求链接和请求参数
            String url = "https://mobilelearn.chaoxing.com/ppt/activeAPI/taskactivelist?"
                    + "courseId=" + courseId + "&classId=" + classId + "&uid=" + API.uid;
            // 发送GET请求，并获取响应结果
            String response = HttpUtils.httpGet(url);
            // 解析响应结果并保存
            activeListJson = JSONObject.parseObject(response);

        } catch (Exception e) {
            activeListJson = null;
            e.printStackTrace();
        }
    }


}
