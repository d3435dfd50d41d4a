/*
 * Serializable holder for a user's login response: profile, organisation, tokens and account
 * flags. Every String field starts empty and every Int field starts at zero, so a fresh instance
 * has no nulls in these properties.
 */
package incloud.enn.cn.commonlib.bean

import incloud.enn.cn.commonlib.utils.NotProguard
import java.io.Serializable

@NotProguard
class LoginRespBean : Serializable {

    var address = ""
    var badgeNumber = ""
    var birthdayStr = ""
    var comments = ""
    var createdAt = ""
    var educationBackgroud = ""
    var email = ""
    var gender: Int = 0
    var headImgUrl = ""
    var height: Int = 0
    var hobby = ""
    var id: Int = 0
    var idcardNo = ""
    var jobPosition = ""
    var level: Int = 0
    var mobileNo = ""
    var nativePlace = ""
    var orgDomain = ""
    var orgId: Int = 0
    var orgName = ""
    var orgCode = ""
    var password = ""
    var personalizedSignature = ""
    var qqUserToken = ""
    var status: Int = 0
    var userName = ""
    var userNickName = ""
    var userRealName = ""
    var userRosterName = ""
    var userToken = ""
    var userTypeId: Int = 0
    var version: Int = 0
    var wechatAccountName = ""
    var wechatUserToken = ""
    var weiboUserToken = ""
    var weight: Int = 0
    var workArea = ""
    var roles = ""
    var action = ""
    var thirdAcountBindFlag = ""
    /**
     * Computed on each read rather than stored, so it always returns the current userNickName.
     */
    val showNickName: String
        get() = userNickName
}
