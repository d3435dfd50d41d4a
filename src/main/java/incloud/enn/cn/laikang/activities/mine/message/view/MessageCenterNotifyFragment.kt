/*
 * Notice tab. It loads notices through the presenter with a time cursor, starting from 0 on
 * refresh and from the last loaded notice's createTime on load-more, and it replaces or extends
 * the adapter list to match. A NoticeReadEvent arrives on the main thread; the fragment then
 * remembers that notice, shows the loading dialog and asks the presenter to mark it read. When
 * onNoticeRead reports success, the notice is flagged read locally.
 */
package incloud.enn.cn.laikang.activities.mine.message.view

import android.support.v7.widget.RecyclerView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.adapter.NoticeAdapter
import incloud.enn.cn.laikang.activities.mine.message.presenter.MessagePresenter
import incloud.enn.cn.laikang.activities.mine.message.event.NoticeReadEvent
import incloud.enn.cn.laikang.activities.mine.message.response.NoticeResData
import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReadReqData
import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReqData
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageCenterNotifyFragment : BaseMessageTabFragment(), NoticeView {
    private var mAdapter: NoticeAdapter? = null
    /**
     * The notice whose read request is pending; a second event before the reply replaces it, and
     * onNoticeRead then updates the newer one.
     */
    private var mNoticeReadBean: NoticeResData.NoticeBean? = null
    /**
     * Cursor of the latest request; onNoticeData treats 0 as a fresh load that replaces the list
     * rather than appending to it.
     */
    private var mTime = 0L

    override fun afterView() {
        super.afterView()
        initAdapter()
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = true
    }

    override fun initPresenter() {
        if (mPresenter == null) {
            // Registers this fragment as the NoticeView and passes no WarningView.
            mPresenter = MessagePresenter(activity!!, this, null)
        }
    }

    private fun initAdapter() {
        mAdapter = NoticeAdapter()
        view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
    }

    override fun refresh() {
        // Resetting the cursor to 0 makes the next onNoticeData replace the list.
        mTime = 0L
        val req = NoticeReqData()
        req.time = mTime
        mPresenter?.loadNotice(req)
    }

    override fun loadMore() {
        // With an empty list, mTime keeps its previous value; after an empty first page, load-more
        // sends time 0 again and the reply replaces the list.
        if (mAdapter?.notices != null && mAdapter?.notices!!.isNotEmpty()) {
            // If the last of three loaded notices has createTime 100, the next request sends time
            // 100 and its results are appended.
            mTime = mAdapter?.notices!![mAdapter?.notices!!.size - 1].createTime
        }

        val req = NoticeReqData()
        req.time = mTime
        mPresenter?.loadNotice(req)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoticeReadEvent(event: NoticeReadEvent) {
        mNoticeReadBean = event.bean
        showLoading()
        val req = NoticeReadReqData()
        req.id = mNoticeReadBean?.id!!
        mPresenter?.markNoticeRead(req)
    }

    override fun onNoticeData(success: Boolean, data: ArrayList<NoticeResData.NoticeBean>?) {
        // Both indicators are cleared on every reply, whether it succeeded or failed, so a failed
        // load does not leave a spinner running.
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = false
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore = false
        if (success && data != null) {
            if (mTime == 0L) {
                mAdapter?.notices = data
            } else {
                mAdapter?.notices?.addAll(data)
            }
            mAdapter?.notifyDataSetChanged()
        }
        // If the adapter's list is null, the comparison is false and the empty view stays hidden;
        // it shows only for an existing list with zero items.
        showEmptyView(mAdapter?.notices?.size == 0)
    }

    override fun onNoticeRead(success: Boolean) {
        dismissLoading()
        if (success) {
            // Only the remembered bean is changed, in place, and then the whole list is redrawn;
            // on failure the notice stays unread and only the dialog closes.
            mNoticeReadBean?.isRead = 1
            mAdapter?.notifyDataSetChanged()
        }

    }
}
