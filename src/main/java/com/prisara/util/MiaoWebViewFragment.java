/*
 * Hosts a WebView in a support Fragment that loads the "url" argument and bridges page JavaScript
 * to native scanning, request signing, phone dialing, photo upload and back navigation. Title bar
 * state (back and close buttons, title text) is driven by the WebChromeClient title callback, the
 * WebViewClient page-finished callback and the JavaScript currentPage call. Each of these reports
 * to the host activity through OnLevelChangeListener: true means the page is top level, false
 * means it is deeper. Bridge methods run off the UI thread, so those that touch views post to
 * mHandler. Scanner, chooser and permission flows come back through onActivityResult and
 * onRequestPermissionsResult.
 */
package com.prisara.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisara.util.sign.SignManager;
import com.prisara.util.capture.CaptureActivity;

import org.json.JSONObject;

import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.commonlib.utils.NetWorkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint warnings are suppressed because initView turns on JavaScript and registers this fragment
 * itself as the page's "webview" object.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MiaoWebViewFragment extends Fragment implements View.OnClickListener{

    private final String TAG = getClass().getSimpleName();



    // Set in onAttach from the host activity. It is told true when the page counts as the top
    // level (buttons hidden) and false when it is deeper.
    OnLevelChangeListener onLevelChangeListener;
    private boolean isTitleEnable = true;//标题是否可用
    private boolean isCloseBtnEnable = false;//关闭按钮是否可用

    // Initial address read from the arguments. It is loaded again by the close button and by
    // reLoadUrl.
    private String mUrl = "";
    // Passed unchanged to SignManager by getSignJson; never sent to the page directly.
    private String opensecret = "";
    private View baseView;
    private FrameLayout layoutWebView;
    private RelativeLayout mErrorView;
    private ImageView back;
    private ImageView close;
    private TextView title;
    // Color resource id, not a color value. 0 means the layout's own background is kept; it is
    // read only once, in initView.
    private int titleLayoutColor;
    private ProgressBar progressBar;
    // The host activity must implement this interface, which onAttach enforces.
    public interface OnLevelChangeListener {
        void onLevelChange(boolean isTop);
    }


    // Request code for the camera/gallery chooser. It is also reused when the camera permission is
    // denied, to deliver a cancelled result.
    private static final int FILECHOOSER_RESULTCODE = 1;
    // Pending chooser callbacks: mUploadMessage comes from the legacy openFileChooser overloads
    // and mUploadCallbackAboveL from onShowFileChooser. Each is nulled after it is answered, so
    // each callback receives exactly one value.
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    // File the camera app is asked to write into. It is returned to the page when the chooser
    // result carries no data of its own.
    private Uri imageUri;
    private RelativeLayout title_layout;
    // Value returned by getSDKVersion and pushed by SET_SDK_VERSION.
    private static final String SDK_VERSION = "1000";
    private static final String PHONE_TAG = "tel:";//拨打电话
    // onActivityResult accepts the scanner result only when CaptureActivity finishes with result
    // code 1.
    private static final int RESULT_CODE_SCAN_CODE = 1001;
    private static final int SET_SCAN_RESULT = 1002;//设置扫描获取的结果
    private static final int SET_SDK_VERSION = 1003;//设置sdk版本

    private volatile String startUrl;//当前页面地址, 桥接线程也读
    // "phone" preferences store the number to dial so it survives the asynchronous permission
    // request between call() and callPhone().
    private SharedPreferences sp = null;
    private String []perms = {Manifest.permission.CALL_PHONE};
    private final int PERMS_REQUEST_PHONE = 201;
    private final int PERMS_REQUEST_PHOTO = 202;
    // Created in initView with the application context and set to null in onDestroy; the null
    // checks elsewhere rely on this.
    private WebView contentWebView = null;
    // Set by onReceivedError and cleared on retry. onReceivedTitle uses it to replace the error
    // page title.
    private boolean isViewError = false;
    // initView inflates its own copy of the layout and assigns it to baseView, so the view
    // returned here is the one initView wired up.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        baseView = inflater.inflate(R.layout.webview_layout, container, false);
        initView(inflater,container);
        return baseView;
    }

    // Requires the fragment to be created with an arguments bundle; getArguments() returning null
    // would throw here.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        mUrl = bundle.getString("url");
        opensecret = bundle.getString("opensecret");
    }

    // Casts the activity to the listener and rethrows with a clearer message if the host does not
    // implement it.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            onLevelChangeListener = (OnLevelChangeListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLevelChangeListener");
        }
    }

    // Builds the title bar, error view and WebView, installs both clients, then loads mUrl. The
    // setters for title, close button and color must be called before this runs.
    private void initView(LayoutInflater inflater, ViewGroup container) {
        baseView = inflater.inflate(R.layout.webview_layout, container, false);
        sp = getActivity().getSharedPreferences("phone", Context.MODE_PRIVATE);
        title_layout = (RelativeLayout)baseView.findViewById(R.id.title_layout);
        // A value of 0 skips the call, so the layout's default background remains.
        if(titleLayoutColor != 0){
            title_layout.setBackgroundColor(getResources().getColor(titleLayoutColor));
        }
        if(!isTitleEnable){
            title_layout.setVisibility(View.GONE);
        }else{
            title_layout.setVisibility(View.VISIBLE);
        }
        progressBar = (ProgressBar)baseView.findViewById(R.id.progress_bar);
        back = (ImageView)baseView.findViewById(R.id.back);
        close = (ImageView)baseView.findViewById(R.id.close);
        title = (TextView)baseView.findViewById(R.id.title);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        // Back starts hidden and is shown only after a page with history or a non-top-level title
        // arrives.
        back.setVisibility(View.GONE);

        layoutWebView = (FrameLayout)baseView.findViewById(R.id.layoutWebView);

        // Retry only reloads when the network is active; otherwise the tap does nothing and the
        // error view stays.
        mErrorView = (RelativeLayout)baseView.findViewById(R.id.online_error_btn_retry);
        //网络重加载
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(contentWebView != null) {
                    if (NetWorkUtil.isNetWorkActive(getActivity())) {
                        isViewError = false;
                        contentWebView.reload();
                    }
                }

            }
        });
        // The WebView is created in code with the application context and added to the
        // layoutWebView container.
        contentWebView = new WebView(getActivity().getApplicationContext());
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        contentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        layoutWebView.addView(contentWebView);



        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes every @JavascriptInterface method below to page script as window.webview,
        // whatever page is loaded. The sensitive ones check isOwnPage themselves.
        contentWebView.addJavascriptInterface(this,"webview");
        contentWebView.getSettings().setDomStorageEnabled(true);
        // Pages loaded from file URLs may not read other file or web origins, even though file
        // access itself is enabled below.
        contentWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        contentWebView.getSettings().setAllowFileAccessFromFileURLs(false);

        String cacheDirPath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        contentWebView.getSettings().setAppCachePath(cacheDirPath);
        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.getSettings().setAppCacheEnabled(true);

        // Lets HTTPS pages load some HTTP subresources, following the WebView compatibility rules.
        if (Build.VERSION.SDK_INT >= 21) {
            contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        contentWebView.setWebChromeClient(new WebChromeClient() {

            // The bar stays visible and tracks progress until exactly 100, then hides.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                Log.i(TAG,"onReceivedTitle str===="+pageTitle);
                if ("商城首页".equals(pageTitle) || "商城".equals(pageTitle) || "网页无法打开".equals(pageTitle)) {
                    back.setVisibility(View.GONE);
                    close.setVisibility(View.GONE);
                    if(onLevelChangeListener != null){
                        onLevelChangeListener.onLevelChange(true);
                    }
                    if(!isTitleEnable){
                        title_layout.setVisibility(View.GONE);
                    }else{
                        title_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(!TextUtils.isEmpty(pageTitle)){
                        back.setVisibility(View.VISIBLE);
                        if(isCloseBtnEnable){
                            close.setVisibility(View.VISIBLE);
                        }
                        if(onLevelChangeListener != null){
                            onLevelChangeListener.onLevelChange(false);
                        }
                    }

                }
                // Both mall titles are displayed as "发现". For example, "商城" hides the buttons,
                // reports true and sets the text to "发现".
                if("商城首页".equals(pageTitle) || "商城".equals(pageTitle)){
                    pageTitle = "发现";
                }
                // Titles containing "http" are not shown, so the previous text stays. An empty
                // title is shown as the text "null" or empty, depending on its value.
                if(TextUtils.isEmpty(pageTitle)||!pageTitle.contains("http")){
                    title.setText(""+pageTitle);
                }

                // The error page title is shown as "发现" only after onReceivedError has fired.
                if(isViewError && "网页无法打开".equals(pageTitle)){
                    title.setText("发现");
                }

            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = uploadMsg;
                takePhoto();
                return true;
            }
            // Legacy file chooser callbacks
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                mUploadMessage = uploadMsg;
                takePhoto();

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                mUploadMessage = uploadMsg;
                takePhoto();

            }

        });
        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG,"shouldOverrideUrlLoading===="+url);
                if (url.contains(PHONE_TAG)) {
                    //点击拨打电话时的链接为tel:10010
                    String phone = url.substring(PHONE_TAG.length(), url.length());
                    phoneNumber = phone;
                    // The number is saved before call(), because on newer Android callPhone runs
                    // only after the permission result and reads it back from preferences.
                    sp.edit().putString("phoneNumber", phoneNumber).commit();
                    //启动电话拨号界面
                    call();
                    return true;
                }
                try {
                    if (url.contains("alipays:") || url.contains("alipay")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            // The link is opened only if the one package named below is among the
                            // resolvers. Otherwise the code falls through to super and the WebView
                            // handles the URL itself.
                            final List<ResolveInfo> infos = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                            for (int i = 0; i < infos.size(); i++) {
                                ResolveInfo info = infos.get(i);
                                if (info.activityInfo.packageName.equals("com.eg.android.AlipayGphone")) {
                                    startActivity(intent);
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.startsWith("weixin://")) {
                        // No resolver check here; if nothing handles the link, the exception
                        // reaches the outer catch and the navigation is dropped.
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                        return true;

                    } else if(startUrl != null && startUrl.equals(url)){
                        Map extraHeaders = new HashMap();
                        extraHeaders.put("Referer","https://www.webhost.example");
                        view.loadUrl(url, extraHeaders);
                        return false;//返回false
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                } catch (Exception e) {
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
                isViewError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // startUrl is the address isOwnPage checks before the bridge signs, dials or
                // scans.
                startUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                finishUrl = url;
                if (contentWebView != null && contentWebView.canGoBack()) {
                    back.setVisibility(View.VISIBLE);
                    if(isCloseBtnEnable){
                        close.setVisibility(View.VISIBLE);
                    }
                    if (onLevelChangeListener != null && !isHome) {
                        onLevelChangeListener.onLevelChange(false);
                    }
                    if (isHome) {
                        back.setVisibility(View.GONE);
                        close.setVisibility(View.GONE);
                    }else{
                        title_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    back.setVisibility(View.GONE);
                    close.setVisibility(View.GONE);
                    if(onLevelChangeListener != null){
                        onLevelChangeListener.onLevelChange(true);
                    }
                    if(!isTitleEnable){
                        title_layout.setVisibility(View.GONE);
                    }else{
                        title_layout.setVisibility(View.VISIBLE);
                    }
                }
                // Once a finished URL contains "#/jump", the next back press through goBackJump
                // steps two entries back.
                if(url !=null && url.contains("#/jump")){
                    isJump = true;
                }

                // Network state is checked after every page finishes. When offline, the error view
                // replaces the WebView and back is hidden so the retry area is the only action.
                if (!NetWorkUtil.isNetWorkActive(getActivity())) {
                    mErrorView.setVisibility(View.VISIBLE);
                    layoutWebView.setVisibility(View.GONE);
                    //网络出错不显示返回按钮
                    back.setVisibility(View.GONE);
                } else {
                    mErrorView.setVisibility(View.GONE);
                    layoutWebView.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }

        });
        // First load, using the "url" argument read in onCreate.
        contentWebView.loadUrl(mUrl);

    }
    // Read both in initView and in the page callbacks, so a later change applies from the next
    // title or page event.
    public void setTitleLayoutEnable(boolean isTitleEnable){
        this.isTitleEnable = isTitleEnable;
    }
    // Only controls whether close appears together with back; the close action itself reloads
    // mUrl.
    public void setCloseButtonEnable(boolean isCloseBtnEnable){
        this.isCloseBtnEnable = isCloseBtnEnable;
    }
    // Takes a color resource id, resolved with getResources().getColor in initView.
    public void setTitleLayoutColor(int colorResId){
        this.titleLayoutColor = colorResId;
    }

    // Runs on the bridge thread and does nothing when the current page is not one of the
    // configured origins. The scan result comes back in onActivityResult and is pushed to
    // setScanResult.
    @JavascriptInterface
    public void startScanCode(){
        Log.e(TAG,"startScanCode");
        if(!isOwnPage()){
            return;
        }
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class),RESULT_CODE_SCAN_CODE);
    }

    // Not restricted by isOwnPage; any loaded page can read this constant.
    @JavascriptInterface
    public String getSDKVersion(){
        Log.e(TAG,"getSDKVersion");
        return SDK_VERSION;
    }


    // Returns null to foreign pages. For own pages, SignManager signs params with opensecret and
    // the facility type.
    @JavascriptInterface
    public String getSignJson(String params,int facilityType){
        return isOwnPage() ? SignManager.getInstance().sign(params, opensecret, facilityType) : null;
    }

    // Same path as a tel: link: the number is stored in preferences, then call() handles the
    // permission request.
    @JavascriptInterface
    public void callPhone(String phone){
        if(!isOwnPage()){
            return;
        }
        phoneNumber = phone;
        sp.edit().putString("phoneNumber", phoneNumber).commit();
        call();
    }

    // Alias that applies the same origin check as startScanCode.
    @JavascriptInterface
    public void scanCode(){
        startScanCode();
    }

    // Posted to mHandler because WebView navigation must happen on the UI thread, not the bridge
    // thread.
    @JavascriptInterface
    public void webviewGoback(){

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(contentWebView != null){
                    if(contentWebView.canGoBack()){
                        contentWebView.goBack();
                    }
                }
            }
        });
    }

    /** 签名、拨号、扫码只给商城自己的页面(设置 miaoUrl、miaoDeviceStore 的源), 不给跳转到的其他网站 */
    private boolean isOwnPage() {
        Uri page = Uri.parse(String.valueOf(startUrl));
        for (String base : new String[]{ConfigManager.getConfig("miaoUrl"), ConfigManager.getConfig("miaoDeviceStore")}) {
            Uri own = Uri.parse(base);
            if (TextUtils.equals(own.getScheme(), page.getScheme()) && TextUtils.equals(own.getHost(), page.getHost()) && own.getPort() == page.getPort()) {
                return true;
            }
        }
        return false;
    }

    // Loads mUrl as a new navigation and keeps the existing back history.
    public void reLoadUrl(){
        if(contentWebView != null){
            contentWebView.loadUrl(mUrl);
        }
    }

    // Moves results back into page script. Script calls are made through loadUrl("javascript:...")
    // on the thread that owns this handler.
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                //设置扫码返回结果
                case SET_SCAN_RESULT:
                    String result = msg.obj.toString();
                    // JSONObject.quote wraps the scanned text in a quoted, escaped string literal,
                    // so quotes inside it cannot break the call.
                    contentWebView.loadUrl("javascript:setScanResult("+JSONObject.quote(result)+")");
                    break;
                case SET_SDK_VERSION:
                    contentWebView.loadUrl("javascript:setSDKVersion('"+SDK_VERSION+"')");
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RESULT_CODE_SCAN_CODE && resultCode == 1){
            String device_no = data.getStringExtra("device_no");
            Log.e(TAG, "二维码扫描成功: "+device_no);
            Message message = new Message();
            message.what = SET_SCAN_RESULT;
            message.obj = device_no;
            mHandler.sendMessage(message);
        }else if(requestCode==FILECHOOSER_RESULTCODE){
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
            // A null result means the chooser was cancelled or the picker returned no data Uri,
            // which is the usual case for a camera capture.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                Log.e("result",""+result);
                if(result == null) {
                    // Camera case: if the user confirmed, the file prepared in take() is returned;
                    // if cancelled, null is returned.
                    mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK ? imageUri : null);
                    mUploadMessage = null;
                    Log.e("imageUri",""+imageUri);
                }else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;

                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            // A null intent with RESULT_OK means the camera wrote into imageUri, so that file is
            // the answer.
            if (intent == null) {
                results = new Uri[]{imageUri};

            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }

                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            // If OK produced nothing, imageUri is returned. Otherwise null is sent, which tells
            // the WebView the chooser was cancelled.
            results = resultCode == Activity.RESULT_OK ? new Uri[]{imageUri} : null;
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }

    }

    // Only the camera permission is checked, but storage and camera are requested together. The
    // outcome continues in onRequestPermissionsResult.
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//先判断有没有权限 ，没有就在这里进行权限的申请

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMS_REQUEST_PHOTO);
        } else {

            take();

        }
    }
    // Prepares Pictures/appDcim/IMG_<milliseconds>.jpg as the camera target. It then offers a
    // chooser with the image gallery as the main option and every resolved camera activity as
    // extra entries.
    private void take() {
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "appDcim");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_"+ String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = Uri.fromFile(file);
        // Camera
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            // Each camera intent is pinned to one activity and carries EXTRA_OUTPUT, so whichever
            // camera is picked writes to imageUri.
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(i);
        }
        // Filesystem
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // Chooser of filesystem options
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        // Add the camera options
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

    }

    // Only holds the last number to dial; callPhone reloads it from preferences.
    private String phoneNumber="";
    // Set in onPageFinished and consumed by goBackJump.
    private boolean isJump = false;
    // Starts true; currentPage updates it from the page's own report and onPageFinished reads it.
    private boolean isHome = true;
    // Last finished URL, recorded in onPageFinished.
    private String finishUrl = "";
    // On API 23 and above it always goes through requestPermissions, even if already granted, and
    // dialing continues in onRequestPermissionsResult. Older versions dial at once.
    private void call() {

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(perms, PERMS_REQUEST_PHONE);
        }else{
            callPhone();
        }
    }

    // Returns silently when CALL_PHONE is missing. Otherwise it opens the system dialer with the
    // stored number filled in.
    private void callPhone() {
        phoneNumber = sp.getString("phoneNumber","");
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //意图，调用系统拨号
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(PHONE_TAG+phoneNumber));
        startActivity(intent);
    }

    @JavascriptInterface
    public void currentPage(final String page) {
        Log.i(TAG,"currentPage==="+page);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(page != null && (page.contains("home")||page.contains("newshome"))){
                    isHome = true;
                    back.setVisibility(View.GONE);
                    close.setVisibility(View.GONE);
                    if(onLevelChangeListener != null){
                        onLevelChangeListener.onLevelChange(true);
                    }
                    if(!isTitleEnable){
                        title_layout.setVisibility(View.GONE);
                    }else{
                        title_layout.setVisibility(View.VISIBLE);
                    }

                }else {
                    isHome = false;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMS_REQUEST_PHONE: {
                if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Log.i(TAG, "没有权限操作这个请求");
                }
                break;
            }
            case PERMS_REQUEST_PHOTO: {
                if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    take();
                } else {
                    onActivityResult(FILECHOOSER_RESULTCODE, Activity.RESULT_CANCELED, null);
                    Log.i(TAG, "没有权限操作这个请求");
                }
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back){
            goBackJump();

        }else if(v.getId() == R.id.close){
            close.setVisibility(View.GONE);
            if(contentWebView != null){
                contentWebView.loadUrl(mUrl);
            }
        }
    }

    // contentWebView is used without a null check, so this must not be called after onDestroy.
    // With history home → list → a "#/jump" page → detail and isJump set, one press moves two
    // entries back.
    public void goBackJump() {
        if(contentWebView.canGoBack()) {
            contentWebView.goBack();
            if(isJump && contentWebView.canGoBack()){
                isJump = false;
                contentWebView.goBack();
            }

        }
    }

    // The WebView is destroyed and the field set to null, so later posted runnables and clicks
    // skip it through their null checks.
    @Override
    public void onDestroy() {

        super.onDestroy();
        if(contentWebView != null){
            contentWebView.removeAllViews();
            contentWebView.clearCache(true);
            contentWebView.destroy();
            contentWebView = null;
        }
    }
}
