/*
 * Declares what the diagnosis screen asks of its presenter: photo uploads, the diagnosis and
 * answer requests, health tips, and detach to drop the view and the session state.
 */
package com.ralrovel.ft.diagnose.presenter

import com.ralrovel.ft.diagnose.bean.DiagnoseResBean
import com.ralrovel.ft.diagnose.model.MultipartParams
import com.ralrovel.ft.diagnose.model.UploadParams

interface DiagnosePresenter {

    fun submitFacePic(reqData: UploadParams)

    fun submitTonguePic(reqData: MultipartParams)

    fun uploadImage(path: String, faceTongueFlag: String, username: String, userId: String)

    fun requestDiagnosis()

    fun submitAnswers(questions: ArrayList<DiagnoseResBean.DataBeanX.AskingItemListBean>?)

    fun requestHealthTips(userId: String)

    fun detach()

}
