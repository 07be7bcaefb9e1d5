package cn.galdedex.view;

import cn.galdedex.test.API;
import cn.galdedex.test.ChaoxingClient;
import cn.galdedex.test.IOCookie;
import cn.galdedex.test.Login;
import cn.galdedex.ctrl.HttpUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.JOptionPane;

import net.sf.json.JSONObject;

final class AccountLoginListener implements ActionListener {
    private JTabbedPaneDemo demoPane;

    AccountLoginListener(JTabbedPaneDemo demo) {
        this.demoPane = demo;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // 从界面获取输入值
        String username = demoPane.usernameField.getText().trim();
        String password = new String(demoPane.passwordField.getPassword());

        // 验证输入是否为空
        if ("".equals(username) || "".equals(password)) {
            JOptionPane.showMessageDialog(null, "请输入用户名和密码！");
        } else {
            // 启动客户端更新检查
            HttpUtils.checkVersion(JTabbedPaneDemo.versionInfo);

            // 实例化登录类并发起请求
            Login loginDetails = new Login();

            String requestUrl = "https://www.signserver.example/chaoxing/sign";
            // 构建登录请求参数
            String params = "action=sign&name=" + URLEncoder.encode(username, StandardCharsets.UTF_8) + "&pwd=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&schoolid=&type=getLoginInfo&code=YOUR_CODE";

            String response = ChaoxingClient.postForm(requestUrl, params);
            // 解析请求结果
            JSONObject resultJson = JSONObject.fromObject(response);

            // 根据解析结果执行相应操作
            if (resultJson.get("cookie") != null) {
                // --- 登录成功 ---

                // 将登录信息填充到 loginDetails 对象 (用于后续逻辑)

                loginDetails.setUid(resultJson.getString("uid"));
                loginDetails.setCookie(resultJson.getString("cookie"));
                loginDetails.setRealname(resultJson.getString("realname"));
                loginDetails.setSchoolid(resultJson.getString("schoolid"));

                if (loginDetails.getCookie() != null) {
                    API.cookie = loginDetails.getCookie();
                    API.uid = loginDetails.getUid();
                    API.nickname = loginDetails.getRealname();
                    // 重置登录状态
                    API.loginState = 0;


                    /**
                     * 隐藏整个登录界面
                     */
                    demoPane.frame.dispose();
                    /**
                      * 保存登录信息
                      */
                    JSONObject jsonCookie = new JSONObject();
                    jsonCookie.put("uid", loginDetails.getUid());
                    jsonCookie.put("status", "1");
                    jsonCookie.put("cookie", loginDetails.getCookie());
                    jsonCookie.put("nickname", loginDetails.getRealname());
                    IOCookie.saveCookie(jsonCookie.toString());
                    JOptionPane.showMessageDialog(null, "登陆成功！");
                    new SignMonitorFrame();
                } else {
                    JOptionPane.showMessageDialog(null, resultJson.get("error"));
                }

            } else {
                // --- 登录失败 ---
                JOptionPane.showMessageDialog(null, resultJson.get("error"));
            }
        }
    }
}
