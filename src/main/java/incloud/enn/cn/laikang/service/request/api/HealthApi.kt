/*
 * Retrofit interface for health endpoints covering weight info, questionnaire reports, push
 * history, health tags and health activities. Each method returns an unexecuted Call. The two
 * report calls post a body object along with appKey, timestamp and sign headers. The other calls
 * use form fields or query parameters.
 */
package incloud.enn.cn.laikang.service.request.api

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.service.request.AddReportReqData
import incloud.enn.cn.laikang.service.request.GetReportReqData
import incloud.enn.cn.laikang.service.response.AddReportResponse
import incloud.enn.cn.laikang.service.response.GetReportResponse
import incloud.enn.cn.laikang.service.response.HealthActionResponse
import incloud.enn.cn.laikang.service.response.HealthLabelResponse
import incloud.enn.cn.laikang.service.response.PushHistoryResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface HealthApi {

    @FormUrlEncoded
    @POST("weightInfo/save")
    fun saveWeightInfo(
        @Field("gender") gender: Int,
        @Field("birthday") birthday: String,
        @Field("height") height: Float,
        @Field("weight") weight: Float,
        @Field("target") target: Int,
        @Field("bmi") bmi: Float
    ): Call<EnnResponseData>

    /**
     * The appKey, timestamp and sign values go out as headers exactly as passed, so the caller
     * must compute them, and the body is serialized separately by the converter.
     */
    @POST("report/addQuestionnaireReport")
    fun addQuestionnaireReport(
        @Header("appKey") appKey:String,
        @Header("timestamp") timestamp:String,
        @Header("sign") sign:String,
        @Body body: AddReportReqData
    ): Call<AddReportResponse>

    @POST("report/getLastQuestionnaireReport")
    fun getLastQuestionnaireReport(
        @Header("appKey") appKey:String,
        @Header("timestamp") timestamp:String,
        @Header("sign") sign:String,
        @Body body: GetReportReqData
    ): Call<GetReportResponse>

    /**
     * Sends both values as query parameters, so startDetailId 0 and showNum 20 request
     * getPushInfoDetailList?startDetailId=0&showNum=20.
     */
    @GET("enpsPushAdmin/getPushInfoDetailList")
    fun getPushHistory(
            @Query("startDetailId") startDetailId:Int,
            @Query("showNum") showNum:Int
    ): Call<PushHistoryResponse>

    @GET("healthTag/list")
    fun getHealthLabels(
        @Query("page") page: Int
    ): Call<HealthLabelResponse>

    @GET("healthActivity/search")
    fun searchHealthActivities(
       @Query("content") content: String
    ): Call<HealthActionResponse>

    /**
     * The activityStatus code and the Long time are written into the query string as decimal text.
     */
    @GET("healthActivity/pull")
    fun pullHealthActivities(
            @Query("activityStatus") activityStatus: Int,
            @Query("time") time: Long
    ): Call<HealthActionResponse>
}
