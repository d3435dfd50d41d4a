/*
 * Builds a vertical screen with an optional supplied tab header above a ViewPager whose pages are
 * the given child fragments. The nested Builder writes the fragment's fields directly, and
 * create() places the fragment in the activity's main_view container. onCreateView then reads
 * those fields, so every setter must run before create(). The header's TabLayout is linked to the
 * pager so its tabs take the titles list, and each tab view gets the configured horizontal
 * padding.
 */
package incloud.enn.cn.laikang.views.tabWidget

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.laikang.R

/**
 * 顶部 Tab + 可左右滑动的分页：Builder 收集标题、子页面和 Tab 视图，create() 把它放进 BaseActivity 的内容区（main_view）。
 */
class StickyTabFragment : Fragment() {
    private var fragments: List<Fragment> = emptyList()
    private var titles: List<String> = emptyList()
    private var tabLayoutView: View? = null
    private var tabLayoutId = 0
    private var tabPaddingLeft = 0
    private var tabPaddingRight = 0
    private var currentIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val pager = ViewPager(context!!)
        // The pager needs an id because FragmentPagerAdapter tags the page fragments it adds with
        // the container id.
        pager.id = View.generateViewId()
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int) = fragments[position]
            override fun getCount() = fragments.size
            // titles is indexed by the same position as fragments, so it needs at least as many
            // entries.
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        tabLayoutView?.let { tabView ->
            (tabView.parent as? ViewGroup)?.removeView(tabView)
            root.addView(tabView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val tabLayout = tabView.findViewById<TabLayout>(tabLayoutId)
            tabLayout?.setupWithViewPager(pager)
            // The TabLayout's first child is treated as the row holding one view per tab; if it is
            // not a ViewGroup, the loop runs zero times.
            val strip = tabLayout?.getChildAt(0) as? ViewGroup
            for (i in 0 until (strip?.childCount ?: 0)) {
                val tab = strip!!.getChildAt(i)
                tab.setPadding(tabPaddingLeft, tab.paddingTop, tabPaddingRight, tab.paddingBottom)
            }
        }
        // Height 0 with weight 1 gives the pager all the height left under the header.
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        // Set after the adapter is attached so the index refers to existing pages.
        pager.currentItem = currentIndex
        return root
    }

    class Builder(private val activity: FragmentActivity) {
        private val fragment = StickyTabFragment()

        fun setTabFragmentsList(list: List<Fragment>): Builder {
            fragment.fragments = list
            return this
        }

        fun setTabsList(list: List<String>): Builder {
            fragment.titles = list
            return this
        }

        /** Tab 左右内边距（dp） */
        fun setTabSpace(context: Context, left: Int, right: Int): Builder {
            fragment.tabPaddingLeft = ScreenUtils.dip2px(context, left.toFloat())
            fragment.tabPaddingRight = ScreenUtils.dip2px(context, right.toFloat())
            return this
        }

        fun setCurrentIndex(index: Int): Builder {
            fragment.currentIndex = index
            return this
        }

        fun setTabLayoutView(view: View, tabLayoutId: Int): Builder {
            fragment.tabLayoutView = view
            fragment.tabLayoutId = tabLayoutId
            return this
        }

        /** 重建的界面里，系统恢复的空 Tab 页面被新建的这个替换。 */
        fun create(): StickyTabFragment {
            // commitNowAllowingStateLoss runs the replace immediately, so the fragment is added by
            // the time create() returns. It is also not refused after the activity's state has
            // been saved.
            activity.supportFragmentManager.beginTransaction().replace(R.id.main_view, fragment).commitNowAllowingStateLoss()
            return fragment
        }
    }
}
