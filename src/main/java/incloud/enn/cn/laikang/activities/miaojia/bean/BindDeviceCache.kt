/*
 * Stores bound-device models per logged-in user as a map keyed by device type. saveBindModel loads
 * the whole map, replaces one entry and writes it back under a key ending in the user id.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean

import incloud.enn.cn.commonlib.BaseApplication

/**
 * 管理存储的已绑定设备，按登录用户区分
 */
object BindDeviceCache {
    /**
     * Does nothing when no user is logged in.
     */
    fun saveBindModel(type: Int, bean: BindModel) {
        BaseApplication.getLoginInfo()?.also {
            var localDevice = loadBindMap()
            localDevice[type] = bean
            with(LocalDeviceCache()) {
                map = localDevice
                BaseApplication.saveAny("BIND_DEVICE_CACHE${it.id}", this, "normal")
            }
        }
    }

    /**
     * Gives a new empty map when no user is logged in or nothing is stored yet.
     */
    fun loadBindMap(): HashMap<Int, BindModel> = BaseApplication.getLoginInfo()?.let { loginRespBean ->
        (BaseApplication.getAny("BIND_DEVICE_CACHE${loginRespBean.id}", LocalDeviceCache::class.java, "normal") as LocalDeviceCache?)?.map
            ?: HashMap()
    } ?: HashMap()
}
