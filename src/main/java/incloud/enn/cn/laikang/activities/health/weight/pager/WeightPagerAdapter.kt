/*
 * Supplies the three pages of the weight form to a ViewPager. Each page is inflated when it is
 * requested and handed to one shared WeightFormPresenter for binding. Completion data reaches the
 * last page through updateCompleteView.
 */
package incloud.enn.cn.laikang.activities.health.weight.pager

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.weight.form.WeightFormPresenter

class WeightPagerAdapter(mContext: Context, pagerInterface: WeightPageListener) : PagerAdapter() {

    var context = mContext
    /**
     * Built once with the listener, so every page reports through the same callback object.
     */
    var presenter: WeightFormPresenter? = WeightFormPresenter(context, pagerInterface)

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Position 0 is the sex page and 1 is the data page; any other position, which with a count of
     * 3 means 2, becomes the complete page.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View
        if (position == 0) {
            view = View.inflate(context, R.layout.pager_weight_sex_layout, null)
            presenter?.bindSexListeners(view)
        } else if (position == 1) {
            view = View.inflate(context, R.layout.pager_weight_data_layout, null)
            presenter?.bindDataViews(view)
        } else {
            view = View.inflate(context, R.layout.pager_weight_complete, null)
            presenter?.bindCompleteView(view)
        }
        container?.addView(view, 0)
        // The view itself serves as the page key, which is why isViewFromObject compares the two
        // directly.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container?.removeView(`object` as View)
    }

    override fun getCount() = 3

    fun updateCompleteView(sex: Int, eat: Int, birth: String, height: Float, weight: Float, bmi: Float) {
        presenter?.updateCompleteView(sex, eat, birth, height, weight, bmi)
    }
}
