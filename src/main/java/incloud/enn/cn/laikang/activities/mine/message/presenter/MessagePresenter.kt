/*
 * Sits between the message screens and MessageRepository. View calls made through MessageRequester
 * are forwarded to the repository, and the repository answers through MessageCallback, which the
 * presenter passes on to whichever view is attached. The repository is built in init with this
 * presenter as its callback, so results come back here.
 */
package incloud.enn.cn.laikang.activities.mine.message.presenter

import android.content.Context

import incloud.enn.cn.laikang.activities.mine.message.model.MessageDataSource
import incloud.enn.cn.laikang.activities.mine.message.model.MessageRepository
import incloud.enn.cn.laikang.activities.mine.message.response.NoticeResData
import incloud.enn.cn.laikang.activities.mine.message.response.WarningResData
import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReadReqData
import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReqData
import incloud.enn.cn.laikang.activities.mine.message.resquest.WarningReqData
import incloud.enn.cn.laikang.activities.mine.message.view.NoticeView
import incloud.enn.cn.laikang.activities.mine.message.view.WarningView

import java.util.ArrayList

/**
 * Either view may be null, for example on a screen that shows only warnings, and results meant for
 * a missing view are dropped.
 */
class MessagePresenter(mContext: Context,
                       private var noticeView: NoticeView?,
                       private var warningView: WarningView?
) : MessageDataSource.MessageCallback, MessageRequester {


    val context: Context = mContext

    private var model: MessageRepository? = null
    init {
        model = MessageRepository(context, this)
    }

    override fun loadNotice(bean: NoticeReqData) {
        model?.requestNotices(bean)
    }

    override fun markNoticeRead(reqData: NoticeReadReqData) {
        model?.markNoticeRead(reqData)
    }

    override fun onNoticesResult(success: Boolean, data: ArrayList<NoticeResData.NoticeBean>?) {
        noticeView?.onNoticeData(success, data)
    }

    /**
     * Read results go only to the notice view; there is no read path for warnings here.
     */
    override fun onReadResult(success: Boolean) {
        noticeView?.onNoticeRead(success)
    }

    override fun loadWarning(bean: WarningReqData) {
        model?.requestWarnings(bean)
    }

    override fun onWarningsResult(success: Boolean, data: ArrayList<WarningResData.WarningBean>?) {
        warningView?.onWarningData(success, data)
    }

    /**
     * After this, any results still coming from the repository are ignored instead of being passed
     * to the cleared views.
     */
    override fun detachViews() {
        noticeView = null
        warningView = null
    }
}
