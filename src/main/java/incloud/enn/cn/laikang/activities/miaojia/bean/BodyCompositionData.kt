/*
 * Serializable holder for one body-composition reading. It carries measured values such as weight,
 * BMI, fat and muscle, plus measurement state, a validity flag and device and source identifiers.
 * Every field starts at zero, false or an empty string.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean

import java.io.Serializable

//体成分
class BodyCompositionData : Serializable {
    var cmd = ""// 数据包命令字
    var gender = ""// 性别
    var state = 0// 测量状态
    var age = 0// 年龄
    var height = 0// 身高
    var weight = 0f// 体重
    var bmi = 0f// 体质指数

    /*** 骨骼  */
    var boneMass = 0f
    var bodyFat = 0f// 脂肪
    var muscle = 0f// 肌肉
    var water = 0f// 水分
    var visceralFat = 0f// 内脏脂肪

    var bmr = 0f// 基础代谢

    var bodyScore = 0f// 体型分数

    var fatLevel = 0 // 内脏脂肪等级
    var valid = false // 数据是否有效
    var time = ""
    var date = ""
    var deviceSn = ""
    var deviceNo = ""
    var dataSource = ""
    var unit = ""

    /**
     * Prints only weight through BMR, leaving out the personal, state and device fields.
     */
    override fun toString(): String {
        return "解析后的数据\n 体重:" + weight + "\n BMI:" + bmi + "\n 骨骼:" + boneMass +
                "\n 脂肪:" + bodyFat + "\n 肌肉:" + muscle + "\n 水分:" + water +
                "\n 内脏脂肪:" + visceralFat + "\n BMR:" + bmr
    }

    companion object {
        /**
         * Java serialization compares this value when reading an instance back.
         */
        const val serialVersionUID = 1781102348190850847L
    }
}
