/*
 * Holds the feedback text alone, without any image data.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class FeedbackReqData(
        var suggestion:String)
