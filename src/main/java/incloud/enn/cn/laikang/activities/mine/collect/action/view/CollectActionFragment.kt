/*
 * Shows a paged list of collected health activities, with pull-to-refresh and load-more. afterView
 * creates the presenter, wires the RecyclerView and the swipe layout's listeners, and then
 * switches the layout into its refreshing state. Each listener builds a request from mPage and the
 * action type and passes it to the presenter, which answers through onCollectAction. That callback
 * stops both spinners, replaces or appends the adapter data depending on mPage, and shows or hides
 * the empty view. mPage is the state shared between the outgoing requests and the handling of
 * their responses.
 */
package incloud.enn.cn.laikang.activities.mine.collect.action.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.collect.action.adapter.CollectActionAdapter
import incloud.enn.cn.laikang.activities.mine.collect.action.presenter.CollectActionPresenter
import incloud.enn.cn.laikang.activities.mine.collect.action.request.CollectActionReqData
import incloud.enn.cn.laikang.activities.mine.collect.action.response.CollectActionResData
import incloud.enn.cn.laikang.activities.mine.collect.CollectTypes
import incloud.enn.cn.laikang.views.swipeToLoadLayout.SwipeToLoadLayout

class CollectActionFragment : BaseFragment(), CollectActionView {

    private var mAdapter: CollectActionAdapter? = null
    private var mPresenter: CollectActionPresenter? = null

    /**
     * Current page, starting at 1. onCollectAction reads it to choose between replacing and
     * appending, so it has to still match the request that is in flight.
     */
    private var mPage: Int = 1

    override fun createView(): Int {
        return R.layout.collect_action_layout
    }

    override fun createTitle(): Int {
        return 0
    }

    override fun setTitleColor(): Int {
        return 0
    }

    override fun afterView() {
        initPresenter()
        initRecycleView()
        // Set last, so that the refresh listener registered in initRecycleView already exists.
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = true
    }

    private fun initPresenter() {
        if (mPresenter == null) {
            // Created only once and kept if afterView runs again. This fragment is the view that
            // receives onCollectAction.
            mPresenter = CollectActionPresenter(requireActivity(), this)
        }
    }

    private fun initRecycleView() {
        view!!.findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(activity)
        mAdapter = CollectActionAdapter()
        view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshEnabled = true
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadMoreEnabled = true
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener { refresh() }
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnLoadMoreListener { loadMore() }
    }

    private fun refresh() {
        // Going back to 1 makes onCollectAction replace the list instead of appending to it.
        mPage = 1
        val data = CollectActionReqData()
        data.page = mPage
        data.type = CollectTypes.actionType
        mPresenter?.loadData(data)
    }

    /**
     * The page number is raised before the request and is lowered again if the request fails.
     */
    private fun loadMore() {
        mPage++
        val data = CollectActionReqData()
        data.page = mPage
        data.type = CollectTypes.actionType
        mPresenter?.loadData(data)
    }

    /**
     * On success for page 1, only items with a non-null healthActivity are kept, and a null list
     * clears the data. On a failure at page 1, the current data stays as it is. If page 3 fails,
     * mPage drops back to 2, so the next load-more asks for page 3 again.
     */
    override fun onCollectAction(success: Boolean, list: ArrayList<CollectActionResData.CollectActionData>?) {
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.isLoadingMore = false
        view!!.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)?.isRefreshing = false

        if (success) {
            if (mPage == 1) {
                if (list != null) {
                    val temp: ArrayList<CollectActionResData.CollectActionBean> = ArrayList()
                    for (item in list) {
                        if (item.healthActivity != null) {
                            temp.add(item.healthActivity!!)
                        }
                    }
                    mAdapter?.data = temp
                } else {
                    mAdapter?.data = ArrayList()
                }
            } else {
                if (list != null && list.isNotEmpty()) {
                    // Appends in place to the adapter's existing list. If that list is null,
                    // nothing is added.
                    mAdapter?.data?.addAll(list.filter { it.healthActivity != null }.map { it.healthActivity!! })
                }
            }
            mAdapter?.notifyDataSetChanged()
        } else if (mPage > 1) {
            mPage--
        }
        // The empty view is shown only when the size is exactly 0. A null adapter or null data
        // compares as null, so the empty view is hidden.
        if (mAdapter?.data?.size == 0) {
            view!!.findViewById<View>(R.id.empty_view)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<View>(R.id.empty_view)?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter that this fragment has been destroyed.
        mPresenter?.detach()
    }
}
