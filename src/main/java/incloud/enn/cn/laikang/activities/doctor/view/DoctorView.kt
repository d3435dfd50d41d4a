/*
 * Callbacks for a doctor screen: DoctorPresenter delivers lists and failures through it, and
 * DoctorAdapter calls beginContact.
 */
package incloud.enn.cn.laikang.activities.doctor.view

import incloud.enn.cn.laikang.activities.home.model.DoctorModel

/**
 * 医生列表与咨询
 */
interface DoctorView {
    fun getDoctorList(beans: MutableList<DoctorModel>)
    fun beginContact(doctorId: String?, docId: String?)
    fun IMSuccess(doctor_id: String)
    fun IMFail(msg: String)
}
