/*
 * Holds LaiKangDeviceBean objects in a mutable HashMap keyed by Long values.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class LocalLkDeviceCache {

    var map: HashMap<Long, LaiKangDeviceBean> = HashMap()

}
