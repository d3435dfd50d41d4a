/*
 * Callbacks the weight form pages use to report codes, measurements and completion.
 */
package incloud.enn.cn.laikang.activities.health.weight.pager

interface WeightPageListener {

    fun weightSex(sex: Int)

    fun weightData(birth: String, height: Float, weight: Float)

    fun weightDirection(direction: Int)

    fun weightComplete()

}
