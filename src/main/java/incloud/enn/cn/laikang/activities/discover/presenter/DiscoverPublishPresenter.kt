/*
 * Sends publish-related calls through MainRequester and reports each result to the view as a
 * success flag, where a null response counts as failure. Each uploadImage call uploads a single
 * picture. release marks the requester detached and drops the view. After that, any answer still
 * arriving finds no view.
 */
package incloud.enn.cn.laikang.activities.discover.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.discover.request.DiscoverPublishReqData
import incloud.enn.cn.laikang.activities.discover.view.DiscoverPublishView
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverApi
import incloud.enn.cn.laikang.fragment.request.MainRequester
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 发布到发现：逐张上传图片（common/fileUpload，应答为图片地址），再发布动态
 */
class DiscoverPublishPresenter(context: Context, private var view: DiscoverPublishView?) {
    private val requester = MainRequester(context)

    fun uploadImage(path: String) {
        val file = File(path)
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        // A failed upload reports an empty address. A successful one reports res.data, or empty
        // text if data is null.
        requester.request(DiscoverApi::class.java, { it.upload(part) }) { res, _ -> view?.onUploadImage(res != null, res?.data ?: "") }
    }

    fun publish(data: DiscoverPublishReqData) {
        requester.request(DiscoverApi::class.java, { it.publish(data) }) { res, _ -> view?.onPublish(res != null) }
    }

    fun release() {
        requester.detached = true
        view = null
    }
}
