/*
 * Holds a jogging plan's detailed state: cumulative and weekly quantities, day plans and weights.
 * Per-day records sit in a typed DayListBean list rather than the single string PlanItemBean uses.
 */
package incloud.enn.cn.laikang.activities.plan.bean

import incloud.enn.cn.laikang.util.NotProguard

import java.util.ArrayList

@NotProguard
class PlanJoggingInfoBean {
    /**
     * Cumulative total across the plan, unlike the week-scoped finish quantity below.
     */
    var allFinishSportQuantity: Float = 0.0F
    var id: Int = 0
    var nextWeekSportQuantity: Float = 0.0F
    var targetWeight: Float = 0.0F
    var todayWeight: Float = 0.0F
    var userId: Int = 0
    var weekFinishSportQuantity: Float = 0.0F
    var weekSportQuantity: Float = 0.0F
    var name: String = ""
    var unit: String = ""
    var content: String = ""
    var startWeekDay: Int = 1
    var weekSportDay: String = ""
    var nextWeekSportDay: String = ""
    var weekFinishSportDay: String = ""
    /**
     * Starts as an empty list, not null.
     */
    var dayList: ArrayList<DayListBean> = ArrayList()
    var createTime: String = ""
    var updateTime: String = ""


    /**
     * One dated quantity record; planId is an Int here, while the plan beans store it as a String.
     */
    @NotProguard
    class DayListBean {
        var id: Int = 0
        var planId: Int = 0
        var sportQuantity: Float = 0.0F
        var userId: Int = 0
        var date: String = ""
        var createTime: String = ""
        var updateTime: String = ""
    }
}
