package cn.galdedex.view;

import cn.galdedex.ctrl.HttpUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginButtonListener implements ActionListener {
    private JTabbedPaneDemo demoPane;

    LoginButtonListener(JTabbedPaneDemo demo) {
        this.demoPane = demo;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        //点击事件
        if (!HttpUtils.isSameVersion(JTabbedPaneDemo.versionInfo)) {
            HttpUtils.checkVersion(JTabbedPaneDemo.versionInfo);
            // 锁定界面，防止更新期间操作
            JTabbedPaneDemo.loginButton.setEnabled(false);
            JTabbedPaneDemo.refreshQrButton.setEnabled(false);
            demoPane.accountLoginButton.setEnabled(false);
            return;
        }

        /**
         * 调出监测窗口
         */
        new SignMonitorFrame();
        // 隐藏登录窗口
        demoPane.frame.dispose();
    }
}
