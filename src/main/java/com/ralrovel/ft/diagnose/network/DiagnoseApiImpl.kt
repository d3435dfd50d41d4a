/*
 * Implements the diagnosis requests with the HttpClient library, building a fresh client for every
 * call against DiagnoseConfig.instance.imageBaseUrl with a shared header map. Image uploads go to
 * one multipart endpoint, the question and asking steps post form maps, and the tips call does a
 * typed get. Responses are turned into a success flag plus data on the callback given at
 * construction, and transport failures reach the same callbacks with a false flag and null data.
 * Nothing is queued or cached between calls, so the order of requests is left to the caller.
 */
package com.ralrovel.ft.diagnose.network

import android.content.Context
import android.util.Log
import com.network.http.HttpCallback
import com.network.http.HttpClient
import com.network.http.error.HttpException
import com.ralrovel.ft.diagnose.DiagnoseConfig
import com.ralrovel.ft.diagnose.bean.HealthTipResBean
import com.ralrovel.ft.diagnose.model.MultipartParams
import com.ralrovel.ft.diagnose.model.UploadParams
import com.ralrovel.ft.diagnose.response.DiagnoseAskingResData
import com.ralrovel.ft.diagnose.response.DiagnoseQuestionResData
import com.ralrovel.ft.diagnose.response.UploadFacePicResData
import com.ralrovel.ft.diagnose.response.UploadTonguePicResData
import com.google.gson.Gson

/**
 * The callback is held for the object's whole life, so every response, late ones included, is
 * delivered to it.
 */
class DiagnoseApiImpl(val context: Context, val callback: DiagnoseApi.DiagnoseCallback) : DiagnoseApi {

    /**
     * Headers sent on every request. The appkey value is copied from DiagnoseConfig once, in init,
     * so a later change to extraParams does not reach an existing instance.
     */
    private val commonParams = HashMap<String, String?>()

    init {
        commonParams["appkey"] = DiagnoseConfig.instance.extraParams
    }

    override fun uploadFacePic(reqData: UploadParams) {
        // Uploads give the connect, read and write phases 60 * 1000 ms each, one minute. The posts
        // and the get below set no timeouts and keep the client's defaults.
        HttpClient.Builder(context)
                .setBaseUrl(DiagnoseConfig.instance.imageBaseUrl)
                .setConnectTimeout(60 * 1000)
                .setReadTimeout(60 * 1000)
                .setWriteTimeout(60 * 1000)
                .setHeaders(commonParams)
                .build()
                .upload("FaceTongueCheckServlet", reqData.partMap, reqData.filePart, object : HttpCallback<String>() {
                    override fun onSuccess(result: String?) {
                        val data = Gson().fromJson(result, UploadFacePicResData::class.java)
                        // errCode 0 is the only success value. Any other code still passes the
                        // parsed body, so the caller can read errMsg.
                        if (data.errCode == 0) {
                            callback.onFacePicResult(true, data)
                        } else {
                            callback.onFacePicResult(false, data)
                            Log.e("rowan", "error:" + data.errMsg)
                        }
                    }

                    override fun onStart() {}

                    override fun onFailure(e: HttpException?) {
                        // A transport failure has no body, so data is null and the caller sees
                        // only the false flag.
                        callback.onFacePicResult(false, null)
                        Log.e("rowan", "error:" + e?.message)
                    }

                    override fun onFinish() {}

                })
    }

    override fun uploadTonguePic(reqData: MultipartParams) {
        HttpClient.Builder(context)
                .setBaseUrl(DiagnoseConfig.instance.imageBaseUrl)
                .setConnectTimeout(60 * 1000)
                .setReadTimeout(60 * 1000)
                .setWriteTimeout(60 * 1000)
                .setHeaders(commonParams)
                .build()
                .upload("FaceTongueCheckServlet", reqData.partMap, reqData.filePart, object : HttpCallback<String>() {
                    override fun onSuccess(result: String?) {
                        // Same flow as the face upload, but parsed into the tongue result type and
                        // reported on onTonguePicResult.
                        val data = Gson().fromJson(result, UploadTonguePicResData::class.java)
                        if (data.errCode == 0) {
                            callback.onTonguePicResult(true, data)
                        } else {
                            callback.onTonguePicResult(false, data)
                            Log.e("rowan", "error:" + data.errMsg)
                        }
                    }

                    override fun onStart() {}

                    override fun onFailure(e: HttpException?) {
                        callback.onTonguePicResult(false, null)
                        Log.e("rowan", "error:" + e?.message)
                    }

                    override fun onFinish() {}

                })
    }

    override fun fetchDiagnosis(userId: String, userCode: String, equCode: String, schemeId: String, checkType: String) {
        val map = HashMap<String, Any?>()
        map["userId"] = userId
        map["userCode"] = userCode
        map["equCode"] = equCode
        map["schemeId"] = schemeId
        map["checkType"] = checkType
        // Both CerebrumAction posts send DiagnoseConfig.instance.diagnoseType under the "space" key.
        map["space"] = DiagnoseConfig.instance.diagnoseType
        HttpClient.Builder(context)
                .setBaseUrl(DiagnoseConfig.instance.imageBaseUrl)
                .setHeaders(commonParams)
                .build()
                .post("CerebrumAction/getDiagnosis.action", map, object : HttpCallback<String>() {
                    override fun onSuccess(result: String?) {
                        val data = Gson().fromJson(result, DiagnoseQuestionResData::class.java)
                        // The CerebrumAction endpoints signal success with code 10000 instead of
                        // errCode 0. On any other code the parsed data is dropped but the raw text
                        // is still passed, and data.message goes to onError, or an empty string
                        // when it is absent.
                        if (10000 == data.code) {
                            callback.onQuestionResult(true, data, result)
                        } else {
                            callback.onQuestionResult(false, null, result)
                            callback.onError(data.message.orEmpty())
                        }
                    }

                    override fun onStart() {}

                    override fun onFailure(e: HttpException?) {
                        // Unlike fetchAsking, a failed transport here raises no onError. Only the
                        // false result with null data and null json is reported.
                        callback.onQuestionResult(false, null, null)
                    }

                    override fun onFinish() {}

                })
    }

    /**
     * Same as fetchDiagnosis, plus the traceId from the diagnosis step and the answers as a JSON
     * array string under westernMedicineInfo.
     */
    override fun fetchAsking(userId: String, userCode: String, equCode: String, schemeId: String, traceId: String, checkType: String, westernMedicineInfo: String) {
        val map = HashMap<String, Any?>()
        map["userCode"] = userCode
        map["userId"] = userId
        map["equCode"] = equCode
        map["schemeId"] = schemeId
        map["traceId"] = traceId
        map["checkType"] = checkType
        map["westernMedicineInfo"] = westernMedicineInfo
        map["space"] = DiagnoseConfig.instance.diagnoseType
        HttpClient.Builder(context)
                .setBaseUrl(DiagnoseConfig.instance.imageBaseUrl)
                .setHeaders(commonParams)
                .build()
                .post("CerebrumAction/getAskIng.action", map, object : HttpCallback<String>() {
                    override fun onSuccess(result: String?) {
                        val data = Gson().fromJson(result, DiagnoseAskingResData::class.java)
                        if (10000 == data.code) {
                            callback.onAskingResult(true, data, result)
                        } else {
                            callback.onAskingResult(false, null, result)
                            callback.onError(data.message.orEmpty())
                        }
                    }

                    override fun onStart() {}

                    override fun onFailure(e: HttpException?) {
                        callback.onAskingResult(false, null, null)
                        // A transport failure reports both a failed result and a fixed error
                        // message, so the view gets a text even when there is no response.
                        callback.onError("问诊请求失败")
                    }

                    override fun onFinish() {}

                })
    }

    override fun fetchHealthTips(userId: String) {
        val map = HashMap<String, Any?>()
        map["userId"] = userId
        HttpClient.Builder(context)
                .setBaseUrl(DiagnoseConfig.instance.imageBaseUrl)
                .setHeaders(commonParams)
                .build()
                .get("CerebrumAction/getTips", map, object : HttpCallback<HealthTipResBean>() {
                    override fun onSuccess(bean: HealthTipResBean?) {
                        if (bean != null) {
                            callback.onTips(bean.name, bean.analysis)
                        } else {
                            // A null body and a transport failure both yield an empty name and
                            // analysis, so onTips is called on either outcome.
                            callback.onTips("", "")
                        }
                    }

                    override fun onStart() {}

                    override fun onFailure(e: HttpException?) {
                        callback.onTips("", "")
                    }

                    override fun onFinish() {}

                })
    }
}
