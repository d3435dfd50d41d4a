/*
 * Binds one environment-reading card in a RecyclerView and opens a detail page when any of its six
 * reading tiles is tapped. bindEnv is the entry point: it picks the loading, failure or success
 * layout from the bean's loadType. On success it hands the bean to bindValues, which writes the
 * raw strings, recolors each reading through its apply*Color helper and places the EHI indicator.
 * The constructor wires the tap handlers once. Those handlers read deviceNum, which only a
 * successful bind writes, so a tap before any success opens the page without a device parameter.
 */
package incloud.enn.cn.laikang.activities.mirror.environment

import android.content.Context
import org.jetbrains.anko.textColor
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.ybq.android.spinkit.SpinKitView

import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorBaseBean


class EnvironmentViewHolder : RecyclerView.ViewHolder {

    var rootView: View
    /**
     * Used both to start the detail activity and to measure the screen for the EHI indicator.
     */
    var context: Context
    /**
     * Device code appended to detail URLs. Only the success branch of bindEnv writes it, so
     * loading or failed binds keep the code from the last success this holder saw.
     */
    var deviceNum: String = ""

    constructor(view: View, context: Context) : super(view) {
        rootView = view
        this.context = context
        // Read once per holder. Each tap handler appends a path and a quotaCode directly to this
        // base with no separator.
        val url = ConfigManager.getConfig("HybridPhrUrl")
        // Tiles map to fixed quotaCodes: 1 PM2.5, 2 temperature, 3 humidity, 4 CO2, 5
        // formaldehyde, 6 air pressure. The title string is passed to the page unchanged.
        view.findViewById<LinearLayout>(R.id.pm_layout).setOnClickListener { view ->
            startAssessment("${url}mirror/environmentHealth?quotaCode=1", "PM2.5")
        }
        view.findViewById<LinearLayout>(R.id.wendu_layout).setOnClickListener { view ->
            startAssessment("${url}mirror/environmentHealth?quotaCode=2", "温度")
        }
        view.findViewById<LinearLayout>(R.id.shidu_layout).setOnClickListener { view ->
            startAssessment("${url}mirror/environmentHealth?quotaCode=3", "湿度")
        }
        view.findViewById<LinearLayout>(R.id.co2_layout).setOnClickListener { view ->
            startAssessment("${url}mirror/environmentHealth?quotaCode=4", "co2浓度")
        }
        view.findViewById<LinearLayout>(R.id.jiaquan_layout).setOnClickListener { view ->
            startAssessment("${url}mirror/environmentHealth?quotaCode=5", "甲醛")
        }
        view.findViewById<LinearLayout>(R.id.air_layout).setOnClickListener { view ->
            startAssessment("${url}mirror/environmentHealth?quotaCode=6", "气压")
        }
    }

    /**
     * Each branch sets all three visibilities, so a recycled holder never shows a mix of states. A
     * loadType matching none of the three leaves every view as the previous bind left it.
     */
    fun bindEnv(mData: EnvBean) {
        if (mData?.loadType == MirrorBaseBean.loadingType) {
            rootView?.let {
                it.findViewById<TextView>(R.id.right_value).visibility = View.INVISIBLE
                it.findViewById<SpinKitView>(R.id.spin_kit).visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.env_content_layout).visibility = View.GONE
            }
        } else if (mData?.loadType == MirrorBaseBean.failType) {
            rootView?.let {
                it.findViewById<TextView>(R.id.right_value).visibility = View.VISIBLE
                it.findViewById<SpinKitView>(R.id.spin_kit).visibility = View.INVISIBLE
                it.findViewById<LinearLayout>(R.id.env_content_layout).visibility = View.GONE
                // On failure, right_value is reused as a gray "device not connected" label in
                // place of the spinner.
                it.findViewById<TextView>(R.id.right_value).text = "未连接设备"
                it.findViewById<TextView>(R.id.right_value).textColor = Color.parseColor("#959595")
            }
        } else if (mData?.loadType == MirrorBaseBean.successType) {
            rootView?.let {
                it.findViewById<TextView>(R.id.right_value).visibility = View.INVISIBLE
                it.findViewById<SpinKitView>(R.id.spin_kit).visibility = View.INVISIBLE
                it.findViewById<LinearLayout>(R.id.env_content_layout).visibility = View.VISIBLE
                // Values are bound before the titles. If bindValues throws NumberFormatException,
                // the titles and deviceNum below are not updated for this bind.
                bindValues(mData)

                val pmTitle = SpannableString("PM2.5：ug/m3")
                // Only the last character, the 3, is shrunk to half size and raised, so the unit
                // renders as a cube. In this 11-character string the span covers index 10 up to
                // 11.
                pmTitle.setSpan(RelativeSizeSpan(0.5f), "PM2.5：ug/m3".length - 1, "PM2.5：ug/m3".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pmTitle.setSpan(SuperscriptSpan(), "PM2.5：ug/m3".length - 1, "PM2.5：ug/m3".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                val formaldehydeTitle = SpannableString("甲醛浓度：ug/m3")
                formaldehydeTitle.setSpan(RelativeSizeSpan(0.5f), "甲醛浓度：ug/m3".length - 1, "甲醛浓度：ug/m3".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                formaldehydeTitle.setSpan(SuperscriptSpan(), "甲醛浓度：ug/m3".length - 1, "甲醛浓度：ug/m3".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                it.findViewById<TextView>(R.id.pm_title).text = pmTitle
                it.findViewById<TextView>(R.id.jiaquan_title).text = formaldehydeTitle

                // A null equCode becomes empty, which startAssessment treats as no device.
                deviceNum = mData.equCode?:""
            }
        }
    }

    private fun bindValues(bean: EnvBean) {
        rootView?.let {
            // Raw strings go in first. applyEhiColor then replaces ehi_value's text with a graded
            // label, while the other six readings keep their raw text and only change color.
            it.findViewById<TextView>(R.id.pm_value).text = bean.pm
            it.findViewById<TextView>(R.id.wendu_value).text = bean.indoorTemperature
            it.findViewById<TextView>(R.id.shidu_value).text = bean.indoorHumidity
            it.findViewById<TextView>(R.id.co2_value).text = bean.indoorCO2
            it.findViewById<TextView>(R.id.jiaquan_value).text = bean.indoorFormaldehyde
            it.findViewById<TextView>(R.id.air_value).text = bean.indoorAirPressure
            it.findViewById<TextView>(R.id.ehi_value).text = bean.ehi

            // Each color helper parses with toFloat, so an ehi that is no number is skipped. Other
            // non-numeric text throws NumberFormatException outside the try below, which ends this
            // binding and reaches the caller.
            bean.ehi?.takeIf { it.toFloatOrNull() != null }?.let {
                applyEhiColor(it)
            }
            bean.indoorAirPressure?.let {
                applyAirPressureColor(it)
            }
            bean.pm?.let {
                applyPmColor(it)
            }
            bean.indoorCO2?.let {
                applyCo2Color(it)
            }
            bean.indoorFormaldehyde?.let {
                applyFormaldehydeColor(it)
            }
            bean.indoorHumidity?.let {
                applyHumidityColor(it)
            }
            bean.indoorTemperature?.let {
                applyTemperatureColor(it)
            }

            // Only the indicator positioning is guarded. An exception here, such as a
            // ClassCastException when layoutParams is not RelativeLayout.LayoutParams, is dropped
            // and the indicator keeps its earlier position.
            try {
                // A missing or non-numeric ehi pins the indicator to the bar's left edge with no
                // margin.
                if (bean.ehi?.toFloatOrNull() == null) {
                    val params = it.findViewById<ImageView>(R.id.quota_icon).layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    params.leftMargin = 0
                    it.findViewById<ImageView>(R.id.quota_icon).layoutParams = params
                } else {
                    // Move the indicator along the bar in proportion to the EHI score (0-10)
                    val width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 80f)
                    val params = it.findViewById<ImageView>(R.id.quota_icon).layoutParams as RelativeLayout.LayoutParams
                    // toInt truncates. With width 840 and ehi "7.5", the margin is 7.5 / 10 * 840
                    // = 630. A score above 10 puts the margin past the bar width.
                    params.leftMargin = (bean.ehi!!.toFloat() / 10.0 * width).toInt()
                    it.findViewById<ImageView>(R.id.quota_icon).layoutParams = params
                }
            }catch (e:Exception){

            }
        }
    }

    private fun applyEhiColor(s: String) {
        // The ranges share endpoints and when takes the first match, so 6 grades as 差 and 8 as 中.
        // A score below 0 or above 10 matches nothing and keeps the raw text and previous color.
        // Example: "7" becomes 中(7).
        when (s.toFloat()) {
            in 0f..6f -> {
                rootView!!.findViewById<TextView>(R.id.ehi_value).text = "差(" + s.toString() + ")"
                (rootView!!.findViewById<View>(R.id.ehi_value) as TextView).textColor = Color.parseColor("#FF0000")
            }
            in 6f..8f -> {
                rootView!!.findViewById<TextView>(R.id.ehi_value).text = "中(" + s.toString() + ")"
                (rootView!!.findViewById<View>(R.id.ehi_value) as TextView).textColor = Color.parseColor("#FFCC00")
            }
            in 8f..10f -> {
                rootView!!.findViewById<TextView>(R.id.ehi_value).text = "优(" + s.toString() + ")"
                (rootView!!.findViewById<View>(R.id.ehi_value) as TextView).textColor = Color.parseColor("#00FF00")
            }
        }
    }

    private fun applyAirPressureColor(s: String) {
        // At exactly 950 or 1020, the lower band wins because it is listed first. Readings outside
        // -100 to 100000 change nothing, so the text keeps the color from an earlier bind.
        when (s.toFloat()) {
            in -100f..950f -> {
                (rootView!!.findViewById<TextView>(R.id.air_value)).textColor = Color.parseColor("#FF6600")
            }
            in 950f..1020f -> {
                (rootView!!.findViewById<TextView>(R.id.air_value)).textColor = Color.parseColor("#008000")
            }
            in 1020f..100000f -> {
                (rootView!!.findViewById<TextView>(R.id.air_value)).textColor = Color.parseColor("#6600CC")
            }
        }
    }

    private fun applyPmColor(s: String) {
        // There are six bands from -100 to 100000. A boundary value such as 100 takes the 50..100
        // color because that branch is checked first.
        when (s.toFloat()) {
            in -100f..50f->{
                (rootView!!.findViewById<TextView>(R.id.pm_value)).textColor = Color.parseColor("#9CCA7F")
            }
            in 50f..100f -> {
                (rootView!!.findViewById<TextView>(R.id.pm_value)).textColor = Color.parseColor("#F9DA65")
            }
            in 100f..150f -> {
                (rootView!!.findViewById<TextView>(R.id.pm_value)).textColor = Color.parseColor("#F29F39")
            }
            in 150f..200f -> {
                (rootView!!.findViewById<TextView>(R.id.pm_value)).textColor = Color.parseColor("#DB555E")
            }
            in 200f..300f -> {
                (rootView!!.findViewById<TextView>(R.id.pm_value)).textColor = Color.parseColor("#BA3779")
            }
            in 300f..100000f -> {
                (rootView!!.findViewById<TextView>(R.id.pm_value)).textColor = Color.parseColor("#881326")
            }
        }
    }

    private fun applyTemperatureColor(s: String) {
        // Example: "16" matches 10..16 before 16..25. Readings below -100 or above 150 leave the
        // color unchanged.
        when (s.toFloat()) {
            in -100f..10f -> {
                (rootView!!.findViewById<TextView>(R.id.wendu_value)).textColor = Color.parseColor("#00CCFF")
            }
            in 10f..16f -> {
                (rootView!!.findViewById<TextView>(R.id.wendu_value)).textColor = Color.parseColor("#FFCC00")
            }
            in 16f..25f -> {
                (rootView!!.findViewById<TextView>(R.id.wendu_value)).textColor = Color.parseColor("#FFCC00")
            }
            in 25f..150f -> {
                (rootView!!.findViewById<TextView>(R.id.wendu_value)).textColor = Color.parseColor("#FF6600")
            }
        }
    }

    private fun applyHumidityColor(s: String) {
        // The bands end at 120, so a reading above it or below -100 keeps the previous color.
        // Exactly 30 or 60 lands in the lower band.
        when (s.toFloat()) {
            in -100f..30f -> {
                (rootView!!.findViewById<TextView>(R.id.shidu_value)).textColor = Color.parseColor("#FF6600")
            }
            in 30f..60f -> {
                (rootView!!.findViewById<TextView>(R.id.shidu_value)).textColor = Color.parseColor("#008000")
            }
            in 60f..120f -> {
                (rootView!!.findViewById<TextView>(R.id.shidu_value)).textColor = Color.parseColor("#6600CC")
            }
        }
    }

    private fun applyCo2Color(s: String) {
        // Example: "1000" matches 450..1000 first and takes that color, not the 1000..2000 one.
        // Readings above 100000 keep the previous color.
        when (s.toFloat()) {
            in -100f..350f -> {
                (rootView!!.findViewById<TextView>(R.id.co2_value)).textColor = Color.parseColor("#9CCA7F")
            }
            in 350f..450f -> {
                (rootView!!.findViewById<TextView>(R.id.co2_value)).textColor = Color.parseColor("#F9DA65")
            }
            in 450f..1000f -> {
                (rootView!!.findViewById<TextView>(R.id.co2_value)).textColor = Color.parseColor("#F29F39")
            }
            in 1000f..2000f -> {
                (rootView!!.findViewById<TextView>(R.id.co2_value)).textColor = Color.parseColor("#DB555E")
            }
            in 2000f..5000f -> {
                (rootView!!.findViewById<TextView>(R.id.co2_value)).textColor = Color.parseColor("#BA3779")
            }
            in 5000f..100000f -> {
                (rootView!!.findViewById<TextView>(R.id.co2_value)).textColor = Color.parseColor("#881326")
            }
        }
    }

    private fun applyFormaldehydeColor(s: String) {
        // The top band ends at 10000 here, not 100000 as in the PM and CO2 helpers, so readings
        // above 10000 keep the previous color.
        when (s.toFloat()) {
            in -100f..50f -> {
                (rootView!!.findViewById<TextView>(R.id.jiaquan_value)).textColor = Color.parseColor("#9CCA7F")
            }
            in 50f..70f -> {
                (rootView!!.findViewById<TextView>(R.id.jiaquan_value)).textColor = Color.parseColor("#F9DA65")
            }
            in 70f..100f -> {
                (rootView!!.findViewById<TextView>(R.id.jiaquan_value)).textColor = Color.parseColor("#F29F39")
            }
            in 100f..500f -> {
                (rootView!!.findViewById<TextView>(R.id.jiaquan_value)).textColor = Color.parseColor("#DB555E")
            }
            in 500f..600f -> {
                (rootView!!.findViewById<TextView>(R.id.jiaquan_value)).textColor = Color.parseColor("#BA3779")
            }
            in 600f..10000f -> {
                (rootView!!.findViewById<TextView>(R.id.jiaquan_value)).textColor = Color.parseColor("#881326")
            }
        }
    }

    private fun startAssessment(url: String, title: String) {
        val intent = Intent(context, AssessmentActivity::class.java)
        // The base URL already carries ?quotaCode, so the device code is joined with &. For
        // example, quotaCode 1 with deviceNum "A1" gives …?quotaCode=1&deviceNum=A1.
        if(TextUtils.isEmpty(deviceNum)) {
            intent.putExtra("url", url)
        }else{
            intent.putExtra("url", url+"&deviceNum="+deviceNum)
        }
        intent.putExtra("title", title)
        // The page receives the extras named url and title, and the holder's context is used as
        // given to start it.
        context.startActivity(intent)
    }
}
