/*
 * Callback contract notified when a wheel item is clicked, given its index.
 */
package incloud.enn.cn.commonlib.view.whellView.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
