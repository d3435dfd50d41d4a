/*
 * Shows a list of QuotaTestBean, choosing one of three row kinds for each item from its value and
 * code. getItemViewType decides the kind and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder binds either the whole bean or, for face rows, its nested data.
 */
package incloud.enn.cn.laikang.activities.mirror.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean
import incloud.enn.cn.laikang.activities.mirror.environment.QuotaResultHolder
import incloud.enn.cn.laikang.activities.mirror.environment.QuotaViewHolder
import incloud.enn.cn.laikang.activities.mirror.environment.QuotaNoValueHolder

class QuotaAdapter(mData: List<QuotaTestBean>, mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TYPE_NOVALUE = 0
        private val TYPE_BODY = 1
        private val TYPE_FACE = 2
    }

    var context: Context
    /**
     * Holds the caller's list directly, without copying it.
     */
    var quotas: List<QuotaTestBean>

    init {
        this.quotas = mData
        this.context = mContext
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is QuotaResultHolder) {

            // Face rows show the bean's data field through the same holder that MirrorAdapter uses
            // for face results.
            val quotaResultBean = quotas[position].data
            holder.bindQuotaResult(quotaResultBean)

        } else if (holder is QuotaViewHolder) {
            holder.bindQuota(quotas[position])
        } else if (holder is QuotaNoValueHolder) {
            holder.bind(quotas[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == QuotaAdapter.TYPE_NOVALUE) {
            val view = View.inflate(context, R.layout.body_item_novalue_layout, null)
            return QuotaNoValueHolder(view, context)
        } else if (viewType == QuotaAdapter.TYPE_FACE) {
            val view = View.inflate(context, R.layout.mirror_face_item_layout, null)
            return QuotaResultHolder(view, context)
        } else {
            val view = View.inflate(context, R.layout.body_item_layout, null)
            return QuotaViewHolder(view, context)
        }
    }

    override fun getItemCount(): Int = quotas.size

    override fun getItemViewType(position: Int): Int {
        val item = quotas[position]
        // TextUtils.isEmpty covers both null and empty values, and "---" also counts as no value.
        // For example, a quotaValue of "---" gives TYPE_NOVALUE whatever the code, while a
        // non-empty value with quotaCode "FACE_TONGUE" gives TYPE_FACE.
        if (!TextUtils.isEmpty(item.quotaValue) && item.quotaValue != "---") {
            return if (item.quotaCode == "FACE_TONGUE") {
                QuotaAdapter.TYPE_FACE
            } else {
                QuotaAdapter.TYPE_BODY
            }
        } else {
            return QuotaAdapter.TYPE_NOVALUE
        }
    }
}
