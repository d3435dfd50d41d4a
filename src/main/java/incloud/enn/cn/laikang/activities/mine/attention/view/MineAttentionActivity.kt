/*
 * Shows the user's followed entries in a pull-to-refresh list, with a filter header above the
 * rows, filled from ten locally built beans. afterView registers with EventBus before it builds
 * the title and the list, and onDestroy unregisters. Filter events arrive on the main thread and
 * rebind and redraw the header view. The refresh and load-more callbacks only end the loading
 * state after one second and show a toast. The list contents never change.
 */
package incloud.enn.cn.laikang.activities.mine.attention.view

import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.industrycloud.view.listener.RefreshListener
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.attention.adapter.MineAttentionAdapter
import incloud.enn.cn.laikang.activities.mine.attention.adapter.MineAttentionFilterView
import incloud.enn.cn.laikang.activities.mine.attention.bean.MineAttentionBean
import incloud.enn.cn.laikang.activities.mine.attention.event.MineAttentionFilterEvent
import incloud.enn.cn.laikang.fragment.service.adapter.FilterHeaderAdapter
import incloud.enn.cn.laikang.views.sRecyclerView.SRecyclerView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * 我的关注Activity
 */
class MineAttentionActivity : BaseActivity() {

    /**
     * Created once by filterView and reused by the event handler. It stays null until
     * initRecycleView runs, and the safe calls then skip any event.
     */
    private var mFilterView: MineAttentionFilterView? = null
    private var mAdapter: MineAttentionAdapter? = null
    /**
     * Wraps mAdapter so the filter header sits above the rows.
     */
    private var mFilterAdapter: FilterHeaderAdapter? = null

    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID() = R.layout.classical_title_layout

    override fun getMainContentResId() = R.layout.mine_attention_activity

    override fun setTitleColor() = 0

    override fun afterView() {
        // EventBus throws when the same subscriber registers twice, so this guard makes a repeated
        // afterView harmless.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        initTitle()
        initRecycleView()
    }

    private fun initTitle() {
        val back = findViewById<ImageView>(R.id.title_classical_left)
        back.setOnClickListener { finish() }
        val title = findViewById<TextView>(R.id.title_classical_name)
        title.text = getString(R.string.title_attention_activity)
    }

    private fun initRecycleView() {
        // The layout manager goes on the inner RecyclerView that SRecyclerView exposes, not on the
        // wrapper.
        findViewById<SRecyclerView>(R.id.rv_mine_attention).getRecyclerView().layoutManager= LinearLayoutManager(this)

        mAdapter = MineAttentionAdapter()
        mFilterAdapter = FilterHeaderAdapter(mAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        mFilterAdapter?.addHeaderView(filterView()!!)
        // Fills the inner adapter. The header was already added, and the wrapper is attached to
        // the list afterwards.
        mAdapter?.setData(testData())

        findViewById<SRecyclerView>(R.id.rv_mine_attention).getRecyclerView().adapter=mFilterAdapter
        // Turns on both gestures, and each one routes to the listener below.
        findViewById<SRecyclerView>(R.id.rv_mine_attention).isCanLoadMore = true
        findViewById<SRecyclerView>(R.id.rv_mine_attention).isCanRefresh = true

        findViewById<SRecyclerView>(R.id.rv_mine_attention).setSRecyclerListener(object : RefreshListener {
            override fun onRefresh() {
                // Handler() binds to the calling thread's Looper. After 1000 ms it clears the
                // refresh state with complete() and shows a toast, and it leaves the list
                // unchanged.
                Handler().postDelayed({
                    findViewById<SRecyclerView>(R.id.rv_mine_attention).complete()
                    this@MineAttentionActivity.toast("加载完毕")
                }, 1000)
            }

            override fun onLoadMore() {
                // Same one-second finish for load-more, and no rows are appended.
                Handler().postDelayed({
                    findViewById<SRecyclerView>(R.id.rv_mine_attention).complete()
                    this@MineAttentionActivity.toast("加载完毕")
                }, 1000)

            }

        })
    }

    private fun filterView(): View? {
        mFilterView = MineAttentionFilterView(this)
        return mFilterView?.createView()
    }

    /**
     * Delivered on the main thread, so the header views can be touched whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMineAttentionFilterEvent(bean: MineAttentionFilterEvent) {
        val filterBean = bean.filterBean
        // Binds the new filter bean first, so refresh redraws with it.
        mFilterView?.bind(filterBean)
        mFilterView?.refresh()
    }

    /**
     * i = 0 gives name 健康之家-1 with level 1, up to i = 9 giving 健康之家-10 with level 10.
     */
    private fun testData(): ArrayList<MineAttentionBean> {
        val list = ArrayList<MineAttentionBean>()
        for (i in 0..9) {
            val bean = MineAttentionBean()
            bean.name = "健康之家-${i+1}"
            bean.level = i+1
            list.add(bean)
        }

        return list
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in afterView, so the bus stops holding the destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
