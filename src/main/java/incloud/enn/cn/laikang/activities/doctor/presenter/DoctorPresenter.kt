/*
 * Fetches doctor lists through MainRequester and sends both list calls to answer, which gives the
 * view either a list or the error message. reportContact fires and ignores its result. destroy
 * marks the requester detached and clears the view, so answers arriving later reach no view.
 */
package incloud.enn.cn.laikang.activities.doctor.presenter

import android.content.Context
import incloud.enn.cn.laikang.activities.doctor.request.DoctorApi
import incloud.enn.cn.laikang.activities.doctor.view.DoctorView
import incloud.enn.cn.laikang.fragment.request.MainRequester
import incloud.enn.cn.laikang.service.response.GetDoctorListResponse

/**
 * 医生列表（全部或某机构）与咨询记录
 */
class DoctorPresenter(context: Context, private var view: DoctorView?) {
    private val requester = MainRequester(null)

    fun getAllDoctors() {
        requester.request(DoctorApi::class.java, { it.getDoctors("1") }) { res, msg -> answer(res, msg) }
    }

    fun getOrgDoctors(userId: String, orgId: String, orgCode: String) {
        requester.request(DoctorApi::class.java, { it.getOrgDoctors(userId, orgId, orgCode) }) { res, msg -> answer(res, msg) }
    }

    private fun answer(res: GetDoctorListResponse?, msg: String) {
        // A null response counts as failure. A success with null results gives the view an empty
        // list, not null.
        if (res != null) view?.getDoctorList(res.d.results?.toMutableList() ?: ArrayList()) else view?.IMFail(msg)
    }

    /** 记录咨询，结果不影响界面 */
    fun reportContact(docId: String) {
        requester.request(DoctorApi::class.java, { it.reportContact(docId) }) { _, _ -> }
    }

    fun destroy() {
        requester.detached = true
        view = null
    }
}
