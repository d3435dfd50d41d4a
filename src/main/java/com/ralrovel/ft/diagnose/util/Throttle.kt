/*
 * Each read of isIntervalPassed stores the current time, so the first read is true, but reads
 * always under 1s apart stay false.
 */
package com.ralrovel.ft.diagnose.util

/*******
 *  与上一次调用比较，间隔时间不少于1s时返回true
 ********/
object Throttle {
    private const val intervalMillis = 1000
    private var lastTriggerMillis: Long = 0
    val isIntervalPassed: Boolean
        get() {
            val currentTimeMillis = System.currentTimeMillis()
            val isIntervalPassed = currentTimeMillis - lastTriggerMillis >= intervalMillis
            //更新最后一次触发的毫秒数为当前毫秒数
            lastTriggerMillis = currentTimeMillis
            return isIntervalPassed
        }
}
