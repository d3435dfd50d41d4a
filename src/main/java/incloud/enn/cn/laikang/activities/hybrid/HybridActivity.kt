/*
 * Shows a web page in the LightAppActivity container, choosing its URL from the action name passed
 * to launch and turning page requests into native login, sharing, link copying and browser
 * opening. onCreate reads the title, action name and action id from the intent, creates the
 * HybridPresenter and loads the page. loadUrlForAction runs again on reload and when the bundled
 * error page is requested, so each of these calls rebuilds the query from the login info current
 * at that moment. shouldOverrideUrlLoading maps special URLs to native actions, and onPageFinish
 * passes the app version into the page through JavaScript. Each share callback shares through
 * shareToPlatform and then reports a channel code to the presenter, while startTime and endTime
 * measure time on the page for statistics.
 */
package incloud.enn.cn.laikang.activities.hybrid

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import incloud.enn.cn.commonlib.BaseApplication
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent
import incloud.enn.cn.commonlib.utils.ConfigManager
import incloud.enn.cn.commonlib.utils.DeviceUtil
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.commonlib.utils.PackageUtil
import incloud.enn.cn.hybrid.EnnViewInterface
import incloud.enn.cn.hybrid.LightAppActivity
import incloud.enn.cn.hybrid.SharedInterface
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.login.LoginActivity
import incloud.enn.cn.laikang.activities.login.LoginSource
import incloud.enn.cn.laikang.activities.statistics.StatisticsEvent
import incloud.enn.cn.laikang.activities.statistics.StatisticsManager
import incloud.enn.cn.laikang.activities.statistics.StatisticsPlugin
import incloud.enn.cn.laikang.util.EnnUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import org.json.JSONObject
import java.io.File

class HybridActivity : LightAppActivity(), EnnViewInterface, SharedInterface, HybridView {

    /**
     * Set to this activity in onCreate; being lateinit, it must not be read before onCreate runs.
     */
    lateinit var context: Context

    var pageTitle = ""

    /**
     * The action id from the intent, defaulting to 0; it is appended to the URL for unnamed
     * actions and sent with every share report.
     */
    var type = 0

    var startTime: Long = 0

    var endTime: Long = 0

    /**
     * Created in onCreate and unregistered in onDestroy; nullable, so every use goes through ?.
     */
    var jsBridge: HybridPresenter? = null

    var actionName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context = this
        // This activity implements both EnnViewInterface and SharedInterface, so it is passed for
        // both arguments.
        this.setInterface(this, this)
        jsBridge = HybridPresenter(this)
        // These keys match the ones launch writes, so the activity expects to be started through
        // launch.
        pageTitle = intent.getStringExtra(HybridConfig.titleName)
        actionName = intent.getStringExtra(HybridConfig.actionName)
        type = intent.getIntExtra(HybridConfig.actionId, 0)
        title = pageTitle
        setTitleColor(ContextCompat.getColor(context, R.color.title_bg_color), Color.parseColor("#ffffff"))
        hideMenu(true)
        loadUrlForAction()
        // Taken after the first load is started; onDestroy subtracts it from endTime to get the
        // time spent on the page.
        startTime = System.currentTimeMillis()

        StatisticsPlugin.setAction(actionName)
    }

    /**
     * Builds and loads the page URL for actionName; three named routes get the same query of app
     * key, app secret, user id, userType=1, token, device id and queryUid, differing only in base
     * URL and path: the PHR route appends "family", the appraisal route appends the action name
     * and healthPortrait uses its base as is.
     */
    fun loadUrlForAction() {
        val loginInfo = BaseApplication.getLoginInfo()
        when (actionName) {
            HybridConfig.phrRoute -> {
                // hideClose gets false on the three named routes and true for every other action.
                hideClose(false)
                loadUrl(ConfigManager.getConfig("HybridPhrUrl") + "family?appKey=" + ConfigManager.getConfig("appKey") + "&appSecrect=" + ConfigManager.getConfig("appSecret") + "&userId=" + loginInfo?.id + "&userType=1" + "&userToken=" + (if (loginInfo?.userToken == null) "" else loginInfo.userToken) + "&deviceToken=" + DeviceUtil.getDeviceId(this) + "&queryUid=" + if (loginInfo?.id == null) null else loginInfo.id)
            }
            HybridConfig.appraisalReportPath -> {
                hideClose(false)
                loadUrl(ConfigManager.getConfig("HybridAssessmentUrl") + actionName + "?appKey=" + ConfigManager.getConfig("appKey") + "&appSecrect=" + ConfigManager.getConfig("appSecret") + "&userId=" + loginInfo?.id + "&userType=1" + "&userToken=" + (if (loginInfo?.userToken == null) "" else loginInfo.userToken) + "&deviceToken=" + DeviceUtil.getDeviceId(this) + "&queryUid=" + if (loginInfo?.id == null) null else loginInfo.id)
            }
            HybridConfig.healthPortrait -> {
                hideClose(false)
                loadUrl(ConfigManager.getConfig("healthPortrait") + "?appKey=" + ConfigManager.getConfig("appKey") + "&appSecrect=" + ConfigManager.getConfig("appSecret") + "&userId=" + loginInfo?.id + "&userType=1" + "&userToken=" + (if (loginInfo?.userToken == null) "" else loginInfo.userToken) + "&deviceToken=" + DeviceUtil.getDeviceId(this) + "&queryUid=" + if (loginInfo?.id == null) null else loginInfo.id)
            }
            else -> {
                hideClose(true)
                // type is joined to actionName with no separator, so action "abc" with type 3
                // gives "abc3"; the first appended parameter starts with "&", so any "?" has to
                // come from the configured base or the action name.
                loadUrl(ConfigManager.getConfig("HybridUrl") + actionName + type + "&userToken=" + (if (loginInfo?.userToken == null) "" else loginInfo.userToken) + "&deviceToken=" + DeviceUtil.getDeviceId(this) + "&uid=" + if (loginInfo?.id == null) "" else loginInfo?.id)
            }
        }
    }

    /**
     * Entry point for other screens; it writes the three extras that onCreate reads back.
     */
    companion object HybridLauncher {

        /**
         * @param context    context
         * @param action     action
         * @param actionId   action ID
         * @param titleName  title
         */
        fun launch(context: Context, action: String, titleName: String, actionId: Int) {
            val intent = Intent(context, HybridActivity::class.java)
            intent.putExtra(HybridConfig.titleName, titleName)
            intent.putExtra(HybridConfig.actionName, action)
            intent.putExtra(HybridConfig.actionId, actionId)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to the Umeng share SDK so it can finish share flows that return to
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun webViewSetting(settings: WebSettings) {

        // Built-in zoom controls are turned on here, but setSupportZoom(false) below turns zoom
        // support off.
        settings.builtInZoomControls = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false)
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.pluginState = WebSettings.PluginState.ON
        // 1024 * 1024 * 100 = 104,857,600 bytes, a 100 MB app cache limit.
        settings.setAppCacheMaxSize((1024 * 1024 * 100).toLong())
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // The cache goes to the app's private "html_cache" directory, under an "AppCache"
        // subfolder.
        val appCacheDir = applicationContext.getDir("html_cache", Context.MODE_PRIVATE)
        settings.setAppCachePath(appCacheDir.path + File.separator + "AppCache")
        settings.setAppCacheEnabled(true)
        settings.allowFileAccess = true
        settings.defaultTextEncodingName = "utf-8"
        settings.setSupportMultipleWindows(true)
        // Network state is checked only when settings are applied; offline, cached pages are used
        // even when stale, and the network is tried only for content not in the cache.
        if (NetWorkUtil.isNetWorkActive(this)) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        settings.allowContentAccess = true
        // mixedContentMode exists only from Lollipop (API 21) on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // " LKversion" is not spaced off: the marker and version name are appended straight onto
        // the existing user agent.
        settings.userAgentString = settings.userAgentString + "LKversion " + PackageUtil.getVersionName(applicationContext)
    }

    override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {

    }

    /**
     * The page's close action ends the activity.
     */
    override fun closeListener(view: WebView?) {
        finish()
    }


    override fun menuListener() {
    }

    override fun backListener(view: WebView?) {
        // The back action is handed to loadHistory from the container.
        loadHistory()
    }

    /**
     * Returning true stops the WebView from loading the URL; checks run in order, so a URL
     * containing "callAppForLogin" opens login before any other match is tried.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null && url.contains("callAppForLogin")) {
            val intent = Intent(this, LoginActivity::class.java)
            // Tags the login screen as opened from a hybrid page.
            intent.putExtra(LoginSource.fromActivity, LoginSource.fromHybrid)
            startActivity(intent)
            return true
        } else {
            // The bundled error page is never shown: the action URL is rebuilt and loaded in its
            // place.
            if (url != null && url == "file:///android_asset/error.html") {
                loadUrlForAction()
                return true
            } else if (url != null && url == "lk:handleTokenInvalid") {
                // Invalid-token handling is left to whatever subscribes to TokenInvalidEvent on
                // the default EventBus.
                EventBus.getDefault().post(TokenInvalidEvent())
                return true
            }

            // Any other URL is loaded normally by the WebView.
            return false
        }
    }

    override fun onPageFinish(view: WebView?, url: String?) {
        // Only classroom detail pages get the onPageFinished() call.
        if (url!!.contains(HybridConfig.classRoomDetailPath) && view != null) {
            view.loadUrl("javascript:onPageFinished()")
        }
        val jsonObject = JSONObject()
        jsonObject.put("version", PackageUtil.getVersionName(this))
        jsonObject.put("flag", "1")
        if (view != null)
            // The JSON is quoted inside the script; with version "3.2.0" the page receives
            // javascript:getAppVersion('{"version":"3.2.0","flag":"1"}').
            view.loadUrl(String.format("javascript:getAppVersion('%s')", jsonObject.toString()))
    }

    override fun backHistory(): Boolean {

        return true
    }

    override fun isLoadLocalPlugin(): Boolean {
        return true
    }

    override fun onLoadError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
    }

    override fun onResume() {
        super.onResume()
        // Paired with MobclickAgent.onPause in onPause so Umeng analytics can time the visit.
        MobclickAgent.onResume(this)
    }

    // 刷新当前页面
    override fun reload() {
        // Rebuilding the URL first picks up a token gained after login before reloadUrl runs.
        loadUrlForAction()
        reloadUrl()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)

    }

    override fun onDestroy() {
        // The bridge is unregistered before the base class tears the activity down.
        jsBridge?.unregister()
        super.onDestroy()
        endTime = System.currentTimeMillis()
        // A page view is recorded only when the title is "发现详情"; opened at 1000 ms and destroyed
        // at 6000 ms, it records 5000 ms.
        if ("发现详情" == pageTitle) {
            StatisticsManager.recordPageView(StatisticsEvent.discoverDetailPage, 0, pageTitle, "", endTime - startTime)
        }
    }

    /**
     * 分享到平台
     *
     * @param share_media   分享到的平台
     * @param jsonObject    分享对象
     */
    fun shareToPlatform(share_media: SHARE_MEDIA, jsonObject: JSONObject?) {
        // Installation for QZONE is checked against QQ, while the share itself still goes to the
        // requested platform.
        val share = if (share_media == SHARE_MEDIA.QZONE) SHARE_MEDIA.QQ else share_media
        val shareAPI = UMShareAPI.get(context)
        if (shareAPI.isInstall(this, share)) {
            // A null object or a missing key falls back to the defaults; an empty URL means
            // nothing is shared and no message is shown.
            val url = jsonObject?.optString(HybridConfig.shareUrl, "") ?: ""
            val shareTitle = jsonObject?.optString(HybridConfig.shareTitle, "来康") ?: "来康"
            val shareDesc = jsonObject?.optString(HybridConfig.shareContent, "一款关爱您身心健康的神奇APP~") ?: "一款关爱您身心健康的神奇APP~"
            val shareImgUrl = jsonObject?.optString(HybridConfig.shareImg, "") ?: ""
            if (url.isNotEmpty()) {
                // 如果网页地址不为空，则走网页分享
                val web = UMWeb(url)
                web.setTitle(shareTitle)
                if (shareImgUrl.isEmpty())
                    // Without an image URL, the app icon is used as the thumbnail.
                    web.setThumb(UMImage(this, BitmapFactory.decodeResource(resources, R.mipmap.app_icon)))
                else
                    web.setThumb(UMImage(this, shareImgUrl))
                web.setDescription(shareDesc)
                ShareAction(this@HybridActivity)
                        .setPlatform(share_media)//传入平台
                        .withMedia(web)
                        .setCallback(object : UMShareListener {
                            override fun onResult(media: SHARE_MEDIA?) {
                                this@HybridActivity.toast("分享成功")
                            }

                            override fun onStart(media: SHARE_MEDIA?) {
                            }

                            // Cancel and error both show the failure message; only onResult shows
                            // success.
                            override fun onCancel(media: SHARE_MEDIA?) {
                                this@HybridActivity.toast("分享失败")
                            }

                            override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
                                this@HybridActivity.toast("分享失败")
                            }

                        })
                        .share()
            }
        } else {
            // Platforms not listed here keep the empty text.
            var text = ""
            when (share_media) {
                SHARE_MEDIA.WEIXIN -> text = "请先安装微信"

                SHARE_MEDIA.WEIXIN_CIRCLE -> text = "请先安装微信"

                SHARE_MEDIA.QQ -> text = "请先安装QQ"

                SHARE_MEDIA.QZONE -> text = "请先安装QQ"

                SHARE_MEDIA.SINA -> text = "请先安装新浪微博"
            }
            toast(text)
        }
    }

    override fun weChatShare(jsonObject: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.WEIXIN, jsonObject)
        // Reported even when the share did not happen; the last argument is the channel: 1 WEIXIN,
        // 2 WEIXIN_CIRCLE, 3 QQ, 4 QZONE, 5 SINA.
        jsBridge?.postSharedRequest(1, type, 1)
    }

    override fun friendShare(jsonObject: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, jsonObject)
        jsBridge?.postSharedRequest(1, type, 2)
    }

    override fun qqShare(jsonObject: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.QQ, jsonObject)
        jsBridge?.postSharedRequest(1, type, 3)
    }

    override fun zoneShare(jsonObject: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.QZONE, jsonObject)
        jsBridge?.postSharedRequest(1, type, 4)
    }

    override fun weiboShare(jsonObject: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.SINA, jsonObject)
        jsBridge?.postSharedRequest(1, type, 5)
    }

    override fun copyUrl(jsonObject: JSONObject?) {
        // The success message is shown even when the share URL is missing and an empty string is
        // copied.
        EnnUtils.onCopy(context, jsonObject?.optString(HybridConfig.shareUrl, ""))
        Toast.makeText(context, "已经成功复制到粘贴板", Toast.LENGTH_LONG).show()
    }

    override fun openBrowser(jsonObject: JSONObject?) {
        EnnUtils.startBrowser(context, jsonObject?.optString(HybridConfig.shareUrl, ""))
    }

}
