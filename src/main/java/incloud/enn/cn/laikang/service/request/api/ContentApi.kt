/*
 * Retrofit interface for content endpoints: rolling info, banners, survey lists, health tips,
 * health activity details and sharing. Each method returns an unexecuted Call. Reads use GET with
 * optional query parameters, and writes use form-encoded POST fields.
 */
package incloud.enn.cn.laikang.service.request.api

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.cms.response.HealthInfoResponseData
import incloud.enn.cn.laikang.service.response.BannerResponse
import incloud.enn.cn.laikang.service.response.HealthListCmsResponse
import incloud.enn.cn.laikang.service.response.QuestionResponse
import incloud.enn.cn.laikang.service.response.TipResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ContentApi {
    @GET("rollingInfo/list")
    fun getRollingInfos(
        @Query("type") type: Int,
        @Query("flag") flag: Int
    ): Call<BannerResponse>

    @GET("advertisementInfo/list")
    fun getBanners(): Call<BannerResponse>

    @GET("phrSurvey/list")
    fun getQuestionList(@Query("page") page: Int): Call<QuestionResponse>

    /**
     * Kotlin callers that omit pageSize send 10, and the result is typed HealthListCmsResponse
     * rather than the QuestionResponse of getQuestionList.
     */
    @GET("phrSurvey/list/v2")
    fun getQuestionListV2(@Query("page")page: Int, @Query("pageSize") pageSize:Int = 10): Call<HealthListCmsResponse>

    @FormUrlEncoded
    @POST("health/tips")
    fun submitTips(@Field("data") data: String): Call<TipResponse>

    @GET("healthActivity/get")
    fun getHealthInfo(@Query("id") id: Int): Call<HealthInfoResponseData>

    /**
     * Sends the three share codes as form fields, so type 1, targetId 5 and channel 2 become the
     * body type=1&targetId=5&channel=2.
     */
    @FormUrlEncoded
    @POST("share/forward")
    fun shareContent(
        @Field("type") type: Int,
        @Field("targetId") targetId: Int,
        @Field("channel") channel: Int
    ): Call<EnnResponseData>

    @FormUrlEncoded
    @POST("lott/share")
    fun shareLottery(@Field("way") way: String): Call<EnnResponseData>
}
