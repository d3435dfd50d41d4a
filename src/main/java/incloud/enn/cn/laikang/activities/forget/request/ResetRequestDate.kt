/*
 * Request body holding the change-password token, new password and user id.
 */
package incloud.enn.cn.laikang.activities.forget.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ResetRequestDate (var changePasswordToken:String,var password:String,var userId:String)
