/*
 * Contract for the user-info query: callers start it with findUserInfo and get the outcome later
 * through FindUserInfoListener.
 */
package incloud.enn.cn.laikang.fragment.mine.model

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.fragment.mine.request.FindUserInfoReqData

interface FindUserInfoModel {
    fun findUserInfo(reqData: FindUserInfoReqData)

    interface FindUserInfoListener{
        /**
         * 获取用户信息结果
         */
        fun onFindUserInfo(success: Boolean,bean: LoginRespBean?)
    }
}
