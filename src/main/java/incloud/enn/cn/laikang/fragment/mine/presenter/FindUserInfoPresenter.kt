/*
 * Lets a view start the user-info query and release itself with detach.
 */
package incloud.enn.cn.laikang.fragment.mine.presenter

import incloud.enn.cn.laikang.fragment.mine.request.FindUserInfoReqData

interface FindUserInfoPresenter {
    fun findUserInfo(reqData: FindUserInfoReqData)
    fun detach()
}
