/*
 * Declares the operations a view can ask of the user-info presenter: two ways of submitting a
 * UserInfoReqData, uploading an image file, and releasing the view.
 */
package incloud.enn.cn.laikang.activities.mine.info.presenter

import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoReqData

import java.io.File

interface UserInfoPresenter{
    /**
     * 更新用户修改的用户信息
     */
    fun updateUserInfo(reqData: UserInfoReqData)

    /**
     * 对于需要验证的用户信息进行保存
     */
    fun saveUserInfo(reqData:UserInfoReqData)

    /**
     * 上传用户头像
     */
    fun uploadHeadImage(file: File)

    /**
     * M层的V层的引用需要置空
     */
    fun detachView()
}
