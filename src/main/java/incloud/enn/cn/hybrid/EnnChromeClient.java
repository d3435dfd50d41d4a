/*
 * Chrome client for an EnnWebView that reports load progress, shows full-screen custom views, and
 * answers HTML file inputs with images from a photo picker or the camera. A file request stores
 * the page's callback in mUploadMessage and shows a bottom SelectWindow. That window's clicks
 * start the picker, or start the camera after a runtime permission check on Android M and later.
 * The host Activity must forward onActivityResult and onRequestPermissionsResult here, where
 * results become content URIs and are handed back to the page once. Full-screen views go into a
 * black holder on the window's decor view, with landscape forced and the status bar hidden until
 * the view is hidden again.
 */
package incloud.enn.cn.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import incloud.enn.cn.hybrid.view.SelectWindow;

import java.io.FileNotFoundException;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class EnnChromeClient extends WebChromeClient implements View.OnClickListener {



    private EnnWebView webView;
    private Activity mContext;

    public EnnChromeClient(EnnWebView webView, Activity context) {
        this.webView = webView;
        this.mContext = context;
        // Registers itself with the view so the view can reach this client, in the same way
        // EnnClient does.
        this.webView.setChromeClient(this);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        webView.loadProgress(newProgress);
        // Load finish is reported here at 100 percent and again by EnnClient.onPageFinished, so
        // loadFinish can run twice for one page.
        if (newProgress == 100) {
            webView.loadFinish();
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }


    @Override
    public void onHideCustomView() {
        hideCustomView();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        showCustomView(view, callback);
    }


    /**
     * H5 input file
     *
     * @param webView
     * @param filePathCallback
     * @param fileChooserParams
     * @return
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Keeps the page's callback until a result arrives; returning true tells WebView that this
        // client will answer it later through onReceiveValue, which happens in onActivityResult or
        // on permission denial.
        mUploadMessage = filePathCallback;

        showChooseWindow();

        return true;
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses the window after starting its action; any other view id does
        // nothing.
        if (v.getId() == R.id.select_pic) {
            openImageChooserActivity();
            window.dismiss();
        } else if (v.getId() == R.id.take_photo) {
            // Runtime permission checks exist only from Android M on; older versions grant camera
            // access at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermission();
            } else {
                openCamera();
            }
            window.dismiss();
        }
    }



    /***** Camera *********/
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        int result = mContext.checkSelfPermission(Manifest.permission.CAMERA);
        // The request is answered asynchronously in onRequestPermissionsResult under
        // REQUEST_CAMERA_PERMISSION, which opens the camera if the permission is granted.
        if (result != PackageManager.PERMISSION_GRANTED) {
            // Do not have the permission of camera service
            mContext.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            //have the permission of camera service
            openCamera();
        }
    }

    private void showChooseWindow() {
        // The window is built once and reused; both branches show it at the bottom centre of the
        // activity's main_layout view.
        if (window == null) {
            window = new SelectWindow(mContext, this);
            window.showAtLocation((View) mContext.findViewById(R.id.main_layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            window.showAtLocation((View) mContext.findViewById(R.id.main_layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void openImageChooserActivity() {
        // Allows up to nine photos; the chosen paths come back to onActivityResult under
        // FILE_CHOOSER_RESULT_CODE in the SELECTED_PHOTOS extra.
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(mContext, FILE_CHOOSER_RESULT_CODE);
    }


    private void openCamera() {
        // Without an output URI the camera app returns a small thumbnail bitmap in the data extra,
        // which onActivityResult turns into a URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mContext.startActivityForResult(intent, OPEN_CAMERA);
    }


    /********* Custom View ************/

    private View customView;
    private FullscreenHolder fullscreenContainer;
    private CustomViewCallback customViewCallback;

    private void showCustomView(View view, CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        View decor = mContext.getWindow().getDecorView();
        FrameLayout decorView = (FrameLayout) mContext.getWindow().getDecorView();
        // The holder wraps the view so that it fills the decor view above all other content and
        // takes stray touches.
        fullscreenContainer = new FullscreenHolder(mContext);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // Hides the status bar and forces landscape; hideCustomView reverses both and completes
        // the callback stored on the next line.
        setStatusBarVisibility(false);
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decorView = (FrameLayout) mContext.getWindow().getDecorView();
        // Removing the holder also detaches the custom view inside it.
        decorView.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Completes the callback saved by showCustomView; the orientation is then forced to
        // portrait rather than restored to its earlier value.
        customViewCallback.onCustomViewHidden();
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // setFlags changes only the bits inside the FLAG_FULLSCREEN mask: visible passes 0 and
        // clears the flag, hidden passes the flag and sets it.
        mContext.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /************* onActivityResult *******************/
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stays null for cancelled results and for unmatched request codes, so the pending
        // callback is released with null in those cases.
        Uri[] results = null;
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null != intent && resultCode == Activity.RESULT_OK) {
                List<String> result = intent.getStringArrayListExtra("SELECTED_PHOTOS");
                // Each selected path is copied into MediaStore and its content URI string is
                // parsed; three picked photos give a three-element array, and a path that throws
                // FileNotFoundException leaves its slot null.
                results = new Uri[result.size()];
                for (int i = 0; i < result.size(); i++) {
                    try {
                        results[i] = Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), result.get(i), null, null));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == OPEN_CAMERA && resultCode == Activity.RESULT_OK) {
            // Some camera apps return a URI in the data field; otherwise the thumbnail bitmap from
            // the data extra is inserted into MediaStore to obtain one.
            if (intent.getData() != null) {
                results = new Uri[]{intent.getData()};
            } else {
                Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                results = new Uri[]{Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, null, null))};
            }
        }
        // The callback is answered at most once and then cleared, so a later result that arrives
        // with no pending request is ignored.
        if (null == mUploadMessage) {
            return;
        }
        mUploadMessage.onReceiveValue(results);
        mUploadMessage = null;
    }

    /******************** onRequestPermissionsResult **********************/
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only CAMERA is requested, so only the first grant result is checked; an empty array,
        // which is delivered when the request is interrupted, is ignored.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // User agree the permission

                    openCamera();
                } else // User disagree the permission
                {
                    // On denial, the page's pending file request is answered with null to release
                    // the input, and then this app's system settings page is opened, where the
                    // permission can be granted.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * One shared match-parent params object, used both for the custom view inside the holder and
     * for the holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // 全屏容器界面
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            // A black backdrop fills the screen around the custom view.
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch its children do not handle, so none falls through to the page
            // below.
            return true;
        }
    }

    /************* members **********************/

    private final static int FILE_CHOOSER_RESULT_CODE = 233;
    /**
     * Request codes that separate camera and permission results from picker results in the
     * forwarded callbacks; all three must stay distinct.
     */
    private final static int OPEN_CAMERA = 1002;
    private final static int REQUEST_CAMERA_PERMISSION = 1003;


    /**
     * Created on the first file request and reused for later ones.
     */
    private SelectWindow window;
    /**
     * Page callback awaiting files; set by onShowFileChooser and cleared once it has been
     * answered.
     */
    private ValueCallback<Uri[]> mUploadMessage;
}
