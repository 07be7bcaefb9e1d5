package cn.galdedex.view;

import cn.galdedex.test.API;
import cn.galdedex.test.ChaoxingClient;

/**
 * 在后台线程中执行 ChaoxingClient.isSuccess
 */
final class LoginThread extends Thread {
    @Override
    public final void run() {
        API.loginState = 1;
        ChaoxingClient client = new ChaoxingClient();
        client.isSuccess();
    }
}
