/*
 * Request body asking for a cellphone verification code, tagged by type.
 */
package incloud.enn.cn.laikang.activities.login.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
/**
 * 获取验证码
 */
class VcodeRequest(var cellphone: String, var type: String)
