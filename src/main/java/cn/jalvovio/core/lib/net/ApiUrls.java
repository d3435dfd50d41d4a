/*
 * Holds the absolute endpoint URLs of the remote API as string constants. Each one appends a fixed
 * relative path to a base address, which is read once through ConfigManager when the class is
 * first initialised. The config key depends on MiaoCoreApplication.isDebugEnv: true selects
 * miaoApiUrl and false selects miaoApiTestUrl. Every field is static final, so changing that flag
 * after first use changes nothing until the process restarts. Paths are joined with no separator,
 * so the configured base must end in a slash. HttpManager passes these constants to UrlBuilder,
 * which adds the query string or form body and the signature.
 */
package cn.jalvovio.core.lib.net;

import cn.jalvovio.core.lib.MiaoCoreApplication;
import incloud.enn.cn.commonlib.utils.ConfigManager;

/**
 * Constants only, all resolved during static initialisation. A null isDebugEnv therefore fails on
 * first access to any URL rather than at request time. If getConfig returns null, every URL starts
 * with the text null, because string concatenation turns a null into that word.
 */
public class ApiUrls {
    // settings miaoApiUrl (real) / miaoApiTestUrl (test), e.g. "https://openapi.health-sdk.example/"
    private static final String apiBaseUrl = ConfigManager.getConfig(MiaoCoreApplication.isDebugEnv.booleanValue() ? "miaoApiUrl" : "miaoApiTestUrl");

    // 获取app 配置
    public static final String appConfigUrl = apiBaseUrl + "v1/application/config";
    // 获取 用户token
    public static final String tokenUrl = apiBaseUrl + "v1/user/token";
    // 获取 设备分类
    public static final String deviceTypeListUrl = apiBaseUrl + "v1/device/type/list";
    // 获取 设备列表
    public static final String deviceListUrl = apiBaseUrl + "v1/device/list";
    // 获取 功能设备列表
    public static final String functionDeviceListUrl = apiBaseUrl + "v1/function/device/list";
    // 搜索设备
    public static final String deviceSearchUrl = apiBaseUrl + "v1/device/search";
    // 获取 设备详细信息
    public static final String deviceDetailsUrl = apiBaseUrl + "v1/device/details";
    // 检测设备是否已绑定
    public static final String checkBindUrl = apiBaseUrl + "v1/device/check/bind";
    // 绑定设备
    public static final String bindDeviceUrl = apiBaseUrl + "v1/device/bind";
    // 取消绑定
    public static final String unbindDeviceUrl = apiBaseUrl + "v1/device/unbind";
    // 取消所有绑定
    public static final String unbindAllUrl = apiBaseUrl + "v1/device/unbind/all";
    // 获取 用户的设备列表
    public static final String myDeviceListUrl = apiBaseUrl + "v1/device/my/list";
    // 配置数据源
    public static final String dataSourceUrl = apiBaseUrl + "v1/device/data_source";
    // 授权绑定
    public static final String AUTHORIZED_URL = apiBaseUrl + "v1/device/auth2/bind";
    // 血糖数据
    public static final String GET_BLOOD_GLUCOSE = apiBaseUrl + "v1/data/bloodglucose";
    // 血糖数据上传
    public static final String UPLOAD_BLOOD_GLUCOSE = apiBaseUrl + "v1/upload/bloodglucose";
    // 体温数据
    public static final String GET_TEMPERATURE = apiBaseUrl + "v1/data/temperature";
    // 体温数据上传
    public static final String UPLOAD_TEMPERATURE = apiBaseUrl + "v1/upload/temperature";
    // 血压数据
    public static final String GET_BLOOD_PRESSURE = apiBaseUrl + "v1/data/bloodpress";
    // 血压数据上传
    public static final String UPLOAD_BLOOD_PRESSURE = apiBaseUrl + "v1/upload/bloodpress";
    // 体重数据
    public static final String GET_SLIMMING = apiBaseUrl + "v1/data/weight";
    // 体重数据上传
    public static final String UPLOAD_SLIMMING = apiBaseUrl + "v1/upload/weight";
    // 运动数据
    public static final String GET_SPORT = apiBaseUrl + "v1/data/sport";
    // 运动数据上传
    public static final String UPLOAD_SPORT = apiBaseUrl + "v1/upload/sport";
    // 血氧数据
    public static final String UPLOAD_SPO2 = apiBaseUrl + "v1/upload/bloodoxygen";
    /**
     * Read endpoint paired with UPLOAD_SPO2 above. Like every constant here it carries no query
     * string, so UrlBuilder.buildUrl inserts a '?' before the signed parameters.
     */
    public static final String GET_SPO2 = apiBaseUrl + "v1/data/bloodoxygen";
    // 睡眠数据
    public static final String GET_SLEEP = apiBaseUrl + "v1/data/sleep";
    /**
     * Upload side of the sleep pair; the data/ and upload/ prefixes are the only difference
     * between reading and writing a type here.
     */
    public static final String UPLOAD_SLEEP = apiBaseUrl + "v1/upload/sleep";
    // 心率数据
    public static final String GET_HEART = apiBaseUrl + "v1/data/heart";
    /**
     * Heart-rate upload, the write counterpart of GET_HEART.
     */
    public static final String UPLOAD_HEART = apiBaseUrl + "v1/upload/heart";
    // 睡眠数据(pro)
    public static final String UPLOAD_SLEEP_PRO = apiBaseUrl + "v1/upload/sleep/pro";
    /**
     * Read side of the pro sleep pair, which differs from the plain sleep URLs only by the
     * trailing /pro segment.
     */
    public static final String GET_SLEEP_PRO = apiBaseUrl + "v1/data/sleep/pro";
    // 胎心
    public static final String UPLOAD_FETAL_HR = apiBaseUrl + "v1/fetal_heart_rate/upload";
    /**
     * Fetal heart rate breaks the data/ and upload/ pattern: reading uses the bare
     * fetal_heart_rate path and uploading adds /upload after it.
     */
    public static final String GET_FETAL_HR = apiBaseUrl + "v1/fetal_heart_rate";
    // 尿检
    public static final String GET_URINALYSIS = apiBaseUrl + "v1/data/urinalysis";
    /**
     * Urinalysis upload, the write counterpart of GET_URINALYSIS.
     */
    public static final String UPLOAD_URINALYSIS = apiBaseUrl + "v1/upload/urinalysis";
    // 授权绑定
    public static final String deviceAuth2BindUrl = apiBaseUrl + "v1/device/auth2/bind";
    // 全部数据
    public static final String GET_ALL_DATA = apiBaseUrl + "v1/data/all";

    //********************************长辈关怀*************************************

    //创建提醒
    public static final String ADD_FAMILY_REMIND_URL = apiBaseUrl + "v1/remind/add/elder";
    //获取提醒列表
    public static final String FAMILY_REMIND_LIST_URL = apiBaseUrl + "v1/remind/list/elder";
    //编辑提醒
    public static final String UPDATE_FAMILY_REMIND_URL = apiBaseUrl + "v1/remind/edit/elder";
    //取消提醒
    public static final String DELETE_FAMILY_REMIND_URL = apiBaseUrl + "v1/remind/delete/elder";
    //日报
    public static final String DAILY_PAPER_URL = apiBaseUrl + "v1/report/day/elder";
    //佩戴信息
    public static final String WEAR_INFO_URL = apiBaseUrl + "v1/wear/info/elder";
    //绑定设备
    public static final String BIND_DEVICE_URL = apiBaseUrl + "v1/bind/elder";
    //解绑设备
    public static final String UNBIND_DEVICE_URL = apiBaseUrl + "v1/unbind/elder";
    //联系人添加
    public static final String ADD_CONTACT_URL = apiBaseUrl + "v1/relation/add/elder";
    //联系人列表
    public static final String GET_CONTACTS_URL = apiBaseUrl + "v1/relation/list/elder";
    //联系人编辑
    public static final String UPDATE_CONTACT_URL = apiBaseUrl + "v1/relation/edit/elder";
    //联系人删除
    public static final String DELETE_CONTACT_URL = apiBaseUrl + "v1/relation/delete/elder";
    //上传定位信息
    public static final String GET_POSITIONS_URL = apiBaseUrl + "v1/position/elder";
    //预警消息
    public static final String GET_ALERTS_URL = apiBaseUrl + "v1/massege/alert/elder";
    //健康鼓励
    public static final String ENCOURAGE_ELDER_URL = apiBaseUrl + "v1/health/encourage/elder";

}
