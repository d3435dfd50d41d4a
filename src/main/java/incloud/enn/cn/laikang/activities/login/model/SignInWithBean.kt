/*
 * Serializable holder for a third-party sign-in profile; every field defaults to empty text or 1.
 */
package incloud.enn.cn.laikang.activities.login.model

import incloud.enn.cn.laikang.util.NotProguard

import java.io.Serializable

@NotProguard
class SignInWithBean:Serializable {
    var unionid:String = ""
    var accesstoken:String = ""
    var name:String=""
    var iconurl:String=""
    var gender:Int=1
    var type:Int=1
}
