/*
 * Callback the fragment passes to FindUserInfoPresenterImpl to receive a profile lookup result.
 */
package incloud.enn.cn.laikang.fragment.mine

import incloud.enn.cn.commonlib.bean.LoginRespBean

interface MineTabView {
    fun onFindUserInfo(success: Boolean, userInfo: LoginRespBean?)
}
