/*
 * Declares the presenter contract for editing a profile: updating one field, uploading a head
 * image, checking a nickname, with results reported through a two-overload callback.
 */
package incloud.enn.cn.laikang.activities.mine.info.model

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoReqData
import java.io.File

interface UserInfoPresenter {
    interface ResultCallback{
        fun onResult(isSuccess: Boolean,data: LoginRespBean?)
        fun onResult(isSuccess: Boolean,message: String?)

    }

    fun updateInfo(data: UserInfoReqData)

    fun uploadHead(filePath : File)

    /**
     * 检查用户昵称是否可用
     */

    fun checkNickName(data: UserInfoReqData)

}
