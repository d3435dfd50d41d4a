/*
 * Supplies a wheel with its item count, item texts and longest text length.
 */
package incloud.enn.cn.commonlib.view.whellView.widget;

public interface WheelAdapter {
    int getItemsCount();//可以看到文字的个数

    String getItem(int index);//每个item的文字

    int getMaximumLength();//得到可显示的最大字符数
}
