/*
 * Presenter that owns a FeedbackModelImpl, forwards each view request to it and relays the model's
 * callbacks to the view. It passes itself as the model's callback in init, so results flow from
 * model to presenter to view. After detach the view is null, so requests still reach the model but
 * their results are discarded by the safe calls.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.presenter

import android.content.Context

import incloud.enn.cn.laikang.activities.mine.feedback.model.FeedbackModel
import incloud.enn.cn.laikang.activities.mine.feedback.model.FeedbackModelImpl
import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackImageReqData
import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackReqData
import incloud.enn.cn.laikang.activities.mine.feedback.response.FeedbackResData
import incloud.enn.cn.laikang.activities.mine.feedback.view.FeedbackListener

class FeedbackPresenterImpl(private var view: FeedbackListener?, var context: Context) : FeedbackModel.Callback, FeedbackPresenter {

    var model: FeedbackModelImpl? = null

    init {
        model = FeedbackModelImpl(this, context)
    }

    override fun sendImageFeedback(reqData: FeedbackImageReqData) {
        model?.sendImageFeedback(reqData)
    }

    override fun sendFeedback(reqData: FeedbackReqData) {
        model?.sendFeedback(reqData)
    }


    override fun onFeedbackResult(isSuccess: Boolean, bean: FeedbackResData.FeedbackPayload?) {
        view?.onFeedback(isSuccess, bean)
    }

    override fun uploadImage(path: String) {
        model?.uploadImage(path)
    }

    override fun onUploadResult(isSuccess: Boolean, url: String) {
        view?.onUploadImage(isSuccess, url)
    }

    override fun detach() {
        this.view = null
    }
}
