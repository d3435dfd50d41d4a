/*
 * Carries the name, user id and user type for creating an IM account.
 */
package incloud.enn.cn.laikang.activities.login.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
/**
 * im账号
 */
class CreateImRequestDate(var name: String, var userId: Int, var userType: Int)
