/*
 * Receives the outcome of a weight info save from WeightPresenter.
 */
package incloud.enn.cn.laikang.activities.health.weight

interface WeightView {

    fun saveFail(msg : String)

    fun saveSuccess()

}
