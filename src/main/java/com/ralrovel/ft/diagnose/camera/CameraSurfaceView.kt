package com.ralrovel.ft.diagnose.camera

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * SurfaceView for the camera preview: opens the camera when the surface is created,
 * starts the preview when it changes and releases the camera when it is destroyed.
 */
class CameraSurfaceView(private val mContext: Context, attrs: AttributeSet) : SurfaceView(mContext, attrs),
    SurfaceHolder.Callback {
    private val holder: SurfaceHolder = this.getHolder()

    init {
        this.holder.setFormat(PixelFormat.TRANSPARENT)
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // SurfaceHolder.Callback是用来监听surface创建和销毁的.当surface创建的时候开启相机预览，当surface销毁的时候释放相机资源
        this.holder.addCallback(this)
    }

    /**
     * The context is cast to Activity, so this view only works when inflated from an Activity. The
     * camera must be opened first because the orientation call reads the camera with !!.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        // 预览
        CameraController.getInstance().openCamera(null, 1) // 调用摄像头
        CameraController.getInstance().setCameraDisplayOrientation(
            mContext as Activity,
            CameraController.getInstance().getCameraId(),
            CameraController.getInstance().getCamera()!!
        )
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // The ratio passed is height over width. For example, a 1080x1920 surface gives 1920/1080
        // ≈ 1.78.
        CameraController.getInstance().startPreview(this.holder, height.toFloat() / width, width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        CameraController.getInstance().release()
    }

    companion object {
        private const val TAG = "CameraSurfaceView"
    }
}
