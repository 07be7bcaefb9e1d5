package cn.galdedex.view;

import cn.galdedex.test.API;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 启动签到监控线程
 */
final class StartMonitorListener implements ActionListener {
    StartMonitorListener(SignMonitorFrame frame) {
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        SignMonitorFrame.startButton.setEnabled(false);
        SignMonitorFrame.stopButton.setEnabled(true);
        SignMonitorFrame.logoutButton.setEnabled(false);
        API.monitoring = 1;
        SignInMonitorThread monitorThread = new SignInMonitorThread();
        Thread thread = new Thread(monitorThread);
        thread.start();
    }
}
