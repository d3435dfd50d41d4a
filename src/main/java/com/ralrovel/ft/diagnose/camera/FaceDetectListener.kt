/*
 * Turns camera face-detection callbacks into Handler messages. Exactly one face for more than 35
 * callbacks in a row posts what=2 with the face array. Zero faces or several faces reset the
 * counter and post what=4 with a prompt string.
 */
package com.ralrovel.ft.diagnose.camera

import android.content.Context
import android.hardware.Camera
import android.hardware.Camera.Face
import android.hardware.Camera.FaceDetectionListener
import android.os.Handler
import com.ralrovel.ft.diagnose.R

internal class FaceDetectListener(private val mContext: Context, private val mHandler: Handler) :
    FaceDetectionListener {
    /**
     * Counts consecutive single-face callbacks; any other face count resets it, and so does each
     * what=2 message.
     */
    private var count_3s = 0
    override fun onFaceDetection(faces: Array<Face>, camera: Camera) {
        val size = faces.size
        when (size) {
            1 -> {
                count_3s++

                //大于35帧,算人静止
                if (count_3s > 35) {
                    for (face in faces) {
                        // The counter is reset only when a message is sent, so a low score lets
                        // the next callback retry.
                        if (face.score >= 50) { // 置信度不低于50
                            val message = mHandler.obtainMessage()
                            message.what = 2
                            message.obj = faces
                            message.sendToTarget() // 将人脸信息发送至Handler中进行相关处理
                            count_3s = 0
                        }
                    }
                }
            }
            else -> if (size > 1) {
                count_3s = 0
                val message = mHandler.obtainMessage()
                message.what = 4
                message.obj = mContext.getString(R.string.face_recognition_mutil)
                message.sendToTarget()
            } else {
                count_3s = 0
                val message1 = mHandler.obtainMessage()
                message1.what = 4
                message1.obj = mContext.getString(R.string.face_tip)
                message1.sendToTarget()
            }
        }
    }
}
