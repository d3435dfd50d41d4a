/*
 * Loads assessment questions and then the user's latest questionnaire reports over the event bus,
 * sending the question list to the AssessmentView twice: first as received, then with report
 * results merged in. The constructor registers for events, and unregister must be called when the
 * presenter is done. Failed responses are ignored, and the view is not told about them.
 */
package incloud.enn.cn.laikang.activities.assessment.presenter

import android.content.Context

import com.google.gson.Gson

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.TimeUtil
import incloud.enn.cn.laikang.activities.assessment.view.AssessmentView
import incloud.enn.cn.laikang.fragment.home.model.ReportBean
import incloud.enn.cn.laikang.fragment.home.response.QuestionBean
import incloud.enn.cn.laikang.service.model.GetReportRespEvent
import incloud.enn.cn.laikang.service.model.QuestionRespEvent
import incloud.enn.cn.laikang.service.request.GetReportReqData
import incloud.enn.cn.laikang.service.request.GetReportReqEvent
import incloud.enn.cn.laikang.service.request.QuestionReqEvent
import incloud.enn.cn.laikang.util.EventUtil
import incloud.enn.cn.laikang.util.SHA1

import java.util.Arrays

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AssessmentPresenter {


    var context: Context
    /**
     * Starts empty; replaced by each successful question response and then changed in place by
     * mergeReports.
     */
    private var questions: List<QuestionBean> = ArrayList()
    var view: AssessmentView

    constructor(mContext: Context, view: AssessmentView) {
        this.context = mContext

        this.view = view
        EventUtil.register(this)

    }

    fun unregister() {
        EventUtil.unRegister(this)
    }

    fun requestQuestions() {
        var event = QuestionReqEvent(0)
        EventBus.getDefault().post(event)
    }


    fun requestReport() {
        var login = BaseApplication.getLoginInfo()
        // Without login info nothing is posted, so no report callback follows.
        if (login == null) return
        var id = login!!.id.toString()


        var data = GetReportReqData(id)
        var appKey = ConfigManager.getConfig("appKey")
        var sercetKey = ConfigManager.getConfig("appSecret")
        var time = TimeUtil.getTime(System.currentTimeMillis())
        val gson = Gson()
        // Signature input is the app key, the secret, the JSON body, the time and the full
        // endpoint URL, sorted and joined; the event carries only the key, time, data and hash,
        // not the secret.
        val arr = arrayOf(appKey, sercetKey, gson.toJson(data), time, ConfigManager.getConfig("phrUrl") + "report/getLastQuestionnaireReport")
        //构造签名
        Arrays.sort(arr)  //按字典序排序
        val stringBuffer = StringBuffer()
        for (i in arr) {
            stringBuffer.append(i)
        }
        val signature = SHA1.encode(stringBuffer.toString())
        var event = GetReportReqEvent(appKey, time, data, signature)
        EventBus.getDefault().post(event)
    }

    @Subscribe
    fun onEvent(event: GetReportRespEvent) {
        if (event.isSuccess) {
            mergeReports(event.beans)
        }
    }

    @Subscribe
    fun onEvent(event: QuestionRespEvent) {
        if (event.isSuccess) {
            // The report is requested only after questions are stored, so mergeReports has beans
            // to match.
            showQuestions(event.data!!)
            requestReport()
        }

    }

    private fun showQuestions(datas: List<QuestionBean>) {
        this.questions = datas
        view.getQuestionSuccess(questions)

    }

    private fun mergeReports(reports: List<ReportBean>) {
        questions.forEach {
            var bean = it
            reports.forEach {
                // A question matches a report when its code equals the report's evaluateType; if
                // two reports match one code, the later one's fields overwrite the earlier ones.
                if (it.evaluateType.equals(bean.code)) {
                    bean.evaluateType = it.evaluateType
                    bean.evaluateResult = it.evaluateResult
                    bean.generation = it.generation
                    bean.reportID = it.id.toString()
                    bean.isShowScore = true
                }
            }
        }

        // Same list again, now with isShowScore set on matched beans; unmatched beans keep their
        // old values.
        view.getQuestionSuccess(questions)
    }

}
