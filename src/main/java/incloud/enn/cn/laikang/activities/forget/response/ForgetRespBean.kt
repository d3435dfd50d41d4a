/*
 * Mutable holder for a change-password token, a boolean result and a user id.
 */
package incloud.enn.cn.laikang.activities.forget.response

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ForgetRespBean(var changePasswordToken:String,var result:Boolean,var userId:String) {
}
