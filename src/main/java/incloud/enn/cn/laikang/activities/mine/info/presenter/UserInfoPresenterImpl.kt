/*
 * Forwards view requests to a model that is built in the constructor with this presenter as its
 * callback, then relays the model's results back to the view. Both onResult overloads pass their
 * arguments to the view unchanged. Once detachView sets view to null, later results are dropped
 * without notice.
 */
package incloud.enn.cn.laikang.activities.mine.info.presenter

import android.content.Context

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.activities.mine.info.model.UserInfoPresenter as UserInfoModel
import incloud.enn.cn.laikang.activities.mine.info.model.UserInfoPresenterImpl as UserInfoModelImpl
import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoReqData
import incloud.enn.cn.laikang.activities.mine.info.view.UserInfoUpdateListener

import java.io.File

/**
 ** M层传递出来的数据在p层中对v层进行操作
 */
class UserInfoPresenterImpl(val mContext: Context, var view: UserInfoUpdateListener?): UserInfoPresenter, UserInfoModel.ResultCallback
{

    private val model: UserInfoModelImpl? = UserInfoModelImpl(mContext, this)

    override fun updateUserInfo(reqData: UserInfoReqData)
    {
        if (model != null)
        {
            model.updateInfo(reqData)
        }
    }

    override fun saveUserInfo(reqData: UserInfoReqData) {
        // Unlike updateUserInfo, this sends the same request to the model's checkNickName instead
        // of updateInfo.
        model?.checkNickName(reqData)
    }

    override fun uploadHeadImage(file: File)
    {
        if (model != null)
        {
            model.uploadHead(file)
        }
    }

    // Kotlin picks the overload by the second parameter's type: a LoginRespBean goes to
    // onUpdateUserInfo, a String url to onUpdateHeadImage.
    override fun onResult(status: Boolean, data: LoginRespBean?)
    {
        view?.onUpdateUserInfo(status,data)
    }

    override fun onResult(isSuccess: Boolean, url: String?)
    {
        view?.onUpdateHeadImage(isSuccess,url)
    }

    override fun detachView() {
        view = null
    }
}
