/*
 * Holds the time cursor for a notice-list request: 0 for the first page, otherwise the last loaded
 * notice's createTime.
 */
package incloud.enn.cn.laikang.activities.mine.message.resquest

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class NoticeReqData {
    // 请求最后一条通知的时间
    var time: Long=0
}
