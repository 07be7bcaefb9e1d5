package cn.galdedex.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ShownListener extends ComponentAdapter {
    ShownListener(JTabbedPaneDemo jtdemo) {
    }
    @Override
    public final void componentShown(ComponentEvent e) {
        System.out.println("componentShown");
    }
}
