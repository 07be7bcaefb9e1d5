package cn.galdedex.view;

import cn.galdedex.test.API;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * 调整频率
 */
final class FrequencyListener implements AdjustmentListener {
    private SignMonitorFrame frame;

    FrequencyListener(SignMonitorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void adjustmentValueChanged(AdjustmentEvent event) {
        SignMonitorFrame.frequencyStep = SignMonitorFrame.frequencyBar.getValue();
        frame.frame.setTitle("欢迎" + API.nickname + "同学,当前频率：" + SignMonitorFrame.frequencyStep + "秒");
    }
}
