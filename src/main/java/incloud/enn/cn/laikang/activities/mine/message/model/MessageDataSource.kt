/*
 * Declares the three message operations: marking a notice read, loading notices and loading
 * warnings. Each takes a request object and returns nothing. Results arrive through
 * MessageCallback, with one method per operation, rather than as return values.
 */
package incloud.enn.cn.laikang.activities.mine.message.model

import incloud.enn.cn.laikang.activities.mine.message.response.NoticeResData
import incloud.enn.cn.laikang.activities.mine.message.response.WarningResData
import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReadReqData
import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReqData
import incloud.enn.cn.laikang.activities.mine.message.resquest.WarningReqData

import java.util.ArrayList

interface MessageDataSource {

    fun markNoticeRead(reqData: NoticeReadReqData)

    fun requestNotices(reqData: NoticeReqData)

    fun requestWarnings(reqData: WarningReqData)

    /**
     * On failure the list arguments are null; on success they can still be null if the response
     * carried no list.
     */
    interface MessageCallback {
        fun onReadResult(success: Boolean)

        fun onNoticesResult(success: Boolean, notices: ArrayList<NoticeResData.NoticeBean>?)

        fun onWarningsResult(success: Boolean, warnings: ArrayList<WarningResData.WarningBean>?)
    }
}
