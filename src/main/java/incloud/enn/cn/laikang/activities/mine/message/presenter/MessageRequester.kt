/*
 * Lists the calls a message screen makes on its presenter: loading notices or warnings, marking a
 * notice read, and dropping the view references.
 */
package incloud.enn.cn.laikang.activities.mine.message.presenter

import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReadReqData
import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReqData
import incloud.enn.cn.laikang.activities.mine.message.resquest.WarningReqData

interface MessageRequester {

    fun loadNotice(bean: NoticeReqData)

    fun markNoticeRead(reqData: NoticeReadReqData)

    fun loadWarning(bean: WarningReqData)

    fun detachViews()
}
