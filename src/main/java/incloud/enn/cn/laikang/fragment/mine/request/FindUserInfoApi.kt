/*
 * Retrofit declaration of the user-info endpoint: the request object is sent as the POST body to
 * sso/findUserInfo.
 */
package incloud.enn.cn.laikang.fragment.mine.request

import incloud.enn.cn.laikang.fragment.mine.response.FindUserInfoResData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 说明：查询用户信息
 */

interface FindUserInfoApi {

    @POST("sso/findUserInfo")
    fun findUserInfo(@Body reqData: FindUserInfoReqData):Call<FindUserInfoResData>
}
