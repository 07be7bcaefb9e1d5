package cn.galdedex.view;

import cn.galdedex.test.API;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 返回上级，销毁签到相关窗口，并停止监听
 */
final class BackToMenuListener implements ActionListener {
    private SignMonitorFrame frame;

    BackToMenuListener(SignMonitorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        API.monitoring = 0;
        SignMonitorFrame.startButton.setEnabled(false);
        SignMonitorFrame.stopButton.setEnabled(false);
        frame.frame.dispose();
        new JTabbedPaneDemo();
    }
}
