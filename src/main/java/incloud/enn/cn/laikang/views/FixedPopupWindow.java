/*
 * PopupWindow subclass whose constructors only forward to PopupWindow. Its one override is
 * showAsDropDown(View): on API level 24 it first sets the popup's height to the space between the
 * anchor's bottom edge and the bottom of the screen.
 */
package incloud.enn.cn.laikang.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 针对android 7.0单独处理一下
 */

public class FixedPopupWindow extends PopupWindow {
    public FixedPopupWindow(Context context) {
        super(context);
    }

    public FixedPopupWindow(Context context, AttributeSet set) {
        super(context, set);
    }

    public FixedPopupWindow(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public FixedPopupWindow(Context context, AttributeSet set, int defStyle, int defStyleRes) {
        super(context, set, defStyle, defStyleRes);
    }

    public FixedPopupWindow(View contentView) {
        super(contentView);
    }


    public FixedPopupWindow() {
        super();
    }

    public FixedPopupWindow(int width, int height) {
        super(width, height);
    }

    public FixedPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public FixedPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }


    @Override
    public void showAsDropDown(View anchor) {
        // Applies only when SDK_INT equals N; other versions keep the height already set, and the
        // other showAsDropDown overloads are not overridden.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: with a display 1920 pixels tall and the anchor's visible bottom at 300, the
            // height becomes 1620.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
