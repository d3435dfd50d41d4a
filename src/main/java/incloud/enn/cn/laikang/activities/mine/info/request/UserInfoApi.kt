/*
 * Declares Retrofit endpoints for editing a user's profile, and each method returns a Call that
 * the caller must execute or enqueue. Six methods post form-encoded fields to the same user/update
 * path. Each sends the user id plus exactly one changed field, so a change to several fields takes
 * several calls. Two methods instead send a request object as the body: one checks for duplicate
 * nicknames and one updates the whole profile from a LoginRespBean. The last uploads a single
 * multipart part to the file-upload endpoint.
 */
package incloud.enn.cn.laikang.activities.mine.info.request

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.mine.info.response.UpdateHeadResData
import incloud.enn.cn.laikang.activities.mine.info.response.UserInfoResData

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Uploading a file and setting the head image are separate requests: uploadFile's result carries a
 * String data field, while updateHeadImage takes a headImgUrl string.
 */
interface UserInfoApi
{
    /**
     * 验证输入的用户昵称是否重复
     */
    @POST("sso/checkDuplicateUser")
    fun checkNickName(@Body reqData: CheckUserNickNameReqData):Call<EnnResponseData>

    /**
     * 修改用户的头像
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateHeadImage(@Field("id")userId:Int, @Field("headImgUrl")headImgUrl:String):Call<UserInfoResData>

    /**
     * 修改用户的昵称
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateNickName(@Field("id")userId:Int, @Field("userNickName")nickName:String):Call<UserInfoResData>


    /**
     * 修改用户的真实姓名
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateRealName(@Field("id")userId:Int, @Field("userRealName")realName:String):Call<UserInfoResData>

    /**
     * 更新用户名的性别
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateGender(@Field("id")userId:Int, @Field("gender")gender:Int):Call<UserInfoResData>

    /**
     * 更新用户的生日
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateBirthday(@Field("id")userId:Int, @Field("birthdayStr")birthdayStr:String):Call<UserInfoResData>

    /**
     * 更新用户的手机号
     */
    @FormUrlEncoded
    @POST("user/update")
    fun updateMobile(@Field("id")userId:Int, @Field("mobileNo")mobileNo:String):Call<UserInfoResData>


    /**
     * 更新用户基本信息
     */
    @POST("sso/updateUserInfo")
    fun updateUserInfo(@Body data: LoginRespBean):Call<UserInfoResData>

    /**
     ** 文件上传
     */
    @Multipart
    @POST("common/fileUpload")
    fun uploadFile(@Part meditor: MultipartBody.Part): Call<UpdateHeadResData>
}
