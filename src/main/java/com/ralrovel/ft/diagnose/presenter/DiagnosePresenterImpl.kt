/*
 * Drives one diagnosis session between a DiagnoseView and DiagnoseApiImpl, and acts as the API's
 * callback itself. A face photo and a tongue photo are uploaded first and share one schemeId.
 * requestDiagnosis then uses that schemeId and stores the traceId it returns, and submitAnswers
 * sends both together with the answers. Each upload result pushes the progress of both photos to
 * the view, and question and asking responses are passed on as raw JSON extended with
 * DiagnoseConfig values. detach and reset clear the session, so the next upload starts a new
 * schemeId.
 */
package com.ralrovel.ft.diagnose.presenter

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import com.ralrovel.ft.diagnose.DiagnoseConfig
import com.ralrovel.ft.diagnose.bean.DiagnoseResBean
import com.ralrovel.ft.diagnose.model.MultipartParams
import com.ralrovel.ft.diagnose.model.UploadParams
import com.ralrovel.ft.diagnose.network.DiagnoseApi
import com.ralrovel.ft.diagnose.network.DiagnoseApiImpl
import com.ralrovel.ft.diagnose.response.DiagnoseAskingResData
import com.ralrovel.ft.diagnose.response.DiagnoseQuestionResData
import com.ralrovel.ft.diagnose.response.UploadFacePicResData
import com.ralrovel.ft.diagnose.response.UploadTonguePicResData
import com.ralrovel.ft.diagnose.util.UUIDGenarator
import com.ralrovel.ft.diagnose.view.DiagnoseView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class DiagnosePresenterImpl(private val context: Context, private var view: DiagnoseView?) : DiagnosePresenter, DiagnoseApi.DiagnoseCallback {

    /**
     * Nulled by detach, after which every api?. call below does nothing.
     */
    private var api: DiagnoseApiImpl? = DiagnoseApiImpl(context, this)

    /**
     * Created on the first upload of a session and reused by later uploads, requestDiagnosis and
     * submitAnswers until reset clears it.
     */
    private var schemeId: String? = null

    private var facePicResult: UploadFacePicResData? = null

    private var tonguePicResult: UploadTonguePicResData? = null

    /**
     * Set from a successful diagnosis response and read by submitAnswers, which sends an empty
     * string while it is null.
     */
    private var traceId: String? = null

    var facePath: String?= null
    var tonguePath: String?=null
    /**
     * Per-photo progress: 0 before upload, 1 once submitted, and 2 once a result has arrived,
     * whether or not it succeeded. reset sets both back to 0.
     */
    var faceState: Int = 0
    var tongueState: Int = 0
    var faceSuccess: Boolean = false
    var tongueSuccess: Boolean = false


    /**
     * Builds the multipart form for one photo and routes it to the face or tongue upload. The
     * image is decoded only to read its pixel size for photoWidth and photoHeight, then recycled.
     * A type of "0" means face, and any other value is handled as tongue. Each call gets a fresh
     * check_id, while scheme_flag reuses schemeId. For example, a face upload followed by a tongue
     * upload sends the same scheme_flag with two different check_ids.
     */
    override fun uploadImage(path: String, type: String, username: String, userId: String) {
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(path, options)
        options.inJustDecodeBounds = true
        val width = options.outWidth
        val height = options.outHeight
        bitmap?.recycle()
        val isFace = type == "0"
        if(isFace){
            facePath = path
        }else{
            tonguePath = path
        }
        val file = File(path)
        val body = RequestBody.create(MediaType.parse("multipart/form-data"),file)
        val filePart = MultipartBody.Part.createFormData("file", file.name, body)
        val map = HashMap<String,RequestBody>()
        map["username"] = createTextPart("username",username)
        map["userId"] = createTextPart("userId",userId)
        map["faceTongueFlag"] = createTextPart("faceTongueFlag", type)
        val checkId = UUIDGenarator.getUUID()
        map["check_id"] = createTextPart("check_id", checkId)
        map["photoWidth"] = createTextPart("photoWidth", width.toString())
        map["photoHeight"] = createTextPart("photoHeight", height.toString())
        // the face photo carries no crop region, the tongue photo a fixed one
        map["rectX"] = createTextPart("rectX", if (isFace) "0" else "764")
        map["rectY"] = createTextPart("rectY", if (isFace) "0" else "460")
        map["rectWidth"] = createTextPart("rectWidth", if (isFace) "0" else "400")
        map["rectHeight"] = createTextPart("rectHeight", if (isFace) "0" else "420")
        map["takePhotoWidth"] = createTextPart("takePhotoWidth", if (isFace) "0" else "1920")
        map["takePhotoHeight"] = createTextPart("takePhotoHeight", if (isFace) "0" else "1032")
        if(TextUtils.isEmpty(schemeId)){
            schemeId = UUIDGenarator.getUUID()
        }
        map["scheme_flag"] = createTextPart("scheme_flag",schemeId!!)
        val mac = UUIDGenarator.getWifiMac(context)
        map["equCode"] = createTextPart("equCode",mac)
        map["mApi"] = createTextPart("mApi","7")
        map["file"] = body
        // Both branches carry the same map and file part. Only the params type differs, and with
        // it the API method and the result callback.
        if(isFace){
            val params = UploadParams()
            params.partMap = map
            params.filePart = filePart
            submitFacePic(params)
        }else{
            val params = MultipartParams()
            params.partMap = map
            params.filePart = filePart
            submitTonguePic(params)
        }
    }

    override fun requestDiagnosis() {
        // Needs schemeId from an earlier uploadImage. If it is called before any upload or after
        // reset, the !! throws.
        api?.fetchDiagnosis(DiagnoseConfig.instance.productId, DiagnoseConfig.instance.nickName,DiagnoseConfig.instance.token
                ,schemeId!!,"1")
    }

    override fun submitAnswers(questions: ArrayList<DiagnoseResBean.DataBeanX.AskingItemListBean>?) {
        val arrayList = JSONArray()
        // A null or empty list still sends the request, with "[]" as westernMedicineInfo. Two
        // answers become [{"code":…,"content":…},{…}].
        if(questions!=null&&questions.size>0){
            for(item in questions){
                val json = JSONObject()
                json.put("code",item.code)
                json.put("content",item.content)
                arrayList.put(json)
            }
        }
        api?.fetchAsking(DiagnoseConfig.instance.productId,DiagnoseConfig.instance.nickName,DiagnoseConfig.instance.token,
                schemeId!!,traceId ?: "","1",arrayList.toString())
    }

    override fun submitFacePic(reqData: UploadParams) {
        // State 1 marks the photo as in flight until onFacePicResult sets it to 2.
        faceState = 1
        api?.uploadFacePic(reqData)
    }

    override fun submitTonguePic(reqData: MultipartParams) {
        tongueState = 1
        api?.uploadTonguePic(reqData)
    }

    override fun requestHealthTips(userId: String) {
        api?.fetchHealthTips(userId)
    }

    /**
     * Each photo result reports the states of both photos, so the view can tell when both have
     * reached 2 and whether each succeeded. For example, it may see face (2, true) while tongue is
     * still (1, false).
     */
    override fun onFacePicResult(state: Boolean, picResult: UploadFacePicResData?) {
        faceState = 2
        faceSuccess = state
        facePicResult = picResult
        view?.onUploadStateChanged(faceState, faceSuccess, facePicResult, tongueState, tongueSuccess, tonguePicResult)
    }

    override fun onTonguePicResult(state: Boolean, picResult: UploadTonguePicResData?) {
        tongueState = 2
        tongueSuccess = state
        tonguePicResult = picResult
        view?.onUploadStateChanged(faceState, faceSuccess, facePicResult, tongueState, tongueSuccess, tonguePicResult)
    }

    override fun onError(message: String) {
        view?.onRequestFailed(message)
    }

    override fun onTips(name: String?, analysis: String?) {
        view?.showTipTitleAndContent(name,analysis)
    }

    override fun onQuestionResult(state: Boolean, data: DiagnoseQuestionResData?, json: String?) {
        // traceId is replaced only on success, so a failed retry keeps the earlier value.
        if(state){
            traceId = data?.data?.traceId
        }
        // On a transport failure json is null, and the view receives an object holding only the
        // DiagnoseConfig fields added below, which overwrite any keys of the same name in the
        // response.
        var res = JSONObject()
        if(json!=null){
            res = JSONObject(json)
        }
        res.put("userId", DiagnoseConfig.instance.productId)
        res.put("userName", DiagnoseConfig.instance.userName)
        res.put("userCode", DiagnoseConfig.instance.nickName)
        res.put("outSystemCode", DiagnoseConfig.instance.userId)
        res.put("deviceType", DiagnoseConfig.instance.loginType)
        res.put("deviceCode", DiagnoseConfig.instance.clientType)
        res.put("deviceNo", DiagnoseConfig.instance.token)
        res.put("userToken", DiagnoseConfig.instance.reportId)
        res.put("userType", DiagnoseConfig.instance.openId)
        res.put("appKey", DiagnoseConfig.instance.signKey)
        res.put("appSecrect", DiagnoseConfig.instance.signature)
        view?.onQuestionsLoadedMsg(state,data,res.toString())
    }

    /**
     * Builds the view payload the same way as onQuestionResult, but leaves traceId unchanged.
     */
    override fun onAskingResult(state: Boolean, askingData: DiagnoseAskingResData?, json: String?) {
        var res = JSONObject()
        if(json!=null){
            res = JSONObject(json)
        }
        res.put("userId", DiagnoseConfig.instance.productId)
        res.put("userName", DiagnoseConfig.instance.userName)
        res.put("userCode", DiagnoseConfig.instance.nickName)
        res.put("outSystemCode", DiagnoseConfig.instance.userId)
        res.put("deviceType", DiagnoseConfig.instance.loginType)
        res.put("deviceCode", DiagnoseConfig.instance.clientType)
        res.put("deviceNo", DiagnoseConfig.instance.token)
        res.put("userToken", DiagnoseConfig.instance.reportId)
        res.put("userType", DiagnoseConfig.instance.openId)
        res.put("appKey", DiagnoseConfig.instance.signKey)
        res.put("appSecrect", DiagnoseConfig.instance.signature)
        view?.onAskingResult(state,askingData,res.toString())
    }

    /**
     * After this, results of requests still in flight update the state fields but reach no view.
     */
    override fun detach(){
        view = null
        api = null
        reset()
    }

    /**
     * Ends the session without dropping the view or the API, so the next uploadImage creates a new
     * schemeId.
     */
    fun reset(){
        schemeId = null
        traceId = null
        faceSuccess = false
        tongueSuccess = false
        facePicResult = null
        tonguePicResult = null
        facePath = null
        tonguePath = null
        faceState = 0
        tongueState = 0
    }

    /**
     * Each form value is logged under the FaceTongue tag before it is wrapped as a text/plain
     * body.
     */
    private fun createTextPart(key: String,value: String):RequestBody{
        Log.i("FaceTongue", "$key=$value")
        return RequestBody.create(MediaType.parse("text/plain"),value)
    }

    private fun createJsonBody(json: String):RequestBody{
        Log.i("FaceTongue", "param:$json")
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json)
    }
}
