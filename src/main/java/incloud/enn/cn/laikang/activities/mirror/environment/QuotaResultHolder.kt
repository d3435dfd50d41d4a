/*
 * Binds the result card of a face and tongue check: a header action, the last time, the evaluation
 * text and a list of finding rows. bindQuotaResult styles the right_value header as a history
 * link. bindResultDetails then wires that click and the get_more click to open AssessmentActivity
 * with a built URL, and rebuilds result_layout. Rows come from ur (disease names) and from face,
 * tongue and moss through addSection; each row is skipped when its list is null or empty.
 */
package incloud.enn.cn.laikang.activities.mirror.environment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.github.ybq.android.spinkit.SpinKitView
import com.health.mirror.netutil.NetConfig

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.DeviceUtil
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity
import incloud.enn.cn.laikang.activities.mirror.LoginUserHolder
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaResultBean
import incloud.enn.cn.laikang.activities.mirror.beans.UserQuota

import org.jetbrains.anko.find
import org.jetbrains.anko.textColor

class QuotaResultHolder(view: View, mContext: Context) : RecyclerView.ViewHolder(view) {
    var rootView: View = view
    var context: Context = mContext

    fun bindQuotaResult(mData: QuotaResultBean) {
        rootView.find<TextView>(R.id.right_value).visibility = View.VISIBLE
        rootView.find<SpinKitView>(R.id.spin_kit).visibility = View.INVISIBLE
        rootView.find<LinearLayout>(R.id.all_result_layout).visibility = View.VISIBLE
        rootView.find<TextView>(R.id.right_value).text = "历史记录"
        rootView.find<TextView>(R.id.right_value).textColor = Color.parseColor("#2ecd93")
        rootView.find<TextView>(R.id.right_value).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.mirror_history_icon, 0)
        rootView.find<TextView>(R.id.right_value).compoundDrawablePadding = ScreenUtils.dip2px(context, 5.0f)

        bindResultDetails(mData)
    }

    private fun bindResultDetails(mData: QuotaResultBean) {
        // Listeners are replaced on every bind. Each URL is assembled at click time, so config
        // values, login info and LoginUserHolder.userId are read when tapped, not when bound.
        rootView.find<TextView>(R.id.right_value).setOnClickListener {
            var intent = Intent(context, AssessmentActivity::class.java)

            var healthPhrUrl = ConfigManager.getConfig("HybridPhrUrl")
            var appKey = NetConfig.getConfig("appKey")
            var appSecrect = NetConfig.getConfig("appSecret")
            intent.putExtra("title", "面舌望诊")
            // Needs login info at click time, as both id and userToken are read with !!.
            intent.putExtra("url", healthPhrUrl + "indicatorRecord/chineseList?appKey=" + appKey
                    + "&appSecrect=" + appSecrect + "&userId=" + BaseApplication.getLoginInfo()!!.id + "&userType=1"
                    + "&userToken=" + BaseApplication.getLoginInfo()!!.userToken + "&deviceToken=" + DeviceUtil.getDeviceId(context)
                    + "&queryUid=" + LoginUserHolder.userId)
            context.startActivity(intent)
        }
        // The lambda captures this bind's mData, so the report requested is for the seqNo
        // currently shown.
        rootView.find<TextView>(R.id.get_more).setOnClickListener {
            var intent = Intent(context, AssessmentActivity::class.java)

            var healthPhrUrl = ConfigManager.getConfig("faceUrl")
            var appKey = NetConfig.getConfig("appKey")
            var appSecrect = NetConfig.getConfig("appSecret")

            intent.putExtra("url", healthPhrUrl + "faceReport?seqNo=" + mData.seqNo
                    + "&appKey=" + appKey + "&appSecrect=" + appSecrect + "&userId=" + BaseApplication.getLoginInfo()!!.id
                    + "&userToken=" + BaseApplication.getLoginInfo()!!.userToken + "&deviceToken=" + DeviceUtil.getDeviceId(context)
                    + "&queryUid=" + LoginUserHolder.userId + "&fetchReportWay=1")
            intent.putExtra("titleBgColor", "#28bbae")

            context.startActivity(intent)
        }
        rootView.find<TextView>(R.id.result_last_time).text = mData.createTime
        rootView.find<TextView>(R.id.suggest_value).text = mData.evaluate

        var result_layout = rootView.findViewById<LinearLayout>(R.id.result_layout)
        // Holders are recycled, so previous rows are cleared first; without this, rows from
        // earlier binds would pile up.
        result_layout.removeAllViews()
        if (mData.ur != null && mData.ur!!.isNotEmpty()) {//症状

            var item_layout = View.inflate(context, R.layout.mirror_result_item_layout, null)
            item_layout.findViewById<TextView>(R.id.title).text = "症状："

            var content_result = StringBuilder()


            // Names are joined with a full-width comma, with none after the last; for three
            // entries a, b, c the text is a，b，c.
            for ((index, bean) in mData.ur!!.withIndex()) {
                if (index == mData.ur!!.size - 1) {
                    content_result.append(bean.diseaseName)
                } else {
                    content_result.append(bean.diseaseName + "，")
                }
            }
            item_layout.find<TextView>(R.id.value).text = content_result.toString()
            item_layout.find<TextView>(R.id.value).textColor = Color.parseColor("#313131")

            rootView.findViewById<LinearLayout>(R.id.result_layout).addView(item_layout)
        }
        // Section order is fixed: symptoms, then face, tongue and moss.
        if (mData.face != null && mData.face!!.isNotEmpty()) {
            addSection("面诊：", mData.face!!)
        }
        if (mData.tongue != null && mData.tongue!!.isNotEmpty()) {
            addSection("舌诊：", mData.tongue!!)
        }
        if (mData.moss != null && mData.moss!!.isNotEmpty()) {
            addSection("舌苔：", mData.moss!!)
        }
    }

    /**
     * Adds one row titled s whose value lists every quotaText, each colored on its own according
     * to quotaNormal.
     */
    private fun addSection(s: String, list: List<UserQuota>) {
        var item_layout = View.inflate(context, R.layout.mirror_result_item_layout, null)
        item_layout.findViewById<TextView>(R.id.title).text = s

        var sb_builder = SpannableStringBuilder()
        for (index in list.withIndex()) {
            var mData = index.value
            // Both branches append and color alike; only items before the last get a trailing
            // comma.
            if (index.index == list.size - 1) {
                sb_builder.append(mData.quotaText)//拼接
                // quotaNormal 2 gets the normal text color; any other value gets the alternate
                // highlight color.
                if (mData.quotaNormal == 2) {//正常指标
                    // The span starts at length minus the text's length, which is exactly the text
                    // just appended: after "ab，" (length 3), appending "cd" gives length 5 and a
                    // span from 3 to 5.
                    sb_builder.setSpan(ForegroundColorSpan(Color.parseColor("#313131")), sb_builder.length - mData.quotaText.length, sb_builder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                } else {
                    sb_builder.setSpan(ForegroundColorSpan(Color.parseColor("#ff5d51")), sb_builder.length - mData.quotaText.length, sb_builder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }else {
                sb_builder.append(mData.quotaText)//拼接
                if (mData.quotaNormal == 2) {//正常指标
                    sb_builder.setSpan(ForegroundColorSpan(Color.parseColor("#313131")), sb_builder.length - mData.quotaText.length, sb_builder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                } else {
                    sb_builder.setSpan(ForegroundColorSpan(Color.parseColor("#ff5d51")), sb_builder.length - mData.quotaText.length, sb_builder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                sb_builder.append("，")//拼接
            }
        }
        item_layout.find<TextView>(R.id.value).text = sb_builder

        // Looks up result_layout again rather than reusing a reference; rows are appended after
        // those already added in this bind.
        rootView.findViewById<LinearLayout>(R.id.result_layout).addView(item_layout)
    }
}
