/*
 * Sends profile edits to backend services and reports each outcome to a callback, showing a toast
 * when something fails. Each public method builds a new RetrofitClient from a configured base URL,
 * attaches a response handler, then issues one request; the handler turns the response code into
 * the boolean result. A nickname change is first checked on the login service, and only on success
 * does it reach the field update on the main service. A head upload compresses the image into the
 * cache directory before posting it as multipart. The client field is shared, so every call
 * replaces the client that earlier or pending steps read.
 */
package incloud.enn.cn.laikang.activities.mine.info.model

import android.content.Context
import android.widget.Toast
import image.compress.CompressBuilder
import image.compress.OnCompressListener
import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.info.request.CheckUserNickNameReqData
import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoApi
import incloud.enn.cn.laikang.activities.mine.info.request.UserInfoReqData
import incloud.enn.cn.laikang.activities.mine.info.response.UpdateHeadResData
import incloud.enn.cn.laikang.activities.mine.info.response.UserInfoResData
import incloud.enn.cn.laikang.fragment.publish.DiscoverCache
import incloud.enn.cn.laikang.util.Constants
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserInfoPresenterImpl(val context: Context,val listener: UserInfoPresenter.ResultCallback) : UserInfoPresenter {
    /**
     * Reassigned by every request method; the compression callbacks in uploadAvatarFile read it
     * later, so they use whichever client it holds when compression ends.
     */
    private lateinit var client: RetrofitClient

    /**
     * Goes straight to the field update without the nickname check; which field is sent depends on
     * reqData.type.
     */
    override fun updateInfo(reqData: UserInfoReqData) {
        updateUserField(reqData)
    }

    /**
     * A successful check reports nothing by itself; the outcome comes from the chained field
     * update.
     */
    override fun checkNickName(reqData: UserInfoReqData) {
        checkNickNameAvailable(reqData)
    }

    private fun fetchLoginInfo(data: UserInfoReqData) {
        // Builds its own client against the login base URL and sends the whole loginInfo through
        // updateUserInfo, returning the response data on success.
        client = RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                response as UserInfoResData
                if (response.code == 20000 && response.success) {
                    listener.onResult(true, response.data)
                } else {
                    // Casting null picks the LoginRespBean overload; a bare null would match both
                    // onResult overloads and not compile.
                    listener.onResult(false, null as LoginRespBean?)
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(e: Throwable?) {
                listener.onResult(false, null as LoginRespBean?)
                Toast.makeText(context, context.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }

            override fun onProgress(progress: Int) {
            }

        }).Build()
        val userInfoApi = client.getCallClass(UserInfoApi::class.java)
        client.request(userInfoApi.updateUserInfo(data.loginInfo))
    }

    private fun checkNickNameAvailable(reqData: UserInfoReqData) {
        client = RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                response as EnnResponseData
                // The nickname counts as available only when the code is 20000 and the success
                // flag is also set.
                if (response.code == 20000 && response.success) {
                    // The next step replaces the client field with a main-URL client before
                    // sending the update.
                    updateUserField(reqData)
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    listener.onResult(false, null as LoginRespBean?)
                }
            }

            override fun onFailure(e: Throwable?) {
                listener.onResult(false, null as LoginRespBean?)
                Toast.makeText(context, context.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }

            override fun onProgress(progress: Int) {
            }
        }).Build()
        val userInfoApi = client.getCallClass(UserInfoApi::class.java)
        // Only the nickname is sent for checking, not the user id.
        client.request(
            userInfoApi.checkNickName(
                CheckUserNickNameReqData(
                    reqData.loginInfo.userNickName
                )
            )
        )
    }

    /**
     * 更新用户信息
     */
    private fun updateUserField(data: UserInfoReqData) {
        client = RetrofitClientImpl(ConfigManager.getConfig("mainUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                response as UserInfoResData
                // Unlike the login-service handlers, only the response code is checked here, and a
                // success reports null data, so callers receive no refreshed user bean.
                if (response.code == Constants.RESPONSE_CODE_SUCCESS) {
                    listener.onResult(true, null as LoginRespBean?)
                } else {
                    listener.onResult(false, null as LoginRespBean?)
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(e: Throwable?) {
                listener.onResult(false, null as LoginRespBean?)
                Toast.makeText(context, context.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }

            override fun onProgress(progress: Int) {
            }

        }).Build()
        val userInfoApi = client.getCallClass(UserInfoApi::class.java)
        // The type selects one field. For example, type 2 sends the id and userNickName to
        // updateNickName; a type outside 1 to 6 sends no request, and the callback is never
        // called.
        when (data.type) {
            1 -> {
                client.request(userInfoApi.updateHeadImage(data.loginInfo.id, data.loginInfo.headImgUrl))
            }
            2 -> {
                client.request(userInfoApi.updateNickName(data.loginInfo.id, data.loginInfo.userNickName))
            }
            3 -> {
                client.request(userInfoApi.updateRealName(data.loginInfo.id, data.loginInfo.userRealName))
            }
            4 -> {
                client.request(userInfoApi.updateGender(data.loginInfo.id, data.loginInfo.gender))
            }
            5 -> {
                client.request(userInfoApi.updateBirthday(data.loginInfo.id, data.loginInfo.birthdayStr))
            }
            6 -> {
                client.request(userInfoApi.updateMobile(data.loginInfo.id, data.loginInfo.mobileNo))
            }
        }
    }

    /**
     * The client and handler are set up before compression starts, because uploadAvatarFile sends
     * through the client field once compression calls back.
     */
    override fun uploadHead(file: File) {
        client = RetrofitClientImpl(ConfigManager.getConfig("mainUrl"))
        client.setInterface(object : ReturnInterface {
            // A success passes the response data to the String overload of onResult; failures pass
            // an empty string.
            override fun onSuccess(response: EnnResponseData) {
                response as UpdateHeadResData
                if (response.code == Constants.RESPONSE_CODE_SUCCESS) {
                    listener.onResult(true,response.data)
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    listener.onResult(false,"")
                }
            }

            override fun onFailure(e: Throwable?) {
                Toast.makeText(context, R.string.network_error_message, Toast.LENGTH_SHORT).show()
                listener.onResult(false,"")
            }

            override fun onComplete() {
            }

            override fun onProgress(progress: Int) {
            }
        })
            .Build()
        uploadAvatarFile(file)
    }

    private fun uploadAvatarFile(file: File) {
        // The directory is created first because the compressor writes its output there.
        val cacheDir = File(DiscoverCache.getCacheDir())
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // compress the picture first; on failure the original file is uploaded
        CompressBuilder.with(context)
            .load(file)
            .ignoreBy(150)
            .setTargetDir(DiscoverCache.getCacheDir())
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                // This file parameter shadows the method's file, so the compressed copy is the one
                // uploaded.
                override fun onSuccess(file: File) {
                    val kickOut = client.getCallClass(UserInfoApi::class.java)
                    val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    // The multipart part is named file and keeps the uploaded file's own name.
                    val body = MultipartBody.Part.createFormData("file", file.getName(), requestFile)
                    client.request(
                        kickOut.uploadFile(
                            body
                        )
                    )
                }

                // Here file refers to the method parameter, since this callback has no file
                // parameter of its own.
                override fun onError(e: Throwable) {
                    val kickOut = client.getCallClass(UserInfoApi::class.java)
                    val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    val body = MultipartBody.Part.createFormData("file", file.getName(), requestFile)
                    client.request(
                        kickOut.uploadFile(
                            body
                        )
                    )
                }
            }).launch()
    }
}
