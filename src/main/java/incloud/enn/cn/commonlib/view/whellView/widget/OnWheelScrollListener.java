/*
 * Callback pair notified when a wheel starts and stops scrolling.
 */
package incloud.enn.cn.commonlib.view.whellView.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);//滚轮开始运动

    void onScrollingFinished(WheelView wheel);//滚轮停止运动
}
