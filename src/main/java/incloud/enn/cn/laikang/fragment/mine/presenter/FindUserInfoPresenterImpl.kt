/*
 * Bridges view and model: requests go down to FindUserInfoModelImpl, and its listener callback is
 * forwarded up to the view.
 */
package incloud.enn.cn.laikang.fragment.mine.presenter

import android.content.Context
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.laikang.fragment.mine.MineTabView
import incloud.enn.cn.laikang.fragment.mine.model.FindUserInfoModel
import incloud.enn.cn.laikang.fragment.mine.model.FindUserInfoModelImpl
import incloud.enn.cn.laikang.fragment.mine.request.FindUserInfoReqData

class FindUserInfoPresenterImpl(val mContext: Context,var view: MineTabView?) :
                                        FindUserInfoModel.FindUserInfoListener, FindUserInfoPresenter{

    /**
     * The presenter passes itself as the model's listener, so results come back into
     * onFindUserInfo below.
     */
    private var model: FindUserInfoModelImpl? = FindUserInfoModelImpl(mContext,this)

    override fun findUserInfo(reqData: FindUserInfoReqData) {
        model?.findUserInfo(reqData)
    }

    override fun onFindUserInfo(success: Boolean, bean: LoginRespBean?) {
        view?.onFindUserInfo(success, bean)
    }

    override fun detach() {
        // After detach, results that arrive later are dropped by the null-safe call in
        // onFindUserInfo instead of reaching the view.
        view = null
    }

}
