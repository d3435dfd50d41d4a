/*
 * Bridges web page calls to native image features. previewImage stores base64 images in
 * ImageCacge's static list and opens PicPreviewActivity. getPhotos shows a SelectWindow whose
 * buttons lead to the gallery picker or the camera, and the camera path goes through a runtime
 * permission check on API 23 and later. Results return through onRequestPermissionsResult and
 * onActivityForResult, then the chosen images are decoded, re-encoded as base64 and passed to the
 * page's nativeBridgeCb as a JSON string on the handler's thread. The context must be a
 * LightAppActivity because it is cast to one, and the camera file path travels between openCamera
 * and the result handler through the static ImageCacge.mFilePath.
 */
package incloud.enn.cn.hybrid.plugin;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import incloud.enn.cn.hybrid.EnnWebView;
import incloud.enn.cn.hybrid.LightAppActivity;
import incloud.enn.cn.hybrid.PicPreviewActivity;
import incloud.enn.cn.hybrid.PicSelectActivity;
import incloud.enn.cn.hybrid.R;
import incloud.enn.cn.hybrid.util.Base64Util;
import incloud.enn.cn.hybrid.util.ImageCacge;
import incloud.enn.cn.hybrid.view.SelectWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开相册、相机，预览图片，选择图片
 */
public class EnnSystem extends EnnPlugin implements View.OnClickListener {
    private static final String TAG = EnnSystem.class.getSimpleName();
    private Context mContext;
    private Handler handler;
    private EnnWebView webView;
    private SelectWindow window;

    /**
     * Request code for the camera permission request; onRequestPermissionsResult matches it to
     * open the camera.
     */
    public static final int CAMERA_REQUEST_CODE = 10002;
    /**
     * Request code used when openCamera starts the camera capture intent.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 10003;
    /**
     * Request code for PicSelectActivity, whose result codes are expected to be
     * RESPONSE_CODE_SELECT_CANCEL or RESPONSE_CODE_SELECT_END.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 10004;
    public static final int RESPONSE_CODE_SELECT_CANCEL = 10005;
    public static final int RESPONSE_CODE_SELECT_END = 10006;

    /**
     * Status sent as response.code: 0 after a successful capture or selection, -1 otherwise; as a
     * field it keeps its last value between requests.
     */
    private int code = -1;
    /**
     * Result and error text used only by displaySingleImage.
     */
    private String photo = null;
    private String errorMsg = null;


    public EnnSystem(Handler handler, Context mContext, EnnWebView webView) {
        this.handler = handler;
        this.webView = webView;
        this.mContext = mContext;
    }

    /**
     * 预览照片
     * @param imageArray [image1][image2]
     * @throws JSONException
     */
    @JavascriptInterface
    public void previewImage(String imageArray) throws JSONException {
        // Cleared first so each preview holds only the images of this call, not those of earlier
        // previews.
        ImageCacge.clearCache();
        // Throws JSONException if the argument is not a JSON array; by then the cache is already
        // cleared, and no page is opened.
        JSONArray jsonArray = new JSONArray(imageArray);
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements are stored in array order; optString gives the string form of a non-string
            // element.
            String image = jsonArray.optString(i);
            ImageCacge.saveBase64(image);
        }

        // JavascriptInterface methods run on a WebView background thread, so the activity start is
        // posted to the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // show page
                Intent intent = new Intent(mContext, PicPreviewActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 弹出选择拍照或相册的窗口
     */
    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void getPhotos() {
        Runnable show = new Runnable() {
            @Override
            public void run() {
        // Created once on first use with this plugin, whose onClick handles the select_pic and
        // take_photo ids, then reused; both branches anchor it at the bottom centre of
        // main_layout.
        if (window == null){
            window = new SelectWindow(mContext, EnnSystem.this);
            window.showAtLocation((View) ((LightAppActivity)mContext).findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            window.showAtLocation((View) ((LightAppActivity)mContext).findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
            }
        };
        // Already on the UI thread (a native caller): show at once; from the bridge thread: post.
        if (Looper.myLooper() == handler.getLooper()) {
            show.run();
        } else {
            handler.post(show);
        }
    }

    /**
     * 处理返回单张照片
     */
    private void displaySingleImage(Bitmap bitmap) {
        if (bitmap != null) {
            photo = Base64Util.bitmapToBase64(bitmap);
        } else {
            errorMsg = "failed to get image";
        }
        // Same callback shape as displayAllImage, but with a single data entry built from photo
        // and a message field taken from errorMsg.
        final JSONObject object = new JSONObject();
        try {
            object.put("portName", "getPhotos");
            JSONObject response = new JSONObject();
            response.put("code", code);
            StringBuffer datas = new StringBuffer();
            datas.append(photo);
            JSONArray array = new JSONArray();
            array.put(datas.toString());
            response.put("data", array);
            response.put("message", errorMsg);
            object.put("response",response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrlIntoView(String.format("javascript:nativeBridgeCb('%s')", object.toString()));
            }
        });

    }

    /**
     * 处理返回多张照片
     * @param photoList
     */
    private void displayAllImage(List<String> photoList) {
        // Each path is decoded with size-based sampling and re-encoded as base64 JPEG. No message
        // is set. An image that cannot be read or decoded is skipped.
        final JSONObject object = new JSONObject();
        try {
            object.put("portName", "getPhotos");
            JSONObject response = new JSONObject();
            // Example of the final payload:
            // {"portName":"getPhotos","response":{"code":0,"data":["data:image/jpg;base64,..."]}};
            // if every image is skipped, data is an empty array.
            response.put("code", code);
            JSONArray array = new JSONArray();
            for (String s : photoList) {
                String base64;
                try {
                    Bitmap compressBitmap = Base64Util.compressBitmap(s);
                    if (compressBitmap == null) {
                        continue;
                    }
                    base64 = Base64Util.bitmapToBase64(compressBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                StringBuffer datas = new StringBuffer();
                datas.append(base64);
                array.put(datas.toString());
            }
            response.put("data", array);
            object.put("response",response);
        } catch (JSONException e) {
            // A JSONException leaves object partly filled, and it is still sent below.
            e.printStackTrace();
        }

        // Posted so the WebView is touched only on the handler's thread; the JSON text goes inside
        // single quotes as the argument of nativeBridgeCb.
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrlIntoView(String.format("javascript:nativeBridgeCb('%s')", object.toString()));
            }
        });

    }

    /**
     * 弹出框点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The popup closes before either button is acted on, so it is not left over the gallery or
        // camera screen.
        if (window != null && window.isShowing()){
            window.dismiss();
        }
        if (v.getId() == R.id.select_pic){
            Toast.makeText(mContext, "从相册获取图片", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, PicSelectActivity.class);
            // limitPic is passed as 2; the picker's result arrives in onActivityForResult with
            // REQUEST_CODE_SELECT_IMAGE.
            intent.putExtra("limitPic", 2);
            ((LightAppActivity)mContext).startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
        } else if (v.getId() == R.id.take_photo){
            Toast.makeText(mContext, "拍照获取图片", Toast.LENGTH_SHORT).show();
            // From API 23 (M) the camera permission must be granted at run time, so it is checked
            // first; older versions open the camera at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermission();
            } else {
                openCamera();
            }
        }
    }

    /**
     * 动态获取权限
     */
    @TargetApi(23)
    private void requestPermission() {
        // When the permission is missing, the camera opens later from onRequestPermissionsResult
        // instead of here.
        if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ((LightAppActivity)mContext).requestPermissions(
                    new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            openCamera();

        }
    }

    /**
     * 打开相机
     */
    private void openCamera(){
        // The output file is named by the current time in milliseconds and its path is kept in the
        // static ImageCacge.mFilePath, because onActivityForResult must read it back to find the
        // photo.
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        ImageCacge.mFilePath = ImageCacge.getDefaultFilePath(mContext)+System.currentTimeMillis()+".jpg";
        File file = new File(ImageCacge.mFilePath);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            intentFromCapture.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(mContext, mContext.getPackageName()+".provider", file));
        } else {
            intentFromCapture.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(file));
        }
        ((LightAppActivity)mContext).startActivityForResult(intentFromCapture,
                REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 动态获取权限返回回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            // An empty result means the request was interrupted; nothing is done and the page gets
            // no callback.
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }else{
                // On denial the app's system settings page opens so the permission can be granted
                // there; the camera is not opened.
                Uri packageURI = Uri.parse("package:"+mContext.getPackageName());
                Intent intent= new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
                mContext.startActivity(intent);

            }
        }

    }

    /**
     * OnActivityResult返回处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE){
            // -1 is Activity.RESULT_OK; any other result, such as a cancelled capture, shows a
            // toast and returns without calling the page.
            if (resultCode == -1){
                code = 0;
            } else {
                code = -1;
            }
            if (code == -1){
                Toast.makeText(mContext, "获取照片失败!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The camera wrote to the file at ImageCacge.mFilePath, so that single path goes
            // through the same decoding as picked images.
            List<String> list = new ArrayList<>();
            list.add(ImageCacge.mFilePath);
            displayAllImage(list);
        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE){
            // A cancelled selection sends nothing to the page, and result codes other than these
            // two are ignored as well.
            if (resultCode == RESPONSE_CODE_SELECT_CANCEL){

            } else if (resultCode == RESPONSE_CODE_SELECT_END){
                code = 0;
                // The picker returns file paths in the "data" extra; each becomes one base64
                // entry.
                ArrayList<String> strings = data.getStringArrayListExtra("data");
                displayAllImage(strings);
            }
        }
    }


}
