/*
 * Warning tab. It loads all health warnings for the logged-in user in a single request, with
 * load-more switched off, and replaces the adapter list with each successful result. When no login
 * ID is available, it shows a toast and stops the refresh indicator instead of sending a request.
 * WarningReadEvent is subscribed, but its handler does nothing.
 */
package incloud.enn.cn.laikang.activities.mine.message.view

import android.support.v7.widget.RecyclerView

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.adapter.WarningAdapter
import incloud.enn.cn.laikang.activities.mine.message.presenter.MessagePresenter
import incloud.enn.cn.laikang.activities.mine.message.event.WarningReadEvent
import incloud.enn.cn.laikang.activities.mine.message.response.WarningResData
import incloud.enn.cn.laikang.activities.mine.message.resquest.WarningReqData
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * 健康预警
 */
class MessageCenterWarningFragment : BaseMessageTabFragment(), WarningView {
    private var mAdapter: WarningAdapter? = null

    override fun afterView() {
        super.afterView()
        initAdapter()
        // Turns off the load-more that the base class enabled, because this tab receives the full
        // list at once.
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadMoreEnabled = false

        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = true
    }

    override fun initPresenter() {
        if (mPresenter == null) {
            // Registers this fragment only as the WarningView, with no NoticeView.
            mPresenter = MessagePresenter(activity!!, null, this)
        }
    }

    private fun initAdapter() {
        mAdapter = WarningAdapter()
        view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
    }

    override fun refresh() {
        val req = WarningReqData()
        val userId = BaseApplication.getLoginInfo()?.id
        // Without a login ID no request is sent and no onWarningData reply will come, so the
        // refresh indicator has to be cleared here.
        if (userId != null) {
            req.userId = userId
            mPresenter?.loadWarning(req)
        } else {
            activity?.toast("用户信息有误")
            view?.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.isRefreshing = false
        }
    }

    override fun loadMore() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWarningReadEvent(event: WarningReadEvent) {

    }

    override fun onWarningData(success: Boolean, data: ArrayList<WarningResData.WarningBean>?) {
        // Only the refresh indicator needs resetting, because load-more is never enabled on this
        // tab.
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = false
        if (success && data != null) {
            // A successful reply replaces the whole list; on failure the previous list is kept.
            mAdapter?.warnings = data
            mAdapter?.notifyDataSetChanged()
        }
        // The empty view shows only when the list exists and has no items; a null list keeps it
        // hidden.
        showEmptyView(mAdapter?.warnings?.size == 0)
    }
}
