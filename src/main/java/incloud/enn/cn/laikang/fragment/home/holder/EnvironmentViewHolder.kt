/*
 * Shows a home-screen card with six indoor readings and an ehi score, and opens an assessment
 * screen when one of the six reading tiles is tapped. The constructor reads the base URL from
 * ConfigManager once and gives each tile a click listener that calls startAssessment with its own
 * quotaCode and title. bind passes the bean to showValues, which fills the text views, stores the
 * bean's equCode in deviceNum and sets the rating bar and its label through showEhiRating.
 * deviceNum is written by bind and read at click time, so a tap uses whichever bean was bound
 * last. A tap before any bind, or after binding a bean with no equCode, sends the URL without the
 * device parameter.
 */
package incloud.enn.cn.laikang.fragment.home.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.iarcuschin.simpleratingbar.SimpleRatingBar

import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity
import incloud.enn.cn.laikang.activities.mirror.beans.EnvBean

import org.jetbrains.anko.textColor

class EnvironmentViewHolder(view: View, mContext: Context) : RecyclerView.ViewHolder(view){
    val rootView: View = view
    /**
     * Used only in startAssessment, to build the Intent and start the activity.
     */
    var context: Context = mContext
    /**
     * Stays empty until bind runs; while it is empty, startAssessment leaves the deviceNum
     * parameter off the URL.
     */
    var deviceNum: String = "" //设备编号

    init {

        // Read only once, when the holder is built; each listener below captures this local
        // string, so a holder keeps the value it was created with.
        var config: String = ConfigManager.getConfig("HybridPhrUrl")

        // The config value is joined directly in front of "mirror/environmentHealth" with nothing
        // added between them. Each tile differs only in its quotaCode (1 to 6) and its title.
        rootView.findViewById<RelativeLayout>(R.id.pm_layout).setOnClickListener({
            //评估
            startAssessment("${config}mirror/environmentHealth?quotaCode=1", "PM2.5")
        })
        rootView.findViewById<RelativeLayout>(R.id.wendu_layout).setOnClickListener({
            //评估
            startAssessment("${config}mirror/environmentHealth?quotaCode=2", "温度")
        })
        rootView.findViewById<RelativeLayout>(R.id.shidu_layout).setOnClickListener({
            //评估
            startAssessment("${config}mirror/environmentHealth?quotaCode=3", "湿度")
        })
        rootView.findViewById<RelativeLayout>(R.id.co2_layout).setOnClickListener({
            //评估
            startAssessment("${config}mirror/environmentHealth?quotaCode=4", "co2浓度")
        })
        rootView.findViewById<RelativeLayout>(R.id.jiaquan_layout).setOnClickListener({
            //评估
            startAssessment("${config}mirror/environmentHealth?quotaCode=5", "甲醛")
        })
        rootView.findViewById<RelativeLayout>(R.id.air_layout).setOnClickListener({
            //评估
            startAssessment("${config}mirror/environmentHealth?quotaCode=6", "气压")
        })
    }

    /**
     * A null bean shows "--" in all six fields, empties deviceNum and resets the rating, so a
     * recycled holder keeps nothing from the bean bound before it.
     */
    fun bind(bean: EnvBean?) {
        showValues(bean)
    }

    private fun showValues(bean: EnvBean?) {
        // Saved here so the click listeners can read it later; a null bean or a null equCode both
        // store "".
        deviceNum = bean?.equCode ?: ""

        // TextUtils.isEmpty is true for both null and "", so a missing reading shows "--"; any
        // other value is shown as the raw string, without parsing.
        val pm_value: TextView  = rootView.findViewById(R.id.pm_value)
        pm_value.text = if (TextUtils.isEmpty(bean?.pm)) "--" else bean?.pm

        val wendu_value: TextView  = rootView.findViewById(R.id.wendu_value)
        wendu_value.text = if (TextUtils.isEmpty(bean?.indoorTemperature)) "--" else bean?.indoorTemperature

        val shidu_value: TextView  = rootView.findViewById(R.id.shidu_value)
        shidu_value.text = if (TextUtils.isEmpty(bean?.indoorHumidity)) "--" else bean?.indoorHumidity

        val co2_value: TextView  = rootView.findViewById(R.id.co2_value)
        co2_value.text = if (TextUtils.isEmpty(bean?.indoorCO2)) "--" else bean?.indoorCO2

        val jiaquan_value: TextView  = rootView.findViewById(R.id.jiaquan_value)
        jiaquan_value.text = if (TextUtils.isEmpty(bean?.indoorFormaldehyde)) "--" else bean?.indoorFormaldehyde

        val air_value: TextView  = rootView.findViewById(R.id.air_value)
        air_value.text = if (TextUtils.isEmpty(bean?.indoorAirPressure)) "--" else bean?.indoorAirPressure

        // With no ehi, the bar is reset to 0 and the label is cleared.
        showEhiRating(bean?.ehi ?: "")
    }

    /**
     * Expects the ehi on a 0 to 10 scale: the bar shows half of it and the label names the band it
     * falls in.
     */
    private fun showEhiRating(s : String) {
        // An ehi that does not parse as a number resets the bar to 0 and clears the label.
        val f = s.toFloatOrNull() ?: -1f

        val ratingBar: SimpleRatingBar = rootView.findViewById(R.id.rate)
        // Halving puts the score on the bar's scale; for example ehi "7" gives a rating of 3.5,
        // and 0 or any negative value gives 0.
        if (f <= 0) ratingBar.rating = 0f else ratingBar.rating = f / 2

        var ehi_tv: TextView = rootView.findViewById(R.id.env_ehi)
        // Branches are tried in order and neighbouring ranges share their end points, so 6 gives 差
        // and 8 gives 中. A score of 0 gives 差 while the bar stays at 0. A score above 10, such as
        // 12, sets a rating of 6 but leaves the label empty.
        when (f) {
            in 0f..6f -> ehi_tv
                    .text = "差"
            in 6f..8f -> ehi_tv
                    .text = "中"
            in 8f..10f -> ehi_tv
                    .text = "优"
            else -> ehi_tv.text = ""
        }

    }

    /**
    一级：0~950
    二级：950~1020
    三级：1020~
     */
    private fun colorAirValue(s: String) {
        var air_value: TextView  = rootView.findViewById(R.id.air_value)
        when (s.toFloat()) {
            in -100f..950f -> air_value
                    .textColor = Color.parseColor("#FF6600")
            in 950f..1020f -> air_value
                    .textColor = Color.parseColor("#008000")
            in 1020f..100000f -> air_value
                    .textColor = Color.parseColor("#6600CC")
            else -> {}
        }
    }

    /**
        〈 50：优
        50—100：良
        100—150：轻度污染
        150—200：中度污染
        200—300：重度污染
        〉300：严重污染
     */
    private fun colorPmValue(s:String) {
        var pm_value: TextView  = rootView.findViewById(R.id.pm_value)
        when (s.toFloat()) {
            in -100f..50f -> pm_value
                    .textColor = Color.parseColor("#9CCA7F")
            in 50f..100f -> pm_value
                    .textColor = Color.parseColor("#F9DA65")
            in 100f..150f -> pm_value
                    .textColor = Color.parseColor("#F29F39")
            in 150f..200f -> pm_value
                    .textColor = Color.parseColor("#DB555E")
            in 200f..300f -> pm_value
                    .textColor = Color.parseColor("#BA3779")
            in 300f..100000f -> pm_value
                    .textColor = Color.parseColor("#881326")
            else -> {}
        }
    }

    /**
    严寒<10
    10<=冬季<16
    16<=春季<25
    25<=夏季<150
     */
    private fun colorTemperatureValue(string: String) {
        var wendu_value: TextView  = rootView.findViewById(R.id.wendu_value)
        when (string.toFloat()) {
            in -100f..10f -> wendu_value
                    .textColor = Color.parseColor("#00CCFF")
            in 10f..16f -> wendu_value
                    .textColor = Color.parseColor("#FFCC00")
            in 16f..25f -> wendu_value
                    .textColor = Color.parseColor("#FFCC00")
            in 25f..150f -> wendu_value
                    .textColor = Color.parseColor("#FF6600")
            else -> {}
        }
    }

    /**
    <=30：干燥
    31-60：舒适
    >=61：潮湿
     */
    private fun colorHumidityValue(string: String) {
        var shidu_value: TextView  = rootView.findViewById(R.id.shidu_value)
        when (string.toFloat()) {
            in -100f..30f -> shidu_value
                    .textColor = Color.parseColor("#FF6600")
            in 30f..60f -> shidu_value
                    .textColor = Color.parseColor("#008000")
            in 60f..120f -> shidu_value
                    .textColor = Color.parseColor("#6600CC")
            else -> {}
        }
    }

    private fun colorCo2Value(string: String) {
        var co2_value: TextView  = rootView.findViewById(R.id.co2_value)
        when (string.toFloat()) {
            in -100f..350f -> co2_value
                    .textColor = Color.parseColor("#9CCA7F")
            in 350f..450f -> co2_value
                    .textColor = Color.parseColor("#F9DA65")
            in 450f..1000f -> co2_value
                    .textColor = Color.parseColor("#F29F39")
            in 1000f..2000f -> co2_value
                    .textColor = Color.parseColor("#DB555E")
            in 2000f..5000f -> co2_value
                    .textColor = Color.parseColor("#BA3779")
            in 5000f..100000f -> co2_value
                    .textColor = Color.parseColor("#881326")
            else -> {}
        }
    }

    /**
    <=50：优
    51-70：良
    71-100轻度污染：
    101-500中度污染：
    500-600重度污染：
    >=600严重污染：
     */
    private fun colorFormaldehydeValue(string: String) {
        var jiaquan_value: TextView = rootView.findViewById(R.id.jiaquan_value)
        when (string.toFloat()) {
            in -100f..50f -> jiaquan_value
                    .textColor = Color.parseColor("#9CCA7F")
            in 50f..70f -> jiaquan_value
                    .textColor = Color.parseColor("#F9DA65")
            in 70f..100f -> jiaquan_value
                    .textColor = Color.parseColor("#F29F39")
            in 100f..500f -> jiaquan_value
                    .textColor = Color.parseColor("#DB555E")
            in 500f..600f -> jiaquan_value
                    .textColor = Color.parseColor("#BA3779")
            in 600f..10000f -> jiaquan_value
                    .textColor = Color.parseColor("#881326")
            else -> {}
        }
    }

    /**
     * Every URL passed in already has a query string after "?", so deviceNum is added with "&".
     * For example, quotaCode=1 with deviceNum "A1" gives
     * "…environmentHealth?quotaCode=1&deviceNum=A1".
     */
    private fun startAssessment(url: String, title: String) {
        val intent = Intent(context, AssessmentActivity::class.java)
        if(TextUtils.isEmpty(deviceNum)){
            intent.putExtra("url", url)
        }else{
            intent.putExtra("url", url + "&deviceNum=" + deviceNum)
        }
        // The title is passed as a separate extra; it is not part of the URL.
        intent.putExtra("title", title)
        context.startActivity(intent)
    }
}
