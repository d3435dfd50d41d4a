/*
 * All three methods GET collect/list with the same type and page query. They differ only in the
 * response class the body is parsed into, so callers must pair each type value with its matching
 * method.
 */
package incloud.enn.cn.laikang.activities.mine.collect

import incloud.enn.cn.laikang.activities.mine.collect.action.response.CollectActionResData
import incloud.enn.cn.laikang.activities.mine.collect.news.response.CollectNewsResData
import incloud.enn.cn.laikang.activities.mine.collect.server.response.CollectServerResData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The user's collections of one type (CollectTypes), a page at a time, on mainUrl.
 */
interface CollectApi {
    @GET("collect/list")
    fun getCollectNews(@Query("type") type: Int, @Query("page") page: Int): Call<CollectNewsResData>

    @GET("collect/list")
    fun getCollectServers(@Query("type") type: Int, @Query("page") page: Int): Call<CollectServerResData>

    @GET("collect/list")
    fun getCollectActions(@Query("type") type: Int, @Query("page") page: Int): Call<CollectActionResData>
}
