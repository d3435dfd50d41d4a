/*
 * Retrofit interface for the booked-services list, paged by the page query and parsed into
 * ServerListNewResData.
 */
package incloud.enn.cn.laikang.activities.mine.service.request

import incloud.enn.cn.laikang.fragment.service.response.ServerListNewResData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MineServiceApi {
    // 我预订的服务
    @GET("healthServices/myReserveList")
    fun getMyServices(@Query("page") page: Int): Call<ServerListNewResData>
}
