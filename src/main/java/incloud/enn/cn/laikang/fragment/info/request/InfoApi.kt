/*
 * Retrofit endpoints for news categories, news pages by category, forum pages, and search by name,
 * with relative paths resolved against the base URL MainRequester supplies.
 */
package incloud.enn.cn.laikang.fragment.info.request

import incloud.enn.cn.laikang.fragment.info.response.InfoResponse
import incloud.enn.cn.laikang.service.response.HealthForumResponse
import incloud.enn.cn.laikang.service.response.HealthTypeCmsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 健康头条与论坛（mainUrl）：分类、按分类分页的资讯、论坛分页、按名称搜索（nodeId 12 资讯，13 论坛）
 */
interface InfoApi {
    @GET("healthNews/typeList")
    fun getTypes(): Call<HealthTypeCmsResponse>

    @GET("healthNews/list")
    fun getInfoList(@Query("typeId") typeId: Int, @Query("page") page: Int): Call<InfoResponse>

    @GET("healthForum/list")
    fun getForumList(@Query("page") page: Int): Call<HealthForumResponse>

    @GET("healthNews/search")
    fun searchInfo(@Query("name") name: String, @Query("nodeId") nodeId: Int): Call<InfoResponse>

    @GET("healthForum/search")
    fun searchForum(@Query("name") name: String, @Query("nodeId") nodeId: Int): Call<HealthForumResponse>
}
