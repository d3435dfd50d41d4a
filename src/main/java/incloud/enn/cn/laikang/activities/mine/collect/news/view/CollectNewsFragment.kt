/*
 * Shows the user's collected news as a paged list inside a SwipeToLoadLayout. Pull-to-refresh and
 * load-more each build a CollectNewsReqData from mPage and hand it to CollectNewsPresenter, which
 * later calls onCollectNews with the result. That callback stops both spinners, then replaces or
 * appends adapter items according to mPage, and toggles the empty view. mPage is the state the
 * request builders and the callback share, so it must still describe the request in flight when
 * the result arrives. The presenter is released in onDestroy.
 */
package incloud.enn.cn.laikang.activities.mine.collect.news.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.collect.CollectTypes
import incloud.enn.cn.laikang.activities.mine.collect.news.adapter.CollectNewsAdapter
import incloud.enn.cn.laikang.activities.mine.collect.news.presenter.CollectNewsPresenter
import incloud.enn.cn.laikang.activities.mine.collect.news.request.CollectNewsReqData
import incloud.enn.cn.laikang.activities.mine.collect.news.response.CollectNewsResData
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnLoadMoreListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.OnRefreshListener
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout

/**
 * Lists collected news. Pages are counted from 1, and page 1 replaces the list rather than
 * appending to it.
 */
class CollectNewsFragment : BaseFragment(), CollectNewsView {
    /**
     * Created once in initPresenter; until then the null-safe calls in refresh and loadMore send
     * nothing.
     */
    private var mPresenter : CollectNewsPresenter? = null
    private var mAdapter : CollectNewsAdapter? = null
    /**
     * Page of the latest request; onCollectNews reads it to choose between replacing and
     * appending.
     */
    private var mPage : Int = 1

    override fun createView(): Int =R.layout.collect_news_layout

    override fun createTitle(): Int = 0

    override fun setTitleColor(): Int = 0

    override fun afterView() {
        // Runs before initRecycleView so the presenter exists before any listener can fire.
        initPresenter()
        initRecycleView()

        val swipeToLoadLayout = view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)
        // Set last, so the refresh listener is already registered when the layout enters the
        // refreshing state.
        swipeToLoadLayout.isRefreshing = true
    }

    private fun initRecycleView(){
        view!!.findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(activity)
        mAdapter = CollectNewsAdapter()
        view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter

        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshEnabled = true
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadMoreEnabled = true
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }
        })

        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore()
            }
        })
    }

    private fun initPresenter() {
        // Guarded so a repeated afterView keeps the existing presenter.
        if (mPresenter == null) {
            mPresenter = CollectNewsPresenter(activity,this)
        }
    }

    private fun refresh() {
        // Resetting to 1 makes the callback replace the whole list.
        mPage = 1
        val data = CollectNewsReqData()
        data.page = mPage
        data.type = CollectTypes.newsType
        mPresenter?.requestNews(data)
    }

    private fun loadMore() {
        // Advanced before the request, so onCollectNews sees mPage > 1 and appends.
        mPage++
        val data = CollectNewsReqData()
        data.page = mPage
        data.type = CollectTypes.newsType
        mPresenter?.requestNews(data)
    }

    override fun onCollectNews(success: Boolean, list : ArrayList<CollectNewsResData.CollectNewsData>?) {
        // Both flags are cleared, because the callback cannot tell which gesture started the
        // request.
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.isLoadingMore = false
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.isRefreshing = false

        if(success){
            if(mPage == 1){
                if(list != null){
                    // Entries whose newsInfo is null are dropped, so three entries with one null
                    // newsInfo give two rows.
                    val ll: ArrayList<CollectNewsResData.CollectNewsBean> = list.mapNotNullTo(ArrayList()) { t: CollectNewsResData.CollectNewsData -> t.newsInfo }
                    mAdapter?.items = ll
                }else{
                    mAdapter?.items = arrayListOf()
                }
            }else{
                // A null or empty later page adds nothing, and the shown items stay as they were.
                if(list != null && !list.isNullOrEmpty()){
                    list!!.mapNotNull { t: CollectNewsResData.CollectNewsData -> t.newsInfo }.apply {
                        // If items is null, the safe call skips the append.
                        mAdapter?.items?.addAll(this)
                    }
                }
            }
            mAdapter?.notifyDataSetChanged()
        } else if (mPage > 1) {
            // A failed later page is requested again on the next load-more.
            mPage--
        }

        mAdapter?.let {
            // A null items list fails this check, so the empty view is hidden rather than shown.
            if(it.items?.size == 0){
                // For example, a refresh that returns an empty list leaves zero items and shows
                // this view.
                view!!.findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
                return
            }
        }

        // Reached whenever at least one item is present or the adapter is missing.
        view!!.findViewById<View>(R.id.empty_view)?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy, so the fragment's own teardown runs first.
        mPresenter?.release()
    }
}
