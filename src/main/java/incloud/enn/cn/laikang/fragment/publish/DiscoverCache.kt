/*
 * Holds fixed keys, type numbers and the cache directory for discover lists, readable only through
 * the companion's getters since the values are private. The directory is the external storage path
 * plus /EnnNewLaiKang/cache, computed once when the companion is first used.
 */
package incloud.enn.cn.laikang.fragment.publish

import android.os.Environment

class DiscoverCache {

    companion object DiscoverCacheAccessor {

        private var cacheKey = "DISCOVER_CACHE_LIST"
        private var typeOne = 1
        private var typeTwo = 2
        private var typeThree = 3
        private var typeFour = 4
        private var typeFive = 5
        private var typeSix = 1
        private val noneType = 0
        //缓存目录
        private val cacheDir = Environment.getExternalStorageDirectory().path + "/EnnNewLaiKang/cache"

        fun getCacheKey(): String = DiscoverCache.cacheKey

        fun getTypeOne(): Int = DiscoverCache.typeOne

        fun getTypeTwo(): Int = DiscoverCache.typeTwo

        fun getTypeThree(): Int = DiscoverCache.typeThree

        fun getTypeFour(): Int = DiscoverCache.typeFour

        fun getTypeFive(): Int = DiscoverCache.typeFive

        /**
         * Returns 1, the same value getTypeOne returns.
         */
        fun getTypeSix(): Int = DiscoverCache.typeSix

        fun getNoneType(): Int = DiscoverCache.noneType

        fun getCacheDir(): String = DiscoverCache.cacheDir
    }
}
