/*
 * Hosts a hybrid web page that shows an assessment report. onCreate reads the ASSESS_VALUE extra
 * and loads the configured report URL, and webViewSetting sets zoom, storage, caching and content
 * access for the WebView. When the page finishes loading, onPageFinish pushes data into it through
 * two JavaScript calls: first an init object built from DiagnoseConfig, then the stored assess
 * value. runScript carries every script injection and picks the API by platform level. Close
 * finishes the activity and back delegates to loadHistory.
 */
package com.ralrovel.ft.diagnose.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView

import com.ralrovel.ft.diagnose.DiagnoseConfig
import incloud.enn.cn.commonlib.utils.NetWorkUtil

import incloud.enn.cn.hybrid.EnnViewInterface
import incloud.enn.cn.hybrid.LightAppActivity

import java.io.File

import org.json.JSONObject

class AssessReportActivity : LightAppActivity(), EnnViewInterface{
    /**
     * Raw assessment string from the launching intent. It is null when the extra is absent and is
     * read only in onPageFinish.
     */
    var assessValue:String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        setTitleColor(Color.parseColor("#00aeff"), Color.parseColor("#ffffff"))
        hideMenu(true)
        setInterface(this, null)
        assessValue = intent.getStringExtra("ASSESS_VALUE")
        // The value is appended with '&', so reportUrl is expected to already carry a query
        // string; extraParams is sent as the appkey value.
        loadUrl(DiagnoseConfig.instance.reportUrl + "&appkey=" + DiagnoseConfig.instance.extraParams)
    }


    override fun onPause() {
        super.onPause()
    }

    override fun webViewSetting(webSettings: WebSettings?) {
        webSettings?.builtInZoomControls = true
        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true
        webSettings?.setSupportZoom(false)

        webSettings?.domStorageEnabled = true
        webSettings?.databaseEnabled = true
        webSettings?.pluginState = WebSettings.PluginState.ON

        // 设置应用缓存
        webSettings?.setAppCacheMaxSize((1024 * 1024 * 100).toLong())

        webSettings?.setAllowFileAccessFromFileURLs(false)
        webSettings?.setAllowUniversalAccessFromFileURLs(false)

        //get the cache path
        val cacheDir = applicationContext.getDir("html_cache", Context.MODE_PRIVATE)

        //set the cache path
        val appCachePath = cacheDir.path + File.separator + "AppCache"

        webSettings?.setAppCachePath(appCachePath)
        webSettings?.setAppCacheEnabled(true)
        webSettings?.allowFileAccess = true
        webSettings?.defaultTextEncodingName = "utf-8"
        //支持通过JS打开新窗口
        webSettings?.setSupportMultipleWindows(true)


        val isNetworkConnected = NetWorkUtil.isNetWorkActive(this)
        // Checked once, when settings are applied. Online, normal cache rules apply. Offline,
        // cached pages are served even when stale, and the network is tried only on a cache miss.
        if (isNetworkConnected) {
            webSettings?.cacheMode =  WebSettings.LOAD_DEFAULT
        } else {
            webSettings?.cacheMode =  WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        //支持content
        webSettings?.setAllowContentAccess(true)

        // mixedContentMode exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings?.mixedContentMode=(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
    }

    override fun onPageStart(webView: WebView?, url: String?, bitmap: Bitmap?) {

    }

    override fun closeListener(webView: WebView?) {
        finish()
    }

    override fun backListener(webView: WebView?) {
        loadHistory()
    }

    override fun isLoadLocalPlugin(): Boolean {
        return true
    }

    override fun menuListener() {
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
       return  false
    }

    override fun backHistory(): Boolean {
        return true
    }

    override fun onPageFinish(webView: WebView?, url: String?) {
        val json = JSONObject()
        json.put("userId", DiagnoseConfig.instance.productId)
        json.put("userToken", DiagnoseConfig.instance.reportId)
        json.put("deviceToken", DiagnoseConfig.instance.token)
        json.put("isAccessHistory", false)
        var js = "requestInitInfo(%s)"
        // quote turns the JSON text into a JS string literal, so requestInitInfo receives a string
        // to parse, not an object.
        js = java.lang.String.format(js, JSONObject.quote(json.toString()))
        // webView must be non-null here; the !! throws otherwise.
        runScript(webView!!, js)


        js = "getFaceTongurParamsCallBack(%s)"
        // The replace pairs with the argument-free format on the next line. The first format
        // inserts the quoted value, and the second turns each %% back into %. For assessValue 50%
        // this gives "50%%", then getFaceTongurParamsCallBack("50%"); a lone % would break the
        // second format. A null value is sent as the JS string "null".
        js = java.lang.String.format(js, JSONObject.quote(assessValue ?: "null").replace("%", "%%"))
        js = java.lang.String.format(js)
        runScript(webView!!, js)
    }

    private fun runScript(view: WebView, script: String) {
        // evaluateJavascript needs API 19. Older levels go through a javascript: URL, where % is
        // escaped to %25 so that URL decoding leaves the script's percent signs intact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, null)
        } else {
            view.loadUrl("javascript:" + script.replace("%", "%25"))
        }
    }

    override fun onLoadError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
    }

}
