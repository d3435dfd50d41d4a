/*
 * Wraps one legacy android.hardware.Camera behind a process-wide singleton that opens the device,
 * configures and starts its preview, and captures pictures that are checked for a face region and
 * then saved to a file. A caller opens the camera, sets the display orientation, starts the
 * preview on a SurfaceHolder, then may start face detection and take a picture; results come back
 * through CameraListener. The orientation recorded by setCameraDisplayOrientation is reused to
 * rotate each captured JPEG upright. The previewing flag gates both capture methods and is set
 * again when the preview restarts. Cropped captures are decoded and saved on a background
 * coroutine, with listener calls and the preview restart posted to the main thread.
 */
package com.ralrovel.ft.diagnose.camera

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Point
import android.hardware.Camera
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder

import com.ralrovel.ft.diagnose.util.CamParaUtil
import com.ralrovel.ft.diagnose.util.FaceRegionDetector
import com.ralrovel.ft.diagnose.util.FileUtil
import com.ralrovel.ft.diagnose.util.ImageRotator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.IOException

/**
 * The private constructor means instances come only from getInstance, so all callers share the
 * camera, the cached parameters and the current listener.
 */
class CameraController private constructor() {
    /**
     * True only between a successful startPreview and the next stop. Both capture methods do
     * nothing while it is false, and the listener then hears nothing.
     */
    private var previewing: Boolean = false
    private var camera: Camera? = null
    private var cameraId = -1
    /**
     * Display rotation in degrees from setCameraDisplayOrientation; captured bitmaps are rotated
     * by its negation. It stays 0 if that method was never called.
     */
    private var orientation: Float = 0.toFloat()
    /**
     * The crop box size from takeCroppedPicture, read later by processFullPicture on a background
     * thread. It is set before takePicture so the callback sees the values for this capture.
     */
    private var cropWidth: Int = 0
    private var cropHeight: Int = 0
    private var parameters: Camera.Parameters? = null
    /**
     * Each capture call replaces it, so only the most recent caller's listener receives results.
     */
    private var listener: CameraListener? = null
    private var mMainHandler: Handler? = null
    private var sensorHelper: FaceDetectListener? = null
    /**
     * Set by startFaceDetection or takeCroppedPicture and read when a cropped capture is
     * processed. It decides whether a face must be found before saving.
     */
    private var faceCheckEnabled = true

    private val shutterCallback = object : Camera.ShutterCallback {
        override fun onShutter() {
        }
    }

    private val nullPictureCallback = object : Camera.PictureCallback {
        override fun onPictureTaken(bs: ByteArray, camera: Camera) {

        }
    }

    /**
     * JPEG callback for takePicture. It decodes the bytes, rotates them by -orientation so the
     * image is upright, and saves only the region FaceRegionDetector returns. The listener gets
     * onResult(false, "") when no region is found, and nothing at all if the bytes are null or
     * fail to decode. The preview is restarted at the end in every case, since taking a picture
     * leaves the camera preview stopped.
     */
    private val faceCaptureCallback = object : Camera.PictureCallback {
        override fun onPictureTaken(bs: ByteArray?, camera: Camera?) {
            var bitmap: Bitmap? = null
            if (bs != null) {
                bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.size)
                this@CameraController.camera?.stopPreview()
                previewing = false
            }
            if (bitmap != null) {
                val byTime = FaceRegionDetector.detect(ImageRotator.rotateBitmap(bitmap, -orientation))
                if (byTime != null) {
                    val path = FileUtil.saveBitmap(byTime)
                    // Success means saveBitmap returned a non-empty path; the path is passed on
                    // either way.
                    listener?.onResult(!TextUtils.isEmpty(path), path)
                } else {
                    Log.d(TAG, "图片没识别出人脸")
                    listener?.onResult(false, "")
                }
            }
            this@CameraController.camera?.startPreview()
            previewing = true
        }
    }

    /**
     * JPEG callback for takeCroppedPicture. Face detection is stopped before the heavy decode, and
     * processFullPicture restarts the preview afterwards.
     */
    private var captureCallback: Camera.PictureCallback =
            Camera.PictureCallback { bs, camera ->
                stopFaceDetection()
                processFullPicture(bs)
            }

    /**
     * Opens the given camera id; cameraId is updated and the callback is called only on success.
     * Any failure, such as the camera already being in use, is printed and swallowed and leaves
     * camera as it was, so callers learn of it only because onOpened is not called.
     */
    fun openCamera(callback: OpenCallback?, cameraId: Int) {
        try {
            camera = Camera.open(cameraId)
            this.cameraId = cameraId
            if (callback != null) {
                callback.onOpened()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A call while previewing stops the preview and then sets it up again for the given surface.
     */
    fun startPreview(surfaceHolder: SurfaceHolder, screenRatio: Float,
                     PREVIEW_WIDTH: Int, PREVIEW_HEIGHT: Int) {
        // Stops a running preview first so the preview size and other parameters below can be
        // changed.
        if (previewing && camera != null) {
            camera?.stopPreview()
            previewing = false
        }
        if (camera != null) {
            this.parameters = camera?.getParameters()
            this.parameters?.setPictureFormat(ImageFormat.JPEG)
            // Uses whichever picture size the driver lists first; no sizes are compared.
            val pictureSize = parameters!!.supportedPictureSizes[0]
            this.parameters?.setPictureSize(pictureSize.width, pictureSize.height)
            // Picks the supported preview size whose aspect ratio CamParaUtil judges closest to
            // screenRatio.
            val previewSize = CamParaUtil.getInstance().findClosestRatioSize(
                    this.parameters!!.supportedPreviewSizes, screenRatio)
            this.parameters!!.setPreviewSize(previewSize.width, previewSize.height)
            val supportedFocusModes = this.parameters!!.supportedFocusModes
            // Continuous video focus is preferred. When auto is the only mode, message 3 is sent
            // to the handler from init and focus is left as is. Any other set of modes also leaves
            // focus unchanged.
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                this.parameters?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            } else if (supportedFocusModes.size == 1 && Camera.Parameters.FOCUS_MODE_AUTO == supportedFocusModes[0]) {
                val message = mMainHandler?.obtainMessage()
                message?.what = 3
                message?.sendToTarget()
            }
            // All the settings above take effect in this one call, before the preview starts.
            camera?.parameters = this.parameters
            try {
                // previewing becomes true only if both calls succeed. An IOException leaves it
                // false, so later captures are ignored.
                camera?.setPreviewDisplay(surfaceHolder)
                camera?.startPreview()
                previewing = true
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Re-reads the parameters so the cache holds what the driver actually applied.
            this.parameters = camera?.getParameters()
        }
    }

    /**
     * Clears the preview callback and stops the preview before releasing the device. camera is
     * then null, so a second call does nothing and openCamera must run again before any preview.
     */
    fun release() {
        if (camera != null) {
            camera?.setPreviewCallback(null)
            camera?.stopPreview()
            previewing = false
            camera?.release()
            camera = null
        }
    }

    /**
     * 保证预览方向正确
     */
    fun setCameraDisplayOrientation(activity: Activity, cameraId: Int, camera: Camera) {
        try {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, info)

            val rotation = activity.windowManager.defaultDisplay
                    .rotation
            var degrees = 0
            when (rotation) {
                Surface.ROTATION_0 -> degrees = 0
                Surface.ROTATION_90 -> degrees = 90
                Surface.ROTATION_180 -> degrees = 180
                Surface.ROTATION_270 -> degrees = 270
            }

            var result: Int
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360
                result = (360 - result) % 360  // compensate the mirror
            } else {
                // back-facing
                result = (info.orientation - degrees + 360) % 360
            }
            camera.setDisplayOrientation(result)
            orientation = result.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads live parameters rather than the cache. It needs an open camera, because the non-null
     * assertion on size throws otherwise.
     */
    fun getPictureSize(): Point {
        val parameters = camera?.getParameters()
        val size = parameters?.pictureSize
        val width = size!!.width
        val height = size.height
        return Point(width, height)
    }

    /**
     * Acts only when the hardware reports it can detect at least one face. It clears the listener
     * before stopping detection.
     */
    fun stopFaceDetection() {
        try {
            val parameters = refreshParameters()
            if (camera != null &&
                    parameters != null && parameters.maxNumDetectedFaces > 0) {
                camera?.setFaceDetectionListener(null)
                camera?.stopFaceDetection()
                Log.d(TAG, "stopGoogleFaceDetect")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The check flag is stored even when the hardware cannot detect faces, because cropped
     * captures read it later. Camera.startFaceDetection has to follow startPreview, so call this
     * once the preview is running.
     */
    fun startFaceDetection(check: Boolean) {
        faceCheckEnabled = check

        try {
            val parameters = refreshParameters()
            if (camera != null &&
                    parameters != null && parameters.maxNumDetectedFaces > 0) {
                camera?.startFaceDetection()
                Log.d(TAG, "startGoogleFaceDetect:check->" + faceCheckEnabled)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Captures through faceCaptureCallback. Nothing happens, and the listener is not called,
     * unless a preview is running. A failure in takePicture itself reports onResult(false, "").
     */
    fun takePicture(checkFacePictureListener: CameraListener) {
        listener = checkFacePictureListener
        if (this.previewing) {
            try {
                camera?.takePicture(shutterCallback, null, faceCaptureCallback)
            } catch (e: Exception) {
                e.printStackTrace()
                listener?.onResult(false, "")
            }

        }
    }

    /**
     * Stores the listener, the check flag and the crop box, then captures through captureCallback.
     * If the capture fails to start, the listener gets onRelease and then onResult(false, "").
     */
    fun takeCroppedPicture(checkFacePictureListener: CameraListener, width: Int, height: Int, check: Boolean) {
        listener = checkFacePictureListener
        faceCheckEnabled = check
        if (this.previewing && camera != null) {
            try {
                cropWidth = width
                cropHeight = height
                camera?.takePicture(null, null, captureCallback)
            } catch (e: Exception) {
                e.printStackTrace()
                listener?.onRelease()
                listener?.onResult(false, "")
            }

        }
    }

    /**
     * Must run before startPreview for the focus message to reach mMainHandler; without it that
     * message is skipped.
     */
    fun init(context: Context, mMainHandler: Handler) {
        this.mMainHandler = mMainHandler
        sensorHelper = FaceDetectListener(context, mMainHandler)
    }

    /**
     * Returns fresh parameters when a camera is open, otherwise the last cached copy, which may be
     * null.
     */
    private fun refreshParameters(): Camera.Parameters? {
        if (camera != null) {
            parameters = camera?.getParameters()
        }
        return parameters
    }

    // Processes the picture in the background and reports to the listener on the main thread.
    private fun processFullPicture(byteArray: ByteArray?) {
        // The listener first gets onLoadingStart. If there are no bytes it gets only onRelease,
        // and no onResult follows.
        GlobalScope.launch {
            var srcBitmap: Bitmap? = null
            if (byteArray != null) {
                launch(Dispatchers.Main) {
                    listener?.onLoadingStart()
                }
                val opts = BitmapFactory.Options()
                // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory for a full-size
                // photo.
                opts.inPreferredConfig = Bitmap.Config.RGB_565
                srcBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, opts)
            } else {
                launch(Dispatchers.Main) {
                    listener?.onRelease()
                }
            }

            if (srcBitmap != null) {
                val bitmap = ImageRotator.rotateBitmap(srcBitmap, -orientation)
                srcBitmap.recycle()
                if (faceCheckEnabled) {
                    // Takes a centred crop of cropWidth by cropHeight. For example, a 3000x4000
                    // rotated image with a 1000x1200 box starts at (1500-500, 2000-600) = (1000,
                    // 1400). The box must fit inside the image or createBitmap throws.
                    val cropBitmap = Bitmap.createBitmap(bitmap, bitmap.width / 2 - cropWidth / 2,
                            bitmap.height / 2 - cropHeight / 2, cropWidth, cropHeight)
                    val byTime = FaceRegionDetector.detect(cropBitmap)
                    cropBitmap.recycle()
                    // A found face only gates the save. The detected region is discarded, and the
                    // whole rotated image is passed through centerCropScale with 4224 by 3136 and
                    // saved.
                    if (byTime != null) {
                        byTime.recycle()
                        val cropScale = FileUtil.centerCropScale(bitmap, 4224, 3136)
                        val path = FileUtil.saveBitmap(cropScale)
                        cropScale.recycle()
                        // The order of calls depends on the outcome: onResult then onRelease on
                        // success, onRelease then onResult on failure.
                        launch(Dispatchers.Main) {
                            listener?.onResult(!TextUtils.isEmpty(path), path)
                            listener?.onRelease()
                        }
                    } else {
                        launch(Dispatchers.Main) {
                            listener?.onRelease()
                            listener?.onResult(false, "")
                        }
                    }
                } else {
                    // Without the face check, the whole rotated image is scaled and saved the same
                    // way, with no crop or detection.
                    val path = FileUtil.saveBitmap(
                            FileUtil.centerCropScale(bitmap, 4224, 3136))
                    launch(Dispatchers.Main) {
                        val success = path != null && !TextUtils.isEmpty(path)
                        listener?.onRelease()
                        listener?.onResult(success, path)
                    }
                }
            }
            // Runs on the main thread, so the preview restarts whatever the outcome.
            launch(Dispatchers.Main) {
                camera?.let {
                    it.startPreview()
                    previewing = true
                }
            }
        }
    }

    // Processes the picture in the background and reports to the listener on the main thread.
    private fun processRectPicture(byteArray: ByteArray?) {
        GlobalScope.launch {
            var srcBitmap: Bitmap? = null
            if (byteArray != null) {
                launch(Dispatchers.Main) {
                    listener?.onLoadingStart()
                }
                val opts = BitmapFactory.Options()
                opts.inPreferredConfig = Bitmap.Config.RGB_565
                srcBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, opts)
            } else {
                launch(Dispatchers.Main) {
                    listener?.onRelease()
                }
            }

            if (srcBitmap != null) {
                val bitmap = ImageRotator.rotateBitmap(srcBitmap, -orientation)
                srcBitmap.recycle()
                if (faceCheckEnabled) {
                    val cropBitmap = Bitmap.createBitmap(bitmap, bitmap.width / 2 - cropWidth / 2,
                            bitmap.height / 2 - cropHeight / 2, cropWidth, cropHeight)
                    val byTime = FaceRegionDetector.detect(cropBitmap)
                    if (byTime != null) {
                        byTime.recycle()
                        val path = FileUtil.saveBitmapWithQuality(cropBitmap, false)
                        cropBitmap.recycle()
                        launch(Dispatchers.Main) {
                            listener?.onResult(!TextUtils.isEmpty(path), path)
                            listener?.onRelease()
                        }
                    } else {
                        launch(Dispatchers.Main) {
                            listener?.onRelease()
                            listener?.onResult(false, "")
                        }
                    }
                } else {
                    var x = bitmap.width / 2 - cropWidth / 6 - 50
                    var y = bitmap.height / 2 - cropHeight / 6 / 3 + 50
                    Log.i("devlog", "x = $x  y = $y  w = ${cropWidth / 2 - 100} h = ${cropHeight / 2 - 100}")
                    val cropBitmap = Bitmap.createBitmap(bitmap, x, y, cropWidth / 2 - 100, cropHeight / 2 - 100)
                    val path = FileUtil.saveBitmapWithQuality(cropBitmap, true)
                    launch(Dispatchers.Main) {
                        val success = path != null && !TextUtils.isEmpty(path)
                        listener?.onRelease()
                        listener?.onResult(success, path)
                    }
                }
            }
            camera?.startPreview()
            previewing = true
        }
    }

    fun getCamera(): Camera? {
        return camera
    }

    /**
     * Replaces the device reference without opening or releasing anything; previewing and
     * parameters are not updated.
     */
    fun setCamera(camera: Camera?) {
        this.camera = camera
    }

    fun getCameraId(): Int {
        return cameraId
    }

    fun setCameraId(cameraId: Int) {
        this.cameraId = cameraId
    }

    /**
     * Passed to openCamera. onOpened runs on the caller's thread right after a successful open.
     */
    interface OpenCallback {
        fun onOpened()
    }

    companion object {

        private val TAG = "CameraController"

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): CameraController {
            if (instance == null) {
                instance = CameraController()
            }
            return instance as CameraController
        }
        private var instance: CameraController? = null
    }
}
