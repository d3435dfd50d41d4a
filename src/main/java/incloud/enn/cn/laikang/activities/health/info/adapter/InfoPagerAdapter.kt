/*
 * Builds one InfoFragment per category, passing it the category id and banner images. As a
 * FragmentStatePagerAdapter it destroys off-screen pages and rebuilds them through getItem, which
 * reads types as it stands at that moment.
 */
package incloud.enn.cn.laikang.activities.health.info.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import incloud.enn.cn.laikang.activities.health.info.model.HealthType
import incloud.enn.cn.laikang.fragment.info.InfoFragment

/**
 * 每个资讯分类一页 InfoFragment（分类 id 与 banner 图）
 */
class InfoPagerAdapter(val context: Context, fm: FragmentManager, private var types: List<HealthType.TypeDetailBean>) : FragmentStatePagerAdapter(fm) {

    fun setData(types: List<HealthType.TypeDetailBean>) {
        this.types = types
    }

    override fun getItem(position: Int): Fragment {
        val fragment = InfoFragment()
        // A category without an id gets index 0.
        fragment.currentIndex = types[position].id ?: 0
        fragment.images = types[position].images
        return fragment
    }

    override fun getCount() = types.size

    /**
     * The tab title is null when the category has no name.
     */
    override fun getPageTitle(position: Int): CharSequence? = types[position].name
}
