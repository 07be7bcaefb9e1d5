package cn.galdedex.view;

import cn.galdedex.test.API;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 停止监控线程
 */
final class StopMonitorListener implements ActionListener {
    StopMonitorListener(SignMonitorFrame frame) {
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        SignMonitorFrame.startButton.setText("等待线程停止");
        API.monitoring = 0;
        SignMonitorFrame.stopButton.setEnabled(false);
        SignMonitorFrame.stopButton.setText("停止监测签到活动");
    }
}
