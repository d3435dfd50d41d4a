/*
 * Callback that HybridPresenter uses to make its screen reload content.
 */
package incloud.enn.cn.laikang.activities.hybrid

interface HybridView {
    fun reload()
}
