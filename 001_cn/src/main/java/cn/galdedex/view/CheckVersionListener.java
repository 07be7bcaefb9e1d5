package cn.galdedex.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckVersionListener implements ActionListener {
    CheckVersionListener(JTabbedPaneDemo jtdemo) {
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
        //点击事件

        JTabbedPaneDemo.checkVersion();

    }
}
