/*
 * Runs one Retrofit call against the base URL configured as "mainUrl" and reduces the outcome to a
 * single result callback. A response whose code matches Constants.RESPONSE_CODE_SUCCESS is passed
 * through with its message. Any other response, and any network failure, passes null plus a
 * message, which is also toasted. Setting detached drops every later callback.
 */
package incloud.enn.cn.laikang.fragment.request

import android.content.Context
import android.widget.Toast
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.util.Constants
import retrofit2.Call

/**
 * 在 mainUrl 上发一个请求：code 为 200 时把应答交给 result，否则交 null 和提示文字（同时 toast）。
 * detach 之后的应答丢弃。
 */
class MainRequester(val context: Context?) {
    /**
     * Checked when each response arrives rather than when the request is sent, so it also covers
     * requests already in flight.
     */
    var detached = false

    fun <A, T : EnnResponseData> request(api: Class<A>, call: (A) -> Call<T>, result: (T?, String) -> Unit) {
        // A new client is built for every request, so requests share no client state.
        val client = RetrofitClientImpl(ConfigManager.getConfig("mainUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                // Returns before any callback or toast, so a detached owner never sees the result.
                if (detached) return
                @Suppress("UNCHECKED_CAST")
                val data = response as T?
                if (data != null && data.code == Constants.RESPONSE_CODE_SUCCESS) {
                    // A null message becomes an empty string, so result always receives a non-null
                    // string.
                    result(data, data.message ?: "")
                } else {
                    // Also covers a null response; the message is then empty and no toast appears.
                    fail(data?.message ?: "")
                }
            }

            override fun onFailure(throwable: Throwable?) {
                if (detached) return
                // A null context yields an empty message, which again means no toast.
                fail(context?.getString(R.string.network_error_message) ?: "")
            }

            private fun fail(message: String) {
                result(null, message)
                // result runs before the toast, and the toast needs both a context and a non-empty
                // message.
                if (context != null && message.isNotEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }

            override fun onProgress(progress: Int) {
            }
        }).Build()
        // call receives the API instance the client builds from api and picks the endpoint, whose
        // Call is then sent.
        client.request(call(client.getCallClass(api)))
    }
}
