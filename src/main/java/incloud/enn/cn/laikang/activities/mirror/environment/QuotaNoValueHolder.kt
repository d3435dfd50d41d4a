/*
 * Binds one indicator row that has no reading to a list item: it shows the name and an icon, then
 * decides what a tap does. The icon is chosen by exact match on quotaCode. The tap behaviour is
 * chosen by quotaName, and each branch builds a mirrorUrl page address that carries app
 * credentials, the logged-in user, the device id and LoginUserHolder.userId. A tap hands that
 * address and a title to AssessmentActivity through launchAssessment. Apart from the views and the
 * context it was built with, the holder keeps no state.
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
 * mContext is only used to start AssessmentActivity and to read the device id. Row views are found
 * through view on each call.
 */
class QuotaNoValueHolder(var view: View, var mContext: Context) : RecyclerView.ViewHolder(view) {
    /**
     * The match is on the whole string, so a combined code must arrive joined by "/" in exactly
     * the listed order. For example, "XYZBXY001002/XYZBXY001003" would fall through to the default
     * icon.
     */
    fun setQuotaIcon(quotaCode: String) {
        when (quotaCode) {
            "PHRYD0001001" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_step_count)
            "XYZBXY001001" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_bmi)
            "XYZBXY0010240" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_body_fat)
            "XYZBXY001003/XYZBXY001002" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_blood_pressure)//血压
            "XYZBXY001004" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_oxygen_satyuration)
            "XYZBXY001005" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_heart_rate)
            "XYZBXY001006" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_temperature)
            "XYZBXY001007" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_weight)
            "XYZBXY001008" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_fasting_blood)
            "XYZBXY003018/XYZBXY003017" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_bllod_lipid)// 血脂类
            "XYZBXY001010" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_ecg)//心电
            "XYZBXY001013" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_height)
            "XYZBXY001025" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_antifall_index)//防摔指数
            "XYZBXY001027/XYZBXY001028/XYZBXY001026" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_quote_sleep)//睡眠分析
            "FACE_TONGUE" -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_face_tongue)//面舌图像分析

            else -> view.findViewById<PhotoView>(R.id.quote_icon).loadResImg(R.mipmap.icon_zhibiao_default)//其他
        }
    }

    /**
     * The name and icon are set first. The click setup then keys on quotaName, not quotaCode, so a
     * row whose name matches no case gets the generic details page.
     */
    fun bind(bean: QuotaTestBean) {
        view.findViewById<TextView>(R.id.quota_name).text = bean.quotaName
        setQuotaIcon(bean.quotaCode)
        when (bean.quotaName) {
            "防摔指数" -> {
                // This row is disabled and gets no listener in this branch.
                view.isEnabled = false
            }
            "血压", "血脂" -> {
                view.isEnabled = true
                // The listener captures bean and builds the URL at click time, so login info and
                // LoginUserHolder.userId are read when tapped, not when bound.
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(bean.quotaCode)) {
                        val split = bean.quotaCode.split("/")
                        // With fewer than two parts the tap does nothing. For
                        // "XYZBXY001003/XYZBXY001002", highCode is XYZBXY001003 and lowCode is
                        // XYZBXY001002.
                        if (split.size > 1) {
                            // The !! on getLoginInfo() throws a NullPointerException if no user is
                            // logged in when the row is tapped. The same holds in every branch
                            // below.
                            val url = ConfigManager.getConfig("mirrorUrl") + "pressure?" +
                                    "highCode=" + split[0] +
                                    "&lowCode=" + split[1] +
                                    "&appKey=" + NetConfig.getConfig("appKey") +
                                    "&appSecrect=" + NetConfig.getConfig("appSecret") +
                                    "&userId=" + BaseApplication.getLoginInfo()!!.id +
                                    "&userType=1" +
                                    "&userToken=" + BaseApplication.getLoginInfo()!!.userToken +
                                    "&deviceToken=" + DeviceUtil.getDeviceId(mContext) +
                                    "&queryUid=${LoginUserHolder.userId}"
                            // The title is the row name with a fixed suffix appended, in every
                            // branch.
                            launchAssessment(url, bean.quotaName + "历史记录")
                        }
                    }
                }
            }
            "心电" -> {
                view.isEnabled = true
                view.setOnClickListener {
                    // Unlike the other branches, this one sends quotaCode whole and does not check
                    // it for emptiness first.
                    val url = ConfigManager.getConfig("mirrorUrl") + "ecg?" +
                            "quotaCode=" + bean.quotaCode +
                            "&appKey=" + NetConfig.getConfig("appKey") +
                            "&appSecrect=" + NetConfig.getConfig("appSecret") +
                            "&userId=" + BaseApplication.getLoginInfo()!!.id +
                            "&userType=1" +
                            "&userToken=" + BaseApplication.getLoginInfo()!!.userToken +
                            "&deviceToken=" + DeviceUtil.getDeviceId(mContext) +
                            "&queryUid=${LoginUserHolder.userId}"
                    launchAssessment(url, bean.quotaName + "历史记录")
                }
            }
            "睡眠" -> {
                view.isEnabled = true
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(bean.quotaCode)) {
                        val split = bean.quotaCode.split("/")
                        // Three parts are required, or the tap does nothing. The parts are
                        // reordered: for "XYZBXY001027/XYZBXY001028/XYZBXY001026", highCode is
                        // XYZBXY001028, lowCode is XYZBXY001027 and totalCode is XYZBXY001026, all
                        // sent to the same pressure page.
                        if (split.size > 2) {
                            val url = ConfigManager.getConfig("mirrorUrl") + "pressure?" +
                                    "highCode=" + split[1] +
                                    "&lowCode=" + split[0] +
                                    "&totalCode=" + split[2] +
                                    "&appKey=" + NetConfig.getConfig("appKey") +
                                    "&appSecrect=" + NetConfig.getConfig("appSecret") +
                                    "&userId=" + BaseApplication.getLoginInfo()!!.id +
                                    "&userType=1" +
                                    "&userToken=" + BaseApplication.getLoginInfo()!!.userToken +
                                    "&deviceToken=" + DeviceUtil.getDeviceId(mContext) +
                                    "&queryUid=${LoginUserHolder.userId}"
                            launchAssessment(url, bean.quotaName + "历史记录")
                        }
                    }
                }
            }
            "面舌诊" -> {
                view.isEnabled = true
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(bean.quotaCode)) {
                        // quotaCode only gates the tap here; it is not part of the URL, which
                        // identifies the user alone.
                        val url = ConfigManager.getConfig("mirrorUrl") + "indicators/allIndicators/detail?" +
                                "appKey=" + NetConfig.getConfig("appKey") +
                                "&appSecrect=" + NetConfig.getConfig("appSecret") +
                                "&userId=" + BaseApplication.getLoginInfo()!!.id +
                                "&userType=1" +
                                "&userToken=" + BaseApplication.getLoginInfo()!!.userToken +
                                "&deviceToken=" + DeviceUtil.getDeviceId(mContext) +
                                "&queryUid=${LoginUserHolder.userId}"
                        launchAssessment(url, bean.quotaName + "历史记录")
                    }
                }
            }
            else -> {
                view.isEnabled = true
                view.setOnClickListener {
                    if (!TextUtils.isEmpty(bean.quotaCode)) {
                        // This is the fallback for any other name: it opens the generic details
                        // page with quotaCode passed through unchanged.
                        val url = ConfigManager.getConfig("mirrorUrl") + "otherIndicatorsDetails?" +
                                "quotaCode=" + bean.quotaCode +
                                "&appKey=" + NetConfig.getConfig("appKey") +
                                "&appSecrect=" + NetConfig.getConfig("appSecret") +
                                "&userId=" + BaseApplication.getLoginInfo()!!.id +
                                "&userType=1" +
                                "&userToken=" + BaseApplication.getLoginInfo()!!.userToken +
                                "&deviceToken=" + DeviceUtil.getDeviceId(mContext) +
                                "&queryUid=${LoginUserHolder.userId}"
                        launchAssessment(url, bean.quotaName + "历史记录")
                    }

                }
            }
        }
    }

    /**
     * The address and title are passed as string extras under the keys "url" and "title". The
     * activity is started from mContext, the context given to the constructor.
     */
    private fun launchAssessment(url: String, title: String) {
        val intent = Intent(mContext, AssessmentActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        mContext.startActivity(intent)
    }
}
