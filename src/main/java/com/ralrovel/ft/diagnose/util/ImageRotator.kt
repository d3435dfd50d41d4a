/*
 * Returns a new bitmap turned by the given degrees; a 90 degree turn swaps width and height, with
 * no filtering.
 */
package com.ralrovel.ft.diagnose.util

import android.graphics.Bitmap
import android.graphics.Matrix

object ImageRotator {
    fun rotateBitmap(
        b: Bitmap,
        rotation: Float,
    ): Bitmap {   // 按给定角度旋转bitmap
        val matrix: Matrix = Matrix().apply { postRotate(rotation) }
        return Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, false)
    }
}
