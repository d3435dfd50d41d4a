/*
 * Notice list response holding NoticeBean items directly. Each item has numeric ids, a read flag
 * stored as an Int, a creation time as a Long and text, with zero or empty defaults.
 */
package incloud.enn.cn.laikang.activities.mine.message.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

import java.util.ArrayList

class NoticeResData(var data: ArrayList<NoticeBean>) : EnnResponseData() {

    @NotProguard
    class NoticeBean {
        var createTime: Long = 0
        var id: Int = 0
        var isRead: Int = 0
        var noticeId: Int = 0
        var uid: Int = 0
        var content: String = ""
    }
}
