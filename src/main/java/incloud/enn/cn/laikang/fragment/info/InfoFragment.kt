/*
 * Shows a refreshable list of HomeBaseBean items through HomeAdapter, with InfoPresenter loading
 * pages and answering through the InfoView callbacks showData and noMore. afterView builds the
 * presenter and adapter and starts the first load before attaching the refresh and load-more
 * listeners. Each request checks the network first; without it nothing loads and the indicator is
 * closed after a delay.
 */
package incloud.enn.cn.laikang.fragment.info

import android.os.Handler
import incloud.enn.cn.commonlib.BaseFragment
import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.industrycloud.view.listener.RefreshListener
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.info.model.HealthType
import incloud.enn.cn.laikang.fragment.home.adapter.HomeAdapter
import incloud.enn.cn.laikang.fragment.info.presenter.InfoPresenter
import incloud.enn.cn.laikang.fragment.info.view.InfoView
import kotlinx.android.synthetic.main.fragment_info.*
import org.jetbrains.anko.toast

/**
 * 资讯fragment
 */
class InfoFragment : BaseFragment(), InfoView {

    var mAdapter: HomeAdapter? = null
    var mPresenter: InfoPresenter? = null
    /**
     * Starts at 1 and is passed unchanged to every presenter call, since nothing in this class
     * updates it.
     */
    var currentIndex = 1

    override fun createView(): Int = R.layout.fragment_info

    override fun createTitle(): Int = 0

    override fun setTitleColor(): Int = 0

    override fun afterView() {
        initPresenterAndAdapter()
        initListener()
    }

    fun initPresenterAndAdapter() {

        mPresenter = InfoPresenter(mContext, this, currentIndex)

        // The presenter must exist first because the adapter is built over its data list.
        mAdapter = HomeAdapter(mContext, mPresenter!!.getDataList())
        info_recyclerView.getRecyclerView().adapter = mAdapter
        // images is empty unless something fills it before afterView runs, because this class
        // never adds to it.
        if (images.isNotEmpty()) {
            mPresenter?.setBannerImages(images)
        }
        getRequest()

    }

    fun getRequest() {

        var isActive = NetWorkUtil.isNetWorkActive(mContext)
        if (isActive) {
            mPresenter?.loadData(currentIndex)
        } else {
            completeRefresh()
        }
    }

    fun initListener() {
        info_recyclerView.doRefresh()
        info_recyclerView.setSRecyclerListener(object : RefreshListener {
            override fun onRefresh() {

                var isActive = NetWorkUtil.isNetWorkActive(mContext)
                if (isActive) {
                    // Pull-to-refresh goes through refreshData, while load-more and the first load
                    // use loadData with the same currentIndex.
                    mPresenter?.refreshData(currentIndex)
                } else {
                    activity?.toast("当前网络不可用")
                    completeRefresh()
                }


            }

            override fun onLoadMore() {
                var isActive = NetWorkUtil.isNetWorkActive(mContext)
                if (isActive) {
                    mPresenter?.loadData(currentIndex)
                } else {
                    activity?.toast("当前网络不可用")
                    completeRefresh()
                }

            }
        })

    }

    override fun showData(beans: List<HomeBaseBean>) {
        // The null check skips the update when the synthetic lookup finds no view.
        if (info_recyclerView != null) {
            // Each delivered page turns load-more back on, undoing an earlier noMore.
            info_recyclerView.isCanLoadMore = true
            info_recyclerView.complete()
            mAdapter?.setData(beans)
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun noMore() {
        if (info_recyclerView != null) {
            activity?.toast("没有更多了")
            info_recyclerView.complete()
            // Load-more stays off until the next showData re-enables it.
            info_recyclerView.isCanLoadMore = false
        }
    }

    //banner图片数据
    var images: ArrayList<HealthType.BannerImageBean> = ArrayList()

    override fun onDestroyView() {
        mPresenter?.onDestroy()
        super.onDestroyView()

    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment.
     */
    var handler: Handler = Handler()

    /**
     * 完成刷新列表
     */
    private fun completeRefresh() {

        // Closes the indicator 1000 ms later, and the null check covers the view being gone by
        // then.
        handler.postDelayed({
            if (info_recyclerView != null) {
                info_recyclerView.complete()
            }
        }, 1000)


    }
}
