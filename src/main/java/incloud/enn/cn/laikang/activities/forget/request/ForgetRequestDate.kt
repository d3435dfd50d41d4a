/*
 * Request body holding captcha id, cellphone, email, lookup type and verification code.
 */
package incloud.enn.cn.laikang.activities.forget.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ForgetRequestDate (var captchaId: String, var cellphone: String, var email: String, var findType: String, var vcode: String)
