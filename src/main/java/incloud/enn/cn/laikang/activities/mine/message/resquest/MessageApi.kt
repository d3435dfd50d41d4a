/*
 * Declares the Retrofit endpoints for the message screens: fetching one user's health warnings,
 * fetching a page of notices and marking a single notice read. Each method returns an unexecuted
 * Call, so nothing is sent until the caller executes or enqueues it.
 */
package incloud.enn.cn.laikang.activities.mine.message.resquest

import incloud.enn.cn.laikang.activities.mine.message.response.NoticeReadResData
import incloud.enn.cn.laikang.activities.mine.message.response.NoticeResData
import incloud.enn.cn.laikang.activities.mine.message.response.WarningResData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageApi {
    // 健康预警信息
    @GET("doctor/health-warning/warning-info/{userId}")
    fun getWarningInfo(@Path("userId") userId: Int): Call<WarningResData>

    // 通知
    @GET("notice/list")
    fun getNoticeList(@Query("time") time: Long): Call<NoticeResData>

    // 标记消息已读
    @FormUrlEncoded
    @POST("notice/read")
    fun markNoticeRead(@Field("id") id: Int): Call<NoticeReadResData>
}
