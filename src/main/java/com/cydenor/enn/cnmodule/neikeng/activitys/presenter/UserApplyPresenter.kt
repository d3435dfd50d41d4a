package com.cydenor.enn.cnmodule.neikeng.activitys.presenter

import android.content.Context
import android.widget.Toast
import com.cydenor.enn.cnmodule.neikeng.R
import com.cydenor.enn.cnmodule.neikeng.activitys.request.sendNeiKeng
import com.cydenor.enn.cnmodule.neikeng.activitys.response.DoctorResData
import com.cydenor.enn.cnmodule.neikeng.activitys.view.UserApplyView
import retrofit2.Call

/**
 * Reads the user's service application status from the doctor server and hands it to the view.
 */
class UserApplyPresenter(val mContext: Context, var view: UserApplyView?) {

    private var call: Call<DoctorResData>? = null

    fun checkUserApply(userId: Int) {
        call = sendNeiKeng("doctorUrl", { it.checkUserApply(userId) }, { data ->
            // The doctor server reports its code, message and data as c, m and d.
            if (data.c == 200) {
                view?.onFindUserApply(data.d.status)
            } else if (view != null) {
                Toast.makeText(mContext, data.m, Toast.LENGTH_SHORT).show()
            }
        }, {
            if (view != null) Toast.makeText(mContext, mContext.getString(R.string.neikeng_net_error), Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Cancels a query in flight; no answer reaches the view afterwards.
     */
    fun unsubscribe() {
        view = null
        call?.cancel()
    }
}
