/*
 * Callback contract reporting a wheel's value change with its old and new values.
 */
package incloud.enn.cn.commonlib.view.whellView.widget;

public interface OnWheelChangedListener {
	  void onChanged(WheelView wheel, int oldValue, int newValue);//wheel,滚轮的对象,oldValue,旧的值，newValue，新的值
}
