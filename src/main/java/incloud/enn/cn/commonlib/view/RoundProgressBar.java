/*
 * Draws a square progress ring: a full background circle, plus a clockwise arc from the top whose
 * sweep is progress divided by maxProgress times 360 degrees. Colors and the maximum come from XML
 * attributes. init builds the two stroke paints from those colors, so initAttrs must run first.
 * setProgressNum animates the stored progress from zero to the target and invalidates on each
 * frame, so onDraw repaints with the latest value and with the width and height saved by
 * onMeasure.
 */
package incloud.enn.cn.commonlib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import incloud.enn.cn.commonlib.R;

/**
 * Description:圆形进度
 */
public class RoundProgressBar extends View {
    private Context mContext;
    private int progressColor;
    private int bgColor;
    private Paint progressPaint;
    private Paint bgPaint;
    private int width;
    private int height;
    /**
     * Current drawn value, written only by the animator, so a read can return a mid-animation
     * value.
     */
    private int progress;
    private int maxProgress;

    public RoundProgressBar(Context context) {
        super(context, null);
        this.mContext = context;
        initAttrs(null);
        init();
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAttrs(attrs);
        init();
    }

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAttrs(attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used whatever the mode, and the smaller side is kept for both, so 300
        // by 200 becomes 200 by 200.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = width < height ? width : height;
        height = width < height ? width : height;
        setMeasuredDimension(width, height);
    }

    private void initAttrs(AttributeSet attrs) {
        // A null attrs is accepted and yields the fallbacks below: black_3 background, main_green
        // progress and a maximum of 100.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.roundProgressBar);
        bgColor = ta.getColor(R.styleable.roundProgressBar_bgColor,
                ContextCompat.getColor(mContext, (R.color.black_3)));
        progressColor = ta.getColor(R.styleable.roundProgressBar_progress_bg
                , ContextCompat.getColor(mContext, (R.color.main_green)));
        maxProgress = ta.getInt(R.styleable.roundProgressBar_max_progress, 100);
        // Returns the array to the shared pool, so it must not be read after this call.
        ta.recycle();
    }

    private void init() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(10);
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(10);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);

    }

    public void setProgressNum(int progress) {
        // Negative values are ignored and larger ones are clamped, so 150 with a maximum of 100
        // animates to 100; each call restarts from zero, not from the current value.
        if (progress < 0) return;
        //如果大于最大进度，则强制为最大进度
        progress = progress > maxProgress ? maxProgress : progress;
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RoundProgressBar.this.progress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centered on the path, so the 10 px inset keeps the 10 px wide stroke
        // inside the view.
        canvas.drawArc(new RectF(10, 10, width - 10, height - 10), -90, 360, false, bgPaint);
        // Casting progress to float before dividing avoids integer division; 25 of 100 gives a 90
        // degree sweep, a quarter ring from the top.
        canvas.drawArc(new RectF(10, 10, width - 10, height - 10), -90, (float) progress / maxProgress * 360f, false, progressPaint);

    }

    public int getProgress() {
        return progress;
    }
}
