/*
 * Builds a fixed-size quota card list whose rows are chosen by position. Row 0 gets a rate holder,
 * rows 1 and 2 an item holder, and row 3, present only when quotaType is 0, the environment
 * holder. Binding takes from quotaTypes the first bean whose code matches quotaType and feeds it
 * to each quota row, while env feeds the environment row. Callers fill quotaTypes and env, then
 * notify the adapter; while quotaTypes is empty, rows stay as inflated.
 */
package incloud.enn.cn.laikang.fragment.home.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTypeBean
import incloud.enn.cn.laikang.fragment.home.holder.EnvironmentViewHolder
import incloud.enn.cn.laikang.fragment.home.holder.QuotaViewHolder

class QuotaAdapter(var quotaType:Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var env:EnvBean? = null
    val quotaTypes = ArrayList<QuotaTypeBean>()
    /**
     * Only row 1 with quotaType 0 reads this; other quota types always pass true.
     */
    var enabled = true

    override fun getItemCount(): Int {
        // quotaType 0 adds the fourth, environment row; quotaType 2, for example, gives rows 0 to
        // 2 only.
        return if (quotaType == 0) 4 else 3
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (quotaTypes.isEmpty()){
            return
        }

        // Maps 0 to TCM001, 1 to TCM003 and 2 to TCM002. Any other quotaType yields an empty code,
        // and the row is left unbound.
        var type = when(quotaType){
            0-> "TCM001"
            1-> "TCM003"
            2-> "TCM002"
            else->""
        }
        if (type.isEmpty())
            return
        var quotaTypeBean :QuotaTypeBean?=null
        // A linear scan keeps the first match; when none matches, the holders are bound with null.
        for (qt in quotaTypes){
            if (qt.code == type){
                quotaTypeBean = qt
                break
            }
        }

        when (position) {
            0->{
                var qtHolder = holder as QuotaViewHolder
                qtHolder.bind(quotaTypeBean)
            }
            1->{
                if (quotaType ==0) {
                    // The fully qualified name separates this item holder from the imported
                    // QuotaViewHolder used for row 0.
                    var qtItemHolder = holder as incloud.enn.cn.laikang.quota.list.item.QuotaViewHolder
                    qtItemHolder.bindData(quotaTypeBean, false, enabled)
                }else{
                    var qtItemHolder = holder as incloud.enn.cn.laikang.quota.list.item.QuotaViewHolder
                    qtItemHolder.bindData(quotaTypeBean, false, true)
                }
            }
            2->{
                var qtItemHolder = holder as incloud.enn.cn.laikang.quota.list.item.QuotaViewHolder
                qtItemHolder.bindData(quotaTypeBean,true,true)
            }
            3->{
                val envHolder = holder as EnvironmentViewHolder
                envHolder.bind(env)
            }
        }



    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // viewType 0 takes the rate layout, 3 the environment layout, and 1 and 2 item_quota.
        if (viewType == 0) {
            var recyViewInfo = LayoutInflater.from(parent.context).inflate(R.layout.item_home_quota_rate, parent, false)
            holder = QuotaViewHolder(recyViewInfo)
        }else if (viewType == 3){
            var envViewInfo = LayoutInflater.from(parent.context).inflate(R.layout.env_item_layout, parent, false)
            holder = EnvironmentViewHolder(envViewInfo,parent.context)
        }else {
            var recyViewInfo = LayoutInflater.from(parent.context).inflate(R.layout.item_quota, parent, false)
            holder = incloud.enn.cn.laikang.quota.list.item.QuotaViewHolder(recyViewInfo)
        }
        return holder
    }

    /**
     * Making viewType equal the row index is what lets onCreateViewHolder pick each layout and
     * keeps the casts in onBindViewHolder matching.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
