package com.ralrovel.ft.diagnose.util

import android.graphics.Bitmap

/**
 * Finds a face in a photo by its skin colour: a pixel is skin when its chroma lies in the skin range of YCbCr
 * (Cb 77..127, Cr 133..173). A face is found when at least a fifth of the photo is skin; the result is the part of
 * the photo that holds the skin pixels, null when there is no face.
 */
object FaceRegionDetector {
    private const val MIN_SKIN_SHARE = 0.2f

    fun detect(bitmap: Bitmap): Bitmap? {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        var count = 0
        var left = w
        var top = h
        var right = -1
        var bottom = -1
        for (y in 0 until h) {
            for (x in 0 until w) {
                val p = pixels[y * w + x]
                val r = p shr 16 and 0xff
                val g = p shr 8 and 0xff
                val b = p and 0xff
                val cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b
                val cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b
                if (cb in 77f..127f && cr in 133f..173f) {
                    count++
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        if (count < w * h * MIN_SKIN_SHARE) return null
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
    }
}
