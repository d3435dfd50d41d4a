/*
 * Declares a two-method contract for header views: building the view and clearing cached state.
 */
package incloud.enn.cn.industrycloud.view.header

interface RefreshHeaderApi {
    fun initView()
    fun clearCache()
}
