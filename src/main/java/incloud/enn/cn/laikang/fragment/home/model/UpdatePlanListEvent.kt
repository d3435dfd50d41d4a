/*
 * Event object carrying a single Boolean value set at construction.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class UpdatePlanListEvent(var bol:Boolean)
