/*
 * Credentials returned on registration, reused by RegisterPresenter.autoLogin to sign in.
 */
package incloud.enn.cn.laikang.activities.register.response

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class RegisterRespBean (var mobileNo:String, var password:String){}
