/*
 * Retrofit endpoints for the feedback flow. Each endpoint path is relative to the client's base
 * URL. A text-only suggestion is sent as a form post. A suggestion with images goes as a form post
 * with the image list as one string field plus an integer appId. Single files are uploaded as
 * multipart parts, and the reply carries the stored file's data string.
 */
package incloud.enn.cn.laikang.activities.mine.feedback.request

import incloud.enn.cn.laikang.activities.mine.feedback.response.DiscoverPublishUploadPicResData
import incloud.enn.cn.laikang.activities.mine.feedback.response.FeedbackResData
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FeedbackService{
    //反馈文字
    @POST("suggestionInfo/save")
    @FormUrlEncoded
    fun postSuggestion(@Field("suggestion") suggestion: String): Call<FeedbackResData>

    //反馈包含图片
    @POST("suggestionInfo/saveSuggestionAndVisuaResource")
    @FormUrlEncoded
    fun postSuggestionWithImages(@Field("suggestion") suggestion: String, @Field("imgUrlJsons") imgUrlJsons: String, @Field("appId") appId:Int): Call<FeedbackResData>

    //上传图片
    @POST("common/fileUpload")
    @Multipart
    fun uploadFile(@Part file: MultipartBody.Part): Call<DiscoverPublishUploadPicResData>

}
