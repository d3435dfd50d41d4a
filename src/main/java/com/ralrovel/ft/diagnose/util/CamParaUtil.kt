/*
 * Picks camera preview or picture sizes from a supported-size list. Each finder first sorts that
 * list in place by width, ascending, then scans it. One lazily created instance holds the
 * comparator.
 */
package com.ralrovel.ft.diagnose.util

import android.hardware.Camera
import java.util.Collections
import java.util.Comparator

/**
 * 相机预览、拍照尺寸选择工具
 */
class CamParaUtil private constructor() {
    /**
     * Compares sizes by width only, so sizes of equal width keep their relative order under the
     * stable Collections.sort.
     */
    private val sizeComparator: SizeComparator
    fun findClosestAspectSize(
        list: List<Camera.Size>,
        w: Int,
        h: Int
    ): Camera.Size? {
        Collections.sort(list, sizeComparator)
        var result: Camera.Size? = null
        // The aspect is long side over short side, so orientation does not matter: 1080x1920 gives
        // 1.778, and a 1280x720 size matches it with diff 0.
        val aspect = Math.max(w, h).toFloat() / Math.min(w, h)
        var minAspectDiff = -1f
        for (size in list) {
            val aspectDiff = Math.abs(
                Math.max(size.width, size.height).toFloat() / Math.min(size.width, size.height) - aspect
            )
            // The first size sets the best diff, and later sizes replace it only when strictly
            // closer, so a tie goes to the narrower size; an empty list returns null.
            when {
                minAspectDiff < 0 -> {
                    minAspectDiff = aspectDiff
                    result = size
                }
                aspectDiff < minAspectDiff -> {
                    minAspectDiff = aspectDiff
                    result = size
                }
            }
        }
        return result
    }

    fun findSizeAtLeastWidth(
        list: List<Camera.Size>, ratio: Float,
        minWidth: Int
    ): Camera.Size {
        Collections.sort(list, sizeComparator)
        var i = 0
        val n = list.size
        while (i < n) {
            val s = list[i]
            if (s.width >= minWidth && isRatioMatch(s, ratio)) {
                break
            }
            i++
        }
        // Returns the narrowest size that is at least minWidth wide with a ratio within 0.03; if
        // none matches, the narrowest size overall; an empty list throws.
        return list[if (i == list.size) 0 else i]
    }

    fun findClosestRatioSize(
        list: List<Camera.Size>,
        ratio: Float
    ): Camera.Size {
        Collections.sort(list, sizeComparator)
        var minRatioDiff = ratio
        var index = 0
        var i = 0
        val n = list.size
        while (i < n) {
            val s = list[i]
            // The ratio here is width over height: with ratio 1.5, 640x480 (diff 0.167) and then
            // 1280x720 (diff 0.278) picks 640x480.
            val diff = Math.abs(s.width / s.height.toFloat() - ratio)
            if (diff < minRatioDiff) {
                minRatioDiff = diff
                index = i
            }
            i++
        }
        return list[index]
    }

    fun findLargestSize(
        list: List<Camera.Size>,
        ratio: Float
    ): Camera.Size {
        Collections.sort(list, sizeComparator)
        // The widest size after sorting; among equal widths, the one listed last.
        return list[list.size - 1]
    }

    private fun isRatioMatch(s: Camera.Size, ratio: Float): Boolean {
        // Example: 1280x720 is 1.7778, which matches 1.78 (diff 0.002) but not 1.6667.
        return Math.abs(s.width / s.height.toFloat() - ratio) <= 0.03
    }

    fun logPreviewSizes(params: Camera.Parameters) {
        val previewSizes: List<Camera.Size> = params.supportedPreviewSizes
        // 仅遍历，不输出
        for (i in 0 until previewSizes.size) {
            val size = previewSizes[i]
        }
    }

    fun logPictureSizes(params: Camera.Parameters) {
        val pictureSizes: List<Camera.Size> = params.supportedPictureSizes
        // 仅遍历，不输出
        for (i in 0 until pictureSizes.size) {
            val size = pictureSizes[i]
        }
    }

    fun logFocusModes(params: Camera.Parameters) {
        for (mode in params.supportedFocusModes) {
        }
    }

    private class SizeComparator : Comparator<Camera.Size> {
        override fun compare(lhs: Camera.Size, rhs: Camera.Size): Int {
            return if (lhs.width == rhs.width) {
                0
            } else if (lhs.width > rhs.width) {
                1
            } else {
                -1
            }
        }
    }

    companion object {
        private var instance: CamParaUtil? = null
        /**
         * Created on the first call and reused afterwards.
         */
        fun getInstance(): CamParaUtil {
            if (instance == null) {
                instance = CamParaUtil()
            }
            return instance!!
        }
    }

    init {
        sizeComparator = CamParaUtil.SizeComparator()
    }
}
