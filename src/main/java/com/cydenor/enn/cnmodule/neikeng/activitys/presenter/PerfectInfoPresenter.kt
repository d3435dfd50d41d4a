package com.cydenor.enn.cnmodule.neikeng.activitys.presenter

import android.content.Context
import com.cydenor.enn.cnmodule.neikeng.R
import com.cydenor.enn.cnmodule.neikeng.activitys.request.PerfectInfoReqData
import com.cydenor.enn.cnmodule.neikeng.activitys.request.sendNeiKeng
import com.cydenor.enn.cnmodule.neikeng.activitys.response.PerfectInfoResData
import com.cydenor.enn.cnmodule.neikeng.activitys.view.PerfectInfoView
import incloud.enn.cn.commonlib.bean.LoginRespBean

/**
 * Submits the user's real name and ID number to the institution (the service application) and reads back what is
 * on file, on the main server.
 */
class PerfectInfoPresenter(val mContext: Context, var view: PerfectInfoView?) {

    fun submitPerfectInfo(reqData: PerfectInfoReqData) {
        sendNeiKeng("mainUrl", { it.submitPerfectInfo(reqData) }, { data ->
            view?.onPerfectInfoSucess(data.code == 200 && data.success, data)
        }, {
            val data = PerfectInfoResData(LoginRespBean())
            data.message = mContext.getString(R.string.neikeng_net_error)
            view?.onPerfectInfoSucess(false, data)
        })
    }

    /**
     * Whether the user's application is on file; the answer goes to onUserApplySucess.
     */
    fun getPerfectInfo(userId: Int) {
        sendNeiKeng("mainUrl", { it.getPerfectInfo(userId) }, { data ->
            val sucess = data.code == 200 && data.success
            view?.onUserApplySucess(sucess, if (sucess) "" else data.message ?: "")
        }, {
            view?.onUserApplySucess(false, mContext.getString(R.string.neikeng_net_error))
        })
    }

    /**
     * After a submission: reads the user's record back, so the view learns the application is on file.
     */
    fun getUserInfo(userId: Int) {
        getPerfectInfo(userId)
    }

    fun detach() {
        view = null
    }
}
