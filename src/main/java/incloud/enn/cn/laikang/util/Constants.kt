/*
 * Holds app-wide keys and codes: cache and storage key strings, device link types, measurement
 * type ids, and the three built-in device profiles that LKDeviceUtil inserts. REQUEST_HEADERS is
 * the only value computed at runtime. Every other value is a compile-time constant inlined at each
 * use, so changing a key's text changes what gets stored or read under it. The LK_DEVICE_NAME_n,
 * LK_DEVICE_SN_n and LK_DEVICE_n values with the same n describe one device together.
 */
package incloud.enn.cn.laikang.util

import incloud.enn.cn.commonlib.BaseApplication

object Constants {

    /**
     * Filled once, on first access to Constants, with whatever map BaseApplication.getHeader()
     * returned at that moment.
     */
    val REQUEST_HEADERS :HashMap<String, String> = BaseApplication.getHeader()
    const val ACCID = "ACCID"

    const val DEVICE_ID = "devcieId"

    // 对应设备的link_type
    /**
     * 蓝牙设备
     */
    const val DEVICE_BLUE = 1

    /**
     * 二维码设备
     */
    const val DEVICE_QR = 2

    /**
     * 接口录入（或者说手录）设备
     */
    const val DEVICE_API = 3

    /**
     * 自动录入设备
     */
    const val DEVICE_OUR = 4

    const val TYPE_ID = "typeId"

    /**
     * Numeric type codes. LKDeviceUtil matches only 3, 5 and 7 to built-in devices and ignores the
     * rest.
     */
    const val TYPE_ID_SPORT = 1
    const val TYPE_ID_SLEEP = 2
    const val TYPE_ID_PRESSURE = 3
    const val TYPE_ID_GLUCOSE = 4
    const val TYPE_ID_TEMP = 5
    const val TYPE_ID_FAT = 7
    const val TYPE_ID_RATE = 8
    const val TYPE_ID_OXYGEN = 9

    /**
     * 会员中心中个人中心的一二级状态
     */
    const val SHARED_INFO = "info"

    /**
     * 会员中心中主界面的一二级状态
     */
    const val SHARED_MAIN = "main"

    /**
     * 会员中心中服务界面的一二级状态
     */
    const val SHARED_SERVICE = "service"
    /**
     * 会员中心中发现界面的一二级状态
     */
    const val SHARED_DISCOVER = "discover"

    /**
     * 应用内与appSource不同print结构标识
     * */
    const val SHARED_NORMAL = "normal"

    /**
     * 会员中心的常量
     */
    const val LOGIN_INFO = "LOGIN_INFO"
    const val Statistics_INFO = "Statistics"

    /**
     * 保存首页info的缓存
     */
    const val HOME_INFO = "HOME_INFO"

    /**
     * 保存毛玻璃相关信息的缓存
     */
    const val MIRROR_INFO = "MIRROR_INFO"

    /**
     * 保存毛玻璃配网信息缓存的缓存
     */
    const val BIND_DEVICE_CACHE = "BIND_DEVICE_CACHE"

    /**
     * 保存毛玻璃配网信息缓存的缓存
     */
    const val BIND_LK_DEVICE_CACHE = "BIND_LK_DEVICE_CACHE"

    /**
     * 保存问答盒相关信息的缓存
     */
    const val INFO_LIST = "INFO_LIST"

    /**
     * 保存问答盒标签相关信息的缓存
     */
    const val INFO_LABEL = "INFO_LABEL"

    const val AMAP_LOCATION = "AMAP_LOCATION"

    /**
     * 保存RONG云的IM_TOKEN缓存
     */
    const val IM_TOKEN = "IM_TOKEN"

    //GUIDE
    const val MAIN_GUIDE_VERSION = "MAIN_GUIDE_VERSION"
    const val GUIDE_VERSION = "GUIDE_VERSION"
    const val WEIGHT_VERSION = "WEIGHT_VERSION"

    const val RESPONSE_CODE_SUCCESS = 200

    const val DEVICE_ADDRESS = "deviceAddress"

    const val DEVICE_NAME = "deviceName"

    const val DEVICE_SN = "deviceSn"

    /**
     * Marked with the LK_DEVICE_ID annotation that is declared at the end of this object.
     */
    @LK_DEVICE_ID
    const val LK_DEVICE_ID_KEY = "lkDeviceId"

    /**
     * Indexed 1 to 3 to match LK_DEVICE_SN_n and LK_DEVICE_n; LKDeviceUtil writes these names into
     * the bean it inserts.
     */
    const val LK_DEVICE_NAME_1 = "臂式电子血压计U80IH"
    const val LK_DEVICE_NAME_2 = "智能体脂健康秤CF390BLE"
    const val LK_DEVICE_NAME_3 = "红外耳温枪TE-68"

    const val LK_DEVICE_SN_1 = "Bluetooth BP"
    const val LK_DEVICE_SN_2 = "Health Scale"
    const val LK_DEVICE_SN_3 = "e-Thermometer"

    const val CLASS_ROOM = "CLASS_ROOM"
    const val ACTION_LIST = "ACTION_LIST"

    /**
     * LKDeviceUtil assigns 1 for pressure, 2 for fat and 3 for temperature, and never assigns 0.
     */
    const val LK_DEVICE_0 = 0L
    const val LK_DEVICE_1 = 1L
    const val LK_DEVICE_2 = 2L
    const val LK_DEVICE_3 = 3L

    /**
     * Kotlin's Retention with no argument means RUNTIME retention.
     */
    @Retention
    annotation class LK_DEVICE_ID
}
