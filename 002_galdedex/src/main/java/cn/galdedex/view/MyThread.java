package cn.galdedex.view;

import cn.galdedex.test.ChaoxingClient;
import cn.galdedex.test.API;

class MyThread extends Thread {
    public void run() {
        // 执行线程的任务
        API.loginState = 1;
        ChaoxingClient client = new ChaoxingClient();
        client.isSuccess();
    }
}
