/*
 * Mutable holder that pairs a boolean result with a user id string.
 */
package incloud.enn.cn.laikang.activities.forget.response

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ResetRespBean(var result:Boolean,var userId:String) {
}
