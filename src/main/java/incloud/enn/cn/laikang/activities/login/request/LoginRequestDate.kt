/*
 * Login request body with credentials, code, user name and auto-register flag; appCode and orgCode
 * are fixed defaults outside the constructor.
 */
package incloud.enn.cn.laikang.activities.login.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class LoginRequestDate(var loginType: Int,
                       var mobileNo: String,
                       var password: String,
                       var vCode: String,
                       var userName: String,
                       var autoRegisterFlg: Boolean) {

    var appCode = "9000002"
    var orgCode = "100001"
}
