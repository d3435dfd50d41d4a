/*
 * Shows web content in the hybrid LightAppActivity shell, either from a direct Url extra or from
 * HTML fetched by id through HealthInfoPresenter. onCreate picks the source and title colours from
 * the intent. The presenter answers through onResult, which hides the loading dialog and loads the
 * content or the bundled error page. Link interception reloads from the error page and turns a
 * token-invalid link into a TokenInvalidEvent.
 */
package incloud.enn.cn.laikang.activities.cms

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView

import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent
import incloud.enn.cn.commonlib.utils.BaseActivityManager
import incloud.enn.cn.commonlib.utils.NetWorkUtil
import incloud.enn.cn.commonlib.utils.PackageUtil
import incloud.enn.cn.commonlib.utils.ScreenUtils
import incloud.enn.cn.commonlib.view.LoadDialog
import incloud.enn.cn.hybrid.EnnViewInterface
import incloud.enn.cn.hybrid.LightAppActivity
import incloud.enn.cn.laikang.R
import incloud.enn.cn.laikang.activities.cms.bean.HealthInfo
import incloud.enn.cn.laikang.activities.cms.presenter.HealthInfoPresenter
import incloud.enn.cn.laikang.activities.cms.view.HealthInfoView

import java.io.File

import org.greenrobot.eventbus.EventBus

class CmsWebActivity : LightAppActivity(), EnnViewInterface, HealthInfoView {
    override fun closeListener(webView: WebView?) {

    }

    override fun backListener(webView: WebView?) {
        finish()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, pageUrl: String?): Boolean {

        // Tapping a link in the bundled error page reloads the last Url; when the page came from
        // an id, url is null.
        if ("file:///android_asset/error.html".equals(pageUrl)) {
            loadUrl(url)
            return true
        } else if ("LK:handleTokenInvalid".equals(pageUrl)) {
            // Returning true keeps the WebView from trying to load this custom scheme.
            EventBus.getDefault().post(TokenInvalidEvent())
            return true
        }
        return false
    }


    override fun menuListener() {

    }


    override fun onPageFinish(webView: WebView?, pageUrl: String?) {

    }

    override fun onPageStart(webView: WebView?, pageUrl: String?, favicon: Bitmap?) {

    }

    override fun backHistory(): Boolean {
        return true
    }

    override fun isLoadLocalPlugin(): Boolean {
        return true
    }

    override fun onLoadError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
    }


    var titleBgColor: String? = null

    var loadDialog: LoadDialog? = null
    /**
     * Set during construction, so it refers to this activity before onCreate runs.
     */
    var context: Context = this
    var infoId = 0
    var url: String? = null
    var presenter: HealthInfoPresenter? = null

    fun showLoading() {
        if (loadDialog == null)
            loadDialog = LoadDialog(context, R.style.custom_dialog)
        loadDialog?.show()
    }

    fun hideLoading() {
        loadDialog?.dismiss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BaseActivityManager.getInstance().addActivity(this)
        setInterface(this, null)
        hideMenu(true)
        hideClose(true)

        titleBgColor = intent.getStringExtra("titleBgColor")
        infoId = intent.getIntExtra("InfoId", 0)
        var title = intent.getStringExtra("title")
        url = intent.getStringExtra("Url")
        setTitle(title)
        presenter = HealthInfoPresenter(context, this)

        // A Url extra takes priority; only without one is infoId used, with 0 meaning no content,
        // so the error page is shown.
        if (!TextUtils.isEmpty(url))
            loadUrl(url)
        else if (infoId == 0)
            loadUrl("file:///android_asset/error.html")
        else {
            showLoading()
            presenter?.requestHealthInfo(infoId)
        }

        // titleBgColor must be a string Color.parseColor accepts, such as "#3399ff"; the title
        // text is always white.
        if (TextUtils.isEmpty(titleBgColor))
            setTitleColor(ContextCompat.getColor(context, R.color.title_bg_color), Color.parseColor("#ffffff"))

        else
            setTitleColor(Color.parseColor(titleBgColor), Color.parseColor("#ffffff"))
    }

    override fun onResult(result: Boolean, content: HealthInfo?) {
        hideLoading()
        if (result) {
            // A successful result with null or empty content is treated like a failure.
            if (TextUtils.isEmpty(content?.content))
                loadUrl("file:///android_asset/error.html")
            else {
                var fontSize = ScreenUtils.dip2px(context, 16f)
                // Both 32px and 16px in the HTML become the same device-scaled size. For example,
                // if dip2px returns 32, every 16px becomes 32px.
                loadUrlWithString(content?.content?.replace("32px", fontSize.toString() + "px")?.replace("16px", fontSize.toString() + "px"))
                setTitle(content?.title)
            }
        } else {
            loadUrl("file:///android_asset/error.html")
        }
    }

    override fun webViewSetting(settings: WebSettings) {


        settings?.setBuiltInZoomControls(true)
        settings?.setUseWideViewPort(true)
        //自适应屏幕
        settings?.setLoadWithOverviewMode(true)
        settings?.setSupportZoom(false)

        settings?.setDomStorageEnabled(true) //设置适应Html5

        settings?.setDatabaseEnabled(true)
        settings?.setPluginState(WebSettings.PluginState.ON)

        //设置缓存
        settings?.setAppCacheMaxSize((1024 * 1024 * 100).toLong())
        settings?.setAllowFileAccessFromFileURLs(false)
        settings?.setAllowUniversalAccessFromFileURLs(false)
        // Private app directory used as the AppCache location below.
        var dir = applicationContext.getDir("html_assessment_cache", Context.MODE_PRIVATE)

        settings?.setAppCachePath(dir.path + File.separator + "AppCache")
        settings?.setAppCacheEnabled(true)
        // Network state is checked once, at setup. Offline, cached pages are preferred over a
        // network load.
        if (NetWorkUtil.isNetWorkActive(this))
            settings?.setCacheMode(WebSettings.LOAD_DEFAULT)

        else
            settings?.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        settings?.setAllowContentAccess(true)
        // Mixed content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            settings?.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        /** 设置UA  */
        settings?.setUserAgentString(settings?.getUserAgentString() + "LKversion " + PackageUtil.getVersionName(applicationContext))
    }

    companion object CmsWebActivityCompanion {
        /**
         * Passes no Url extra, so the page is always fetched by id. mInfoId must parse as an Int,
         * or toInt throws before the activity starts.
         */
        fun start(context: Context, title: String, mInfoId: String) {
            val intent = Intent(context, CmsWebActivity::class.java)
            intent.putExtra("InfoId", mInfoId.toInt())
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a destroyed
        // window.
        hideLoading()
        super.onDestroy()
        // Stops presenter callbacks after the activity is gone.
        presenter?.unregister()
    }
}
