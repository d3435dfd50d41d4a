/*
 * Shows two tabs of collected items under a title bar whose back button closes the screen. The tab
 * 健康头条 is backed by CollectNewsFragment and the tab 服务 by CollectServerFragment, and
 * StickyTabFragment.Builder puts them together.
 */
package incloud.enn.cn.laikang.activities.mine.collect

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import incloud.enn.cn.commonlib.BaseActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.collect.news.view.CollectNewsFragment
import incloud.enn.cn.laikang.activities.mine.collect.server.view.CollectServerFragment
import incloud.enn.cn.laikang.views.tabWidget.StickyTabFragment

import java.util.ArrayList

/**
 * 我的收藏Activity
 */
class MineCollectActivity : BaseActivity() {
    override fun isKeepFullScreen(): Boolean = false

    override fun getToolBarResID() = R.layout.classical_title_layout

    override fun getMainContentResId() = R.layout.mine_collect_activity

    override fun setTitleColor() = 0

    override fun afterView() {
        initTitle()
        initTabs()
    }


    private fun initTitle() {
        val back = findViewById<ImageView>(R.id.title_classical_left)
        back.setOnClickListener {
            finish()
        }

        val title = findViewById<TextView>(R.id.title_classical_name)
        title.text = getString(R.string.title_collect)
    }

    /**
     * Titles and fragments pair by index, so both lists must keep the same order and length.
     */
    private fun initTabs() {
        val titles = ArrayList<String>()
        titles.add("健康头条")
        titles.add("服务")

        val fragments=ArrayList<Fragment>()
        fragments.add(CollectNewsFragment())
        fragments.add(CollectServerFragment())

        // Passes both lists, 20 and 20 tab spacing, and an inflated tab layout whose
        // R.id.tabLayout child holds the tabs, then builds the view.
        StickyTabFragment.Builder(this)
            .setTabFragmentsList(fragments)
            .setTabsList(titles)
            .setTabSpace(this,20,20)
            .setTabLayoutView(View.inflate(this, R.layout.collect_tab_layout,null),R.id.tabLayout)
            .create()


    }
}
