package incloud.enn.cn.laikang.activities.miaojia.bean

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 设备类型枚举
 */
@NotProguard
enum class TypeEnum private constructor(val type: Int, val typeName: String) {
    //运动
    SPORT(1, "运动"),

    //睡眠
    SLEEP(2, "睡眠"),

    //血压
    BLOODPRESS(3, "血压"),

    //血糖
    BLOODGLUC(4, "血糖"),

    //体温
    TEMPERATURE(5,"体温"),

    //体脂
    SLIMMING(7, "体脂"),

    //心率
    HEART(8, "心率"),

    //血氧
    SP2O(9, "血氧")
}
