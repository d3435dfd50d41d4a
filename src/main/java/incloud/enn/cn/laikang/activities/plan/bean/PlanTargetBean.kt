/*
 * Mutable holder for a user's body profile and weight goal: gender, birthday, height, weight, BMI
 * with its text and message, target and today's weights, and the weekly jogging target stored as a
 * string.
 */
package incloud.enn.cn.laikang.activities.plan.bean

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanTargetBean {
    var id: Int = 0
    var userId: Int = 0
    var gender: Int = 0
    var birthday: String = ""
    var height: Float = 0.0F
    var weight: Float = 0.0F
    var target: Int = 0
    var bmi: Float = 0.0F
    var targetWeight: Float = 0.0F
    var weekTargetJogging: String = ""
    var todayWeight: Float = 0.0F
    var weightChange: Float = 0.0F
    var createTime: String = ""
    var updateTime: String = ""
    var bmiText: String = ""
    var bmiMessag: String = ""
}
