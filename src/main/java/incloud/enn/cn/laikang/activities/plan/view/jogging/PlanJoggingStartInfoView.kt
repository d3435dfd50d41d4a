/*
 * Shows the total and this week's completed amounts. Its button starts the jogging timer page,
 * passing the plan id and weight that were set beforehand.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.PlanExtraKeys

/**
 * 说明：累计与本周已完成的运动量，"开始跑步"进入计时页
 */
class PlanJoggingStartInfoView(val context: Context) {
    val rootView: View = View.inflate(context, R.layout.plan_jogging_start_info_view, null)
    private var planId = ""
    private var todayWeight = 0f

    /**
     * planId and todayWeight are read when the button is tapped. Call setPlanId and setTodayWeight
     * before then, or the page receives "" and 0f.
     */
    init {
        rootView.findViewById<TextView>(R.id.btn_start_jogging).setOnClickListener {
            val intent = Intent(context, PlanJoggingStartActivity::class.java)
            // These keys resolve through PlanJoggingKeys to the same names PlanItemAdapter uses.
            intent.putExtra(PlanExtraKeys.joggingState.planIdKey(), planId)
            intent.putExtra(PlanExtraKeys.joggingState.weightKey(), todayWeight)
            context.startActivity(intent)
        }
    }

    fun setPlanId(id: String) {
        planId = id
    }

    fun setTodayWeight(weight: Float) {
        todayWeight = weight
    }

    /**
     * Both values are rounded to whole numbers.
     */
    fun setQuantity(all: Float, week: Float) {
        rootView.findViewById<TextView>(R.id.tv_all_quantity).text = "%.0f".format(all)
        rootView.findViewById<TextView>(R.id.tv_week_quantity).text = "%.0f".format(week)
    }
}
