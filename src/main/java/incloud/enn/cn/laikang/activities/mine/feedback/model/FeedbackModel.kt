/*
 * Model contract for sending text or image feedback and for uploading an image by file path.
 * Results come back asynchronously through the nested Callback instead of as return values.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.model

import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackImageReqData
import incloud.enn.cn.laikang.activities.mine.feedback.request.FeedbackReqData
import incloud.enn.cn.laikang.activities.mine.feedback.response.FeedbackResData

interface FeedbackModel {

    fun sendImageFeedback(reqData: FeedbackImageReqData)

    fun sendFeedback(reqData: FeedbackReqData)

    fun uploadImage(path: String)

    interface Callback {

        fun onFeedbackResult(isSuccess: Boolean, bean: FeedbackResData.FeedbackPayload?)

        fun onUploadResult(isSuccess: Boolean, url: String)
    }
}
