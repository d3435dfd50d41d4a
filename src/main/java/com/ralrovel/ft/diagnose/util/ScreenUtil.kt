/*
 * Screen helpers based on display metrics: screen size in pixels, density, dp-to-pixel rounding, a
 * rectangle centred on the screen, and mapping a screen point into picture coordinates from
 * CameraController.
 */
package com.ralrovel.ft.diagnose.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.DisplayMetrics
import com.ralrovel.ft.diagnose.camera.CameraController

object ScreenUtil {
    /** 屏幕宽高  */
    fun getScreenSize(context: Context): Point {
        val wm = context.resources
        val width = wm.displayMetrics.widthPixels
        val height = wm.displayMetrics.heightPixels
        return Point(width, height)
    }

    /** 获取屏幕密度  */
    fun getScreenDensity(context: Activity): Float {
        val metrics = DisplayMetrics()
        val windowManager = context.windowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.density
    }

    /** 根据dp 转换到 px  */
    fun dpToPx(context: Context, dpValue: Float): Int {
        val metrics = context.resources
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (dpValue * metrics.displayMetrics.density + 0.5f).toInt()
    }

    /** 中心矩形  */
    fun getCenteredRect(context: Context, width: Int, height: Int): Rect {
        // Example: on a 1080x1920 screen, a 200x100 rect is (440, 910, 640, 1010).
        val left = getScreenSize(context).x / 2 - width / 2
        val top = getScreenSize(context).y / 2 - height / 2
        return Rect(left, top, left + width, top + height)
    }

    /** 在全视图上的点转换到预览视图上的点  */
    fun getPreviewPoint(context: Context, posX: Int, posY: Int): Point {
        // 屏幕分辨率
        val screenW = getScreenSize(context).x
        val screenH = getScreenSize(context).y
        // 预览分辨率
        val previewW = CameraController.getInstance().getPictureSize().y // 竖屏情况下宽高反过来
        val previewH = CameraController.getInstance().getPictureSize().x
        // 屏幕与预览的比值
        val scaleW = previewW.toFloat() / screenW
        val scaleH = previewH.toFloat() / screenH
        var compare: Int //  -1:(previewW * screenH < screenW * previewH) , 0 , 1:(previewW * screenH > screenW * previewH)
        compare =
            if (scaleW < scaleH) -1 else if (scaleW == scaleH) 0 else 1
        // Each axis scales on its own: a 1280x720 picture on a 1080x1920 screen gives both scales
        // 0.667, so (540, 960) maps to (360, 640).
        return Point((posX * scaleW).toInt(), (posY * scaleH).toInt())
    }
}
