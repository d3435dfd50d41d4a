package com.cydenor.enn.cnmodule.neikeng.activitys.presenter

import android.content.Context
import com.cydenor.enn.cnmodule.neikeng.activitys.request.OrgEleganceReqData
import com.cydenor.enn.cnmodule.neikeng.activitys.request.sendNeiKeng
import com.cydenor.enn.cnmodule.neikeng.activitys.response.OrgEleganceResData
import com.cydenor.enn.cnmodule.neikeng.activitys.view.OrgEleganceView
import com.cydenor.enn.cnmodule.neikeng.beans.OrgEleganceBean
import retrofit2.Call

/**
 * Reads an institution's introduction from the main server.
 */
class OrgElegancePresenter(val mContext: Context, var view: OrgEleganceView?) {

    private var call: Call<OrgEleganceResData>? = null

    fun getOrgElegance(reqData: OrgEleganceReqData) {
        call = sendNeiKeng("mainUrl", { it.getOrgElegance(reqData) }, { view?.onOrgEleganceSucess(it) }, {
            // A failed request answers "not successful" with no message; the view shows its own text then.
            view?.onOrgEleganceSucess(OrgEleganceResData(OrgEleganceResData.OrgData(OrgEleganceBean())))
        })
    }

    fun unsubscribe() {
        view = null
        call?.cancel()
    }
}
