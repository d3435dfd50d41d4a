/*
 * Shows a QR code for a configured download URL and lets the user share that URL through a share
 * panel. afterView runs initView, which reads the URL, builds a timestamped JPEG path and starts a
 * background thread, and then initTitle, which wires the back and share buttons. The thread
 * encodes the QR code, overlays the app icon in the center, writes the JPEG, and posts the decoded
 * file to iv_code on the UI thread. share() reuses the same URL and file as the link and
 * thumbnail. onActivityResult passes results on to UMShareAPI.
 */
package incloud.enn.cn.laikang.activities.mine.set.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import incloud.enn.cn.commonlib.BaseActivity;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.laikang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class ShareCodeActivity extends BaseActivity {

    private ImageView title_classical_left;
    private TextView title_classical_name;
    private TextView title_classical_right;
    private ImageView iv_code;
    /**
     * Value of the "downUrl" config key; it is both the QR content and the shared web link.
     */
    private String shareUrl;
    /**
     * Set once in initView before the thread starts; read by the thread, its UI callback and
     * share().
     */
    private String filePath;

    @Override
    public Boolean isKeepFullScreen() {
        return false;
    }

    @Override
    public int getToolBarResID() {
        return R.layout.classical_title_layout;
    }

    @Override
    public int getMainContentResId() {
        return R.layout.share_code_layout;
    }

    @Override
    public int setTitleColor() {
        return 0;
    }

    @Override
    public void afterView() {
        // Order matters: initTitle calls setOnClickListener on title views that initView assigns
        // first.
        initView();
        initTitle();
    }

    private void initView(){
        title_classical_left = this.findViewById(R.id.title_classical_left);
        title_classical_name = this.findViewById(R.id.title_classical_name);
        title_classical_right = this.findViewById(R.id.title_classical_right);

        iv_code = this.findViewById(R.id.iv_code);

        shareUrl = ConfigManager.getConfig("downUrl");
        try {
            // The timestamp makes each run write a new file named qr_<millis>.jpg instead of
            // overwriting an earlier one.
            filePath = getFileRoot(this) + File.separator
                    + "qr_" + System.currentTimeMillis() + ".jpg";
            // Encoding and JPEG writing for an 800x800 image run off the main thread; only the
            // ImageView update is posted back, because views must be changed on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);//logo图标
                    boolean isSuccess = createQRImage(shareUrl, 800, 800, bitmap, filePath);
                    if(isSuccess){
                        ShareCodeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the image decoded from the saved file rather than the
                                // in-memory bitmap, so what is displayed is what share() will
                                // send.
                                iv_code.setImageBitmap(BitmapFactory.decodeFile(filePath));
                            }
                        });
                    }
                }
            }).start();

        }catch (Exception e){
            // Only catches failures thrown while building the path or starting the thread;
            // exceptions inside the thread are not caught here.
            e.printStackTrace();
        }
    }

    /**
     * 得到私有的存储目录
     * @param context
     * @return
     */
    private String getFileRoot(Context context) {
        // Uses the external app files directory only when storage is mounted and
        // getExternalFilesDir(null) is non-null; otherwise it falls back to the internal files
        // directory, so a path is always returned.
        String external = Environment.getExternalStorageState();
        if (external.equals(Environment.MEDIA_MOUNTED)) {
            File extFilesDir = context.getExternalFilesDir(null);
            if (extFilesDir != null) {
                return extFilesDir.getAbsolutePath();
                }
        }
        File filesDir = context.getFilesDir();
        return filesDir.getAbsolutePath();
    }

    /**
     * Returns true only when the JPEG was written; a null or empty url returns false before any
     * file is created.
     */
    public boolean createQRImage(String url,
                                 int imgWidth, int imgHeight, Bitmap bitmap, String path)
    {
        if (url == null || "".equals(url)) {
            return false;
        }
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error correction level, which lets the code still scan
            // with the logo covering its center.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, imgWidth, imgHeight, hst);
            // Row-major pixel array: cell (x, y) sits at y * imgWidth + x, so at width 800, (3, 2)
            // is index 1603. Set bits become opaque black and the rest opaque white.
            int[] pixels = new int[imgWidth * imgHeight];
            for (int y = 0; y < imgHeight; y++) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * imgWidth + x] = 0xff000000;
                    } else {
                        pixels[y * imgWidth + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap qrBitmap = Bitmap.createBitmap(imgWidth, imgHeight,
                    Bitmap.Config.ARGB_8888);
            // The stride equals imgWidth because the array rows have no padding.
            qrBitmap.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);

            if (bitmap != null) {
                // addLogo can return null when drawing fails, and the next check turns that into
                // false.
                qrBitmap = addLogo(qrBitmap, bitmap);
            }
            if (qrBitmap == null) {
                return false;
            }
            // JPEG at quality 100; the stream is closed in finally whether compress returns or
            // throws.
            FileOutputStream out = new FileOutputStream(path);
            try {
                return qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (WriterException | IOException e) {
            // Encoding and file errors are logged and fall through to return false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when qrBitmap is null, has zero size, or drawing throws; returns qrBitmap
     * unchanged when the logo is null or has zero size.
     */
    private Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBm) {
        if (qrBitmap == null) {
            return null;
        }
        if (logoBm == null) {
            return qrBitmap;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logoBm.getWidth();
        int logoHeight = logoBm.getHeight();

        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrBitmap;
        }

        /**
         * 把logo按宽度的五分之一等比缩放后放到中间
         */

        float localScaleX = 1F * qrBitmapWidth / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            // The QR image is drawn before the scale is applied, so only the logo is scaled.
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scales around the image center by qrWidth / 5 / logoWidth. For an 800-wide QR and a
            // 200-wide logo: 800 / 5 / 200 = 0.8. The logo is placed at (300, 300) to (500, 500),
            // and scaling around (400, 400) maps it to (320, 320) to (480, 480), which is 160
            // wide, a fifth of 800, and still centered. Height uses the same factor, so the aspect
            // ratio is kept.
            canvas.scale(localScaleX, localScaleX, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBm, (qrBitmapWidth - logoWidth) / 2, (qrBitmapHeight - logoHeight) / 2,
                    null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // On failure the result is null, which createQRImage reports as false.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    private void initTitle(){
        title_classical_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title_classical_name.setText("分享好友");
        title_classical_right.setText("分享");
        // The right-hand title text acts as the share button.
        title_classical_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share(){
        // filePath stays null only when building the path in initView threw, in which case nothing
        // is shared.
        if(filePath == null){
            return;
        }

        UMWeb  web = new UMWeb(shareUrl);
        web.setTitle("来康APP");//标题
        // The thumbnail is decoded from the saved QR file.
        UMImage image = new UMImage(this, BitmapFactory.decodeFile(filePath));//本地图片
        web.setThumb(image);  //缩略图
        web.setDescription("一款关爱您身心健康的神奇APP~");//描述
        // The panel offers only the five listed platforms, and every callback below only logs.
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i("ShareCodeActivity", "onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.i("ShareCodeActivity", "onResult");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.i("ShareCodeActivity", "onError:" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.i("ShareCodeActivity", "onCancel");
                    }
                }).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so share flows that return through an activity result
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
