/*
 * Shows a list of ActionBean items in a refreshable recycler view, driven by an ActionPresenter
 * created for index 2. Once the view exists, the fragment wires the list listener, then creates
 * the presenter, starts a refresh and fills the adapter from the cache so something is on screen
 * before the answer arrives. The presenter calls back through showData or noMore, and both return
 * early when the recycler view is gone. Destroying the view unregisters the presenter so no
 * further answers reach the fragment.
 */
package incloud.enn.cn.laikang.fragment.action

import android.os.Handler
import android.view.View
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.industrycloud.view.header.RefreshHeaderApi
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.fragment.action.adapter.ActionAdapter
import incloud.enn.cn.laikang.fragment.action.model.ActionBean
import kotlinx.android.synthetic.main.fragment_action.*
import org.jetbrains.anko.toast

class ActionFragment : BaseFragment(), ActionView {

    var mPresenter: ActionPresenter? = null
    var mAdapter: ActionAdapter? = null
    /**
     * Passed to the presenter, where it picks which response events are handled and which cache
     * key is used.
     */
    var currentIndex = 2
    var beans: MutableList<ActionBean> = mutableListOf()
    var handler = Handler()

    override fun showData(beans: List<ActionBean>) {
        showEmptyView(beans.size)
        if(action_recyclerView == null){
            return
        }
        // Paging is switched on again here after noMore turned it off, and complete ends the
        // pending refresh or load-more.
        action_recyclerView.isCanLoadMore = true
        action_recyclerView.complete()
        mAdapter?.beans = beans
        mAdapter?.notifyDataSetChanged()
    }

    override fun noMore() {
        if(action_recyclerView == null){
            return
        }
        activity?.toast("没有更多了")
        action_recyclerView.complete()
        action_recyclerView.isCanLoadMore = false

    }
    override fun createView(): Int = R.layout.fragment_action

    override fun createTitle(): Int = 0

    override fun setTitleColor(): Int = 0

    override fun afterView() {
        initListener()
        initPresenterAndAdapter()
    }

    fun initPresenterAndAdapter() {
        mPresenter = ActionPresenter(mContext, this, currentIndex)
        getRequest()
        // The cached list is shown until the presenter's answer replaces the adapter's list
        // through showData.
        beans = mPresenter!!.loadCache()
        mAdapter = ActionAdapter(mContext, beans)
        action_recyclerView.getRecyclerView().adapter = mAdapter
    }
    fun getRequest(){
        mPresenter?.refresh()
    }
    fun initListener(){
        action_recyclerView.setSRecyclerListener(object : RefreshHeaderApi {
            override fun initView() {
                // Both callbacks skip the request when offline and only end the pending state
                // after a delay.
                if (!NetWorkUtil.isNetWorkActive(mContext)) {
                    activity?.toast("当前网络不可用")
                    completeRefresh()
                    return
                }
                // The initView callback asks for the next page, while clearCache below restarts
                // the list with a cursor of 0.
                mPresenter?.loadMore()
            }

            override fun clearCache() {
                if (!NetWorkUtil.isNetWorkActive(mContext)) {
                    activity?.toast("当前网络不可用")
                    completeRefresh()
                    return
                }
                mPresenter?.refresh()
            }
        })

    }

    override fun onDestroyView() {
        // Unregistering before the view is torn down keeps later response events from reaching
        // this fragment's callbacks.
        mPresenter?.destroy()
        super.onDestroyView()
    }


    private fun completeRefresh() {
        // Completes after 1000 ms; the null check skips the call if the view was destroyed in the
        // meantime.
        handler.postDelayed({
            if(action_recyclerView == null){
                return@postDelayed
            }
            action_recyclerView.complete()
        }, 1000)
    }
    /**
     * Shows the empty placeholder only when size is 0, e.g. an empty cache or an empty refresh
     * answer.
     */
    private fun showEmptyView(size:Int){
        if(size == 0){
            empty_action_layout.visibility = View.VISIBLE
        }else{
            empty_action_layout.visibility = View.GONE
        }

    }
}
