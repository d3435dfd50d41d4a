/*
 * Holds one assessment question; only isShowScore (false) and generation (2) have defaults, and
 * since smallImage comes after them, skipping those two requires naming smallImage.
 */
package incloud.enn.cn.laikang.fragment.home.response

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class QuestionBean(var id: String,//问题id
                   var code: String,//问题code
                   var title: String,//问题title
                   var url: String,//图片地址
                   var evaluateResult: String,
                   var evaluateType: String,
                   var reportID: String,//健康档案id
                   var isShowScore: Boolean = false,//是否显示积分 true：显示  false:不显示
                   var generation: Int = 2,
                   var smallImage: String)
