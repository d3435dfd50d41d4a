/*
 * Declares the account endpoints as a Retrofit interface. A Retrofit instance turns each method
 * into an HTTP request whose relative path resolves against its base URL. Each method returns an
 * unexecuted Call that the caller must execute or enqueue. Most endpoints post a request object as
 * the body, serialized by the configured converter, and most of those sit under sso/. The rest
 * send form fields, query parameters or a path segment instead, and updateUser also takes
 * caller-supplied headers.
 */
package incloud.enn.cn.laikang.service.request.api

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.forget.request.ForgetRequestDate
import incloud.enn.cn.laikang.activities.forget.request.ResetRequestDate
import incloud.enn.cn.laikang.activities.login.request.CreateImRequestDate
import incloud.enn.cn.laikang.activities.login.request.LoginOutRequestDate
import incloud.enn.cn.laikang.activities.login.request.LoginRequestDate
import incloud.enn.cn.laikang.activities.login.request.SignLoginRequsetDate
import incloud.enn.cn.laikang.activities.login.request.VcodeRequest
import incloud.enn.cn.laikang.activities.mine.info.response.UserInfoResData
import incloud.enn.cn.laikang.activities.register.request.RegisterRequestDate
import incloud.enn.cn.laikang.service.request.FindRoleReq
import incloud.enn.cn.laikang.service.request.FindUserReqEvent
import incloud.enn.cn.laikang.service.response.CheckVersionResponse
import incloud.enn.cn.laikang.service.response.CreateImResponse
import incloud.enn.cn.laikang.service.response.FindRoleResp
import incloud.enn.cn.laikang.service.response.FindUserResponse
import incloud.enn.cn.laikang.service.response.ForgetResponse
import incloud.enn.cn.laikang.service.response.LoginResponse
import incloud.enn.cn.laikang.service.response.RegisterResponse
import incloud.enn.cn.laikang.service.response.ResetResponse
import incloud.enn.cn.laikang.service.response.VcodeResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountApi {

    @POST("sso/register")
    fun register(@Body body: RegisterRequestDate): Call<RegisterResponse>

    @POST("sso/resetPassword")
    fun resetPassword(@Body body: ResetRequestDate): Call<ResetResponse>

    @POST("sso/findPassword")
    fun findPassword(@Body body: ForgetRequestDate): Call<ForgetResponse>

    @POST("sso/appLogin")
    fun appLogin(@Body body: LoginRequestDate): Call<LoginResponse>

    @POST("sso/logout")
    fun logout(@Body body: LoginOutRequestDate): Call<EnnResponseData>

    @POST("sso/loginThirdApp")
    fun loginThirdApp(@Body body: SignLoginRequsetDate): Call<LoginResponse>

    @POST("doctor/im/user")
    fun createIm(@Body body: CreateImRequestDate): Call<CreateImResponse>

    @POST("sso/getRolesByUserId")
    fun getRolesByUserId(@Body body: FindRoleReq): Call<FindRoleResp>

    @POST("sso/findUserInfo")
    fun findUserInfo(@Body body: FindUserReqEvent): Call<FindUserResponse>

    /**
     * Takes the same FindUserReqEvent and returns the same FindUserResponse type as findUserInfo;
     * only the path differs.
     */
    @POST("sso/checkUserExist")
    fun checkUserExist(@Body body: FindUserReqEvent): Call<FindUserResponse>

    /**
     * Sends the profile as form-encoded fields rather than a body object, and every entry of the
     * headers map becomes a request header.
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateUser(
            @HeaderMap headers: HashMap<String, String>,
            @Field("id") id: Int,
            @Field("headImgUrl") headImgUrl: String,
            @Field("userNickName") userNickName: String,
            @Field("userRealName") userRealName: String,
            @Field("gender") gender: Int,
            @Field("birthdayStr") birthdayStr: String,
            @Field("mobileNo") mobileNo: String
    ): Call<UserInfoResData>

    @POST("sso/sendSmsVcode")
    fun sendSmsVcode(@Body body: VcodeRequest): Call<VcodeResponse>

    /**
     * Form-posts only the deviceId and reuses CreateImResponse as its result type.
     */
    @FormUrlEncoded
    @POST("customer/consult/visitor/start")
    fun startVisitorConsult(
        @Field("deviceId") deviceId: String
    ): Call<CreateImResponse>

    /**
     * Appends type and path as URL-encoded query parameters, so type=a and path=b request
     * appVersion/check?type=a&path=b.
     */
    @GET("appVersion/check")
    fun checkVersion(
        @Query("type") type: String,
        @Query("path") path: String
    ): Call<CheckVersionResponse>

    /**
     * The userId fills the path segment, so userId 42 requests doctor/im/user/42, while createIm
     * posts to the same path without the segment.
     */
    @GET("doctor/im/user/{userId}")
    fun getImUserById(@Path("userId") userId: Int): Call<CreateImResponse>
}
