/*
 * Binds the home banner row. Each bind attaches a fresh BannerAdapter whose item taps, like page
 * swipes, go to BannerListener.onItemSelected, routes taps on the text view to onMoreClick, and
 * restores the scroll position passed in.
 */
package incloud.enn.cn.laikang.fragment.home.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.example.library.banner.BannerLayout
import com.example.library.banner.layoutmanager.BannerLayoutManager

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.fragment.home.adapter.BannerAdapter

class BannerViewHolder(private val rootView: View, private val listener: BannerListener) : RecyclerView.ViewHolder(rootView), BannerLayout.OnBannerItemClickListener {
    override fun onItemClick(position: Int) {
        listener.onItemSelected(position)
    }

    fun bindBanner(i: Int) {
        val bannerAdapter = BannerAdapter()
        bannerAdapter.setItemClickListener(this)
        rootView.findViewById<BannerLayout>(R.id.recycler).adapter = bannerAdapter

        // A swipe reports through the same callback as a tap, so the listener cannot tell the two
        // apart.
        rootView.findViewById<BannerLayout>(R.id.recycler).setListener(object : BannerLayoutManager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                listener.onItemSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })


        rootView.findViewById<TextView>(R.id.tv).setOnClickListener {
            listener.onMoreClick()
        }
        // This runs after the new adapter is attached, so the index refers to that adapter's
        // items.
        rootView.findViewById<BannerLayout>(R.id.recycler).scrollToPosition(i)//保持位置
    }

    interface BannerListener {
        fun onMoreClick()

        fun onItemSelected(position: Int)
    }
}
