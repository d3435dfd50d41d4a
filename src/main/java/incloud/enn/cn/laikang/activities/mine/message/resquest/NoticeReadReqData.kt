/*
 * Request body with one mutable field that stays 0 until set.
 */
package incloud.enn.cn.laikang.activities.mine.message.resquest

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class NoticeReadReqData {
    // 要标记已读的通知id
    var id: Int = 0
}
