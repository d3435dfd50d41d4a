/*
 * Holds one entry of the info list response as a HomeBaseBean subtype; all fields except isHome,
 * which defaults to false, are required.
 */
package incloud.enn.cn.laikang.fragment.info.response

import incloud.enn.cn.commonlib.bean.HomeBaseBean

class InfoBean(
    var id: Int,
    var name: String,
    var indexImg: String,
    var flag: Int,
    var type: Int,
    var signCount : Int,
    var readCount : Int,
    var keyword : String,
    var newsType: String,
    var createTime : String,
    var updateTime : Long,
    var isHome : Boolean = false
) : HomeBaseBean()
