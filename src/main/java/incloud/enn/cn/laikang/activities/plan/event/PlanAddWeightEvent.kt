/*
 * Annotated class with no fields or methods, so every instance is interchangeable.
 */
package incloud.enn.cn.laikang.activities.plan.event

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class PlanAddWeightEvent {
}
