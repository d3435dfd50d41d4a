/*
 * Third-party login request body: app id, key id and token plus mobile number, verification code
 * and check flag; appCode is fixed.
 */
package incloud.enn.cn.laikang.activities.login.request

import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class SignLoginRequsetDate(var appId: String,
                           var checkVcodeFlag: Boolean,
                           var keyId: String,
                           var mobileNo: String,
                           var token: String,
                           var type: Int,
                           var vCode: String) {

    var appCode = "9000002"
}
