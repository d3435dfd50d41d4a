/*
 * The companion-object strings tag each route into the login page and can be read without an
 * instance.
 */
package incloud.enn.cn.laikang.activities.login

//登陆页面区分入口
class LoginSource {
    companion object {
        val fromActivity = "FROM_ACTIVITY"
        val fromGuideToRegister = "FROM_GUIDE_TO_REGISTER"
        val fromGuideToLogin = "FROM_GUIDE_TO_LOGIN"
        val fromHybrid = "FROM_HYBRID"
        val fromLoginOut = "FROM_LOGIN_OUT"
    }
}
