/*
 * Plain mutable holder for the four fields of a registration request.
 */
package incloud.enn.cn.laikang.activities.register.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class RegisterRequestDate(var mobileNo:String, var password:String, var userNickName:String, var vCode:String)
