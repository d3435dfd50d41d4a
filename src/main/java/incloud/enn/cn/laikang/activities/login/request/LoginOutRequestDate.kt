/*
 * Request body holding only the user id for logging out.
 */
package incloud.enn.cn.laikang.activities.login.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class LoginOutRequestDate(var userId: Int)
