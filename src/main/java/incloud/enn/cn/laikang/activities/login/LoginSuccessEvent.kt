package incloud.enn.cn.laikang.activities.login

import incloud.enn.cn.laikang.util.NotProguard

/**
 *  登陆成功事件
 */

@NotProguard
class LoginSuccessEvent {
}
