/*
 * Pairs a device id with an address, and toString labels it LKDBean instead of the class name.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean

data class LkDeviceBean(val lkDeviceId: Long, val deviceAddress: String) {
    override fun toString(): String {
        return "LKDBean(lkDeviceId=$lkDeviceId, deviceAddress=$deviceAddress)"
    }
}
