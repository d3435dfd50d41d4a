/*
 * Declares one no-argument callback, onUpdate, that carries no data.
 */
package incloud.enn.cn.laikang.activities.health.assessment

interface AssessmentListener {
    fun onUpdate()
}
