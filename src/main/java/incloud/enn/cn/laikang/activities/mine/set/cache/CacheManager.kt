package incloud.enn.cn.laikang.activities.mine.set.cache

import android.content.Context

import java.io.File
import java.math.BigDecimal

/**
 * Size and clearing of a cache folder (the settings screen's "clear cache").
 */
class CacheManager {

    fun getFolderSize(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    /** The folder size as B, KB, MB or GB with two decimals. */
    fun getFormatSize(file: File): String {
        var size = getFolderSize(file).toDouble()
        for (unit in arrayOf("B", "KB", "MB")) {
            if (size < 1024) return BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + unit
            size /= 1024
        }
        return BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
    }

    /** Deletes the given folder's contents and the app's internal cache. */
    fun clearAllCache(context: Context, dir: String) {
        deleteContents(File(dir))
        deleteContents(context.cacheDir)
    }

    private fun deleteContents(dir: File) {
        dir.listFiles()?.forEach {
            if (it.isDirectory) deleteContents(it)
            it.delete()
        }
    }
}
