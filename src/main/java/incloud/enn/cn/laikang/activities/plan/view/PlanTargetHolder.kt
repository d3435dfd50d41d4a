/*
 * Builds the plan list header from PlanTargetBean: target weight, today's weight, weight lost and
 * BMI text. It also wires the add-weight button.
 */
package incloud.enn.cn.laikang.activities.plan.view

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.bean.PlanTargetBean

/**
 * 说明：计划列表的头部：目标体重、今日体重、已减体重与 BMI 说明；"记体重"进入记录页
 */
class PlanTargetHolder(val context: Context) {
    val rootView: View = View.inflate(context, R.layout.plan_target_header, null)

    /**
     * The listener is set once, at construction. Every tap starts PlanAddWeightActivity with no
     * extras.
     */
    init {
        rootView.findViewById<TextView>(R.id.btn_add_weight).setOnClickListener {
            context.startActivity(Intent(context, PlanAddWeightActivity::class.java))
        }
    }

    fun bind(bean: PlanTargetBean) {
        rootView.findViewById<TextView>(R.id.tv_target_weight).text = "%.1f".format(bean.targetWeight)
        // When todayWeight is zero or negative, the header falls back to bean.weight. For example,
        // todayWeight 0 and weight 72.5 shows "72.5".
        rootView.findViewById<TextView>(R.id.tv_today_weight).text =
                "%.1f".format(if (bean.todayWeight <= 0) bean.weight else bean.todayWeight)
        rootView.findViewById<TextView>(R.id.tv_weight_change).text = "%.1f".format(bean.weightChange)
        rootView.findViewById<TextView>(R.id.tv_bmi).text = bean.bmiText
        rootView.findViewById<TextView>(R.id.tv_bmi_message).text = bean.bmiMessag
    }
}
