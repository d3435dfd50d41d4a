/*
 * Declares, for Retrofit, the HTTP calls that manage smart devices and family members, sync and
 * query quota data, fetch the latest face record and upload a file. Retrofit builds an
 * implementation from the annotations, and each method only returns a Call: no request is sent
 * until the caller runs execute or enqueue on it. Paths are relative, so they resolve against the
 * base URL of whichever Retrofit instance creates the service. Form-encoded POSTs turn each Field
 * into a key-value pair of the body, and GETs carry uid as a query parameter. The quota and exame
 * calls pass appKey, timestamp and sign as headers beside a body object, and uploadFile sends one
 * multipart part. Each reply is converted into an EnnResponseData subclass, so callers read the
 * inherited fields plus any typed data.
 */
package incloud.enn.cn.laikang.service.request.api

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.mine.feedback.response.DiscoverPublishUploadPicResData
import incloud.enn.cn.laikang.service.request.AddDataFromDeviceReqEvent
import incloud.enn.cn.laikang.service.request.GetAll3DQuotaReqEvent
import incloud.enn.cn.laikang.service.request.GetAllQuotaReqEvent
import incloud.enn.cn.laikang.service.request.GetLastFaceRecordReqEvent
import incloud.enn.cn.laikang.service.response.EnvResponse
import incloud.enn.cn.laikang.service.response.GetAll3DQuataResponse
import incloud.enn.cn.laikang.service.response.GetAllQuataResponse
import incloud.enn.cn.laikang.service.response.GetDeviceResponse
import incloud.enn.cn.laikang.service.response.GetLastRecordResponse
import incloud.enn.cn.laikang.service.response.GetMemberResponse
import incloud.enn.cn.laikang.service.response.GetUserDeviceResponse
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit checks these annotations when a method is first used: a Field parameter without
 * FormUrlEncoded, or a Part without Multipart, makes it throw IllegalArgumentException, so each
 * such pair must be changed together. Field values go into the form as text, so the String
 * memberType, gender and type of addFamily and the Int ones of updateFamily reach the server the
 * same way; gender 1 and gender "1" both encode as gender=1. The Body objects of
 * addDataFromDevice, getAllQuota, getAll3DQuota and getLastFaceRecord are written by whatever
 * converter the Retrofit builder registers. Their appKey, timestamp and sign headers are passed
 * through unchanged, so the caller must supply all three on every request. deleteFamily and
 * removeFamily send the same memberId field to different paths. loginMirror sends mobiles as one
 * string and duration as an integer field.
 */
interface SmartDeviceApi {

    /**
     *      发送验证码，mobile┼手机
     *
     * @FormUrlEncoded　参数编码方式
     * @Post　　参数传输方式：表单提交，上述添加的表单注释作为参数注释使用即可进行键值对的传输
     */
    @FormUrlEncoded
    @POST("smartDevices/sendVerifyCode")
    fun sendVerifyCode(@Field("mobile") mobile: String): Call<EnnResponseData>



    /**
     * 更新家人信息
     * @FormUrlEncoded　参数编码方式
     * @Post　　参数传输方式：表单提交，上述添加的表单注释作为参数注释使用即可进行键值对的传输
     * @Field 添加参数到体内 传输
     */
    @FormUrlEncoded
    @POST("smartDevices/updateFamily")
    fun updateFamily(@Field("memberId") memberId: Int,
                     @Field("icon") icon: String,
                     @Field("name") name: String,
                     @Field("mobile") mobile: String,
                     @Field("memberType") memberType: Int,
                     @Field("gender") gender: Int, // 性别
                     @Field("code") code: String,
                     @Field("birthdayStr") birthdayStr: String,
                     @Field("type") type: Int): Call<EnnResponseData>

    /**
     * 删除家庭成员
     */
    @FormUrlEncoded
    @POST("smartDevices/deleteMyFamily")
    fun deleteFamily(@Field("memberId") memberId: Int): Call<EnnResponseData>

    /**
     * 添加家庭成员
     */
    @FormUrlEncoded
    @POST("smartDevices/addFamily")
    fun addFamily(@Field("icon") icon: String,
                  @Field("name") name: String,
                  @Field("mobile") mobile: String,
                  @Field("code") code: String,
                  @Field("memberType") memberType: String,
                  @Field("gender") gender: String,
                  @Field("birthdayStr") birthdayStr: String,
                  @Field("type") type: String): Call<EnnResponseData>

    /**
     * 移除家庭成员
     */
    @FormUrlEncoded
    @POST("smartDevices/removeMyFamily")
    fun removeFamily(@Field("memberId") memberId: Int): Call<EnnResponseData>

    /**
     *获取机器设备列表
     */
    @GET("smartDevices")
    fun getDevices(@Query("uid") uid: String): Call<EnvResponse>

    /**
     * 添加我的设备 params: deviceId,deviceType
     * 在需要参数传递处为参数添加 @FormUrlEncoded注释，即按照表单进行参数传递
     * 为每个参数添加Field注释进行参数拼装。
     */
    @FormUrlEncoded
    @POST("smartDevices/addMyDevice")
    fun addDevice(@Field("deviceId") deviceId: String,
                  @Field("deviceType") deviceType: String): Call<EnnResponseData>

    /**
     *      获取家庭成员列表
     */
    @GET("smartDevices/memberList")
    fun listMembers(@Query("uid") uid: String): Call<GetMemberResponse>

    /**
     *      登录设备
     */
    @FormUrlEncoded
    @POST("smartDevices/loginMirror")
    fun loginMirror(@Field("deviceId") deviceId: String,
                    @Field("mobiles") mobiles: String,
                    @Field("duration") duration: Int,
                    @Field("deviceType") deviceType: String): Call<EnnResponseData>

    /**
     *      获取所有用户设备
     */
    @GET("userDevice/list")
    fun listUserDevices(): Call<GetUserDeviceResponse>

    /**
     *      获取个人的设备
     */
    @GET("smartDevices/myDevicesList")
    fun listMyDevices(@Query("uid") uid: String): Call<GetDeviceResponse>

    /**
     *      获取公共设备
     */
    @GET("smartDevices/publicDevicesList")
    fun listPublicDevices(): Call<GetDeviceResponse>

    /**
     *      同步设备的检测数据
     */
    @POST("quota/addDataFromDevice")
    fun addDataFromDevice(@Header("appKey") appKey: String,
                          @Header("timestamp") timestamp: String,
                          @Header("sign") sign: String,
                          @Body req: AddDataFromDeviceReqEvent): Call<EnnResponseData>

    /**
     *      查询所有的基本项指标
     */
    @POST("quota/getAllQuota")
    fun getAllQuota(@Header("appKey") appKey: String,
                    @Header("timestamp") timestamp: String,
                    @Header("sign") sign: String,
                    @Body req: GetAllQuotaReqEvent): Call<GetAllQuataResponse>

    /**
     *      查询所有3d指标
     */
    @POST("quota/getAll3DQuota")
    fun getAll3DQuota(@Header("appKey") appKey: String,
                      @Header("timestamp") timestamp: String,
                      @Header("sign") sign: String,
                      @Body req: GetAll3DQuotaReqEvent): Call<GetAll3DQuataResponse>

    /**
     * 最近用户面部识别记录
     */
    @POST("exame/getUserLatestRecord")
    fun getLastFaceRecord(@Header("appKey") appKey: String,
                          @Header("timestamp") timestamp: String,
                          @Header("sign") sign: String,
                          @Body req: GetLastFaceRecordReqEvent): Call<GetLastRecordResponse>


    /**
     *      上传文件
     */
    @Multipart
    @POST("common/fileUpload")
    fun uploadFile(@Part file: MultipartBody.Part): Call<DiscoverPublishUploadPicResData>
}
