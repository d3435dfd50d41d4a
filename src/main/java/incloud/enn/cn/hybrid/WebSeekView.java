/*
 * Draws a horizontal progress bar whose filled length is a percentage of the view width. The
 * constructors taking attributes read the fill colour from seekColor (default green) before init
 * builds the paint, onMeasure sets the stroke to the view height, and progress stores a value and
 * requests a redraw.
 */
package incloud.enn.cn.hybrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

/**
 * 属于自定义的View,主要用来展现WebProgress的进度效果
 */
public class WebSeekView extends View {

	private int width;
	private int height;
	/**
	 * Treated by onDraw as a percentage of width, so values from 0 to 100 span empty to full.
	 */
	private int progress = 0; // 当前进度
	private Paint paint; // 绘制画笔
	/**
	 * Applied to the canvas on each draw to turn on anti-aliasing and bitmap filtering.
	 */
	private PaintFlagsDrawFilter pfd;
	private int color = Color.GREEN;
	private int bgColor = Color.TRANSPARENT;

	public WebSeekView(Context context) {
		super(context, null);
		init();
	}

	public WebSeekView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		TypedArray at = context.obtainStyledAttributes(attrs, R.styleable.WebSeekView);
		color = at.getColor(R.styleable.WebSeekView_seekColor,Color.GREEN);
		at.recycle();
		init();
	}

	public WebSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray at = context.obtainStyledAttributes(attrs, R.styleable.WebSeekView);
		color = at.getColor(R.styleable.WebSeekView_seekColor,Color.GREEN);
		at.recycle();
		init();
	}

	private void init(){
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(color);
	}

	public void setColor(int color) {
		this.color = color;
	}
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// Stroke width equals the view height so the single line drawn in onDraw fills the bar's
		// thickness.
		paint.setStrokeWidth(height); // 设置画笔的宽度
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 设置画布的绘制质量
		canvas.setDrawFilter(pfd);
		// 设置画布颜色
		canvas.drawColor(bgColor);
		// 绘制
		paint.setColor(color);
		// Integer maths multiplies before dividing: width 1080 and progress 37 give 39960 / 100 =
		// 399 px.
		canvas.drawLine(0,0,width*progress/100,0,paint);
	}

	/**
	 * 传入当前的进度值,进行更新
	 * @param progress 当前进度
	 */
	public void progress(int progress){
		this.progress = progress;
		invalidate(); // 通知进行ondraw()绘制,这个方法会调用onDraw
	}

	/**
	 * 将进度置为0
	 */
	public void reset(){
		// Only the stored value changes here; the bar shows it at the next redraw.
		this.progress = 0;
	}

}
