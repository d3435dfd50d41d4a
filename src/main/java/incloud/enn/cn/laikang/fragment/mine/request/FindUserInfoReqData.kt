/*
 * Request body carrying a single user id, 0 until the caller sets it.
 */
package incloud.enn.cn.laikang.fragment.mine.request

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 查询用户信息：id 为用户 id
 */
@NotProguard
class FindUserInfoReqData {
    var id: Int = 0
}
