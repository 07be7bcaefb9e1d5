package cn.galdedex.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DownloadNoticeListener implements ActionListener {
    DownloadNoticeListener(JTabbedPaneDemo jtdemo) {
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
        //点击事件
        JOptionPane.showMessageDialog(null, "暂不开放，暂时使用程序自动更新功能！");

    }
}
