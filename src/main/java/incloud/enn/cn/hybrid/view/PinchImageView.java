/*
 * Adds pinch zoom to an ImageView. While the picture is unzoomed and only one finger is down,
 * touches go to ImageView's own handling. Once a second finger lands or the picture is zoomed, the
 * view copies the current image matrix, switches to MATRIX and passes events to a
 * ScaleGestureDetector. That detector's listener multiplies both scale and the matrix.
 * setImageBitmap puts the view back to FIT_CENTER, so the next pinch copies the new picture's
 * fitted matrix.
 */
package incloud.enn.cn.hybrid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片: 图片先按 FIT_CENTER 显示, 双指捏合以手指中心缩放(1 到 4 倍)
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted picture; onScale keeps it between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private ScaleGestureDetector detector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Limits the step so scale stays in range. At scale 3, a gesture factor of 1.5 is
                // cut to 4/3 and scale ends at 4. At scale 2, a factor of 0.3 is raised to 0.5 and
                // scale ends at 1.
                float factor = Math.max(1f / scale, Math.min(d.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * 新图片从未缩放状态显示
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        scale = 1f;
        // Returning to FIT_CENTER makes onTouchEvent copy the new fitted matrix before the next
        // zoom, instead of reusing the previous picture's matrix.
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageBitmap(bm);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scale == 1f && event.getPointerCount() < 2) {
            super.onTouchEvent(event);
            // Returns true whatever super does, so the view keeps getting this gesture and can see
            // a second finger land.
            return true;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Starts from the matrix FIT_CENTER produced, so the picture does not jump when the
            // scale type changes to MATRIX.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        return detector.onTouchEvent(event);
    }
}
