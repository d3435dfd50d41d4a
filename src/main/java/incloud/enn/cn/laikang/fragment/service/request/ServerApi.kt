/*
 * Declares the Retrofit calls for health services. The service list is fetched by POSTing a filter
 * body. The area, type and sort filter options come from GETs that take no parameters, and the
 * bookable times and dates are fetched for one service by its id. Reserving and cancelling a
 * reservation answer with the same response type. Adding and cancelling a favourite share one
 * request body and one response type.
 */
package incloud.enn.cn.laikang.fragment.service.request

import incloud.enn.cn.laikang.fragment.service.response.ServerAreaResData
import incloud.enn.cn.laikang.fragment.service.response.ServerCollectResData
import incloud.enn.cn.laikang.fragment.service.response.ServerListNewResData
import incloud.enn.cn.laikang.fragment.service.response.ServerReserveResData
import incloud.enn.cn.laikang.fragment.service.response.ServerSortResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTimeResData
import incloud.enn.cn.laikang.fragment.service.response.ServerTypeResData
import incloud.enn.cn.laikang.fragment.service.response.ServiceDateResData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 健康服务（mainUrl）：列表、筛选项、可预订时间与日期、预订/取消、收藏/取消收藏
 */
interface ServerApi {
    @POST("healthServices/list")
    fun getServerList(@Body data: ServerListReqData): Call<ServerListNewResData>

    @GET("healthServices/areaList")
    fun getAreas(): Call<ServerAreaResData>

    @GET("healthServices/typeList")
    fun getTypes(): Call<ServerTypeResData>

    @GET("healthServices/sortList")
    fun getSorts(): Call<ServerSortResData>

    /**
     * servicesId is sent in the query string, and times and dates are each requested for one
     * service at a time.
     */
    @GET("healthServices/timeList")
    fun getTimes(@Query("servicesId") servicesId: Int): Call<ServerTimeResData>

    @GET("healthServices/dateList")
    fun getDates(@Query("servicesId") servicesId: Int): Call<ServiceDateResData>

    @POST("healthServices/reserve")
    fun reserve(@Body data: ServerReserveReqData): Call<ServerReserveResData>

    @POST("healthServices/cancelReserve")
    fun cancelReserve(@Body data: ServerCancelReserveReqData): Call<ServerReserveResData>

    /**
     * collect and cancelCollect take the same body, so only the path decides whether the item is
     * added or removed.
     */
    @POST("collect/add")
    fun collect(@Body data: ServerCollectReqData): Call<ServerCollectResData>

    @POST("collect/cancel")
    fun cancelCollect(@Body data: ServerCollectReqData): Call<ServerCollectResData>
}
