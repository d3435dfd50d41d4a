/*
 * Shows the history of reminder messages in a list that loads more only through pull-to-refresh,
 * never through load-more. On start it builds the presenter and the adapter over the shared mData
 * list, asks for history and shows a dialog. The presenter answers through refreshNotice, which
 * puts each batch in front, works out again which rows show a time, and tells the adapter about
 * the inserted range. After the first call the view scrolls to the last item after a short delay.
 */
package incloud.enn.cn.laikang.activities.health.notice

import android.os.Handler
import android.view.View
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.industrycloud.view.header.RefreshHeaderApi
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.notice.adapter.NoticeHistoryAdapter
import incloud.enn.cn.laikang.activities.health.notice.presenter.NoticeHistoryPresenter
import incloud.enn.cn.laikang.activities.health.notice.view.NoticeView
import incloud.enn.cn.laikang.receiver.MsgModel
import kotlinx.android.synthetic.main.activity_notice_list_layout.*
import kotlinx.android.synthetic.main.public_activity_title.*

/**
 * 健康师提醒历史消息
 */
class HealthNoticeListActivity : BaseActivity(), NoticeView {

    override fun setTitleColor(): Int {
        return R.color.white;
    }

    override fun isKeepFullScreen(): Boolean {
        return false;
    }

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title;
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_notice_list_layout;
    }

    var mPresenter: NoticeHistoryPresenter? = null
    lateinit var mAdapter: NoticeHistoryAdapter
    var mData = ArrayList<MsgModel>()
    var currentMsg: MsgModel? = null
    var isFirst = true
    var handler = Handler()

    override fun afterView() {
        initTitle()
        initAdapterAndPresenter()
        push_history_view.isCanLoadMore = false
        push_history_view.setSRecyclerListener(object : RefreshHeaderApi {
            override fun initView() {
            }

            // Pull-to-refresh fetches another batch of history, which refreshNotice puts before
            // the existing items.
            override fun clearCache() {
                mPresenter?.loadHistory()
            }

        })

        cancel.setOnClickListener {
            finish()
        }
    }

    fun initAdapterAndPresenter() {
        mPresenter = NoticeHistoryPresenter(this)
        mAdapter = NoticeHistoryAdapter(mContext, mData)
        push_history_view.getRecyclerView().adapter = mAdapter
        mPresenter?.loadHistory()
        // The dialog stays up until refreshNotice dismisses it.
        showDialog()
    }

    fun initTitle() {
        title_name.text = "健康师提醒"
        title_division.visibility = View.VISIBLE
    }

    override fun refreshNotice(notice: List<MsgModel>) {
        push_history_view?.complete()
        dismissDialog()
        // An empty batch still stops the refresh and closes the dialog above, but changes nothing
        // else.
        if (notice.isEmpty()) {
            return
        }
        mData.addAll(0, notice)
        // the time is shown only where it does not start with the previous message's time
        mData.forEachIndexed { index, model ->
            if (index == 0) {
                model.isShowTime = true
            } else {
                // currentMsg holds the row before this one; a row whose showTime starts with that
                // row's showTime hides its time, and a null showTime also hides it.
                model.isShowTime = model.showTime != null && !model.showTime!!.startsWith(currentMsg!!.showTime!!)
            }
            currentMsg = model
        }

        // Only the first call scrolls; the 200 ms post runs after this method has notified the
        // adapter below, so it targets the last item of the filled list.
        if (isFirst) {
            isFirst = false
            handler.postDelayed({
                doScrollToBottom()
            }, 200)
        }
        push_history_view.mIsTop = false
        // The row that was first before the insert is refreshed too, since its time flag is worked
        // out again now that older messages come before it.
        mAdapter.notifyItemChanged(0)
        mAdapter.notifyItemRangeInserted(0, notice.size)
    }

    fun doScrollToBottom() {
        push_history_view.getRecyclerView().scrollToPosition(mData.size - 1)
    }

    override fun onDestroy() {
        // Dropping pending callbacks keeps the delayed scroll from running after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        mPresenter?.unregister()
        super.onDestroy()
    }

}
