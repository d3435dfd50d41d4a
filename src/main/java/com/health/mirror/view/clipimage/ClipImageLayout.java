/*
 * Puts a center-cropped ImageView over the whole layout and draws a white square outline, 2 dp
 * wide, after the children. dispatchDraw and clip work out the square the same way: width minus
 * both paddings, centered vertically. clip draws the ImageView onto a bitmap of that side, shifted
 * by the square's top-left corner, so the result is exactly the framed part. clip needs the view
 * to be laid out.
 */
package com.health.mirror.view.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A picture filling the view with a square frame in the middle (20 dp from the sides); {@link #clip()} gives the part
 * of the picture inside the frame.
 */
public class ClipImageLayout extends FrameLayout {
    private final ImageView imageView;
    private final Paint framePaint = new Paint();
    private final int padding;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp in pixels: 40 px at density 2.
        padding = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With width 1080, padding 60 and height 1600, side is 960 and top is 320.
        int side = getWidth() - 2 * padding;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(padding, top, padding + side, top + side, framePaint);
    }

    public Bitmap clip() {
        int side = getWidth() - 2 * padding;
        int top = (getHeight() - side) / 2;
        // Needs width above twice the padding; before layout the width is 0, side is negative and
        // bitmap creation fails.
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the frame's top-left corner to the bitmap's origin; anything drawn outside the
        // bitmap is dropped. The ImageView fills the layout at (0, 0), so its coordinates match
        // the frame's.
        canvas.translate(-padding, -top);
        imageView.draw(canvas);
        return bitmap;
    }
}
