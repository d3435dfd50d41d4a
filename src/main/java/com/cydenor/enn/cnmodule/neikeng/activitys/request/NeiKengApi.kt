package com.cydenor.enn.cnmodule.neikeng.activitys.request

import com.cydenor.enn.cnmodule.neikeng.activitys.response.DoctorResData
import com.cydenor.enn.cnmodule.neikeng.activitys.response.OrgEleganceResData
import com.cydenor.enn.cnmodule.neikeng.activitys.response.PerfectInfoResData
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl
import incloud.enn.cn.commonlib.utils.ConfigManager
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The module's server calls. The user-apply status is on the doctor server (setting doctorUrl, answers c/m/d);
 * the others are on the main server (setting mainUrl).
 */
interface NeiKengApi {
    @GET("doctor/user-apply/status/{userId}")
    fun checkUserApply(@Path("userId") userId: Int): Call<DoctorResData>

    @POST("neikeng/perfectInfo/submit")
    fun submitPerfectInfo(@Body reqData: PerfectInfoReqData): Call<PerfectInfoResData>

    @GET("neikeng/perfectInfo/{userId}")
    fun getPerfectInfo(@Path("userId") userId: Int): Call<PerfectInfoResData>

    @POST("neikeng/orgElegance")
    fun getOrgElegance(@Body reqData: OrgEleganceReqData): Call<OrgEleganceResData>
}

/**
 * Sends one of the module's calls to the server base named by the setting, through the app's Retrofit client; the
 * answer or the failure arrives on the main thread. Returns the call, for cancelling.
 */
fun <T : EnnResponseData> sendNeiKeng(baseKey: String, request: (NeiKengApi) -> Call<T>,
                                      onAnswer: (T) -> Unit, onFailure: () -> Unit): Call<T> {
    val client = RetrofitClientImpl(ConfigManager.getConfig(baseKey))
    client.setInterface(object : ReturnInterface {
        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(response: EnnResponseData?) {
            onAnswer(response as T)
        }

        override fun onFailure(throwable: Throwable?) {
            onFailure()
        }

        override fun onComplete() {
        }

        override fun onProgress(progress: Int) {
        }
    }).Build()
    val call = request(client.getCallClass(NeiKengApi::class.java))
    client.request(call)
    return call
}
