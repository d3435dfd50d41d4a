/*
 * Makes the message network calls through the shared Retrofit client library and reports each
 * outcome to the callback given at construction. Each request builds a new client from a
 * configured base URL and registers a listener. It then builds, gets the MessageApi proxy and
 * sends the call. Notices and read marks use the main URL, warnings the doctor URL. A non-success
 * code and a transport failure both give a false result followed by a toast, so callers need not
 * show their own error.
 */
package incloud.enn.cn.laikang.activities.mine.message.model

import android.content.Context
import android.widget.Toast

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.mine.message.response.NoticeReadResData
import incloud.enn.cn.laikang.activities.mine.message.response.NoticeResData
import incloud.enn.cn.laikang.activities.mine.message.response.WarningResData
import incloud.enn.cn.laikang.activities.mine.message.resquest.MessageApi
import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReadReqData
import incloud.enn.cn.laikang.activities.mine.message.resquest.NoticeReqData
import incloud.enn.cn.laikang.activities.mine.message.resquest.WarningReqData
import incloud.enn.cn.laikang.util.Constants

class MessageRepository(val context: Context, val callback: MessageDataSource.MessageCallback) : MessageDataSource {

    /**
     * Reassigned by each request, so it holds only the latest client; reading it before any
     * request throws because it is lateinit.
     */
    private lateinit var client: RetrofitClient

    override fun markNoticeRead(reqData: NoticeReadReqData) {
        client = RetrofitClientImpl(ConfigManager.getConfig("mainUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                // The cast expects the client to deliver a NoticeReadResData; null or any other
                // type makes it throw here instead of reaching onFailure.
                val data = response as NoticeReadResData
                if (data.code == Constants.RESPONSE_CODE_SUCCESS) {
                    callback.onReadResult(true)
                } else {
                    callback.onReadResult(false)
                    // The callback runs before the toast, and the server's message text is shown
                    // unchanged.
                    Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(throwable: Throwable?) {
                callback.onReadResult(false)
                // Transport errors show a generic localized string, not the throwable's text.
                Toast.makeText(context, context.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }

            override fun onProgress(progress: Int) {
            }
        }).Build()

        // Each request keeps the same order: set the listener, Build, get the API proxy, then
        // request.
        val callClass = client.getCallClass(MessageApi::class.java)
        // Only the id from the request object is sent.
        client.request(callClass.markNoticeRead(reqData.id))
    }

    override fun requestNotices(reqData: NoticeReqData) {
        // A fresh client per call means its listener and base URL are not shared with any earlier
        // request.
        client = RetrofitClientImpl(ConfigManager.getConfig("mainUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                val data = response as NoticeResData
                if (data.code == Constants.RESPONSE_CODE_SUCCESS) {
                    callback.onNoticesResult(true, data.data)
                } else {
                    callback.onNoticesResult(false, null)
                    Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(throwable: Throwable?) {
                callback.onNoticesResult(false, null)
                Toast.makeText(context, context.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }

            override fun onProgress(progress: Int) {
            }
        }).Build()

        val callClass = client.getCallClass(MessageApi::class.java)
        // Only the time field is sent as the notice list parameter.
        client.request(callClass.getNoticeList(reqData.time))
    }

    override fun requestWarnings(reqData: WarningReqData) {
        // Warnings come from a different configured base URL than notices and read marks.
        client = RetrofitClientImpl(ConfigManager.getConfig("doctorUrl"))
        client.setInterface(object : ReturnInterface {
            override fun onSuccess(response: EnnResponseData?) {
                val data = response as WarningResData
                // In this response, c is compared with the success code, m is the message toasted
                // on failure, and d carries the payload.
                if (data.c == Constants.RESPONSE_CODE_SUCCESS) {
                    val warning = data.d
                    // A null payload still reports success, with a null list the callback must
                    // handle.
                    callback.onWarningsResult(true, warning?.datas)
                } else {
                    callback.onWarningsResult(false, null)
                    Toast.makeText(context, data.m, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(throwable: Throwable?) {
                callback.onWarningsResult(false, null)
                Toast.makeText(context, context.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
            }

            override fun onComplete() {
            }

            override fun onProgress(progress: Int) {
            }
        }).Build()

        val callClass = client.getCallClass(MessageApi::class.java)
        // Only userId is sent.
        client.request(callClass.getWarningInfo(reqData.userId))
    }
}
