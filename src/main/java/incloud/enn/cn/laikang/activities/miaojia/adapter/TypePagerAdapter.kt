/*
 * Builds one page per TypeEnum entry: each page is a new MiaoAddDeviceFragment whose typeId is the
 * entry's type, titled with the entry's typeName.
 */
package incloud.enn.cn.laikang.activities.miaojia.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import incloud.enn.cn.laikang.activities.miaojia.MiaoAddDeviceFragment
import incloud.enn.cn.laikang.activities.miaojia.bean.TypeEnum

class TypePagerAdapter(var context: Context, var fragmentManager: FragmentManager,
                       var types: List<TypeEnum>) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
        // typeId is set once for each page.
        val fragment = MiaoAddDeviceFragment()
        fragment.typeId = types[position].type
        return fragment
    }

    override fun getCount(): Int {
        return types.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return types[position].typeName
    }
}
