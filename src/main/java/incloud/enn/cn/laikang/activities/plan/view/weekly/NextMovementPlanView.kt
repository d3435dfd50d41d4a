/*
 * Lets the user pick an integer sport amount on a SeekBar. It shows the amount with its unit and a
 * kcal estimate from joggingState.calorie. The label refreshes after any change to the progress,
 * the plan or the weight.
 */
package incloud.enn.cn.laikang.activities.plan.view.weekly

import android.content.Context
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.PlanExtraKeys

/**
 * 说明：下周运动量，用滑块在 0..max 间选，并按当前体重估算消耗
 */
class NextMovementPlanView(context: Context) {
    val rootView: View = View.inflate(context, R.layout.plan_next_movement_view, null)
    private val seekBar = rootView.findViewById<SeekBar>(R.id.sb_sport_quantity)
    private var unit = ""
    private var todayWeight = 0f

    init {
        // onProgressChanged also fires for changes made in code, so setPlan's progress update
        // refreshes the labels too.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) = show()
            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    fun setTodayWeight(weight: Float) {
        todayWeight = weight
        show()
    }

    /**
     * max is set before progress because SeekBar clamps progress to 0..max. Both are truncated:
     * 12.7 becomes 12.
     */
    fun setPlan(max: Float, quantity: Float, unit: String) {
        this.unit = unit
        seekBar.max = max.toInt()
        seekBar.progress = quantity.toInt()
        show()
    }

    /**
     * Always a whole number, because the SeekBar progress is an Int.
     */
    fun sportQuantity(): Float = seekBar.progress.toFloat()

    /**
     * The slider value is passed as the minutes argument. With progress 30, unit "min" and weight
     * 60, this shows "30min" and "240".
     */
    private fun show() {
        rootView.findViewById<TextView>(R.id.tv_sport_quantity).text = "${seekBar.progress}$unit"
        rootView.findViewById<TextView>(R.id.tv_sport_kcal).text =
                "%.0f".format(PlanExtraKeys.joggingState.calorie(todayWeight, seekBar.progress.toFloat()))
    }
}
