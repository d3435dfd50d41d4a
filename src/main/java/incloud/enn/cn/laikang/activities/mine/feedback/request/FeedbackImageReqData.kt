/*
 * Holds the feedback text with a JSON array of uploaded image entries.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.request

import incloud.enn.cn.laikang.util.NotProguard
import org.json.JSONArray

@NotProguard
class FeedbackImageReqData(
        var suggestion: String,
        var imageArray: JSONArray)
