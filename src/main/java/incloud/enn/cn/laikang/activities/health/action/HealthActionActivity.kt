/*
 * Shows health activities as pages of a swipeable pager with linked tabs, under a title bar that
 * has close and search buttons. afterView sets up the title and listeners, then builds an
 * ActionPagerAdapter, attaches it to the pager, links the TabLayout to that pager and records a
 * page view. Search opens InfoSearchActivity marked as coming from this screen.
 */
package incloud.enn.cn.laikang.activities.health.action

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.action.adapter.ActionPagerAdapter
import incloud.enn.cn.laikang.activities.health.info.InfoSearchActivity
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent
import incloud.enn.cn.laikang.activities.statistics.StatisticsManager

class HealthActionActivity : BaseActivity(), HealthActionView {

    /**
     * Set in afterView; null until then.
     */
    var mAdapter: ActionPagerAdapter? = null

    /**
     * Delegates to keepFullScreen, which always returns false.
     */
    override fun isKeepFullScreen(): Boolean {
        return keepFullScreen()
    }

    fun keepFullScreen(): Boolean {
        return false
    }

    override fun getToolBarResID(): Int {
        return R.layout.public_activity_title
    }

    override fun getMainContentResId(): Int {
        return R.layout.activity_health_action
    }

    override fun setTitleColor(): Int {
        return R.color.white
    }

    override fun afterView() {
        initTitle()
        initListener()
        mAdapter = ActionPagerAdapter(mContext, supportFragmentManager)
        findViewById<ViewPager>(R.id.action_pager).adapter = mAdapter
        // The tabs are built from the pager's adapter, so the adapter is assigned on the line
        // above first.
        findViewById<TabLayout>(R.id.action_tab).setupWithViewPager(findViewById<ViewPager>(R.id.action_pager))
        StatisticsManager.recordPageView(StatisticsEvent.healthActionPage(), 0, "健康活动", "", 0)
    }

    fun initTitle() {
        findViewById<TextView>(R.id.title_name).text = "健康活动"
        findViewById<TextView>(R.id.action_search).visibility = View.VISIBLE
    }

    fun initListener() {
        findViewById<ImageView>(R.id.cancel).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.action_search).setOnClickListener {
            val intent = Intent(mContext, InfoSearchActivity::class.java)
            // The extra tells InfoSearchActivity it was opened from the action screen.
            intent.putExtra(InfoSearchActivity.OPEN_SOURCE, InfoSearchActivity.OPEN_SOURCE_ACTION)
            startActivity(intent)
        }
    }

}
