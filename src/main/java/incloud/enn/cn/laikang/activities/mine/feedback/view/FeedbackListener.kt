/*
 * Callbacks for the feedback flow: one after the submission, with an optional payload, and one
 * after each single image upload.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.view

import incloud.enn.cn.laikang.activities.mine.feedback.response.FeedbackResData

interface FeedbackListener{

    /**
     * 反馈结果回调
     */
    fun onFeedback(success:Boolean, payload: FeedbackResData.FeedbackPayload?)

    /**
     * 图片上传回调
     */
    fun onUploadImage(success:Boolean, url:String)

}
