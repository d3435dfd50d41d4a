/*
 * Contract for the hybrid web view that EnnClient and EnnChromeClient drive: load-state callbacks,
 * lifecycle, page navigation, title bar buttons and sharing.
 */
package incloud.enn.cn.hybrid;

import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;

import org.json.JSONObject;

public interface EnnWebView {

    /**
     * Webview加载失败
     **/
    void loadError();

    /**
     * Webview 加载完毕后调用
     **/
    void loadFinish();

    /**
     * Webview加载进度
     **/
    void loadProgress(int progress);

    /**
     * Webview 是否需要加载本地 plugin.js
     **/
    void loadLocalPlugin(Handler mHandler);

    void setEnnViewInterface(EnnViewInterface ennViewInterface);

    void setEnnViewInterface(EnnViewInterface ennViewInterface, SharedInterface sharedInterface);

    WebSettings getWebSettings();

    void onResume();

    void onPause();

    void onDestroy();

    View getView();

    /**
     * EnnClient and EnnChromeClient call these from their constructors to register themselves, so
     * creating a client is enough to attach it.
     */
    void setClient(EnnClient client);

    void setChromeClient(EnnChromeClient client);

    void addJavaScriptInterface(String interfaceName, Object jsonbean);

    void loadUrlIntoView(String url);

    void loadUrlWithString(String url);

    void reload();

    String getTitle();

    String getUrl();

    boolean canGoBack();

    void backToHistory();

    void stopLoading();

    /**
     * 隐藏"菜单"
     **/
    void isHideMenu(boolean isHideMenu);

    /**
     * 隐藏"关闭"\"返回"
     **/
    void isHideClose(boolean isHideClose);

    void isHideBack(boolean isHideBack);

    void setTitle(String title);

    void setColor(int titleColor, int iconColor);

    void setHandler(Handler handler);

    void setShareJson(JSONObject shareJson);

    void showSharedWindow();
}
