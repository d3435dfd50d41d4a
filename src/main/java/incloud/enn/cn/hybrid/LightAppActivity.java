/*
 * Activity that shows an EnnWebViewImpl as its whole screen and wraps it in an EnnClient and an
 * EnnChromeClient. It forwards the activity's lifecycle, back key, activity results and permission
 * results to them. Callers configure it through setInterface, the load methods and the title-bar
 * setters, all of which need the view and clients that onCreate creates.
 */
package incloud.enn.cn.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import incloud.enn.cn.hybrid.plugin.EnnPluginConfig;
import incloud.enn.cn.hybrid.plugin.EnnPluginHandler;
import incloud.enn.cn.hybrid.util.LightStatic;
import incloud.enn.cn.commonlib.utils.StatusBarUtil;

public class LightAppActivity extends Activity{
    private EnnWebView webView;
    private EnnClient client;
    private Context mContext = this;
    private Handler handler = new Handler();
    private EnnChromeClient chromeClient;
    private EnnPluginConfig config;
    /**
     * Used to pick out the location request in onRequestPermissionsResult.
     */
    private static final int locationRequestCode = 10001;
    private EnnViewInterface ennViewInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.showDrakStatusBarIcon(this);
        initView();
        // Runtime permission checks exist only from API 23 on, so older devices skip them.
        if(Build.VERSION.SDK_INT >= 23){
            requestPermission();
        }
    }

    @TargetApi(23)
    private void requestPermission(){
        if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},locationRequestCode);
        }
    }

    public void reloadUrl(){
        webView.reload();
    }


    /**
     * set interface
     * @param ennViewInterface
     */
    public void setInterface(EnnViewInterface ennViewInterface){
        this.ennViewInterface = ennViewInterface;
        if(ennViewInterface != null) {
            ennViewInterface.webViewSetting(webView.getWebSettings());
        }
        // Both the client and the view receive the interface even when it is null, which clears
        // any earlier one.
        client.setEnnViewInterface(this.ennViewInterface);
        webView.setEnnViewInterface(this.ennViewInterface);
    }

    public void setInterface(EnnViewInterface ennViewInterface,SharedInterface sharedInterface){
        this.ennViewInterface = ennViewInterface;
        if(ennViewInterface != null) {
            ennViewInterface.webViewSetting(webView.getWebSettings());
        }
        client.setEnnViewInterface(this.ennViewInterface);
        webView.setEnnViewInterface(this.ennViewInterface,sharedInterface);
    }

    /**
     * load url into view
     * @param url
     */
    public void loadUrl(String url){
        webView.loadUrlIntoView(url);
        // A new plugin config is built on every load with this activity's handler, replacing the
        // previous one.
        config = new EnnPluginConfig(handler,webView,mContext);
    }

    /**
     * loadUrlWithString
     * @param htmlText
     */
    public void loadUrlWithString(String htmlText){
        webView.loadUrlWithString(htmlText);
        config = new EnnPluginConfig(handler,webView,mContext);
    }

    /**
     * stop loadding
     */
    public void stopLoadding(){
        webView.stopLoading();
    }


    /**
     * set title
     * @param title
     */
    public void setTitle(String title){
        webView.setTitle(title);
    }

    /**
     * set title color
     * @param backgroundColor
     * @param color
     */
    public void setTitleColor(int backgroundColor,int color){
        webView.setColor(backgroundColor,color);
    }


    /**
     * hide back button
     * @param isHideBack
     */
    public void hideBack(boolean isHideBack){
        webView.isHideBack(isHideBack);
    }

    /**
     * hide menu button
     * @param isHideMenu
     */
    public void hideMenu(boolean isHideMenu){
        webView.isHideMenu(isHideMenu);
    }


    /**
     * hide close button
     * @param isHideClose
     */
    public void hideClose(boolean isHideClose){
        webView.isHideClose(isHideClose);
    }
    /**
     * makeView has to run first so the clients are built around a non-null web view.
     */
    private void initView(){
        setContentView(makeView());
        client = new EnnClient(webView);
        chromeClient = new EnnChromeClient(webView,this);
    }

    private View makeView(){
        webView = new EnnWebViewImpl(this);
        return webView.getView();
    }


    public void loadHistory(){
        if(webView.canGoBack() && !webView.getUrl().contains("file:///android_asset")){
            webView.backToHistory();
        }else {
            finish();
        }
    }

    /**
     * The back key is taken over only when an interface is set, it returns true from backHistory,
     * and there is non-asset history to go back to. In every other case the default handling
     * applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ennViewInterface != null) {
                if (ennViewInterface.backHistory()) {
                    if (webView.canGoBack() && !webView.getUrl().contains("file:///android_asset")) {
                        webView.backToHistory();
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes handled by the chrome client's file chooser
        if(requestCode == 233
                ||requestCode == LightStatic.OPEN_CAMERA
                ||requestCode == LightStatic.CHOOSE_FILE){
            // Any other request code is sent to every registered plugin.
            chromeClient.onActivityResult(requestCode,resultCode,data);
        }else {
            EnnPluginHandler.notifyAllPluginsForResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera permission goes to the chrome client. Every other result goes to the plugins,
        // and a denied location request then opens this app's system settings page.
        if(requestCode == LightStatic.REQUEST_CAMERA_PERMISSION){
            chromeClient.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }else {
            EnnPluginHandler.notifyAllPluginsPermission(requestCode,permissions,grantResults);
            if(requestCode == locationRequestCode){//位置请求
                // The length check covers an interrupted request, which returns an empty results
                // array.
                if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
