/*
 * Runs the user-info query over Retrofit and turns the reply into listener calls. findUserInfo
 * builds a client against the configured LoginUrl base, attaches callbacks, then sends the POST
 * declared in FindUserInfoApi. Success and failure callbacks both report through onFindUserInfo,
 * and failures may also show a short toast.
 */
package incloud.enn.cn.laikang.fragment.mine.model

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.fragment.mine.request.FindUserInfoApi
import incloud.enn.cn.laikang.fragment.mine.request.FindUserInfoReqData
import incloud.enn.cn.laikang.fragment.mine.response.FindUserInfoResData

/**
 * 说明：查询用户信息
 */

class FindUserInfoModelImpl(val mContext:Context,val mListener: FindUserInfoModel.FindUserInfoListener):FindUserInfoModel{

    /**
     * Replaced by a fresh client on every findUserInfo call, so it holds only the latest request's
     * client.
     */
    private lateinit var client: RetrofitClient

    override fun findUserInfo(reqData:FindUserInfoReqData) {
        // The base URL comes from the config key LoginUrl; setInterface and Build run before
        // getCallClass here.
        client = RetrofitClientImpl(ConfigManager.getConfig("LoginUrl"))
        client.setInterface(object :ReturnInterface{
            override fun onSuccess(response: EnnResponseData?) {
                val resData = response as FindUserInfoResData
                // A reply counts as found only when code is 20000 and success is true; code 20000
                // with success false still takes the failure branch. The user object passed on is
                // nullable and may itself be null.
                if (20000 == resData.code && resData.success){
                    mListener.onFindUserInfo(true,resData.data.userDto)
                }else{
                    mListener.onFindUserInfo(false,null)
                    // The server message is toasted only when it is non-empty, while the listener
                    // hears of the failure either way.
                    if (!TextUtils.isEmpty(resData.message)){
                        Toast.makeText(mContext,resData.message,Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onComplete() {

            }

            override fun onFailure(throwable: Throwable?) {
                mListener.onFindUserInfo(false,null)
                // Transport or parsing failures show a generic string resource instead of any
                // server text.
                Toast.makeText(mContext,mContext.getString(R.string.data_exception),Toast.LENGTH_SHORT).show()
            }

            override fun onProgress(progress: Int) {

            }

        }).Build()
        val service = client.getCallClass(FindUserInfoApi::class.java)
        client.request(service.findUserInfo(reqData))
    }

}
