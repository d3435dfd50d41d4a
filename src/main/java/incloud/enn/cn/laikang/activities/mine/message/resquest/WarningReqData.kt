/*
 * Carries the ID of the user whose health warnings are requested; the warning tab fills it from
 * the login info.
 */
package incloud.enn.cn.laikang.activities.mine.message.resquest

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class WarningReqData {
    // 用户ID
    var userId: Int=0
}
