/*
 * Builds the mixed rows of the mirror screen from a list of MirrorBaseBean. getItemViewType
 * returns each bean's type field, and onCreateViewHolder maps that type to a layout and a holder.
 * onBindViewHolder picks the bean class by checking the holder's class, so a bean's type and its
 * concrete class must agree. The adapter keeps its own mutable copy of the list given at
 * construction.
 */
package incloud.enn.cn.laikang.activities.mirror.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorBaseBean
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorHeadBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaBodyBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaResultBean
import incloud.enn.cn.laikang.activities.mirror.environment.EnvironmentViewHolder
import incloud.enn.cn.laikang.activities.mirror.environment.LoginGuardViewHolder
import incloud.enn.cn.laikang.activities.mirror.environment.MirrorHeadHolder
import incloud.enn.cn.laikang.activities.mirror.environment.QuotaBodyHolder
import incloud.enn.cn.laikang.activities.mirror.environment.QuotaResultHolder

class MirrorAdapter(mContext: Context, mData: List<MirrorBaseBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context
    var items: MutableList<MirrorBaseBean>

    init {
        context = mContext
        // toMutableList makes a copy, so later changes to the caller's list are not seen here;
        // edit items and notify the adapter instead.
        items = mData.toMutableList()
    }


    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MirrorBaseBean.faceType) {//舌脸评测结果
            val view = View.inflate(context, R.layout.mirror_face_item_layout, null)
            return QuotaResultHolder(view, context)
        } else if (viewType == MirrorBaseBean.envType) {//环境监测
            val view = View.inflate(context, R.layout.mirror_env_item_layout, null)
            return EnvironmentViewHolder(view, context)
        } else if (viewType == MirrorBaseBean.quoteType) {//身体指标
            val view = View.inflate(context, R.layout.mirror_body_item_layout, null)
            return QuotaBodyHolder(view, context)
        } else if (viewType == MirrorBaseBean.headType) {//Head
            val view = View.inflate(context, R.layout.mirror_head_item_layout, null)
            // Head rows span the full width and get a fixed height of 170dp, converted to pixels
            // and set as RelativeLayout params on the inflated root.
            val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(context, 170f)
            )
            view.layoutParams = params
            return MirrorHeadHolder(view, context)
        } else if (viewType == MirrorBaseBean.deviceType) {// the device row (MirrorDeviceBean) shows nothing of its own
            // An empty plain View fills the slot. Its holder matches none of the checks in
            // onBindViewHolder, so nothing is bound to it.
            return object : RecyclerView.ViewHolder(View(context)) {}
        } else if (viewType == MirrorBaseBean.loginGuardType) {
            val view = View.inflate(context, R.layout.mine_tab_item_main, null)
            return LoginGuardViewHolder(view, context)
        } else {
            // Any type not matched above is shown as a head row, and its bean is then cast to
            // MirrorHeadBean when bound.
            val view = View.inflate(context, R.layout.mirror_head_item_layout, null)
            val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(context, 170f)
            )
            view.layoutParams = params
            return MirrorHeadHolder(view, context)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast follows from the holder class. A QuotaResultHolder comes only from faceType,
        // so the item at that position must be a QuotaResultBean, or the cast throws
        // ClassCastException.
        if (holder is QuotaResultHolder) {
            val data = items[position] as QuotaResultBean
            holder.bindQuotaResult(data)
        } else if (holder is EnvironmentViewHolder) {
            val data = items[position] as EnvBean
            holder.bindEnv(data)
        } else if (holder is QuotaBodyHolder) {
            val data = items[position] as QuotaBodyBean
            holder.bindQuotaBody(data)
        } else if (holder is MirrorHeadHolder) {
            val data = items[position] as MirrorHeadBean
            holder.bindHead(data)
        } else if (holder is LoginGuardViewHolder) {
            // The login guard row reads no bean; binding only attaches its click handling.
            holder.bindClickListener()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a bean whose type equals MirrorBaseBean.envType gets an
        // EnvironmentViewHolder and is bound as an EnvBean.
        return items[position].type
    }
}
