package incloud.enn.cn.laikang.activities.mirror.beans

import incloud.enn.cn.laikang.util.NotProguard

/**
 * One 3D quota group (code TCM001, TCM002 or TCM003): the quotas checked this week and those still
 * unchecked, their counts and a star rating.
 */
@NotProguard
class QuotaTypeBean {
    var code: String = ""
    var checkedNum: Int = 0
    var unCheckedNum: Int = 0
    var totalNum: Int = 0
    var star: Float = 0f
    var checkedList: List<QuotaTestBean> = ArrayList()
    var unCheckedList: List<QuotaTestBean> = ArrayList()
}
