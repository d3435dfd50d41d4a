/*
 * Callback set for camera work: loading start and end, file result, errors, messages, release.
 */
package com.ralrovel.ft.diagnose.camera

/****
 *  CameraListener
 */
interface CameraListener {
    fun onLoadingStart()
    fun onResult(success: Boolean, filepath: String);
    fun onError(msg: String)
    fun onMessage(msg: String)
    fun onLoadingEnd()
    fun onRelease()
}
