/*
 * Lets the user choose next week's target weight in whole kilograms on a SeekBar, keeping the text
 * label in step with the slider.
 */
package incloud.enn.cn.laikang.activities.plan.view.weekly

import android.content.Context
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import incloud.enn.cn.laikang.R

/**
 * 说明：下周目标体重，用滑块在 0..max 公斤间选，初值为当前体重
 */
class NextTargetView(context: Context) {
    val rootView: View = View.inflate(context, R.layout.plan_next_target_view, null)
    private val seekBar = rootView.findViewById<SeekBar>(R.id.sb_target_weight)
    private val weightText = rootView.findViewById<TextView>(R.id.tv_target_weight)

    init {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for changes from code as well as from the user, so the label always matches
            // the slider.
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                weightText.text = progress.toString()
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    /**
     * max must be set before progress, because SeekBar clamps progress to 0..max. A weight above
     * max shows as max on the slider, but the label still shows the raw weight.
     */
    fun setTarget(max: Int, weight: Int) {
        seekBar.max = max
        seekBar.progress = weight
        weightText.text = weight.toString()
    }

    /**
     * Always a whole number of kilograms.
     */
    fun weight(): Float = seekBar.progress.toFloat()
}
