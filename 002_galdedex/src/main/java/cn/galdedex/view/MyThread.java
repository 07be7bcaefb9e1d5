package cn.galdedex.view;

import cn.galdedex.test.A;
import cn.galdedex.test.API;

class MyThread extends Thread {
    public void run() {
        // 执行线程的任务
        API.a = 1;
        A a = new A();
        a.isSuccess();
    }
}
