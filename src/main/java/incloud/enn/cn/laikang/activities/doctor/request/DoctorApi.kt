/*
 * Retrofit declarations whose paths resolve against the base URL of the Retrofit instance that
 * creates this interface. Both list calls send their arguments as query parameters and return
 * GetDoctorListResponse.
 */
package incloud.enn.cn.laikang.activities.doctor.request

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.service.response.GetDoctorListResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 医生（mainUrl）：全部医生、某机构的医生、记录一次咨询
 */
interface DoctorApi {
    @GET("doctor/list")
    fun getDoctors(@Query("type") type: String): Call<GetDoctorListResponse>

    @GET("doctor/orgList")
    fun getOrgDoctors(@Query("uid") uid: String, @Query("orgId") orgId: String, @Query("orgCode") orgCode: String): Call<GetDoctorListResponse>

    @FormUrlEncoded
    @POST("doctor/contact")
    fun reportContact(@Field("docId") docId: String): Call<EnnResponseData>
}
