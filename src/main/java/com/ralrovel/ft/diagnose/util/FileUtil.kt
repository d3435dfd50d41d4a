/*
 * Saves bitmaps as JPEGs named by timestamp in a cache folder on external storage, reads images
 * back, deletes files, and crops then scales bitmaps. Both save methods get their folder from
 * getSavePath, which fixes it once and creates it when missing. A failed save returns an empty
 * string, not an exception, so callers must check for it.
 */
package com.ralrovel.ft.diagnose.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object FileUtil {
    private const val TAG = "FileUtil"
    /**
     * Set once by getSavePath and kept for the life of the process.
     */
    private var savePath: String? = null
    private val sdcardDir = Environment.getExternalStorageDirectory()


    /**
     * 删除filePath路径的文件
     */
    fun deleteFile(filePath: String) {
        val file = File(filePath)
        if (file.exists()) file.delete()
    }

    /**
     * 功能描述：保存图片到文件夹中，失败时返回空字符串
     */
    fun saveBitmap(b: Bitmap): String {
        try {
            // Names the file by the current time in milliseconds inside the cache folder.
            val saveImgPath = getSavePath() + System.currentTimeMillis() + ".jpg"
            val fos = FileOutputStream(saveImgPath)
            val bos = BufferedOutputStream(fos)
            bos.use {
                // Uses quality 50 here, while saveBitmapWithQuality uses 95 or 80; any IOException
                // while opening or writing returns an empty path.
                b.compress(Bitmap.CompressFormat.JPEG, 50, bos)
                bos.flush()
                bos.close()
                fos.close()
            }
            Log.i(TAG, "saveBitmap成功:$saveImgPath")
            return saveImgPath
        } catch (e: IOException) {
            return ""
        }
    }

    /**
     * 功能描述：保存Bitmap到文件中，失败时返回空字符串
     */
    fun saveBitmapWithQuality(b: Bitmap, quality: Boolean): String {
        try {
            val saveImgPath = getSavePath() + System.currentTimeMillis() + ".jpg"
            val fos = FileOutputStream(saveImgPath)
            val bos = BufferedOutputStream(fos)
            bos.use {
                b.compress(
                    Bitmap.CompressFormat.JPEG,
                    if (quality) 95 else 80,
                    bos
                )
                bos.flush()
                bos.close()
                fos.close()
            }
            Log.i(TAG, "saveBitmap成功:$saveImgPath")
            return saveImgPath
        } catch (e: IOException) {
            return ""
        }
    }

    /**
     * 图片居中裁剪缩放
     *
     * @param bitmap    原始图片
     * @param newWidth  缩放宽度
     * @param newHeight 缩放高度
     * @return 缩放后的图片，裁剪失败时返回原始图片
     */
    fun centerCropScale(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        var sourceBitmap = bitmap
        val bw = bitmap.width.toFloat()
        val bh = bitmap.height.toFloat()
        var rw: Float
        var rh: Float
        val cx: Float
        val cy: Float
        // Example with a 400x300 target: on a 1000x1000 bitmap, scale is 1.333 and rh is 750 <
        // 1000, so the crop is 1000x750 at (0,125); on a 1000x600 bitmap, rw becomes 800 and the
        // crop is 800x600 at (100,0).
        if (newWidth > newHeight) {
            // 以宽度为基准缩放
            val scale = newWidth.toFloat() / newHeight
            rh = bw / scale
            if (bh > rh) {
                // 原始高度大于基准高度，上下居中裁剪
                rw = bw
                cx = 0F
                cy = (bh - rh) / 2
            } else {
                // 原始高度不足，按原始高度计算宽度，左右居中裁剪
                rw = scale * bh
                rh = bh
                cx = (bw - rw) / 2
                cy = 0F
            }
        } else if (newWidth < newHeight) {
            // 以高度为基准缩放
            val scale = newHeight.toFloat() / newWidth
            // Mirrors the landscape case: a 300x400 target on a 1000x1000 bitmap gives rw 750 and
            // a 750x1000 crop at (125,0).
            rw = bh / scale
            if (bw > rw) {
                // 原始宽度大于基准宽度，左右居中裁剪
                rh = bh
                cx = (bw - rw) / 2
                cy = 0F
            } else {
                rh = scale * bw
                rw = bw
                cx = 0F
                cy = (bh - rh) / 2
            }
        } else {
            // A square target crops the centred square whose side is the shorter edge.
            if (bw > bh) {
                rw = bh
                rh = rw
                cx = (bw - rw) / 2
                cy = 0F
            } else {
                rh = bw
                rw = rh
                cx = 0F
                cy = (bh - rh) / 2
            }
        }
        try {
            // After this step the input bitmap may be recycled, so callers must use only the
            // returned bitmap.
            sourceBitmap =
                Bitmap.createBitmap(sourceBitmap, cx.toInt(), cy.toInt(), rw.toInt(), rh.toInt(), null, false)
            // 裁剪结果就是原图时不能回收
            if (sourceBitmap !== bitmap) bitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
            // If cropping throws, the input comes back uncropped, unscaled and not recycled.
            return bitmap
        }
        return Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true)
    }

    /**
     * 根据图片地址获取Bitmap，文件不存在时返回null
     */
    fun decodeFile(url: String): Bitmap? {
        try {
            val fIn = FileInputStream(url)
            // use closes the stream; the result is also null when the data cannot be decoded.
            return fIn.use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 如果 savePath 为空, 则重新设置，并确保目录存在
     */
    private fun getSavePath(): String {
        if (TextUtils.isEmpty(savePath)) {
            // Always the same folder under the external storage root; mkdirs below creates any
            // missing parents on every call.
            savePath = "${sdcardDir.absolutePath}/LaiKang/cache/face/"
        }
        val file = File(savePath!!)
        if (!file.exists()) file.mkdirs()
        return savePath as String
    }
}
