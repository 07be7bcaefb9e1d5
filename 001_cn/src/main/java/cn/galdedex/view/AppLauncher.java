package cn.galdedex.view;

final class AppLauncher implements Runnable {
    @Override
    public final void run() {
        JTabbedPaneDemo tabbedPaneDemo = new JTabbedPaneDemo();
        /**
         * 调出登陆面板
         */
        tabbedPaneDemo.frame.setVisible(true);
    }
}
