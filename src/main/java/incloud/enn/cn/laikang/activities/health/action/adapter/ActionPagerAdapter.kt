/*
 * Supplies one ActionFragment per title and sets its currentIndex to position + 1, so page 0 asks
 * for status 1.
 */
package incloud.enn.cn.laikang.activities.health.action.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import incloud.enn.cn.laikang.fragment.action.ActionFragment

/**
 * 按活动状态分页：1 即将开始，2 火热进行中，3 已结束
 */
class ActionPagerAdapter(val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val titles = arrayOf("即将开始", "火热进行中", "已结束")

    /**
     * FragmentPagerAdapter calls getItem only for a page that has no fragment yet and keeps the
     * ones it creates, so each page's currentIndex is set once.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = ActionFragment()
        fragment.currentIndex = position + 1
        return fragment
    }

    /**
     * The page count follows the titles array, so adding a status means adding a title.
     */
    override fun getCount() = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
