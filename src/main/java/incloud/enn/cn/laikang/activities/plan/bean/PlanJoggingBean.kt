/*
 * Mutable holder for a jogging plan with the same fields as PlanItemBean except dayList, in a
 * slightly different order. Each property has a default, so a no-argument instance is usable.
 */
package incloud.enn.cn.laikang.activities.plan.bean

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanJoggingBean {
    var id: Int = 0
    var planId: String = "" // 运动计划id
    var userId: Int = 0 // 自然人id
    var name: String = "" // 标准名称
    var type: String = "" // 运动类型
    var unit: String = "" // 标准单位
    var content: String = "" //运动标准
    var weekSportQuantity: Float = 0.0f //本周运动量，默认为0
    var startWeekDay: Int = 1 //从星期几开始，默认为1
    var weekSportDay: String = "" //本周运动计划，默认为空
    var nextWeekSportQuantity: Float = 0.0f // 下周运动量
    var nextWeekSportDay: String = "" // 下周运动计划
    var weekFinishSportQuantity: Float = 0.0f // 本周完成的运动量
    var weekFinishSportDay: String = ""
    var createTime: String = ""
    var updateTime: String = ""
    /**
     * Both weights default to 0.0, so an unset weight cannot be told apart from a real zero.
     */
    var todayWeight: Float = 0.0F
    var targetWeight: Float = 0.0F
}
