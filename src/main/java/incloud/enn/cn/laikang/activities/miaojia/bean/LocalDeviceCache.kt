/*
 * Holds BindModel objects in a mutable HashMap keyed by Int values.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class LocalDeviceCache {

    var map: HashMap<Int, BindModel> = HashMap()

}
