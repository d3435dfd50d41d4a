/*
 * Binds a list section whose header reflects loadType: a spinner while loading, a right-side
 * prompt with an arrow on failure, and the content layout on success. Whatever the state, the
 * nested quota_list adapter is given mData.beans and refreshed. Initializers run top to bottom.
 * The first init configures the list, the adapter property is then built, and the second init
 * attaches it.
 */
package incloud.enn.cn.laikang.activities.mirror.environment

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.github.ybq.android.spinkit.SpinKitView

import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.adapter.QuotaAdapter
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorBaseBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaBodyBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean

import org.jetbrains.anko.find
import org.jetbrains.anko.textColor

class QuotaBodyHolder(view: View, mContext: Context) : RecyclerView.ViewHolder(view) {

    var rootView: View = view
    var context: Context = mContext

    init {
        rootView.findViewById<RecyclerView>(R.id.quota_list).layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.quota_list).itemAnimator = DefaultItemAnimator()

    }

    fun bindQuotaBody(mData: QuotaBodyBean) {
        // A loadType that matches none of the three leaves the visibilities from the previous
        // binding of this recycled holder.
        if (mData.loadType == MirrorBaseBean.loadingType) {
            rootView.find<TextView>(R.id.right_value).visibility = View.INVISIBLE
            rootView.find<SpinKitView>(R.id.spin_kit).visibility = View.VISIBLE
            rootView.find<LinearLayout>(R.id.body_content_layout).visibility = View.GONE
        } else if (mData.loadType == MirrorBaseBean.failType) {
            rootView.find<TextView>(R.id.right_value).visibility = View.VISIBLE
            rootView.find<SpinKitView>(R.id.spin_kit).visibility = View.INVISIBLE
            rootView.find<LinearLayout>(R.id.body_content_layout).visibility = View.GONE
            rootView.find<TextView>(R.id.right_value).text = "未连接设备"
            rootView.find<TextView>(R.id.right_value).textColor = Color.parseColor("#959595")
            rootView.find<TextView>(R.id.right_value).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_right_arrow,0)

        } else if (mData.loadType == MirrorBaseBean.successType) {
            rootView.find<TextView>(R.id.right_value).visibility = View.INVISIBLE
            rootView.find<SpinKitView>(R.id.spin_kit).visibility = View.INVISIBLE
            rootView.find<LinearLayout>(R.id.body_content_layout).visibility = View.VISIBLE
        }
        // beans must be non-null here for every loadType, including loading and failure.
        adapter.quotas = mData.beans!!
        adapter.notifyDataSetChanged()
    }

    /**
     * This must stay declared after context and before the init that attaches it; moving that init
     * above this line would run it before adapter is assigned.
     */
    private val adapter: QuotaAdapter = QuotaAdapter(ArrayList<QuotaTestBean>(), context)
    init {
        rootView.findViewById<RecyclerView>(R.id.quota_list).adapter = adapter
    }

}
