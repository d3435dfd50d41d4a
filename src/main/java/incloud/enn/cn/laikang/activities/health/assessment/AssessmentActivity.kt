/*
 * Shows a health-assessment web page inside the LightAppActivity shell. onCreate reads the url,
 * title, report id, quota code and share flag from the launching Intent, then loads the page. When
 * a page on the start url's scheme and host finishes loading, onPageFinish pushes login and report
 * data, bound-device data and the app version into it through javascript: calls. Back and close
 * presses on a "topic" page ask before leaving. The five platform share callbacks go through
 * shareToPlatform. A DeviceReturnEvent caught by the handler created in onCreate makes onUpdate
 * reload the page, and onDestroy unregisters that handler.
 */
package incloud.enn.cn.laikang.activities.health.assessment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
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
import incloud.enn.cn.commonlib.utils.BaseActivityManager
import incloud.enn.cn.commonlib.utils.DeviceUtil
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.commonlib.utils.PackageUtil
import incloud.enn.cn.hybrid.EnnViewInterface
import incloud.enn.cn.hybrid.LightAppActivity
import incloud.enn.cn.hybrid.SharedInterface
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig
import incloud.enn.cn.laikang.activities.miaojia.bean.BindDeviceCache
import incloud.enn.cn.laikang.activities.miaojia.bean.BindModel
import incloud.enn.cn.laikang.activities.mirror.beans.MirrorHelper
import incloud.enn.cn.laikang.service.request.FetchApiDataReqEvent
import incloud.enn.cn.laikang.service.response.LottShareReqEvent
import incloud.enn.cn.laikang.util.EnnUtils

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity serves as both interfaces passed to setInterface in onCreate, and as the
 * AssessmentListener that its AssessmentEventHandler calls back.
 */
class AssessmentActivity: LightAppActivity(), EnnViewInterface, SharedInterface, AssessmentListener {


    companion object Launcher {
        /**
         * Sets only url, title and code, so an activity started this way has null reportId,
         * reportInfo and titleBgColor, and statisticsShare is false.
         */
        private fun launch(from: Context, url: String, title: String, code: String) {
            var intent = Intent(from, AssessmentActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("code", code)
            from.startActivity(intent)
        }
    }


    lateinit  var url: String
    var reportInfo: String? = null
    var reportId: String? = null
    var pageTitle: String? = null
    var code: String? = null
    var statisticsShare: Boolean = false
    var eventHandler: AssessmentEventHandler? = null
    var titleBgColor: String? = null
    /**
     * The activity itself, used as the Context for dialogs, toasts, colors and the share API.
     */
    var hostContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeActivity in onDestroy.
        BaseActivityManager.getInstance().addActivity(this)
        // The handler registers itself in its constructor, so DeviceReturnEvents reach onUpdate
        // from here until onDestroy unregisters it.
        this.eventHandler = AssessmentEventHandler(this)
        setInterface(this, this)
        hideMenu(true)
        url = intent.getStringExtra("url")
        reportInfo = intent.getStringExtra("reportInfo")
        reportId = intent.getStringExtra("reportId")
        pageTitle = intent.getStringExtra("title")
        code = intent.getStringExtra("code")
        // When true, a successful share also posts LottShareReqEvent (see onResult below).
        statisticsShare = intent.getBooleanExtra("is_statistics_share", false)
        titleBgColor = intent.getStringExtra("titleBgColor")
        // A null or empty title extra falls back to the default heading.
        if (TextUtils.isEmpty(pageTitle)) {
            title = "健康评估"
        } else {
            title = pageTitle
        }
        loadUrl(url)
        // A titleBgColor extra, such as "#ff8800", overrides the resource color for the title bar
        // background; the title text is white in both cases.
        if (!TextUtils.isEmpty(titleBgColor)) {
            setTitleColor(Color.parseColor(titleBgColor), Color.parseColor("#ffffff"))
        } else {
            setTitleColor(ContextCompat.getColor(hostContext, R.color.title_bg_color), Color.parseColor("#ffffff"))
        }
    }

    override fun webViewSetting(settings: WebSettings) {
        settings.builtInZoomControls = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false)
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setPluginState(WebSettings.PluginState.ON)
        // 1024 * 1024 * 100 = 104,857,600 bytes of application cache.
        settings.setAppCacheMaxSize((1024 * 1024 * 100).toLong())
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // getDir creates the directory if needed, private to this app, and prefixes its name with
        // "app_".
        val dir = applicationContext.getDir("html_assessment_cache", Context.MODE_PRIVATE)
        settings.setAppCachePath(dir.getPath() + File.separator + "AppCache")
        settings.setAppCacheEnabled(true)
        // Network state is checked only when settings are applied. Online, normal HTTP caching
        // applies; offline, cached copies are used even when stale.
        if (NetWorkUtil.isNetWorkActive(this)) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        settings.allowContentAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Appends "LKversion " and the version name directly after the existing user agent;
        // version 2.1.0 adds "LKversion 2.1.0".
        settings.userAgentString = settings.userAgentString + "LKversion " + PackageUtil.getVersionName(applicationContext)
    }

    override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {

    }

    override fun closeListener(view: WebView?) {
        // Drops the query, then takes the last path segment: for ".../q/topic.html?id=3" that is
        // "topic.html", so the dialog is shown. A null view or url gives null, which is not true,
        // so the activity finishes at once.
        if (view?.url?.split("?")?.get(0)?.substringAfterLast('/')?.startsWith("topic") == true) {
            val builder = AlertDialog.Builder(hostContext)
            builder.setTitle("提示")
            builder.setMessage("确定要放弃当前测试吗？")
            // Only "give up" finishes; the other button just dismisses, so the user stays on the
            // question.
            builder.setPositiveButton("我放弃") { dialog, which ->
                dialog?.dismiss()
                finish()
            }
            builder.setNegativeButton("继续答题") { dialog, which ->
                dialog.dismiss()
            }
            builder.create().show()
        } else {
            finish()
        }
    }

    override fun menuListener() {

    }

    /**
     * Same "topic" test as closeListener, but confirming goes back through loadHistory instead of
     * finishing.
     */
    override fun backListener(view: WebView?) {
        if (view?.url?.split("?")?.get(0)?.substringAfterLast('/')?.startsWith("topic") == true) {
            val builder = AlertDialog.Builder(hostContext)
            builder.setTitle("提示")
            builder.setMessage("确定要放弃当前测试吗？")
            builder.setPositiveButton("我放弃") { dialog, which ->
                dialog?.dismiss()
                loadHistory()
            }
            builder.setNegativeButton("继续答题") { dialog, which ->
                dialog.dismiss()
            }
            builder.create().show()
        } else {
            loadHistory()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true keeps the WebView off the local error page and reloads the start url
        // instead.
        if (url!! == "file:///android_asset/error.html") {
            loadUrl(this.url)
            return true
        }
        // Matched case-insensitively. Posts a global TokenInvalidEvent instead of loading the url;
        // every other url returns false and loads normally.
        if(url.equals("LK:handleTokenInvalid", true)){
            EventBus.getDefault().post(TokenInvalidEvent())
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the Umeng share API so it can complete shares that return from
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onPageFinish(view: WebView?, url: String?) {
        // Pages on another scheme or host get none of the user, device or version data.
        if (!isOwnPage(url)) return
        var json = JSONObject()
        // With no login, the page receives userId 0 and token "0".
        if (BaseApplication.getLoginInfo() != null) {
            json.put("userId", BaseApplication.getLoginInfo()!!.id)
            json.put("userToken", BaseApplication.getLoginInfo()!!.userToken)
        } else {
            json.put("userId", 0)
            json.put("userToken", "0")
        }
        json.put("deviceToken", "laikang")
        // A null reportId means a new assessment. Otherwise the page opens history, gets seqNo,
        // and has deviceToken overwritten with the device id.
        if (reportId == null) {
            json.put("isAccessHistory", false)
        } else {
            json.put("isAccessHistory", true)
            json.put("seqNo", reportId)
            json.put("deviceToken", DeviceUtil.getDeviceId(this))
        }
        // The injections run in this order: requestInitInfo, then setDeviceInfo (only when code is
        // set), then getAppVersion.
        var str = String.format("javascript:requestInitInfo('%s')", json.toString())
        view!!.loadUrl(str)

        injectDeviceInfo(view)

        val mJson = JSONObject()
        mJson.put("version", PackageUtil.getVersionName(this))
        mJson.put("flag", "0")
        str = String.format("javascript:getAppVersion('%s')", mJson.toString())
        view.loadUrl(str)
    }

    private fun isOwnPage(pageUrl: String?): Boolean {
        val page = Uri.parse(pageUrl ?: return false)
        val home = Uri.parse(this.url)
        return page.scheme == home.scheme && page.host != null && page.host == home.host
    }

    private fun injectDeviceInfo(view: WebView?) {
        if (!TextUtils.isEmpty(code)) {
            // Maps the quota code to a type and back to a type code, which is the key into the
            // cached map of bound devices.
            var type = MirrorHelper.mapQuotaCodeToType(code!!)
            var bindMap = BindDeviceCache.loadBindMap()
            var json = JSONObject()
            try {
                when(val typeCode = MirrorHelper.mapTypeToCode(type)) {
                    in bindMap.keys -> {
                        postFetchApiDataEvent(typeCode, bindMap[typeCode])
                        json.put("isConnect", "1")
                        json.put("deviceName", bindMap[typeCode]?.deviceRealName)
                    };
                    else -> {
                        json.put("isConnect", "0")
                        json.put("deviceName", "")
                    }
                }
                json.put("appAutoSet", "1")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Backslashes are escaped before quotes so the JSON stays intact inside the
            // single-quoted JS literal. Reversing the order would double the backslashes added for
            // quotes. A name O'Neil becomes O\'Neil.
            var str = String.format("javascript:setDeviceInfo('%s')", json.toString().replace("\\", "\\\\").replace("'", "\\'"))
            view!!.loadUrl(str)
        }
    }

    private fun postFetchApiDataEvent(type: Int, model: BindModel?) {
        // A key that maps to a null model posts nothing.
        if (model == null) return
        val event = FetchApiDataReqEvent()
        event.device_sn = model.deviceSn
        event.device_no = model.deviceNo
        event.typeId = type
        EventBus.getDefault().post(event)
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
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops DeviceReturnEvent delivery before the activity leaves the manager.
        eventHandler?.unregister()
        BaseActivityManager.getInstance().removeActivity(this)
    }

    /**
     * 分享
     *  weChatShare 微信好友
     *  friendShare 微信朋友圈
     *  qqShare  qq好友
     *  zoneShare  qq空间
     *  weiboShare 微博分享
     *  copyUrl  复制粘贴板
     *  openBrowser 外部打开
     */
    fun shareToPlatform(platform: SHARE_MEDIA, obj: JSONObject?) {
        // The install check for QZONE uses QQ, but the ShareAction below still targets the
        // original platform.
        val realPlatform = if (platform == SHARE_MEDIA.QZONE)  SHARE_MEDIA.QQ else platform
        if (!UMShareAPI.get(hostContext).isInstall(this, realPlatform)) {
            // Only the WEIXIN, QQ and SINA families get a tip. A missing app always ends with a
            // toast and no share.
            var tip = ""
            when(platform) {
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE -> tip = "请先安装微信"
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE -> tip = "请先安装QQ"
                SHARE_MEDIA.SINA -> tip = "请先安装新浪微博"
                else -> {
                }
            }
            toast(tip)
            return
        }

        // A missing obj or key yields the defaults shown. An empty shareUrl aborts silently, so
        // the thumbnail and description are never built.
        var shareUrl = obj?.optString(HybridConfig.shareUrl, "") ?: ""
        var shareTitle = obj?.optString(HybridConfig.shareTitle, "来康") ?: "来康"
        var shareContent = obj?.optString(HybridConfig.shareContent, "一款关爱您身心健康的神奇APP~") ?: "一款关爱您身心健康的神奇APP~"
        var shareImg = obj?.optString(HybridConfig.shareImg, "") ?: ""
        if (shareUrl.length.equals(0)) return

        val web = UMWeb(shareUrl)
        web.setTitle(shareTitle) //标题
        // An empty image string uses the bundled app icon; otherwise the string is passed to
        // UMImage as the image source.
        if (shareImg.length.equals(0)) {
            web.setThumb(UMImage(this, BitmapFactory.decodeResource(resources, R.mipmap.app_icon))) //缩略图
        } else {
            web.setThumb(UMImage(this, shareImg)) //缩略图
        }
        web.setDescription(shareContent) //描述

        ShareAction(this).setPlatform(platform)
        .withMedia(web)
        .setCallback(object: UMShareListener {
            override fun onStart(media: SHARE_MEDIA?) {

            }

            // Only a successful result can post the lottery-share event. Error and cancel both
            // show the same failure toast.
            override fun onResult(media: SHARE_MEDIA?) {
                toast("分享成功");
                if (statisticsShare) {
                    postLottShareEvent()
                }
            }

            override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
                toast("分享失败")
            }

            override fun onCancel(media: SHARE_MEDIA?) {
                toast("分享失败")
            }

        }).share()

    }

    fun postLottShareEvent() {
        if (!TextUtils.isEmpty("app")) {
            // Posts LottShareReqEvent built with the string "app".
            EventBus.getDefault().post(LottShareReqEvent("app"))
        }
    }

    override fun weChatShare(obj: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.WEIXIN, obj)
    }

    override fun friendShare(obj: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, obj)
    }

    override fun qqShare(obj: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.QQ, obj)
    }

    override fun zoneShare(obj: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.QZONE, obj)
    }

    override fun weiboShare(obj: JSONObject?) {
        shareToPlatform(SHARE_MEDIA.SINA, obj)
    }

    override fun copyUrl(obj: JSONObject?) {
        // Copies shareUrl, or an empty string when it is missing, and shows the toast either way.
        EnnUtils.onCopy(hostContext, obj?.optString(HybridConfig.shareUrl, ""))
        Toast.makeText(hostContext, "已经成功复制到粘贴板", Toast.LENGTH_LONG).show()
    }

    override fun openBrowser(obj: JSONObject?) {
        EnnUtils.startBrowser(hostContext, obj?.optString(HybridConfig.shareUrl, ""))
    }

    /**
     * Called from AssessmentEventHandler when a DeviceReturnEvent arrives; reloads the page
     * through reloadUrl.
     */
    override fun onUpdate() {
        reloadUrl()
    }
}
