package cn.galdedex.view;

import cn.galdedex.ctrl.DateUtils;
import cn.galdedex.ctrl.HttpUtils;
import cn.galdedex.test.API;

class TheThread extends Thread {
    public void run() {
        // 执行线程的任务

        String activeRecord = "";// 用于显示活动记录
        while (API.monitoring == 1) {
            Main.outputArea.setText(activeRecord);
            Main.getActiveAll();

            try {
                int size = Main.activeListJson.
                        getJSONArray("activeList").size();
                Main.statusField.setText("当前无签到活动");
                for (int i = 0; i < size; i++) {

                    String activeType = Main.activeListJson.
                            getJSONArray("activeList").
                            getJSONObject(i).
                            getString("activeType").
                            toString();
                    String status = Main.activeListJson.
                            getJSONArray("activeList").
                            getJSONObject(i).
                            getString("status").
                            toString();
                    String nameOne = Main.activeListJson.
                            getJSONArray("activeList").
                            getJSONObject(i).
                            getString("nameOne").
                            toString();
                    Main.activeId = Main.activeListJson.
                            getJSONArray("activeList").
                            getJSONObject(i).
                            getString("id").
                            toString();

                    if ("2".equals(activeType) && "1".equals(status)) {

                        // 开始签到

                        String respString = HttpUtils.signIn();
                        if ("签到成功".equals(respString)) {
                            Main.outputArea.setText("签到成功！！！");
                            Main.statusField.setText("签到成功！！！");
                        } else {
                            Main.statusField.setText(respString);
                        }
                        activeRecord = " 活动名称:[" + nameOne + "] 签到状态：[" + respString + "]" + activeRecord;
                    }
                }

                activeRecord = "\n检测时间：[" + DateUtils.getDateTime() + "] " + activeRecord;
                Main.outputArea.setText(activeRecord);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                int interval = Main.intervalSeconds;
                for (int i = 0; i < interval; i++) {
                    if (API.monitoring == 0 || interval != Main.intervalSeconds) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        Main.outputArea.setText(activeRecord);
        Main.statusField.setText("您中止了监测");
        Main.startButton.setEnabled(true);
        Main.startButton.setText("开始监测签到活动");
        Main.logoutButton.setEnabled(true);

    }
}
