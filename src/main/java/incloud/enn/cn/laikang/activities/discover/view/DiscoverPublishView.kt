/*
 * Receives DiscoverPublishPresenter's results. url is empty whenever the upload fails.
 */
package incloud.enn.cn.laikang.activities.discover.view

/**
 * DiscoverPublishPresenter 的应答
 */
interface DiscoverPublishView {
    fun onPublish(result: Boolean)
    fun onUploadImage(result: Boolean, url: String)
}
