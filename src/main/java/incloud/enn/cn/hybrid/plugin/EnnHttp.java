/*
 * Lets page script upload images through the JavaScript bridge. uploadImage parses the url,
 * headers and base64 images; doUploadImage decodes them into files and sends one request. The
 * OkHttp callback reports the outcome to the page's nativeBridgeCb as a portName/response
 * envelope. Each result is posted to the handler because OkHttp calls back off that thread and the
 * WebView must be touched on it. authentication, sso and httpConnection accept a call but send no
 * callback.
 */
package incloud.enn.cn.hybrid.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.hybrid.EnnWebView;
import incloud.enn.cn.hybrid.httpclient.HttpClientService;
import incloud.enn.cn.hybrid.util.Base64Util;
import incloud.enn.cn.hybrid.util.ImageCacge;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnnHttp extends EnnPlugin {
    private static final String TAG = EnnHttp.class.getSimpleName();
    private Handler handler;
    private EnnWebView webView;
    private Context mContext;

    public EnnHttp(Handler handler, Context mContext, EnnWebView webView) {
        this.handler = handler;
        this.webView = webView;
        this.mContext = mContext;
    }

    /**
     * 加密请求（空实现）
     */
    @JavascriptInterface
    public void authentication(String param) {

    }

    /**
     * 查询是否处于单点登录状态（空实现）
     */
    @JavascriptInterface
    public void sso(String param) {

    }

    /**
     * app网络连接（空实现）
     */
    @JavascriptInterface
    public void httpConnection(String param) {

    }

    /**
     * @param param {"url":"<请求的URL路径>","heads":{<请求头部k=>v>},"params":{"images":[<base64字符串>]}}
     * @return imageResult :
     * {
     * "response":{"code":<结构码>,"message":"<提示信息，含失败原因>"},
     * "portName": "uploadImage"
     * }
     */
    @JavascriptInterface
    public void uploadImage(String param) {
        // Any exception while parsing or preparing the upload ends in the catch and sends one
        // fixed error callback with code -1. This includes a missing params object.
        try {
            JSONObject paramJson = new JSONObject(param);
            JSONObject heads = paramJson.optJSONObject("heads");
            String url = paramJson.optString("url");
            JSONObject innerParams = paramJson.optJSONObject("params");
            JSONArray images = innerParams.optJSONArray("images");

            doUploadImage(heads, images, url);

        } catch (Exception e) {
            // 参数结构错误
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrlIntoView("javascript:nativeBridgeCb('{\"portName\":\"uploadImage\",\"response\":{\"code\":-1,\"message\":\"参数结构错误\"}}')");
                }
            });
        }
    }

    /**
     * No activity results or permissions are used here, so both callbacks do nothing.
     */
    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    private void doUploadImage(JSONObject heads, JSONArray images, String url) throws Exception{
        HttpClientService httpClientService = new HttpClientService();

        // heads may be absent; when present, each value is read as a string and added as a request
        // header.
        if (heads != null) {
            Iterator<String> it = heads.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = heads.getString(key);
                httpClientService.addHeader(key, value);
            }
        }

        List<File> files = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                // Strings that do not decode to a bitmap are skipped without notice. The request
                // can therefore go out with fewer files than images given, or with none.
                Bitmap bmp = Base64Util.base64ToBitmap(images.optString(i));
                if (bmp != null) {
                    files.add(ImageCacge.createFile(bmp, mContext));
                }
            }
        }

        // An empty url falls back to the HybridUploadUrl config value.
        httpClientService.uploadFileWithString(url.isEmpty() ? ConfigManager.getConfig("HybridUploadUrl") : url, null, files, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final JSONObject response = new JSONObject();
                JSONObject params = new JSONObject();
                try {
                    response.put("portName", "uploadImage");
                    params.put("code", -1);
                    params.put("message", e.getMessage());
                    response.put("response", params);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // 转义后再放入单引号 JS 字符串
                final String escaped = response.toString().replace("\\", "\\\\").replace("'", "\\'");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrlIntoView(String.format("javascript:nativeBridgeCb('%s')", escaped));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final JSONObject result = new JSONObject();
                JSONObject params = new JSONObject();
                try {
                    result.put("portName", "uploadImage");
                    // Only status 200 counts as success. Any other status, such as 201 or 500,
                    // reports code -1 with a fixed message. The body is never read.
                    if (response.code() == 200) {
                        params.put("code", 0);
                    } else {
                        params.put("code", -1);
                        params.put("message", "上传图片失败");

                    }
                    result.put("response", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closing releases the response before the callback is posted.
                response.close();

                // 转义后再放入单引号 JS 字符串
                final String escaped = result.toString().replace("\\", "\\\\").replace("'", "\\'");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrlIntoView(String.format("javascript:nativeBridgeCb('%s')", escaped));
                    }
                });
            }
        });
    }
}
