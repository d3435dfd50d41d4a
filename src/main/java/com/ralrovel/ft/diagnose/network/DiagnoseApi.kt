/*
 * Declares the requests of the diagnosis client and the callback that receives their results. Each
 * request method returns nothing. Its outcome arrives later on the matching DiagnoseCallback
 * method, so a caller supplies the callback up front and reacts there rather than to the call.
 */
package com.ralrovel.ft.diagnose.network

import com.ralrovel.ft.diagnose.model.MultipartParams
import com.ralrovel.ft.diagnose.model.UploadParams
import com.ralrovel.ft.diagnose.response.DiagnoseAskingResData
import com.ralrovel.ft.diagnose.response.DiagnoseQuestionResData
import com.ralrovel.ft.diagnose.response.UploadFacePicResData
import com.ralrovel.ft.diagnose.response.UploadTonguePicResData

interface DiagnoseApi {

    fun uploadFacePic(reqData: UploadParams)

    fun uploadTonguePic(reqData: MultipartParams)

    fun fetchHealthTips(userId: String)

    fun fetchDiagnosis(userId: String, userCode: String, equCode: String, schemeId: String, checkType: String)

    fun fetchAsking(userId: String,userCode: String,equCode: String,schemeId: String,traceId: String,checkType: String,westernMedicineInfo: String)

     interface DiagnoseCallback {

        fun onFacePicResult(state: Boolean, picData: UploadFacePicResData?)

        fun onTonguePicResult(state: Boolean, picData: UploadTonguePicResData?)

        fun onTips(name: String?, analysis: String?)

        // The json argument carries the raw response text alongside the parsed data.
        fun onQuestionResult(state: Boolean, data: DiagnoseQuestionResData?, json: String?)

        fun onAskingResult(state: Boolean, askingData: DiagnoseAskingResData?, json: String?)

        fun onError(message: String)
    }
}
