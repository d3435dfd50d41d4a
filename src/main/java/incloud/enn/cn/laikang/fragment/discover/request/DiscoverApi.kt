/*
 * Retrofit endpoints for discover posts. MainRequester supplies the base URL, and each relative
 * path below is resolved against it. Every call returns a Call whose response type extends
 * EnnResponseData, because MainRequester reads code and message from it. Two parts are set up
 * differently: delete reuses the stick request body, and upload is the only multipart endpoint.
 */
package incloud.enn.cn.laikang.fragment.discover.request

import incloud.enn.cn.laikang.activities.discover.request.DiscoverPublishReqData
import incloud.enn.cn.laikang.activities.discover.response.DiscoverPublishResData
import incloud.enn.cn.laikang.activities.discover.response.DiscoverPublishUploadPicResData
import incloud.enn.cn.laikang.fragment.discover.response.DiscoverAttentionCancelResData
import incloud.enn.cn.laikang.fragment.discover.response.DiscoverAttentionResData
import incloud.enn.cn.laikang.fragment.discover.response.DiscoverCommentResData
import incloud.enn.cn.laikang.fragment.discover.response.DiscoverDeleteResData
import incloud.enn.cn.laikang.fragment.discover.response.DiscoverListResData
import incloud.enn.cn.laikang.fragment.discover.response.DiscoverPraiseResData
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * 发现动态（mainUrl）：分页列表、置顶、点赞（再次点赞即取消）、评论、删除、搜索、发布与上传图片
 */
interface DiscoverApi {
    /**
     * Sends time as a query parameter, where 0 asks for the newest page; DiscoverPresenter caches
     * only that page.
     */
    @GET("dynamic/list")
    fun getList(@Query("time") time: Long): Call<DiscoverListResData>

    /**
     * A free-text search by content. It returns the same response type as the list, so results can
     * use the same rows.
     */
    @GET("dynamic/search")
    fun search(@Query("content") content: String): Call<DiscoverListResData>

    @POST("dynamic/stick")
    fun stick(@Body data: DiscoverAttentionReqData): Call<DiscoverAttentionResData>

    @POST("dynamic/cancelStick")
    fun cancelStick(@Body data: DiscoverAttentionCancelReqData): Call<DiscoverAttentionCancelResData>

    /**
     * The same request both adds and removes a praise; the int in the response tells which
     * happened.
     */
    @POST("praise/add")
    fun praise(@Body data: DiscoverPraiseReqData): Call<DiscoverPraiseResData>

    @POST("comment/add")
    fun comment(@Body data: DiscoverCommentReqData): Call<DiscoverCommentResData>

    /**
     * Takes the stick request body, because deleting a post needs only its id.
     */
    @POST("dynamic/delete")
    fun delete(@Body data: DiscoverAttentionReqData): Call<DiscoverDeleteResData>

    @POST("dynamic/publish")
    fun publish(@Body data: DiscoverPublishReqData): Call<DiscoverPublishResData>

    /**
     * Sends one file as a multipart part. The response type belongs to the publish flow, which
     * uses the returned upload data.
     */
    @Multipart
    @POST("common/fileUpload")
    fun upload(@Part file: MultipartBody.Part): Call<DiscoverPublishUploadPicResData>
}
