package cn.galdedex.view;

import cn.galdedex.test.API;
import cn.galdedex.test.ChaoxingClient;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

final class QrRefreshListener implements ActionListener {
    private JTabbedPaneDemo demoPane;
    private final JLabel qrLabel;

    QrRefreshListener(JTabbedPaneDemo demo, JLabel label) {
        this.demoPane = demo;
        this.qrLabel = label;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            API.loginState = 0;
            Thread.sleep(2000);
            ChaoxingClient client = new ChaoxingClient();
            qrLabel.setIcon(new ImageIcon(new URL(client.getQRCode())));
            // 为新的二维码重新启动登录轮询
            JTabbedPaneDemo.startQrPolling();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
}
