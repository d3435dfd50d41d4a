/*
 * Retrofit interface that posts a StatisticsReqData as the JSON body to user/behavior/add; the
 * returned Call does nothing until the caller executes or enqueues it.
 */
package incloud.enn.cn.laikang.activities.statistics.request

import incloud.enn.cn.laikang.activities.statistics.response.StatisticsResData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface StatisticsService {

    @POST("user/behavior/add")
    fun uploadBehavior(@Body reqData: StatisticsReqData): Call<StatisticsResData>

}
