/*
 * Callback for saving a day's sport, carrying only the success flag.
 */
package incloud.enn.cn.laikang.activities.plan.view.jogging

interface PlanAddJoggingView {
    fun onSaveDaySport(success: Boolean)
}
