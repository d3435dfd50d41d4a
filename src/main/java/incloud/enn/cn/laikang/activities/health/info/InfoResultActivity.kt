/*
 * Shows search results for one of four content kinds on a single pull-disabled list, plus like,
 * comment and delete actions on discover items. The launch intent fixes the source and the query.
 * The presenter is created once, runs the matching search, and reports back through one of the
 * result callbacks, each of which fills its own adapter. Event-bus events raised from list items
 * set one of three target beans before a request starts, so the later presenter callback knows
 * which item to change. Each request is wrapped in showDialog/dismissDialog.
 */
package incloud.enn.cn.laikang.activities.health.info

import android.view.View
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.info.adapter.ForumAdapter
import incloud.enn.cn.laikang.activities.health.info.presenter.InfoResultPresenter
import incloud.enn.cn.laikang.activities.health.info.view.InfoResultView
import incloud.enn.cn.laikang.activities.health.info.model.ForumBean
import incloud.enn.cn.laikang.activities.hybrid.HybridActivity
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.fragment.action.adapter.ActionResultAdapter
import incloud.enn.cn.laikang.fragment.action.model.ActionBean
import incloud.enn.cn.laikang.fragment.discover.adapter.DiscoverAdapter
import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean
import incloud.enn.cn.laikang.fragment.keyboard.CommentPopup
import incloud.enn.cn.laikang.fragment.keyboard.KeyboardWatcher
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverCommentEvent
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverDelEvent
import incloud.enn.cn.laikang.fragment.discover.event.DiscoverPraiseEvent
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverCommentReqData
import incloud.enn.cn.laikang.fragment.discover.request.DiscoverPraiseReqData
import incloud.enn.cn.laikang.fragment.home.adapter.HomeAdapter
import incloud.enn.cn.laikang.views.DeleteDiscoverDialog
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView
import kotlinx.android.synthetic.main.activity_info_result_layout.*
import kotlinx.android.synthetic.main.public_activity_title.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

class InfoResultActivity : BaseActivity(), InfoResultView, CommentPopup.OnCommentSubmitListener,DeleteDiscoverDialog.DeleteDiscoverDialogListener {
    /**
     * Created once in initSoftKey and reused, shown for new comments and dismissed on success or
     * when the keyboard hides.
     */
    private var mDiscoverCommentPopupWindow: CommentPopup? = null
    private var dialog: DeleteDiscoverDialog? = null
    /**
     * Set by onDiscoverDelEvnet before the delete dialog opens; confirm depends on it already
     * holding the chosen item.
     */
    private var mDelBean: DiscoverBean? = null
    /**
     * Target of the pending comment; onSubmit reads its id, and onComment increments its
     * commentCount in place.
     */
    private var mCommentBean: DiscoverBean? = null
    /**
     * Target of the pending like toggle, updated in onPraise from the server's returned state.
     */
    private var mPraiseBean: DiscoverBean? = null
    override fun confirm() {
        mPresenter?.deleteDiscover(mDelBean!!)
        showDialog()
    }
    /**
     * Called by the comment popup. The target comes from mCommentBean, so the popup is only
     * meaningful after onDiscoverCommentEvent has set it.
     */
    override fun onSubmit(content: String) {
        val data = DiscoverCommentReqData()
        data.targetId = mCommentBean?.id!!
        data.content = content
        mPresenter?.comment(data)
        showDialog()
    }
    var mPresenter: InfoResultPresenter? = null
    /**
     * Defaults to the info source, but afterView overwrites it with the intent extra, or 0 when
     * the extra is absent.
     */
    var currentSource = InfoSearchActivity.OPEN_SOURCE_INFO
    var searchValue = ""
    var infoAdapter: HomeAdapter? = null
    var actionAdapter: ActionResultAdapter? = null
    var discoverAdapter: DiscoverAdapter? = null
    var forumAdapter: ForumAdapter? = null

    fun keepFullScreen()=false

    override fun isKeepFullScreen() =keepFullScreen()
    override fun getToolBarResID(): Int = R.layout.public_activity_title

    override fun getMainContentResId(): Int = R.layout.activity_info_result_layout
    override fun setTitleColor() = R.color.white

    override fun afterView() {
        // Keeps the empty default when no query extra is passed.
        intent.getStringExtra(InfoSearchActivity.SEARCH_VALUE)?.let {
            searchValue = intent.getStringExtra(InfoSearchActivity.SEARCH_VALUE)
        }
        currentSource = intent.getIntExtra(InfoSearchActivity.OPEN_SOURCE, 0)
        // The presenter and adapter setup must follow reading the extras, since it branches on
        // currentSource and sends searchValue.
        initTitle()
        initListener()
        initPresenterAndAdapter()
        initSoftKey()
        // Results arrive once from a single search, so pull-to-refresh and load-more are turned
        // off.
        result_recyclerView.isCanRefresh = false
        result_recyclerView.isCanLoadMore = false
    }

    /**
     * Exactly one adapter is created, chosen by currentSource, and the other adapter fields stay
     * null, so the result callbacks for other kinds do nothing through their safe calls. If the
     * source matches none of the four constants, no search starts and no adapter is attached. The
     * numbers 12 and 13 go to the same search method to pick the info or forum kind.
     */
    fun initPresenterAndAdapter() {
        showDialog()
        mPresenter = InfoResultPresenter(mContext, this)
        if (currentSource == InfoSearchActivity.OPEN_SOURCE_INFO) {
            mPresenter?.search(searchValue, 12)
            infoAdapter = HomeAdapter(mContext, ArrayList())
            result_recyclerView.getRecyclerView().adapter = infoAdapter
        } else if (currentSource == InfoSearchActivity.OPEN_SOURCE_ACTION) {
            mPresenter?.searchAction(searchValue)
            actionAdapter = ActionResultAdapter(mContext, ArrayList())
            result_recyclerView.getRecyclerView().adapter = actionAdapter
        } else if (currentSource == InfoSearchActivity.OPEN_SOURCE_DISCOVER) {
            mPresenter?.searchDiscover(searchValue)
            // The 2 passed here matches the typeFrom value the event handlers below accept.
            discoverAdapter = DiscoverAdapter(2)
            result_recyclerView.getRecyclerView().adapter = discoverAdapter
        } else if (currentSource == InfoSearchActivity.OPEN_SOURCE_FORUM) {
            mPresenter?.search(searchValue, 13)
            forumAdapter = ForumAdapter(mContext, ArrayList())
            result_recyclerView.getRecyclerView().adapter = forumAdapter
        }
    }

    fun initTitle() {
        val title = findViewById(R.id.title_name) as TextView
        title.text = "搜索结果"
        val titleDivision = findViewById<View>(R.id.title_division)
        titleDivision.visibility = View.VISIBLE
    }

    fun initListener() {
        cancel.setOnClickListener {
            finish()
        }
    }

    /**
     * An empty result still reaches the adapter, so the list is cleared as well as the notice
     * being shown.
     */
    override fun getInfoResultSuccess(beans: List<HomeBaseBean>) {
        dismissDialog()
        if (beans.isEmpty()) {
            showNotice("没有搜到任何结果")
        }
        infoAdapter?.updateData(beans)
        infoAdapter?.notifyDataSetChanged()
    }

    override fun getActionResultSuccess(beans: List<ActionBean>) {
        dismissDialog()
        if (beans.isEmpty()) {
            showNotice("没有搜到任何结果")
        }
        actionAdapter?.updateData(beans)
        actionAdapter?.notifyDataSetChanged()
    }

    override fun getDiscoverResultSuccess(beans: ArrayList<DiscoverBean>) {
        dismissDialog()
        if (beans.isEmpty()) {
            showNotice("没有搜到任何结果")
        }
        discoverAdapter?.updateData(beans)
        discoverAdapter?.notifyDataSetChanged()
    }

    override fun getForumResultSuccess(beans: List<ForumBean>) {
        dismissDialog()
        if (beans.isEmpty()) {
            showNotice("没有搜到任何结果")
        }
        forumAdapter?.updateData(beans)
        forumAdapter?.notifyDataSetChanged()
    }

    override fun getResultFail(msg: String) {
        dismissDialog()
        showNotice(msg)
    }
    private fun initSoftKey() {
        mDiscoverCommentPopupWindow = CommentPopup(this,this)
        // Hiding the keyboard also closes the comment popup, so it never stays open without an
        // input method.
        KeyboardWatcher.attach(this, object : KeyboardWatcher.KeyboardListener {
            override fun onKeyboardShown(height: Int) {
            }

            override fun onKeyboardHidden(height: Int) {
                mDiscoverCommentPopupWindow?.dismiss()
            }
        })
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverCommentEvent(event: DiscoverCommentEvent) {
        // Events from other screens carry a different typeFrom and are ignored here.
        if (event.typeFrom == 2) {
            this.mCommentBean = event.data
            // An item that already has comments opens its detail page by id instead of the inline
            // popup.
            if (mCommentBean?.commentCount!! > 0) {
                HybridActivity.launch(this, HybridConfig.dynamicDetailPath, "发现详情", mCommentBean?.id!!)
            } else {
                mDiscoverCommentPopupWindow?.show()
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverPraiseEvent(event: DiscoverPraiseEvent) {
        if (event.typeFrom == 2) {
            this.mPraiseBean = event.data
            val data = DiscoverPraiseReqData()
            data.targetId = mPraiseBean?.id!!
            mPresenter?.praise(data)
            showDialog()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverDelEvnet(event: DiscoverDelEvent) {
        if (event.typeFrom == 2) {
            this.mDelBean = event.data
            showDelDialog()
        }
    }
    /**
     * data is the item's state after the toggle: 1 adds one like and marks it liked, 0 removes one
     * and clears the mark. For example, a bean with praiseCount 4 gets 5 on data 1. Any other
     * value leaves the bean unchanged, but the list is still redrawn.
     */
    override fun onPraise(success: Boolean, data: Int) {
        dismissDialog()
        if (success) {
            if (data == 1) {
                toast("点赞成功")
                mPraiseBean?.praiseCount = mPraiseBean?.praiseCount!! + 1
                mPraiseBean?.isPraise = 1
            } else if (data == 0) {
                toast("取消成功")
                mPraiseBean?.praiseCount = mPraiseBean?.praiseCount!! - 1
                mPraiseBean?.isPraise = 0
            }
            discoverAdapter?.notifyDataSetChanged()
        }
    }
    override fun onComment(success: Boolean) {
        dismissDialog()
        if (success) {
            // The popup is closed only on success, so a failed comment keeps the typed text
            // available to retry.
            mDiscoverCommentPopupWindow?.dismiss()
            toast("评论成功")
            mCommentBean?.let {
                it.commentCount = it.commentCount!! + 1
            }
            discoverAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * The bean given back by the presenter is removed from the adapter's own list, then the list
     * is redrawn.
     */
    override fun onDelete(success: Boolean, bean: DiscoverBean?) {
        dismissDialog()
        if (success && bean != null) {
            val datalist = discoverAdapter?.getDataList()
            datalist?.remove(bean)
            discoverAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * The dialog is built lazily and reused. The listener is set again on every call, and show is
     * skipped while it is already visible, so repeated delete events do not stack dialogs.
     */
    private fun showDelDialog() {
        if (dialog == null) {
            dialog = DeleteDiscoverDialog(this, R.style.custom_dialog)
        }
        dialog?.listener = this
        if (!dialog!!.isShowing) {
            dialog?.show()
        }
    }
    override fun onDestroy() {
        // Detaching before super.onDestroy stops late presenter callbacks from touching this
        // activity's views.
        mPresenter?.detachView()
        super.onDestroy()
    }

}
