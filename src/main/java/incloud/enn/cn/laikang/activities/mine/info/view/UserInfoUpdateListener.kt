/*
 * Callback pair through which a screen learns whether a user-info update or a head-image update
 * succeeded.
 */
package incloud.enn.cn.laikang.activities.mine.info.view

import incloud.enn.cn.commonlib.bean.LoginRespBean

interface UserInfoUpdateListener {

    fun onUpdateUserInfo(success: Boolean, info: LoginRespBean?)

    fun onUpdateHeadImage(success: Boolean, data: String?)
}
