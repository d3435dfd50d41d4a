/*
 * Request event holding the data for a sign-in: a SignInWithBean, appId, mobileNo and vCode, an
 * integer type, and a checkVcodeFlag boolean, all as mutable BaseModel properties.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.commonlib.utils.NotProguard
import incloud.enn.cn.laikang.activities.login.model.SignInWithBean
import incloud.enn.cn.laikang.service.model.BaseModel

@NotProguard
class SignLoginReqEvent(    var bean: SignInWithBean,
                            var appId: String,
                            var checkVcodeFlag: Boolean,
                            var mobileNo: String,
                            var type: Int,
                            var vCode: String) : BaseModel() {

}
