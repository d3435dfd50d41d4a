/*
 * Shows one of two panels under a shared title bar: a tabbed info pager or a pull-to-refresh forum
 * list. afterView picks the starting panel, creates a HealthInfoPresenter, requests data and
 * builds both adapters from the presenter's lists. The presenter later pushes results back through
 * showForum, noMore and showCmsInfoType. Every request path checks the network first; when offline
 * it shows a toast and ends the refresh spinner after a delay. currentShow holds the visible
 * panel, and the search button reads it to choose the search source. onDestroy releases the
 * presenter.
 */
package incloud.enn.cn.laikang.activities.health.info

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.industrycloud.view.listener.RefreshListener
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.info.adapter.ForumAdapter
import incloud.enn.cn.laikang.activities.health.info.adapter.InfoPagerAdapter
import incloud.enn.cn.laikang.activities.health.info.presenter.HealthInfoPresenter
import incloud.enn.cn.laikang.activities.health.info.view.HealthInfoView
import incloud.enn.cn.laikang.activities.health.info.model.ForumBean
import incloud.enn.cn.laikang.activities.health.info.model.HealthType
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent
import incloud.enn.cn.laikang.activities.statistics.StatisticsManager
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView
import org.jetbrains.anko.toast

class HealthInfoActivity : BaseActivity(), HealthInfoView {


    override fun isKeepFullScreen(): Boolean {
        return keepFullScreen()
    }

    fun keepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.health_info_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_health_info
    }

    override fun setTitleColor(): Int {
        return R.color.white
    }

    override fun afterView() {
        // Property initializers have already run, so currentShow is 1 here. A missing extra gives
        // 1, which equals currentShow, so the layout stays as inflated. An extra of 0 switches to
        // the forum panel.
        changeShow(intent.getIntExtra("showIndex", 1))
        initPresenterAndAdapter()
        initListener()
        StatisticsManager.recordPageView(StatisticsEvent.healthInfoPage(), 0, "健康头条", "", 0)
    }

    fun initPresenterAndAdapter() {
        // The presenter must exist before getRequest, because getRequest calls it through ?. and a
        // null presenter would skip the requests silently.
        mPresenter = HealthInfoPresenter(mContext, this)
        getRequest()
        // The adapters are built on the presenter's lists. Results arriving later replace their
        // data through setData.
        beans = mPresenter!!.getTypes()
        forumBeans = mPresenter!!.getForumList()
        mAdapter = InfoPagerAdapter(mContext, supportFragmentManager, beans)
        forumAdapter = ForumAdapter(mContext, forumBeans)
        findViewById<ViewPager>(R.id.info_pager).adapter = mAdapter
        findViewById<TabLayout>(R.id.info_tab).setupWithViewPager(findViewById<ViewPager>(R.id.info_pager))
        // SRecyclerView wraps an inner RecyclerView, and that inner list is what takes the
        // adapter.
        findViewById<SRecyclerView>(R.id.forum_recyclerView).getRecyclerView().adapter = forumAdapter
    }

    fun initListener() {
        findViewById<ImageView>(R.id.search).setOnClickListener {
            val intent = Intent(mContext, InfoSearchActivity::class.java)
            // 1 means the info panel. Any other value, such as 0, opens search for the forum.
            if (currentShow == 1) {
                intent.putExtra(InfoSearchActivity.OPEN_SOURCE, InfoSearchActivity.OPEN_SOURCE_INFO)
            } else {
                intent.putExtra(InfoSearchActivity.OPEN_SOURCE, InfoSearchActivity.OPEN_SOURCE_FORUM)
            }
            startActivity(intent)
        }
        // On both refresh and load-more, being offline still ends the spinner through
        // completeRefresh, so it does not keep spinning.
        findViewById<SRecyclerView>(R.id.forum_recyclerView).setSRecyclerListener(object : RefreshListener {
            override fun onRefresh() {
                if (!NetWorkUtil.isNetWorkActive(mContext)) {
                    toast("当前网络不可用")
                    completeRefresh()
                } else {
                    mPresenter?.refreshForum()
                }
            }

            override fun onLoadMore() {
                if (!NetWorkUtil.isNetWorkActive(mContext)) {
                    toast("当前网络不可用")
                    completeRefresh()
                } else {
                    mPresenter?.loadMoreForum()
                }
            }

        })
        findViewById<RelativeLayout>(R.id.forum_layout).setOnClickListener {
            changeShow(0)
        }
        findViewById<RelativeLayout>(R.id.info_layout).setOnClickListener {
            changeShow(1)
        }
        findViewById<ImageView>(R.id.cancel).setOnClickListener {
            finish()
        }
    }

    fun changeShow(index: Int) {
        // Tapping the panel that is already shown does nothing.
        if (index != currentShow) {
            currentShow = index
            // 0 shows the forum: it hides info_back and colours the forum label green with its
            // underline. Any other index takes the info branch. INVISIBLE keeps the hidden
            // underline's space, so the title does not shift.
            if (currentShow == 0) {
                findViewById<LinearLayout>(R.id.info_back).visibility = View.GONE
                findViewById<TextView>(R.id.forum_text).setTextColor(mContext.resources.getColor(R.color.main_green))
                findViewById<View>(R.id.forum_tab).visibility = View.VISIBLE
                findViewById<TextView>(R.id.info_text).setTextColor(Color.parseColor("#313131"))
                findViewById<View>(R.id.title_info_tab).visibility = View.INVISIBLE
            } else {
                findViewById<LinearLayout>(R.id.info_back).visibility = View.VISIBLE
                findViewById<TextView>(R.id.forum_text).setTextColor(Color.parseColor("#313131"))
                findViewById<View>(R.id.forum_tab).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.info_text).setTextColor(mContext.resources.getColor(R.color.main_green))
                findViewById<View>(R.id.title_info_tab).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Starts at 1, the info panel. changeShow and the search click both read it.
     */
    var currentShow = 1
    var mPresenter: HealthInfoPresenter? = null
    var mAdapter: InfoPagerAdapter? = null
    var forumAdapter: ForumAdapter? = null
    /**
     * Empty until initPresenterAndAdapter replaces it with the presenter's list.
     */
    var beans: List<HealthType.TypeDetailBean> = ArrayList()
    var forumBeans: List<ForumBean> = ArrayList()

    /**
     * The initial load fetches the first forum page through loadMoreForum and also the info
     * categories.
     */
    fun getRequest() {
        if (!NetWorkUtil.isNetWorkActive(mContext)) {
            toast("当前网络不可用")
            completeRefresh()
        } else {
            mPresenter?.loadMoreForum()
            mPresenter?.loadTypes()
        }
    }

    /**
     * Created with the looper of the thread that constructs the activity. It is used only to delay
     * completeRefresh.
     */
    var handler: Handler = Handler()

    /**
     * Called by the presenter with forum results. It ends the refresh, re-enables load-more and
     * redraws the whole list. The null check skips all of this when the view is not found.
     */
    override fun showForum(beans: List<ForumBean>) {
        if (findViewById<SRecyclerView>(R.id.forum_recyclerView) != null) {
            findViewById<SRecyclerView>(R.id.forum_recyclerView).complete()
            findViewById<SRecyclerView>(R.id.forum_recyclerView).isCanLoadMore = true
            forumAdapter?.setData(beans)
            forumAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called when the presenter has no further pages. Load-more stays off until the next showForum
     * turns it back on.
     */
    override fun noMore() {
        if (findViewById<SRecyclerView>(R.id.forum_recyclerView) != null) {
            toast("没有更多了")
            findViewById<SRecyclerView>(R.id.forum_recyclerView).complete()
            findViewById<SRecyclerView>(R.id.forum_recyclerView).isCanLoadMore = false
        }
    }

    override fun onDestroy() {
        // The presenter is released before the base class tears the activity down.
        mPresenter?.release()
        super.onDestroy()
    }

    private fun completeRefresh() {
        // Runs 1000 ms later. The view is looked up again at that point, and the step is skipped
        // if the view is not found.
        handler.postDelayed({
            if (findViewById<SRecyclerView>(R.id.forum_recyclerView) != null) {
                findViewById<SRecyclerView>(R.id.forum_recyclerView).complete()
            }
        }, 1000)
    }

    /**
     * New categories from the presenter replace the pager data. notifyDataSetChanged lets the
     * pager and its linked tabs rebuild.
     */
    override fun showCmsInfoType(beans: List<HealthType.TypeDetailBean>) {
        mAdapter?.setData(beans)
        mAdapter?.notifyDataSetChanged()
    }

}
