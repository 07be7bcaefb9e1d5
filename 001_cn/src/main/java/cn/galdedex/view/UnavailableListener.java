package cn.galdedex.view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

/**
 * 当前已禁用的方法的监听
 */
final class UnavailableListener implements ItemListener {
    UnavailableListener(SignMonitorFrame frame) {
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        System.out.println(event.getStateChange());
        JOptionPane.showMessageDialog(null, "暂时不可用");
    }
}
