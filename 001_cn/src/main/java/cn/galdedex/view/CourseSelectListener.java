package cn.galdedex.view;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

/**
 * 切换课程时，更新显示的课程ID和班级ID
 */
final class CourseSelectListener implements ItemListener {
    private SignMonitorFrame frame;

    CourseSelectListener(SignMonitorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED && "3".equals(SignMonitorFrame.roleType)) {
            int currentIndex = frame.courseComboBox.getSelectedIndex();
            System.out.println(currentIndex);
            int index = frame.channelIndexes.get(currentIndex);
            System.out.println("当前按下的是：" + index);
            try {
                SignMonitorFrame.courseId = SignMonitorFrame.channelData.getJSONArray("channelList")
                        .getJSONObject(index)
                        .getJSONObject("content")
                        .getJSONObject("course")
                        .getJSONArray("data")
                        .getJSONObject(0)
                        .get("id").toString();
                SignMonitorFrame.classId = SignMonitorFrame.channelData.getJSONArray("channelList")
                        .getJSONObject(index)
                        .get("key").toString();
                frame.courseInfoArea.setText("课程ID：" + SignMonitorFrame.courseId + "\n班级ID："
                        + SignMonitorFrame.classId);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "当前课程无法签到！");
            }
        }
    }
}
