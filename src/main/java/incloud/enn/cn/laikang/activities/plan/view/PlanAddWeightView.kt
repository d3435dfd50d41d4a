/*
 * Callback for the weight-recording presenter; it receives only whether the save succeeded.
 */
package incloud.enn.cn.laikang.activities.plan.view

interface PlanAddWeightView {
    fun onAddWeight(success: Boolean)
}
