/*
 * Shows a feed of DiscoverBean items in a RecyclerView wrapped by a SwipeToLoadLayout, requests
 * pages through DiscoverPresenter and receives the results through the DiscoverView callbacks. Row
 * actions arrive as EventBus events on the main thread. Each handler stores the tapped bean in a
 * field and sends a request. The matching callback later changes that same bean in place and calls
 * notifyDataSetChanged. mTime is the paging cursor shared by refresh, loadMore and
 * onDiscoverListData. EventBus registration starts in afterView and ends in onDestroy.
 */
package incloud.enn.cn.laikang.fragment.discover.view

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.discover.event.DiscoverPublishEvent
import incloud.enn.cn.laikang.activities.discover.event.DiscoverRemoveEvent
import incloud.enn.cn.laikang.activities.discover.view.DiscoverPublishActivity
import incloud.enn.cn.laikang.activities.health.info.InfoSearchActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent
import incloud.enn.cn.laikang.activities.statistics.StatisticsManager
import incloud.enn.cn.laikang.fragment.discover.adapter.DiscoverAdapter
import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean
import incloud.enn.cn.laikang.fragment.discover.presenter.DiscoverPresenter
import incloud.enn.cn.laikang.fragment.keyboard.CommentPopup
import incloud.enn.cn.laikang.fragment.keyboard.KeyboardWatcher
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverCommentEvent
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverDelEvent
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverPraiseEvent
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverStickEvent
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverAttentionCancelReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverAttentionReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverCommentReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverListReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverPraiseReqData
import incloud.enn.cn.laikang.views.DeleteDiscoverDialog
import incloud.enn.cn.commonlib.view.LoadDialog
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * Acts as the presenter's view, the comment popup's submit listener and the delete dialog's
 * confirm listener, so request results and user input both come back into this class.
 */
class DiscoverTabFragment : BaseFragment(),
        CommentPopup.OnCommentSubmitListener,
        DiscoverView, DeleteDiscoverDialog.DeleteDiscoverDialogListener {

    private var mAdapter: DiscoverAdapter? = null;
    private var mPresenter: DiscoverPresenter? = null;
    /**
     * A value of 0 marks a first-page load, and any other value is the createTime of the last
     * loaded item; onDiscoverListData reads it to choose between addData and appending.
     */
    private var mTime: Long = 0;
    /**
     * Each of these four beans holds the row an action was started on until its callback arrives;
     * a second tap of the same kind before then overwrites it, so the callback updates the newer
     * row.
     */
    private var mCommentBean: DiscoverBean? = null;
    private var mPraiseBean: DiscoverBean? = null;
    private var mStickBean: DiscoverBean? = null;
    private var mDelBean: DiscoverBean? = null;

    private var mDiscoverCommentPopupWindow: CommentPopup? = null;

    private var dialog: DeleteDiscoverDialog? = null;

    private var mLoading: LoadDialog? = null;

    override fun createView(): Int {
        return R.layout.discover_tab_base_layout
    }

    override fun createTitle(): Int {
        return R.layout.discover_tab_title_layout
    }

    override fun setTitleColor(): Int {
        return Color.parseColor("#ffffff");
    }

    /**
     * The isRegistered check prevents a second register call for the same subscriber, which
     * EventBus rejects with an exception.
     */
    override fun afterView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTitle()

        initRecycleView();
        initPresenter()

        initSoftKey()

        mPresenter?.start();
        // Shows the refresh indicator for the first load; onDiscoverListData clears it when a
        // result arrives.
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = true;

        StatisticsManager.recordPageView(StatisticsEvent.discoverTab(),0,"发现","",0)
    }

    private fun initTitle() {
        view!!.findViewById<TextView>(R.id.title_classical_name).text = getString(R.string.discover_title)
        view!!.findViewById<ImageView>(R.id.title_classical_left).setOnClickListener {
            var intent = Intent(activity, InfoSearchActivity::class.java);
            intent.putExtra(InfoSearchActivity.OPEN_SOURCE, InfoSearchActivity.OPEN_SOURCE_DISCOVER);
            startActivity(intent);
        }

        // Publishing needs a logged-in user; when getLoginInfo returns null the login screen opens
        // instead.
        view!!.findViewById<ImageView>(R.id.title_classical_right).setOnClickListener {
            if (BaseApplication.getLoginInfo() != null) {
                startActivity(Intent(context, DiscoverPublishActivity::class.java));
            } else {
                startActivity(Intent(activity, LoginActivity::class.java));
            }
        }
    }

    /**
     * One LoadDialog is created lazily and then reused for every request that shows progress.
     */
    fun showLoading() {
        if (mLoading == null) {
            mLoading = LoadDialog(mContext, R.style.custom_dialog);
        }
        mLoading?.show();
    }

    fun dismissLoading() {
        mLoading?.dismiss();
    }

    /**
     * Both indicators are cleared before the success check because this callback serves both
     * refresh and load-more, and a failure must also stop the spinner.
     */
    override fun onDiscoverListData(success: Boolean, data: ArrayList<DiscoverBean>?) {
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = false;
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore = false;
        if (success) {
            // Example: after refresh mTime is 0, so the page goes through addData; after loadMore
            // it holds the last createTime, so the page is appended to the existing list.
            if (mTime == 0L) {
                if (data != null && data.size > 0) {
                    mAdapter?.apply { addData(data) };
                }
            } else {
                if (data != null && data.size > 0) {
                    mAdapter?.apply { this.data?.addAll(data) };
                }
            }
            mAdapter?.apply { notifyDataSetChanged() };
        }
    }

    /**
     * Cached items are added only when the list is non-empty; a null or empty cache leaves the
     * adapter untouched.
     */
    override fun onCacheRequestDiscoverListData(data: ArrayList<DiscoverBean>?) {
        if (data != null && data.isNotEmpty()) {
            mAdapter?.addData(data)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * A non-empty stickTime is what onDiscoverStickEvent treats as already stuck, so the next tap
     * on this row sends a cancel request.
     */
    override fun onDiscoverAttention(success: Boolean) {
        if (success) {
            mStickBean?.stickTime = System.currentTimeMillis().toString();
            mAdapter?.notifyDataSetChanged();
        }
    }

    override fun onDiscoverCancelAttention(success: Boolean) {
        if (success) {
            // Clearing stickTime to an empty string makes the next tap send an attention request
            // again.
            mStickBean?.stickTime = "";
            mAdapter?.notifyDataSetChanged();
        }
    }

    /**
     * Without a network the spinner is stopped and mTime is left unchanged; otherwise mTime is
     * reset to 0 so the result is handled as a first page.
     */
    private fun refresh() {
        if (!NetWorkUtil.isNetWorkActive(mContext)) {
            activity?.toast("当前网络不可用");
            view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = false;

            return;
        }
        mTime = 0;
        var data = DiscoverListReqData();
        data.time = mTime;
        mPresenter?.request(data);
    }

    private fun loadMore() {
        if (!NetWorkUtil.isNetWorkActive(mContext)) {
            activity?.toast("当前网络不可用");
            view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore = false;

            return;
        }
        // The cursor comes from the last item in the list; an empty list ends load-more at once
        // without sending a request.
        val last = mAdapter?.data?.lastOrNull();
        if (last == null) {
            view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore = false;
            return;
        }
        mTime = last.createTime;
        var data = DiscoverListReqData();
        data.time = mTime;
        mPresenter?.request(data);
    }

    /**
     * The list is the swipe_target child of the SwipeToLoadLayout; the pull-down gesture is wired
     * to refresh and the pull-up gesture to loadMore.
     */
    private fun initRecycleView() {
        view!!.findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(context)
        mAdapter = DiscoverAdapter(1);
        view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter;
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshEnabled = true;
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadMoreEnabled = true;

        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener {
            refresh()
        }

        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnLoadMoreListener {
            loadMore()
        }
    }


    /**
     * The presenter is created only once and gets this fragment as its view, so every response
     * comes back through the override methods below.
     */
    private fun initPresenter() {
        if (mPresenter == null) {
            mPresenter = DiscoverPresenter(activity, this);
        }
    }


    /**
     * Toggles sticking: a non-empty stickTime sends a cancel request, and an empty one sends an
     * attention request. The !! on id throws if the event carries no bean or no id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverStickEvent(event: DiscoverStickEvent) {
        mStickBean = event.data;

        if (!TextUtils.isEmpty(mStickBean?.stickTime)) {
            var data = DiscoverAttentionCancelReqData();
            data.id = mStickBean?.id!!;
            mPresenter?.request(data);

        } else {
            var data = DiscoverAttentionReqData();
            data.id = mStickBean?.id!!;
            mPresenter?.request(data);
        }
    }


    /**
     * A new post resets the list by turning the refresh indicator on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverPublishEvent(event: DiscoverPublishEvent) {
        //刷新
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = true;
    }

    /**
     * Only events with typeFrom 1 are handled. A row that already has comments opens the hybrid
     * detail page for its id, and a row with none opens the popup, whose onSubmit comments on
     * mCommentBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverCommentEvent(event: DiscoverCommentEvent) {
        if (event.typeFrom == 1) {
            mCommentBean = event.data;
            if (mCommentBean?.commentCount!! > 0) {
                HybridActivity.launch(activity!!, HybridConfig.dynamicDetailPath, "发现详情", mCommentBean?.id!!);
            } else {
                mDiscoverCommentPopupWindow?.show();
            }
        }
    }

    /**
     * The request does not say whether to like or unlike; onPraise decides from the value the
     * server returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverPraiseEvent(event: DiscoverPraiseEvent) {
        if (event.typeFrom == 1) {
            mPraiseBean = event.data;
            var data = DiscoverPraiseReqData();
            data.targetId = mPraiseBean?.id!!;
            mPresenter?.request(data);
            showLoading();
        }
    }

    /**
     * Only remembers the row and asks for confirmation; the delete request is sent from confirm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverDelEvnet(event: DiscoverDelEvent) {
        if (event.typeFrom == 1) {
            mDelBean = event.data;
            showDelDialog();
        }
    }

    /**
     * Removes the last item whose id matches decoverId; if no item matches, the list is left
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverRemoveEvent(event: DiscoverRemoveEvent) {
        var item = mAdapter?.data?.lastOrNull { it.id == event.decoverId };
        if (item != null) {
            mAdapter?.data?.apply { remove(item) };
            mAdapter?.notifyDataSetChanged();
        }
    }

    /**
     * The dialog is reused, the listener is set again on each call, and show is skipped while the
     * dialog is already visible.
     */
    private fun showDelDialog() {
        if (dialog == null) {
            dialog = DeleteDiscoverDialog(activity, R.style.custom_dialog);
        }
        dialog?.listener = this;
        if (!dialog!!.isShowing) {
            dialog?.show();
        }
    }

    /**
     * Sends the remembered bean itself as the delete request; the !! throws if no delete event
     * came first.
     */
    override fun confirm() {
        mPresenter?.request(mDelBean!!);
        showLoading();

    }

    /**
     * Loading is dismissed on failure too. On success the bean is removed from the adapter list by
     * equality with the returned bean.
     */
    override fun onDelete(success: Boolean, bean: DiscoverBean?) {
        dismissLoading();
        if (success && bean != null) {
            mAdapter?.data?.apply { remove(bean) };
            mAdapter?.notifyDataSetChanged();
        }
    }

    /**
     * On success the popup closes and the remembered row's commentCount goes up by one, for
     * example from 0 to 1, so the next comment tap on that row opens the detail page instead.
     */
    override fun onComment(success: Boolean) {
        dismissLoading();
        if (success) {
            mDiscoverCommentPopupWindow?.dismiss();
            activity?.toast("评论成功");
            if (mCommentBean != null) {
                mCommentBean?.apply { this.commentCount = this.commentCount!! + 1 }
            }
            mAdapter?.notifyDataSetChanged();
            StatisticsManager.recordPageView(StatisticsEvent.commentSuccess(),0,"发现","",0)
        }
    }

    /**
     * A returned 1 means liked: praiseCount goes up by one, for example from 5 to 6, and isPraise
     * becomes 1. A returned 0 reverses both. Any other value on success only redraws the list.
     */
    override fun onPraise(success: Boolean, data: Int) {
        dismissLoading();
        if (success) {
            if (data == 1) {
                activity?.toast("点赞成功");
                if (mPraiseBean != null) {
                    mPraiseBean?.apply { this.praiseCount = this.praiseCount!! + 1 }
                    mPraiseBean?.isPraise = 1;
                }
                StatisticsManager.recordPageView(StatisticsEvent.praiseSuccess(),0,"发现","",0)
            } else if (data == 0) {
                activity?.toast("取消成功");
                if (mPraiseBean != null) {
                    mPraiseBean?.apply { this.praiseCount = this.praiseCount!! - 1 }
                    mPraiseBean?.isPraise = 0;
                }
                StatisticsManager.recordPageView(StatisticsEvent.cancelPraiseSuccess(),0,"发现","",0)
            }
            mAdapter?.notifyDataSetChanged();
        }
    }

    /**
     * The popup sends its text to onSubmit on this fragment; each time the soft keyboard hides,
     * the popup input is cleared.
     */
    private fun initSoftKey() {
        mDiscoverCommentPopupWindow = CommentPopup(activity!!, this);

        KeyboardWatcher.attach(activity, object : KeyboardWatcher.KeyboardListener {
            override fun onKeyboardShown(softHeight: Int) {
            }

            override fun onKeyboardHidden(softHeight: Int) {
                //重置popupwindow
                mDiscoverCommentPopupWindow?.clearInput();
            }
        })
    }

    /**
     * Comments on mCommentBean, which onDiscoverCommentEvent sets; the !! throws if no comment
     * event came first.
     */
    override fun onSubmit(content: String) {
        var data = DiscoverCommentReqData();
        data.targetId = mCommentBean?.id!!;
        data.content = content;
        mPresenter?.request(data);
        showLoading()
    }

    /**
     * Unregistering here balances the registration in afterView, so no events reach this fragment
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
        mPresenter?.destroy();
        mDiscoverCommentPopupWindow?.clearInput()
    }
}
