/*
 * Loads a page from StubServer into LightAppActivity, then calls the JavaScript interface objects
 * the WebView holds under ccview, ccbase, ccsystem and cchttp directly from Java, as the page
 * would. Plugins answer by loading a javascript:nativeBridgeCb('...') URL; answer() polls the
 * shadow WebView for it, unescapes the JSON, checks the port name and returns the response object.
 * Because answer() consumes the URL, each plugin call must be followed by one answer() before the
 * next call, or a newer answer hides the older one. Photo tests drive the album picker or a camera
 * output URI and deliver the results back through receiveResult.
 */
package incloud.enn.cn.hybrid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import incloud.enn.cn.hybrid.plugin.EnnBase;
import incloud.enn.cn.hybrid.plugin.EnnHttp;
import incloud.enn.cn.hybrid.plugin.EnnSystem;
import incloud.enn.cn.hybrid.plugin.EnnView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container as a page uses it: LightAppActivity loads a page, the page calls the registered JS plugins
 * (ccsystem, ccview, ccbase, cchttp) and gets its answers through nativeBridgeCb.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightAppActivityTest {
    /**
     * Prefix of the URL a plugin loads to answer; answer() strips it and the two trailing
     * characters that close the call, which leaves escaped JSON.
     */
    private static final String CALLBACK = "javascript:nativeBridgeCb('";
    private StubServer server;
    private LightAppActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // The server is running before the activity loads its page from server.base().
        server = StubServer.start(0).pointSettingsHere();
        Context app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(LightAppActivity.class, new Intent(app, LightAppActivity.class)).setup().get();
        activity.loadUrl(server.base() + "/h5/index.html");
        // The shadow of this WebView holds the registered JavaScript interfaces and the last
        // loaded URL that answer() reads.
        webView = activity.findViewById(R.id.enn_WebView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T plugin(String jsName) {
        // Returns the object registered under jsName; a wrong type parameter fails only at the
        // caller's assignment with a ClassCastException.
        return (T) shadowOf(webView).getJavascriptInterface(jsName);
    }

    /** The next nativeBridgeCb call's "response" for the port (answers are posted to the main thread). */
    private JSONObject answer(String port) throws Exception {
        ShadowWebView web = shadowOf(webView);
        // Polls up to 500 times with 20 ms pauses; idling first runs any answer posted to the main
        // thread before the URL is read.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = web.getLastLoadedUrl();
            if (url != null && url.startsWith(CALLBACK)) {
                // Loading about:blank consumes this answer, so the next answer() call cannot read
                // the same callback twice.
                webView.loadUrl("about:blank");
                // Example: a URL ending in {\"portName\":\"x\"}') loses the prefix and the last
                // two characters, and each backslash-escaped character becomes itself, leaving
                // plain JSON for the parser.
                String js = url.substring(CALLBACK.length(), url.length() - 2).replaceAll("\\\\(.)", "$1");
                JSONObject call = new JSONObject(js);
                // A callback for another port fails the test here instead of being skipped.
                assertEquals(port, call.getString("portName"));
                return call.getJSONObject("response");
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the page got no answer for " + port);
    }

    /**
     * Builds a solid red w×h JPEG at quality 90 and returns it as single-line Base64; tests tell
     * images apart by their decoded width, such as 80 and 30 in the preview test.
     */
    static String jpegBase64(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Gives null when the bytes are not a decodable image, which the upload test checks with
     * assertNotNull.
     */
    private static Bitmap decode(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void viewPluginSetsTheTitleBarAndCloses() throws Exception {
        EnnView view = plugin("ccview");
        view.setTitle("{\"title\":\"体检报告\"}");
        view.hiddenNavigation("{\"isHidden\":true}");
        view.setNavBgColor("FF0000");
        view.setNavTextColor("00FF00");
        // The view plugin's setters are expected to post their UI work to the main thread, so the
        // looper is idled before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("体检报告", view.getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.title_menu).getVisibility());
        // FF0000, given without a hash, is read as opaque red (Color.RED), while a colour name
        // such as red is rejected with IllegalArgumentException.
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.webView_layout).getBackground()).getColor());
        assertEquals(Color.GREEN, ((TextView) activity.findViewById(R.id.title_name)).getCurrentTextColor());
        assertThrows(IllegalArgumentException.class, () -> view.setNavBgColor("red"));

        view.colseActivity();
        // Closing also goes through the main looper before isFinishing turns true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void basePluginKeepsThePagesData() throws Exception {
        EnnBase base = plugin("ccbase");
        base.dbhandle("{\"handleType\":\"add\",\"objs\":[{\"key\":\"city\",\"value\":\"廊坊\"},{\"key\":\"step\",\"value\":\"1\"}]}");
        assertEquals(0, answer("dbhandle").getInt("code"));
        base.dbhandle("{\"handleType\":\"update\",\"objs\":[{\"key\":\"step\",\"value\":\"2\"}]}");
        // Answers that go unchecked are still consumed, so each later answer() reads the reply to
        // its own call.
        answer("dbhandle");
        base.dbhandle("{\"handleType\":\"delete\",\"objs\":[{\"key\":\"city\"}]}");
        answer("dbhandle");
        base.dbhandle("{\"handleType\":\"select\",\"objs\":[{\"key\":\"city\"},{\"key\":\"step\"}]}");
        // city was deleted and step updated from 1 to 2, so select gives an empty string for the
        // missing key and 2 for step, in the order of objs.
        assertEquals("[\"\",\"2\"]", answer("dbhandle").getJSONArray("data").toString());

        // An unknown handleType answers with code -1 and the plugin's failure message.
        base.dbhandle("{\"handleType\":\"drop\",\"objs\":[]}");
        JSONObject unknown = answer("dbhandle");
        assertEquals(-1, unknown.getInt("code"));
        assertEquals("数据库操作失败", unknown.getString("message"));
    }

    @Test
    public void basePluginDialsAndLocates() throws Exception {
        EnnBase base = plugin("ccbase");
        // With a phone key the plugin answers code 0 and starts ACTION_DIAL with a tel: URI; with
        // an empty object it answers -1.
        base.callUp("{\"phone\":\"4008001234\"}");
        assertEquals(0, answer("callUp").getInt("code"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        base.callUp("{}");
        assertEquals(-1, answer("callUp").getInt("code"));

        // Location needs the fine-location permission and an enabled provider; the test gives the
        // network provider a last known location for the plugin to report.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.5);
        fix.setLongitude(116.7);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        base.location();
        JSONObject located = answer("location");
        assertEquals(0, located.getInt("code"));
        assertEquals(39.5, located.getJSONObject("data").getDouble("latitude"), 1e-9);
        assertEquals(116.7, located.getJSONObject("data").getDouble("longitude"), 1e-9);

        // With both providers disabled the plugin answers with its location-failure message.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        base.location();
        assertEquals("定位失败", answer("location").getString("message"));
    }

    @Test
    public void basePluginReportsNetworkAndSystem() throws Exception {
        EnnBase base = plugin("ccbase");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi connection is reported as wifi; a null active network gets the
        // no-network text instead.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        base.networkStatus();
        assertEquals("wifi", answer("networkStatus").getJSONObject("data").getString("networkStatus"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        base.networkStatus();
        assertEquals("无网络", answer("networkStatus").getJSONObject("data").getString("networkStatus"));

        base.operatingEnvironment();
        JSONObject system = answer("operatingEnvironment").getJSONObject("data");
        // deviceType carries Build.MANUFACTURER, not the model.
        assertEquals(Build.MANUFACTURER, system.getString("deviceType"));
        assertEquals(Build.VERSION.RELEASE, system.getString("osVersion"));
    }

    @Test
    public void systemPluginPreviewsThePagesImages() throws Exception {
        EnnSystem system = plugin("ccsystem");
        // Two images of widths 80 and 30 are passed as a JSON array of Base64 strings; the plugin
        // starts PicPreviewActivity from the web activity, and the test builds it from that
        // intent.
        system.previewImage(new JSONArray().put(jpegBase64(80, 40)).put(jpegBase64(30, 60)).toString());
        shadowOf(Looper.getMainLooper()).idle();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        PicPreviewActivity screen = Robolectric.buildActivity(PicPreviewActivity.class, preview).setup().get();
        // The same pinch_img view shows the current page's image, so after moving to item 1 its
        // bitmap width changes from 80 to 30.
        ImageView image = screen.findViewById(R.id.pinch_img);
        assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        ((ViewPager) screen.findViewById(R.id.pic_view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void systemPluginGetsPhotosChosenInTheAlbum() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestMediaStore.install().put("DCIM/Camera", "a.jpg", 40, 20, 1);
        EnnSystem system = plugin("ccsystem");
        // getPhotos opens a popup with album and camera choices; select_pic starts
        // PicSelectActivity for a result with REQUEST_CODE_SELECT_IMAGE.
        system.getPhotos();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_pic).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EnnSystem.REQUEST_CODE_SELECT_IMAGE, pick.requestCode);
        PicSelectActivity picker = Robolectric.buildActivity(PicSelectActivity.class, pick.intent).setup().get();
        PicSelectActivityTest.awaitScan(picker);
        PicSelectActivityTest.picture(picker, 0).performClick();
        picker.findViewById(R.id.tital_confirm).performClick();
        // Hands the picker's result code and intent back to the web activity as if the picker had
        // finished, which triggers the getPhotos answer.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject photos = answer("getPhotos");
        assertEquals(0, photos.getInt("code"));
        String photo = photos.getJSONArray("data").getString(0);
        // Each photo is a data URL; the part after the comma decodes back to the 40-pixel-wide
        // album picture.
        assertTrue(photo.startsWith("data:image/jpg;base64,"));
        assertEquals(40, decode(Base64.decode(photo.substring(photo.indexOf(',') + 1), Base64.DEFAULT)).getWidth());
    }

    @Test
    public void photoEncodingGivesNullForNoBitmap() {
        assertNull(incloud.enn.cn.hybrid.util.Base64Util.bitmapToBase64(null));
    }

    @Test
    public void systemPluginAnswersWithoutPhotoWhenTheAlbumFileIsNoPicture() throws Exception {
        // A .jpg file whose bytes are text, so decoding it as an image fails.
        java.io.File file = java.io.File.createTempFile("album", ".jpg");
        java.nio.file.Files.write(file.toPath(), "not a picture".getBytes());
        EnnSystem system = plugin("ccsystem");
        system.getPhotos();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_pic).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();                 // the picker's confirmed choice
        chosen.add(file.getPath());
        // Delivered directly with the picker's confirm code and a data list, without running
        // PicSelectActivity; the undecodable file is left out, so the answer has code 0 and an
        // empty array.
        shadowOf(activity).receiveResult(pick.intent, EnnSystem.RESPONSE_CODE_SELECT_END, new Intent().putStringArrayListExtra("data", chosen));

        JSONObject photos = answer("getPhotos");
        assertEquals(0, photos.getInt("code"));
        assertEquals(0, photos.getJSONArray("data").length());
    }

    @Test
    public void systemPluginGetsAPhotoFromTheCamera() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The take_photo choice needs mounted storage and the camera permission before it starts
        // ACTION_IMAGE_CAPTURE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        EnnSystem system = plugin("ccsystem");
        system.getPhotos();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.take_photo).performClick();

        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        android.net.Uri output = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT is a content URI under the app's FileProvider authority; writing a 50×25
        // JPEG to it plays the camera's part before RESULT_OK is delivered.
        assertEquals("incloud.enn.cn.laikang.provider", output.getAuthority());
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Base64.decode(jpegBase64(50, 25), Base64.DEFAULT));
        }
        shadowOf(activity).receiveResult(shot.intent, android.app.Activity.RESULT_OK, null);

        JSONObject photos = answer("getPhotos");
        assertEquals(0, photos.getInt("code"));
        String photo = photos.getJSONArray("data").getString(0);
        assertEquals(50, decode(Base64.decode(photo.substring(photo.indexOf(',') + 1), Base64.DEFAULT)).getWidth());
    }

    @Test
    public void httpPluginUploadsThePagesImages() throws Exception {
        EnnHttp http = plugin("cchttp");
        // HybridUploadUrl points at a path the server does not serve, yet the upload succeeds, so
        // the page's url field is used when present.
        System.setProperty("HybridUploadUrl", server.base() + "/upload/nowhere");
        http.uploadImage(new JSONObject().put("url", server.base() + "/upload/test/hello/uploadFile").put("heads", new JSONObject().put("UserToken", "t1"))
                .put("params", new JSONObject().put("images", new JSONArray().put(jpegBase64(64, 48)))).toString());

        assertEquals(0, answer("uploadImage").getInt("code"));
        // The server records each received file in the hybrid.uploads table; one entry decoding to
        // 64×48 shows the image arrives at its original size.
        Map<String, byte[]> uploads = server.table("hybrid.uploads");
        assertEquals(1, uploads.size());
        for (byte[] upload : uploads.values()) {
            Bitmap kept = decode(upload);
            assertNotNull(kept);
            assertEquals(64, kept.getWidth());
            assertEquals(48, kept.getHeight());
        }
    }

    @Test
    public void httpPluginReportsFailedUploads() throws Exception {
        EnnHttp http = plugin("cchttp");
        // The page's JSON has no url, so the upload goes to whatever the HybridUploadUrl system
        // property holds.
        String page = new JSONObject().put("params", new JSONObject().put("images", new JSONArray().put(jpegBase64(8, 8)))).toString();
        // An unrouted path makes the server refuse the upload, giving code -1 and the
        // upload-failure message.
        System.setProperty("HybridUploadUrl", server.base() + "/upload/nowhere");
        http.uploadImage(page);
        JSONObject refused = answer("uploadImage");
        assertEquals(-1, refused.getInt("code"));
        assertEquals("上传图片失败", refused.getString("message"));

        // Port 1 on the loopback address is expected to refuse the connection; the answer is still
        // code -1, and the test only requires that a message exists.
        System.setProperty("HybridUploadUrl", "http://127.0.0.1:1/upload/test/hello/uploadFile");
        http.uploadImage(page);
        JSONObject unreachable = answer("uploadImage");
        assertEquals(-1, unreachable.getInt("code"));
        assertTrue(unreachable.has("message"));
    }
}
