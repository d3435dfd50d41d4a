/*
 * Runs every plan API call. It builds a client for mainUrl, turns the reply into a success flag
 * plus a typed body, shows a toast on failure and then calls the caller's done lambda. Subclasses
 * supply only which PlanApi method to call and how to hand the result to their view. destroy stops
 * any later result from reaching the page.
 */
package incloud.enn.cn.laikang.activities.plan.presenter

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.plan.request.PlanApi
import incloud.enn.cn.laikang.util.Constants
import retrofit2.Call

/**
 * 说明：计划接口的公共部分。每次请求新建 mainUrl 的客户端；code 200 为成功，失败时提示服务器的说明。
 * destroy 之后到达的结果不再交给页面。
 */
open class PlanPresenter(val mContext: Context) {
    /**
     * Checked in both callbacks. Once set, it is never cleared, so the presenter cannot be reused
     * after destroy.
     */
    private var destroyed = false

    @Suppress("UNCHECKED_CAST")
    protected fun <T : EnnResponseData> request(call: (PlanApi) -> Call<T>, done: (Boolean, T?) -> Unit) {
        // A new client is built for each request, so calls share no client state.
        val client = RetrofitClientImpl(ConfigManager.getConfig("mainUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                // Results that arrive after destroy are dropped with no toast and no done call.
                if (destroyed) return
                val success = response != null && response.code == Constants.RESPONSE_CODE_SUCCESS
                // The server message is shown only on failure, and only when it is non-empty. On a
                // failure with an empty message, done(false, response) still runs with no toast.
                if (!success && !TextUtils.isEmpty(response?.message)) {
                    Toast.makeText(mContext, response?.message, Toast.LENGTH_SHORT).show()
                }
                // Unchecked cast: the response is assumed to be the T returned by the chosen
                // PlanApi call.
                done(success, response as T?)
            }

            override fun onComplete() {
            }

            // Transport failure shows a generic network message, then done(false, null). Views
            // therefore receive null data in this case.
            override fun onFailure(throwable: Throwable?) {
                if (destroyed) return
                Toast.makeText(mContext, mContext.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show()
                done(false, null)
            }

            override fun onProgress(progress: Int) {
            }
        }).Build()
        client.request(call(client.getCallClass(PlanApi::class.java)))
    }

    /**
     * Only sets the flag. It does not touch the client, so the request still completes, but its
     * outcome is ignored.
     */
    fun destroy() {
        destroyed = true
    }
}
