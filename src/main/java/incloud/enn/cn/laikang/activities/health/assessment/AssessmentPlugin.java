/*
 * Bridges a hybrid assessment web page to native code: JavaScript calls the @JavascriptInterface
 * methods to submit questionnaire results, read or save the logged-in user's body data, check
 * login, share, or close the screen, and answers go back by loading javascript: callback URLs on
 * the handler's thread. Submitted results are turned by getRequestData into a signed
 * AddReportEvent posted on EventBus. While no user is logged in, the latest result waits in
 * contentValue and contentFlag until sendLoginEvent runs. The plugin listens on EventBus only
 * while its web view is attached, so ReloadEvent can push current credentials into the page.
 */
package incloud.enn.cn.laikang.activities.health.assessment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.retrofit.event.TokenInvalidEvent;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.commonlib.utils.LogUtil;
import incloud.enn.cn.commonlib.utils.TimeUtil;
import incloud.enn.cn.hybrid.EnnWebView;
import incloud.enn.cn.hybrid.LightAppActivity;
import incloud.enn.cn.hybrid.plugin.EnnPlugin;
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig;
import incloud.enn.cn.laikang.activities.hybrid.ReloadEvent;
import incloud.enn.cn.laikang.activities.login.LoginActivity;
import incloud.enn.cn.laikang.activities.login.LoginSource;
import incloud.enn.cn.laikang.service.request.AddReportEvent;
import incloud.enn.cn.laikang.service.request.AddReportReqData;
import incloud.enn.cn.laikang.service.request.WeightInfoReqEvent;
import incloud.enn.cn.laikang.util.NotProguard;
import incloud.enn.cn.laikang.util.SHA1;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@NotProguard
public class AssessmentPlugin extends EnnPlugin {

    private EnnWebView webView;
    private Context mContext;
    /**
     * Runs the web view and UI work that the bridge calls post; loadOtherUrl also uses it for a
     * delay.
     */
    private Handler handler;
    //评测
    private static String TITLE;
    /**
     * TITLE and ID are static, so every instance shares them; getRequestData uses them only when a
     * message has no title or type of its own, and they stay null until setData is called.
     */
    private static String ID;
    /**
     * Result held while logged out; an empty value means nothing is pending, and sendLoginEvent
     * clears it after posting.
     */
    private String contentValue = "";
    /**
     * Chooses how getRequestData parses contentValue: 0 for the surveyId/surveyTitle shape from
     * receiveQuesResCode, 1 for the questionnaire shape from sendNewReport.
     */
    private int contentFlag = 1;

    public AssessmentPlugin(Handler handler, Context context, EnnWebView webview) {
        super();
        this.handler = handler;
        this.webView = webview;
        this.mContext = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 页面关闭(网页离开窗口)后不再接收事件, 回到窗口时再接收
        webview.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(AssessmentPlugin.this)) {
                    EventBus.getDefault().register(AssessmentPlugin.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(AssessmentPlugin.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Sets the fallback title and type that reports from every instance use.
     */
    public static void setData(String title, String id) {
        TITLE = title;
        ID = id;
    }

    @JavascriptInterface
    @NotProguard
    public void receiveQuesResCode(String message) {
        // When logged out, only this latest result is kept, replacing any earlier pending one, and
        // it is submitted later from sendLoginEvent.
        if (BaseApplication.getLoginInfo() == null) {
            contentValue = message;
            contentFlag = 0;
        } else {
            AddReportEvent eve = getRequestData(message, 0);
            EventBus.getDefault().post(eve);
        }
    }

    @JavascriptInterface
    @NotProguard
    public void sendLoginEvent() {
        if (BaseApplication.getLoginInfo() == null) {//跳转到登陆界面
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra(LoginSource.Companion.getFromActivity(), LoginSource.Companion.getFromHybrid());
            mContext.startActivity(intent);
        } else {
            // After login, the result stored while logged out is submitted and parsed with the
            // flag of the method that stored it; clearing it afterwards stops a second submission.
            if (!TextUtils.isEmpty(contentValue)) {
                EventBus.getDefault().post(getRequestData(contentValue, contentFlag));
                contentValue = "";
            }
        }
    }

    @JavascriptInterface
    @NotProguard
    public void getPersonInfo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback receives an empty string when no user is logged in; otherwise it
                // receives the JSON built by getPersonInfoCallBack.
                webView.loadUrlIntoView(String.format("javascript:getPersonInfoCallBack('%s')", getPersonInfoCallBack()));
            }
        });
    }

    @JavascriptInterface
    @NotProguard
    public void sendNewReport(String message) {
        LogUtil.e(message);
        if (BaseApplication.getLoginInfo() == null) {
            contentValue = message;
            contentFlag = 1;
        } else {
            EventBus.getDefault().post(getRequestData(message, 1));
        }
    }

    /**
     * Builds JSON with gender, weight, height and birthday from the login info; returns an empty
     * string when logged out or when building the JSON fails.
     */
    public String getPersonInfoCallBack() {
        String personInfo = "";
        LoginRespBean bean = BaseApplication.getLoginInfo();
        if (bean != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("gender", bean.getGender());
                object.put("weight", bean.getWeight());
                object.put("height", bean.getHeight());
                object.put("birthday", bean.getBirthdayStr());
                personInfo = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return personInfo;
    }

    @JavascriptInterface
    @NotProguard
    public void savePersonInfo(String message) {
        try {
            JSONObject object = new JSONObject(message);
            // A missing or zero number, or an empty birthday, leaves that field unchanged below.
            int gender = object.optInt("gender", 0);
            int weight = object.optInt("weight", 0);
            int height = object.optInt("height", 0);
            String birth = object.optString("birthday");
            LoginRespBean bean = BaseApplication.getLoginInfo();
            // Nothing is saved or posted when logged out; malformed JSON only prints a stack
            // trace.
            if (bean != null) {
                if (gender != 0)
                    bean.setGender(gender);
                if (weight != 0)
                    bean.setWeight(weight);
                if (height != 0)
                    bean.setHeight(height);
                if (!TextUtils.isEmpty(birth))
                    bean.setBirthdayStr(birth);
                // The updated login info is persisted first; the event that follows carries the
                // parsed values as received, zeros included, and not the merged bean values.
                BaseApplication.saveAny("LOGIN_INFO", bean, "normal");
                EventBus.getDefault().post(new WeightInfoReqEvent(gender, birth, height, weight, 0, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    @NotProguard
    public void loadOtherUrl(final String url) {
        // The page is loaded 500 ms later on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrlIntoView(url);
            }
        }, 500);
    }

    @JavascriptInterface
    @NotProguard
    public void showAndroidShareView(String shareUrl, String shareTitle, String shareContent, String shareImg) {
        JSONObject json = new JSONObject();
        // A null or empty share URL shows a toast on the handler's thread instead of the share
        // window.
        if (shareUrl != null && !shareUrl.isEmpty()) {
            try {
                json.put(HybridConfig.Companion.getShareUrl(), shareUrl);
                json.put(HybridConfig.Companion.getShareTitle(), shareTitle);
                json.put(HybridConfig.Companion.getShareContent(), shareContent);
                json.put(HybridConfig.Companion.getShareImg(), shareImg);

            } catch (Exception e) {
                e.printStackTrace();
            }

            webView.setShareJson(json);
            webView.showSharedWindow();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "分享失败，当前文章暂不支持分享", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @JavascriptInterface
    @NotProguard
    public void checkLogin() throws JSONException {
        LoginRespBean bean = BaseApplication.getLoginInfo();
        final JSONObject json = new JSONObject();
        if (bean == null) {//跳转到登陆界面
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            json.put("isLogin", true);
            json.put("userNickName", bean.getUserNickName());
            json.put("mobile", bean.getMobileNo());
            json.put("userToken", bean.getUserToken());
        }
        // When logged out, the login screen opens and the callback still gets an empty object, {}.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // escape single quotes so the value cannot leave the JS string literal
                webView.loadUrlIntoView(String.format("javascript:checkLoginCallBack('%s')", json.toString().replace("'", "\\'")));
            }
        });
    }

    @JavascriptInterface
    @NotProguard
    public void handleTokenInvalid() {
        // Only posts the event; what happens next depends on its subscribers.
        EventBus.getDefault().post(new TokenInvalidEvent());
    }

    @JavascriptInterface
    @NotProguard
    public void removeDiscover(String hiddenWords) {
        try {
            Integer.parseInt(hiddenWords);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes the hosting screen on the handler's thread; the cast needs the context to be a
        // LightAppActivity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((LightAppActivity) mContext).finish();
            }
        });
    }

    @Subscribe
    public void onEvent(ReloadEvent event) {
        // The JSON stays empty when logged out, so the page receives requestInitInfo('{}').
        final JSONObject json = new JSONObject();
        if (BaseApplication.getLoginInfo() != null) {
            try {
                json.put("userId", BaseApplication.getLoginInfo().getId());
                json.put("userToken", BaseApplication.getLoginInfo().getUserToken());
                json.put("deviceToken", "demoapp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrlIntoView(String.format("javascript:requestInitInfo('%s')", json.toString()));
            }
        });
    }

    /**
     * Pulls a type and title from the message according to flag, fills a ReportData, wraps it with
     * the user id, and signs the request.
     */
    private AddReportEvent getRequestData(String message, int flag) {
        String title = "";
        String type = "";
        // Flag 0 reads top-level fields, so {"surveyId":"s1","surveyTitle":"Sleep"} gives type s1
        // and title Sleep; any other flag reads code and title from the nested questionnaire
        // object.
        if (flag == 0) {
            try {
                JSONObject json = new JSONObject(message);
                type = json.optString("surveyId", "");
                title = json.optString("surveyTitle", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject json = new JSONObject(message).optJSONObject("questionnaire");
                if (json != null) {
                    type = json.optString("code", "");
                    title = json.optString("title", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String appKey = ConfigManager.getConfig("appKey");
        String appSecret = ConfigManager.getConfig("appSecret");
        String time = TimeUtil.getTime(System.currentTimeMillis());
        LoginRespBean respBean = BaseApplication.getLoginInfo();
        ReportData reportData = new ReportData();
        reportData.evaluateTime = time;
        // An empty or missing title or type falls back to the static TITLE or ID from setData.
        reportData.evaluateTitle = TextUtils.isEmpty(title) ? TITLE : title;
        reportData.evaluateType = TextUtils.isEmpty(type) ? ID : type;
        // The whole raw message is stored as the result, whatever its shape.
        reportData.evaluateResult = message;
        // userId is an empty string when nobody is logged in.
        String userId = respBean != null ? ("" + respBean.getId()) : "";
        AddReportReqData data = new AddReportReqData(userId, "1", reportData);
        // The signature covers the appKey, the timestamp, the secret, the serialized body and the
        // endpoint URL; the same time value goes into the body and into the event, so they match.
        String[] encodes = new String[]{appKey, time, appSecret, JSON.toJSONString(data), ConfigManager.getConfig("phrUrl") + "report/addQuestionnaireReport"};
        // Sorting joins the parts in lexicographic order, not by position, so parts "b", "a" and
        // "c" are joined as "abc" before hashing.
        Arrays.sort(encodes);
        StringBuilder builder = new StringBuilder();
        for (String e : encodes) {
            builder.append(e);
        }
        String sign = SHA1.encode(builder.toString());
        return new AddReportEvent(appKey, time, data, sign);
    }
}
