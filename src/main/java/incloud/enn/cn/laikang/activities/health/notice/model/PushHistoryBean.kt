package incloud.enn.cn.laikang.activities.health.notice.model

import incloud.enn.cn.laikang.util.NotProguard

/**
 * Fields hold one push-history entry; only id, extras and createTime are read by NoticeHistoryPresenter.
 */
@NotProguard
class PushHistoryBean {

    var id = 0
    var uid = 0
    var infoId = 0
    var appkey :String = ""
    var platform:String = ""
    var msgType:String  = ""
    var title :String = ""
    var content :String = ""
    /**
     * JSON text parsed into MsgModel.
     */
    var extras :String = ""
    var range :String = ""
    var target : String = ""
    var createTime : Long = 0
    var status = 0
    var jgApnsPro = false
    var operator :String = ""
    var infoCreateTime = ""
    var infoUpdateTime = ""
    var pushType = 0
    var appName :String = ""

}
