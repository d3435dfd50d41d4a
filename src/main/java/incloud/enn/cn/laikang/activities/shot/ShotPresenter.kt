/*
 * Gives the food-shot screen the same image upload and publish flow as discover posts, by wrapping
 * DiscoverPublishPresenter.
 */
package incloud.enn.cn.laikang.activities.shot

import android.content.Context
import incloud.enn.cn.laikang.activities.discover.presenter.DiscoverPublishPresenter
import incloud.enn.cn.laikang.activities.discover.request.DiscoverPublishReqData
import incloud.enn.cn.laikang.activities.discover.view.DiscoverPublishView

/**
 * 饮食记录与发现动态同样上传图片、发布
 */
class ShotPresenter(context: Context, view: ShotView) {
    /**
     * Adapts the DiscoverPublishView callbacks to ShotView. The url arrives non-null here and is
     * passed as ShotView's nullable data.
     */
    private val publisher = DiscoverPublishPresenter(context, object : DiscoverPublishView {
        override fun onPublish(result: Boolean) = view.onPublish(result)
        override fun onUploadImage(result: Boolean, url: String) = view.onUploadImage(result, url)
    })

    fun uploadImage(path: String) = publisher.uploadImage(path)

    fun publish(data: DiscoverPublishReqData) = publisher.publish(data)
}
