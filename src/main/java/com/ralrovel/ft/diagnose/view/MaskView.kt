/*
 * Image view that overlays a scan frame. setCenterRect stores the frame and requests a redraw.
 * onDraw grays the area around the frame, outlines it and places four corner bitmaps inside its
 * corners, then draws the image itself on top. Bitmaps and paints are created once in the
 * constructor, which also captures the screen size. release recycles the bitmaps and clears the
 * frame, which makes onDraw return early.
 */
package com.ralrovel.ft.diagnose.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

import com.ralrovel.ft.diagnose.R
import com.ralrovel.ft.diagnose.util.ScreenUtil

class MaskView(mContext: Context, attrs: AttributeSet) : AppCompatImageView(mContext, attrs) {
    private var centerRect: Rect? = null
    private var frameStyle = 0
    private var showCenter = false
    private lateinit var borderPaint: Paint
    private lateinit var maskPaint: Paint

    companion object {
        private const val FRAME_DELAY: Long = 10
        private const val LINE_MARGIN = 5
        private const val LINE_GAP = 5
        private const val CORNER_SIZE = 6
    }

    private var scanState = 0
    private lateinit var cornerPaint: Paint
    // 屏幕宽度
    private var screenWidth = 0
    // 屏幕高度
    private var screenHeight = 0
    private val cornerLeftTopBitmap: Bitmap
    private val cornerRightTopBitmap: Bitmap
    private val cornerLeftBottomBitmap: Bitmap
    private val cornerRightBottomBitmap: Bitmap
    private val scanBackground: Bitmap
    private val cornerInset: Int

    init {
        cornerLeftTopBitmap = BitmapFactory.decodeResource(resources, R.drawable.yuanj_left_t)
        cornerRightTopBitmap = BitmapFactory.decodeResource(resources, R.drawable.yuanj_right_t)
        cornerLeftBottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.yuanj_left_b)
        cornerRightBottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.yuanj_right_b)
        scanBackground = BitmapFactory.decodeResource(resources, R.drawable.img_saomiao_wangg)
        // Inset used to place the corners. For a 60px-wide corner bitmap it is 30, so each corner
        // image fills a 60×60 square (2 × inset) that starts 30px in from the frame's corner.
        cornerInset = cornerLeftTopBitmap.width - 30
        initPaints()
        val point = ScreenUtil.getScreenSize(mContext)
        screenWidth = point.x
        screenHeight = point.y
    }

    private fun initPaints() {
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint.color = Color.parseColor("#3af7ef")
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = 1f
        // Set after the color, so the border is drawn at alpha 30 of 255. maskPaint likewise ends
        // at 120 of 255, letting what lies beneath show through the gray.
        borderPaint.alpha = 30
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskPaint.color = Color.GRAY
        maskPaint.style = Paint.Style.FILL
        maskPaint.alpha = 120

        cornerPaint = Paint()
        // 扫描框四个角的颜色
        cornerPaint.color = Color.parseColor("#3af7ef")
        cornerPaint.style = Paint.Style.FILL_AND_STROKE
        // 扫描框四个角的粗细
        cornerPaint.strokeWidth = 15f
    }

    fun setCenterRect(r: Rect) {
        centerRect = r
        // postInvalidate may be called off the UI thread; the redraw happens on a later frame.
        postInvalidate()
    }

    /**
     * After this the bitmaps are unusable. onDraw avoids them only while centerRect stays null, so
     * setCenterRect must not follow release.
     */
    fun release() {
        centerRect = null
        cornerLeftTopBitmap.recycle()
        cornerRightBottomBitmap.recycle()
        scanBackground.recycle()
        cornerRightTopBitmap.recycle()
        cornerLeftBottomBitmap.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // With no frame set, or after release, nothing is drawn, not even the image from
        // super.onDraw.
        val frame = centerRect ?: return
        val width = screenWidth.toFloat()
        val height = screenHeight.toFloat()
        val cornerSizeInPx = cornerInset.toFloat()
        val left1 = frame.left.toFloat()
        val top1 = frame.top.toFloat()
        val right1 = frame.right.toFloat()
        val bottom1 = frame.bottom.toFloat()

        // Four bands cover the area outside the frame, with bounds taken from the screen size
        // rather than the view size. The side bands span top to bottom+1 and stop one pixel short
        // of the frame.
        canvas.drawRect(0f, 0f, width, top1, maskPaint)
        canvas.drawRect(0f, bottom1 + 1, width, height, maskPaint)
        canvas.drawRect(0f, top1, left1 - 1, bottom1 + 1, maskPaint)
        canvas.drawRect(right1 + 1, top1, width, bottom1 + 1, maskPaint)
        canvas.drawRect(frame, borderPaint)
        val paint = Paint()

        // Each corner square runs from inset to 3 × inset inward from its corner, measured from
        // the frame's own edges.
        var leftRect = RectF(frame.left + cornerSizeInPx, frame.top + cornerSizeInPx, frame.left + cornerSizeInPx * 3, frame.top + cornerSizeInPx * 3)// 四个角的矩型区域
        canvas.drawBitmap(cornerLeftTopBitmap, null, leftRect, paint) // 左上角
        leftRect = RectF(frame.right - cornerSizeInPx * 3, frame.top + cornerSizeInPx, frame.right - cornerSizeInPx, frame.top + cornerSizeInPx * 3)
        canvas.drawBitmap(cornerRightTopBitmap, null, leftRect, paint) // 右上角
        leftRect = RectF(frame.left + cornerSizeInPx, frame.bottom - cornerSizeInPx * 3, frame.left + cornerSizeInPx * 3, frame.bottom - cornerSizeInPx)
        canvas.drawBitmap(cornerLeftBottomBitmap, null, leftRect, paint) // 左下角
        leftRect = RectF(frame.right - cornerSizeInPx * 3, frame.bottom - cornerSizeInPx * 3, frame.right - cornerSizeInPx, frame.bottom - cornerSizeInPx)
        canvas.drawBitmap(cornerRightBottomBitmap, null, leftRect, paint) // 右下角

        // Called last, so the view's image is painted over the mask and the corners.
        super.onDraw(canvas)
    }
}
