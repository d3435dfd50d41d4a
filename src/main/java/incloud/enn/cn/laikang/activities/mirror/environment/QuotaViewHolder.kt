/*
 * Binds one QuotaTestBean to a recycler row, showing its name, value, unit, time and an icon, and
 * wires a click that opens AssessmentActivity on a history page. bindQuota fills the text views,
 * calls loadQuotaIcon with the quota code, then picks a click behaviour from the quota name. Each
 * click path builds a query URL from the configured "mirrorUrl" base, the NetConfig app keys, the
 * logged-in user's id and token, the device id and LoginUserHolder.userId. It then hands that URL
 * to startAssessment.
 */
package incloud.enn.cn.laikang.activities.mirror.environment

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.health.mirror.netutil.NetConfig

import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.DeviceUtil
import incloud.enn.cn.industrycloud.view.PhotoView
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.health.assessment.AssessmentActivity
import incloud.enn.cn.laikang.activities.mirror.LoginUserHolder
import incloud.enn.cn.laikang.activities.mirror.beans.QuotaTestBean

/**
 * Holds the row view and the context; the context serves both DeviceUtil.getDeviceId and
 * startActivity.
 */
class QuotaViewHolder
    (var view: View, var context: Context) : RecyclerView.ViewHolder(view) {

    // Runs on every bind, so views are looked up by id each time. Every branch below resets the
    // enabled flag, and the clickable ones replace the listener, because RecyclerView reuses a
    // holder for different beans.
    fun bindQuota(bean: QuotaTestBean) {
        val quotaName = view.findViewById(R.id.quota_name) as TextView
        quotaName.text = bean.quotaName
        val value = view.findViewById(R.id.value) as TextView
        // Value, unit and time are trimmed before display, while the name is shown as is.
        value.text = bean.quotaValue.trim()
        val unit = view.findViewById(R.id.unit) as TextView
        unit.text = bean.quotaUnit.trim()
        val time = view.findViewById(R.id.time) as TextView
        time.text = bean.time.trim()
        val quotaCode = bean.quotaCode
        // The icon is picked from the code, while the click behaviour below is picked from the
        // displayed name.
        loadQuotaIcon(quotaCode)
        // The first branch only disables the row; a disabled view reports no clicks, so a listener
        // left from an earlier bind does not fire. Any name not listed falls to else.
        when (bean.quotaName) {
            "防摔指数" -> view.isEnabled = false
            "血压", "血脂" -> {
                view.isEnabled = true
                // The lambda reads bean and the login info when clicked, not when bound.
                // getLoginInfo()!! throws if no user is logged in at that moment.
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(bean.quotaCode)) {
                        // Here quotaCode holds two codes joined by "/". For example "A/B" splits
                        // to ["A","B"], giving highCode=A and lowCode=B. With fewer than two parts
                        // the click does nothing.
                        val codeArray = bean.quotaCode.split("/")
                        if (codeArray.size > 1) {
                            var url = ConfigManager.getConfig("mirrorUrl") + "pressure?"
                            val appKey = NetConfig.getConfig("appKey")
                            val appSecret = NetConfig.getConfig("appSecret")
                            url += ("highCode=" + codeArray[0] + "&lowCode=" + codeArray[1] + "&appKey=" + appKey + "&appSecrect=" + appSecret
                                    + "&userId=" + BaseApplication.getLoginInfo()!!.id
                                    + "&userType=1"
                                    + "&userToken=" + BaseApplication.getLoginInfo()!!.userToken
                                    + "&deviceToken=" + DeviceUtil.getDeviceId(context)
                                    + "&queryUid=" + LoginUserHolder.userId)
                            // Each branch passes the name plus the same suffix as the title, and
                            // the unsplit quotaCode as the code extra.
                            startAssessment(url, bean.quotaName + "历史记录", bean.quotaCode)
                        }
                    }
                }
            }
            "心电" -> {
                view.isEnabled = true
                view.setOnClickListener {
                    // This branch opens the "ecg?" path and sends quotaCode unsplit. It runs with
                    // no emptiness test.
                    var url = ConfigManager.getConfig("mirrorUrl") + "ecg?"
                    val appKey = NetConfig.getConfig("appKey")
                    val appSecret = NetConfig.getConfig("appSecret")
                    url += ("quotaCode=" + bean.quotaCode + "&appKey=" + appKey + "&appSecrect=" + appSecret + "&userId=" + BaseApplication.getLoginInfo()!!.id +
                            "&userType=1" +
                            "&userToken=" + BaseApplication.getLoginInfo()!!.userToken +
                            "&deviceToken=" + DeviceUtil.getDeviceId(context)
                            + "&queryUid=" + LoginUserHolder.userId)
                    startAssessment(url, bean.quotaName + "历史记录", bean.quotaCode)
                }
            }
            "睡眠" -> {
                view.isEnabled = true
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(bean.quotaCode)) {
                        // Sleep needs three "/"-separated parts and reuses the "pressure?" path
                        // with the order remapped. For example "A/B/C" gives lowCode=A, highCode=B
                        // and totalCode=C. With fewer than three parts the click is ignored.
                        val sleeps = bean.quotaCode.split("/")
                        if (sleeps.size > 2) {
                            var url = ConfigManager.getConfig("mirrorUrl") + "pressure?"
                            val appKey = NetConfig.getConfig("appKey")
                            val appSecret = NetConfig.getConfig("appSecret")
                            url += ("highCode=" + sleeps[1]
                                    + "&lowCode=" + sleeps[0]
                                    + "&totalCode=" + sleeps[2]
                                    + "&appKey=" + appKey
                                    + "&appSecrect=" + appSecret + "&userId=" + BaseApplication.getLoginInfo()!!.id
                                    + "&userType=1"
                                    + "&userToken=" + BaseApplication.getLoginInfo()!!.userToken
                                    + "&deviceToken=" + DeviceUtil.getDeviceId(context)
                                    + "&queryUid=" + LoginUserHolder.userId)
                            startAssessment(url, bean.quotaName + "历史记录", bean.quotaCode)
                        }

                    }
                }
            }
            "面舌诊" -> {
                view.isEnabled = true
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(bean.quotaCode)) {
                        // quotaCode is only tested for being non-empty and is not put in the
                        // query. The page is reached by its path and the user parameters alone.
                        var url = ConfigManager.getConfig("mirrorUrl") + "indicators/allIndicators/detail?"
                        val appKey = NetConfig.getConfig("appKey")
                        val appSecret = NetConfig.getConfig("appSecret")
                        url += ("appKey=" + appKey
                                + "&appSecrect=" + appSecret
                                + "&userId=" + BaseApplication.getLoginInfo()!!.id
                                + "&userType=1"
                                + "&userToken=" + BaseApplication.getLoginInfo()!!.userToken
                                + "&deviceToken=" + DeviceUtil.getDeviceId(context)
                                + "&queryUid=" + LoginUserHolder.userId)
                        startAssessment(url, bean.quotaName + "历史记录", bean.quotaCode)
                    }
                }
            }
            else -> {
                view.isEnabled = true
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(bean.quotaCode)) {
                        // For every other name, the whole quotaCode, even a "/"-joined one, goes
                        // into a single quotaCode parameter on the "otherIndicatorsDetails?" path.
                        var url = ConfigManager.getConfig("mirrorUrl") + "otherIndicatorsDetails?"
                        val appKey = NetConfig.getConfig("appKey")
                        val appSecret = NetConfig.getConfig("appSecret")
                        url += ("quotaCode=" + bean.quotaCode + "&appKey=" + appKey + "&appSecrect=" + appSecret + "&userId=" + BaseApplication.getLoginInfo()!!.id
                                + "&userType=1"
                                + "&userToken=" + BaseApplication.getLoginInfo()!!.userToken
                                + "&deviceToken=" + DeviceUtil.getDeviceId(context)
                                + "&queryUid=" + LoginUserHolder.userId)
                        startAssessment(url, bean.quotaName + "历史记录", bean.quotaCode)
                    }
                }
            }
        }
    }

    // Picks the row icon by exact match on the whole quotaCode string, so composite codes must
    // match in part order. For example "XYZBXY001002/XYZBXY001003" misses the first entry and gets
    // the default icon. Any code not listed, including an empty one, also gets the default. The
    // method is public and is called from bindQuota after the text is set.
    fun loadQuotaIcon(quotaCode: String) {
        when (quotaCode) {
            "XYZBXY001003/XYZBXY001002" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_blood_pressure)
            "XYZBXY0010240" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_body_fat)
            "XYZBXY001027/XYZBXY001028/XYZBXY001026" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_sleep)
            "XYZBXY001025" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_antifall_index)
            "XYZBXY001013" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_height)
            "XYZBXY001010" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_ecg)
            "XYZBXY001001" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_bmi)
            "PHRYD0001001" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_step_count)
            "XYZBXY003018/XYZBXY003017" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_bllod_lipid)
            "FACE_TONGUE" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_face_tongue)
            "XYZBXY001008" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_fasting_blood)
            "XYZBXY001007" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_weight)
            "XYZBXY001006" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_temperature)
            "XYZBXY001005" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_heart_rate)
            "XYZBXY001004" -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_quote_oxygen_satyuration)
            else -> (view.findViewById(R.id.quote_icon) as PhotoView).loadResImg(R.mipmap.icon_zhibiao_default)
        }
    }

    // Launches AssessmentActivity with the built URL, the title and the original code under the
    // extras "url", "title" and "code". Every clickable branch of bindQuota ends here.
    private fun startAssessment(url: String, title: String, code: String) {
        val intent = Intent(context, AssessmentActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("code", code)
        context.startActivity(intent)
    }
}
