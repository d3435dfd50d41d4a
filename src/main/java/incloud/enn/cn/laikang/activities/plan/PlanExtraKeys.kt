/*
 * Holds the intent extra names shared by the plan screens, the jogging timer state codes and a
 * calorie estimate: 60 kg for 30 minutes gives 60 × 8 × 30 / 60 = 240 kcal.
 */
package incloud.enn.cn.laikang.activities.plan

/**
 * 说明：计划页面之间传递的参数名，以及跑步计时的状态与热量估算
 */
object PlanExtraKeys {

    object PlanJoggingKeys {
        fun planJoggingPlanId() = "planId"
        fun planJoggingTodayWeight() = "todayWeight"
    }

    object joggingState {
        fun planIdKey() = PlanJoggingKeys.planJoggingPlanId()
        fun weightKey() = PlanJoggingKeys.planJoggingTodayWeight()

        fun initial() = 0
        fun running() = 1
        fun paused() = 2

        /** 慢跑（约 8 km/h，8 MET）消耗的千卡：体重(kg) × 8 × 小时 */
        fun calorie(weight: Float, minutes: Float) = weight * 8f * minutes / 60f
    }
}
