/*
 * Callback through which the presenter delivers parsed notice items.
 */
package incloud.enn.cn.laikang.activities.health.notice.view

import incloud.enn.cn.laikang.receiver.MsgModel

interface NoticeView {
    fun refreshNotice(notice :List<MsgModel>)
}
