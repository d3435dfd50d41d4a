/*
 * Feedback reply whose payload class declares no members of its own.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class FeedbackResData(
        var data: FeedbackPayload) : EnnResponseData() {
    class FeedbackPayload

}
