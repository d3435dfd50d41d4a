/*
 * Presenter contract that forwards feedback sends and image uploads to the model, receives upload
 * results, and lets the view detach.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.presenter

import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackImageReqData
import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackReqData

interface FeedbackPresenter {
    fun sendImageFeedback(reqData: FeedbackImageReqData)

    fun sendFeedback(reqData: FeedbackReqData)

    fun uploadImage(path: String)

    fun onUploadResult(isSuccess: Boolean, url: String)

    fun detach()
}
