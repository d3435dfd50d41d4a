/*
 * Draws a TextView over a rounded, solid-color background that reacts to presses. The radius and
 * colors come from the EnnTouchText styleable and must be read before init builds the drawables.
 * On Lollipop and later the solid shape is wrapped in a RippleDrawable tinted with the press
 * color. On older versions onTouchEvent changes the shape's color on DOWN, restores it on
 * UP/CANCEL and fires the ClickListener itself.
 */
package incloud.enn.cn.commonlib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import incloud.enn.cn.commonlib.R;

/**
 * Summary：实现有点击效果的文字显示，兼容各个版本
 */

public class EnnTouchText extends AppCompatTextView {
    private Context mContext;
    private GradientDrawable drawable;
    private RippleDrawable ripple;
    /**
     * Corner radius in pixels. The one-argument constructor skips initAttrs, so the radius stays 0
     * and both colors stay 0 (fully transparent).
     */
    private float radius = 0f;

    //按压颜色，默认黑色
    private int pressColor;
    //默认背景颜色
    private int defaultColor;

    public EnnTouchText(Context context) {
        super(context, null);
        this.mContext = context;
        init();
    }

    public EnnTouchText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        initAttrs(attrs);
        init();
    }

    public EnnTouchText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAttrs(attrs);
        init();
    }

    /**
     * 初始化各种属性
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.EnnTouchText);
        radius = typedArray.getDimension(R.styleable.EnnTouchText_radius, 0f);
        // Unset attributes fall back to black for presses and white for the resting background.
        pressColor = typedArray.getColor(R.styleable.EnnTouchText_pressColor, Color.BLACK);
        defaultColor = typedArray.getColor(R.styleable.EnnTouchText_defaultColor, Color.WHITE);
        typedArray.recycle();
    }

    /**
     * 初始化按压水波纹及背景
     */
    private void init() {
        drawable = new GradientDrawable();
        //设置圆角半径
        drawable.setCornerRadius(radius);
        //以下设置默认背景色
        drawable.setColor(defaultColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ripple = new RippleDrawable(ColorStateList.valueOf(pressColor), drawable, null);
            // Marked clickable so the view enters the pressed state that shows the ripple.
            setClickable(true);
            //设置背景，在5.0版本以上是按压水波纹效果
            setBackground(ripple);
        } else {
            setBackground(drawable);
        }
    }

    /**
     * 设置背景颜色
     *
     * @param pressColorResId   按压颜色id
     * @param defaultColorResId 默认颜色id
     */
    public void setColors(int pressColorResId, int defaultColorResId) {
        // Both arguments are color resource ids, resolved here to color values.
        pressColor = getResources().getColor(pressColorResId);
        defaultColor = getResources().getColor(defaultColorResId);
        // On Lollipop and up, the ripple takes the new press color here. The older path reads
        // pressColor on touch.
        drawable.setColor(defaultColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ripple != null) {
            ripple.setColor(ColorStateList.valueOf(pressColor));
        }
    }

    /**
     * 重写触摸事件用来适配版本
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop, DOWN is consumed here without reaching super, so the base
                // TextView never sees the start of the gesture.
                drawable.setColor(pressColor);
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // The listener fires on UP inside the view, and only below Lollipop. On newer
                // versions a regular OnClickListener is needed.
                drawable.setColor(defaultColor);
                //兼容低版本点击事件
                if (listener != null && event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= 0 && event.getX() < getWidth()
                        && event.getY() >= 0 && event.getY() < getHeight()){
                    // Reached only for UP, not CANCEL, and only when the release point lies inside
                    // the view, with x in [0, width) and y in [0, height).
                    listener.Click();
                }
            }
        }
        // On Lollipop and later every event, DOWN included, goes to super, which drives the
        // ripple's pressed state and ordinary click listeners.
        return super.onTouchEvent(event);
    }

    /**
     * Public field; null means there is no low-version click callback.
     */
    public ClickListener  listener;

    public void setClickListener(ClickListener listener){
        this.listener = listener;
    }

    /**
     * 兼容低版本点击事件
     */
    public interface ClickListener{
        void Click();
    }
}
