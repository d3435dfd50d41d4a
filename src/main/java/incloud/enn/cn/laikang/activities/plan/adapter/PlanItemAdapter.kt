/*
 * Shows the user's plans in a RecyclerView. Each row shows the plan name and this week's
 * done/planned amount. Tapping a row opens PlanJoggingInfoActivity with the plan id and the weight
 * last given through setTodayWeight.
 */
package incloud.enn.cn.laikang.activities.plan.adapter

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.PlanExtraKeys
import incloud.enn.cn.laikang.activities.plan.bean.PlanItemBean
import incloud.enn.cn.laikang.activities.plan.view.jogging.PlanJoggingInfoActivity

/**
 * 说明：我的计划：每项显示名称与本周完成量/计划量，点开进入计划详情
 */
class PlanItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var list = ArrayList<PlanItemBean>()
    private var todayWeight = 0f
    private var weightChange = 0f

    /**
     * Replaces the list by reference and does not notify the adapter. The caller must call
     * notifyDataSetChanged, or rows may show stale data.
     */
    fun setList(list: ArrayList<PlanItemBean>) {
        this.list = list
    }

    fun getList(): ArrayList<PlanItemBean> = list

    fun setTodayWeight(weight: Float) {
        todayWeight = weight
    }

    fun setWeightChange(change: Float) {
        weightChange = change
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(View.inflate(parent.context, R.layout.plan_item, null)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_plan_name).text = item.name
        // %.0f rounds each amount to whole units. For example, 2.6 done of 5.0 planned with unit
        // "km" shows "3/5km".
        view.findViewById<TextView>(R.id.tv_plan_progress).text =
                "%.0f/%.0f%s".format(item.weekFinishSportQuantity, item.weekSportQuantity, item.unit)
        // todayWeight is read when the row is tapped, not when it is bound. A later setTodayWeight
        // therefore applies to rows already on screen.
        view.setOnClickListener {
            val intent = Intent(view.context, PlanJoggingInfoActivity::class.java)
            intent.putExtra(PlanExtraKeys.PlanJoggingKeys.planJoggingPlanId(), item.planId)
            intent.putExtra(PlanExtraKeys.PlanJoggingKeys.planJoggingTodayWeight(), todayWeight)
            view.context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = list.size
}
