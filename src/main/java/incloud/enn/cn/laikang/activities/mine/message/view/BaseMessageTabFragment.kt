/*
 * Shared base for the two message tabs. After the view is built, it registers the fragment on the
 * default EventBus, has the subclass create its presenter, and then sets up the list with
 * pull-to-refresh and load-more forwarded to the abstract refresh and loadMore. Subclasses set
 * mPresenter and report results back through showLoading, dismissLoading and showEmptyView. On
 * destroy, the presenter's views are detached and the EventBus subscription is dropped.
 */
package incloud.enn.cn.laikang.activities.mine.message.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.presenter.MessagePresenter
import incloud.enn.cn.commonlib.view.LoadDialog
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnLoadMoreListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnRefreshListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout

import org.greenrobot.eventbus.EventBus

abstract class BaseMessageTabFragment : BaseFragment() {
    /**
     * Created on the first showLoading and reused afterwards, so repeated calls show the same
     * dialog.
     */
    private var mLoading: LoadDialog? = null

    override fun createView() = R.layout.message_tab_base_layout

    override fun createTitle(): Int {
        return 0
    }

    override fun setTitleColor(): Int {
        return 0
    }

    /**
     * Subclasses call this through super before adding their adapter, so the layout manager and
     * swipe listeners are already in place when they do.
     */
    override fun afterView() {
        initEventBus()
        initPresenter()
        initRecycleView()
    }

    /**
     * Null until the subclass's initPresenter assigns it, which is why every call through it uses
     * a safe call.
     */
    var mPresenter: MessagePresenter? = null

    private fun initEventBus() {
        // The check prevents a second registration of the same instance, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    abstract fun initPresenter()

    private fun initRecycleView() {
        // Works on the fragment's root view, so it has to run after the view exists; view!! throws
        // otherwise.
        view!!.findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshEnabled = true
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadMoreEnabled = true
        // Both listeners delegate to the subclass, which may switch load-more off again after this
        // runs.
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh() {
                this@BaseMessageTabFragment.refresh()
            }
        })
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore() {
                this@BaseMessageTabFragment.loadMore()
            }
        })
    }

    abstract fun refresh()

    abstract fun loadMore()

    fun showLoading() {
        if (mLoading == null) {
            mLoading = LoadDialog(mContext, R.style.custom_dialog)
        }
        mLoading?.show()
    }

    fun dismissLoading() {
        mLoading?.dismiss()
    }

    fun showEmptyView(isShow: Boolean) {
        if (isShow) {
            view!!.findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.empty_view).visibility = View.GONE
        }
    }


    /**
     * Releases the presenter's views and removes this fragment's EventBus subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachViews()
        EventBus.getDefault().unregister(this)
    }

}
