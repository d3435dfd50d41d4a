/*
 * Draws one assessment card: its icon, its title and, when allowed, a score badge read from the
 * JSON in evaluateResult. bind first hides the badge and sets a click that opens
 * AssessmentActivity with the questionnaire url. If the bean allows scores and has a non-empty
 * result, showScoreResult may reveal the badge. It also always replaces the click with one that
 * records a page view and passes the report id as well.
 */
package incloud.enn.cn.laikang.activities.assessment.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.commonlib.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent
import incloud.enn.cn.laikang.activities.statistics.StatisticsManager
import incloud.enn.cn.laikang.fragment.home.response.QuestionBean
import org.json.JSONObject

class AssessmentHolder : RecyclerView.ViewHolder {

    var cardView: View
    var context: Context
    var bgColors = arrayOf(Color.parseColor("#a1cdf4"), Color.parseColor("#ffce88"), Color.parseColor("#8fe9c8"), Color.parseColor("#fac4bb"), Color.parseColor("#c9ceff"))
    var textColors = arrayOf(Color.parseColor("#2f4c5c"), Color.parseColor("#6a5d36"), Color.parseColor("#1d4536"), Color.parseColor("#53332e"), Color.parseColor("#3b3f67"))

    constructor(view: View, context: Context) : super(view) {

        cardView = view
        this.context = context
    }


    fun bind(bean: QuestionBean, pos: Int) {

        // The image is loaded at a 45dp square, converted to pixels.
        var icon: PhotoView = cardView.findViewById(R.id.assessment_icon)
        icon.showImageWithSize(bean.smallImage, ScreenUtils.dip2px(context, 45f), ScreenUtils.dip2px(context, 45f))

        var levelTx: TextView = cardView.findViewById(R.id.assessment_result)
        // The badge is hidden on every bind because holders are reused. Without this, a recycled
        // card could keep a previous item's score.
        levelTx.visibility = View.INVISIBLE
        var title: TextView = cardView.findViewById(R.id.assessment_name)
        title.text = bean.title
        // This is the default click, which sends no report id. showScoreResult may overwrite it
        // for cards that have an evaluation.
        cardView.setOnClickListener {
            openAssessment(bean.url, bean.code)
        }

        //是否显示评估结果
        if (bean.isShowScore) {
            showScoreIfEvaluated(cardView, bean)
        }

    }


    fun showScoreIfEvaluated(v: View, questionBean: QuestionBean) {

        // An empty or null result leaves the badge hidden and keeps the default click.
        if (TextUtils.isEmpty(questionBean.evaluateResult)) {
            return
        }
        showScoreResult(v, questionBean)

    }

    fun openAssessment(url: String, code: String) {
        // This intent carries only the url and a fixed title background color.
        val i = Intent(context, AssessmentActivity::class.java)
        i.putExtra("url", url)
        i.putExtra("titleBgColor", "#28bbae")
        context.startActivity(i)

    }


    fun showScoreResult(v: View, bean: QuestionBean) {

        // The constructor throws JSONException when evaluateResult is not valid JSON object text,
        // and nothing here catches it.
        var jb: JSONObject = JSONObject(bean.evaluateResult)

        // Generation 2 questionnaires show kScore whatever their code. Other generations show it
        // only for codes "1" and "2". For example, generation 1 with code "3" keeps the badge
        // hidden, though the click is still replaced below.
        if (bean.generation == 2) {
            val kScore = jb.optString("kScore", "")
            if (!TextUtils.isEmpty(kScore)) {
                // When called from bind, v is cardView, so both lookups find the same TextView.
                val levelTx = cardView.findViewById<View>(R.id.assessment_result) as TextView
                levelTx.visibility = View.VISIBLE
                val levelTxs = v.findViewById<View>(R.id.assessment_result) as TextView
                // For example, a kScore of "85" is shown as "85分".
                levelTxs.text = kScore.toString() + "分"
            }
        } else {
            if (bean.code.equals("1")) {
                val kScore = jb.optString("kScore", "")
                if (!TextUtils.isEmpty(kScore)) {
                    val levelTx = cardView.findViewById<View>(R.id.assessment_result) as TextView
                    levelTx.visibility = View.VISIBLE
                    val levelTxs = v.findViewById<View>(R.id.assessment_result) as TextView
                    levelTxs.text = kScore.toString() + "分"
                }
            } else if (bean.code.equals("2")) {
                val kScore = jb.optString("kScore", "")
                if (!TextUtils.isEmpty(kScore)) {
                    val levelTx = cardView.findViewById<View>(R.id.assessment_result) as TextView
                    levelTx.visibility = View.VISIBLE
                    val levelTxs = v.findViewById<View>(R.id.assessment_result) as TextView
                    levelTxs.text = kScore.toString() + "分"
                }
            }

        }

        // This runs whether or not a badge was shown. It records a health assessment page view and
        // then opens the assessment with both url and reportId.
        v.setOnClickListener {


            StatisticsManager.recordPageView(StatisticsEvent.healthAssessmentEvent(), 0, "健康评估", "", 0)

            val i = Intent(context, AssessmentActivity::class.java)
            i.putExtra("url", bean.url)
            i.putExtra("reportId", bean.reportID)
            i.putExtra("titleBgColor", "#28bbae")
            context.startActivity(i)
        }


    }





}
