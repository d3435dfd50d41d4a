/*
 * HomeService, initialised before each test, handles request events posted on the EventBus, and
 * await or polling of the stub server's store collects the results. Tests cover questionnaires,
 * health info, shares and the update download. Two tests use other parts directly: the download
 * notification, and a Retrofit client uploading to the main server. FileProvider's cached roots
 * are cleared before each test so paths resolve against that test's storage.
 */
package incloud.enn.cn.laikang.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl;
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.hybrid.util.ImageCacge;
import incloud.enn.cn.laikang.activities.cms.request.HealthInfoReqEvent;
import incloud.enn.cn.laikang.activities.cms.response.HealthInfoEvent;
import incloud.enn.cn.laikang.activities.home.model.ProgressHolder;
import incloud.enn.cn.laikang.activities.mine.feedback.response.DiscoverPublishUploadPicResData;
import incloud.enn.cn.laikang.fragment.home.response.QuestionBean;
import incloud.enn.cn.laikang.service.model.QuestionRespEvent;
import incloud.enn.cn.laikang.service.request.DownloadApkReqEvent;
import incloud.enn.cn.laikang.service.request.QuestionReqEvent;
import incloud.enn.cn.laikang.service.request.SharedReqEvent;
import incloud.enn.cn.laikang.service.request.api.SmartDeviceApi;
import incloud.enn.cn.laikang.service.response.LottShareReqEvent;
import incloud.enn.cn.laikang.util.DownLoadNotificationUtil;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;

/**
 * Home jobs: request events posted as the assessment, health-info, hybrid and update screens post them; and the file
 * upload of the main server, served back by URL.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceTest extends ServiceTestBase {
    @Before
    public void initService() throws Exception {
        HomeService.getInstance().init(app);
        // FileProvider keeps the storage roots of the first test that used it; each Robolectric test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is the only way to empty it between
        // tests.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void questionnairesBecomeQuestions() throws Exception {
        EventBus.getDefault().post(new QuestionReqEvent(0));
        List<QuestionBean> questions = await(QuestionRespEvent.class).getData();
        // Three questionnaires come back; each URL is built from the server base, the assessment
        // page and the questionnaire id.
        assertEquals(3, questions.size());
        assertEquals("体质辨识问卷", questions.get(0).getTitle());
        assertEquals(server.base() + "/h5/assessment/?id=1", questions.get(0).getUrl());
    }

    @Test
    public void healthInfoAnUnknownOneAndNoServer() throws Exception {
        EventBus.getDefault().post(new HealthInfoReqEvent(2));
        HealthInfoEvent info = await(HealthInfoEvent.class);
        assertTrue(info.isSuccess);
        assertEquals("健康讲座：控糖饮食", info.getHealthInfo().getTitle());

        // An id the server does not know yields a failed HealthInfoEvent instead of no answer.
        EventBus.getDefault().post(new HealthInfoReqEvent(99));
        assertFalse(await(HealthInfoEvent.class).isSuccess);

        // Starts a server on a free port, points the settings at it and stops it, so the next
        // request reaches nothing and must fail.
        StubServer.start(0).pointSettingsHere().stop();
        EventBus.getDefault().post(new HealthInfoReqEvent(2));
        assertFalse(await(HealthInfoEvent.class).isSuccess);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sharesAreRecorded() throws Exception {
        // Shares post no response event, so the test polls the server's store for up to 500 × 20
        // ms, about 10 s, until two shares are recorded.
        EventBus.getDefault().post(new SharedReqEvent(1, 7, 2));
        EventBus.getDefault().post(new LottShareReqEvent("app"));
        List<Map<String, Object>> shares = null;
        for (int i = 0; i < 500 && (shares == null || shares.size() < 2); i++) {
            Thread.sleep(20);
            shares = (List<Map<String, Object>>) server.store.get("home.shares");
        }
        assertEquals(2, shares.size());
        assertTrue(shares.toString().contains("targetId=7"));
        assertTrue(shares.toString().contains("way=app"));
    }

    @Test
    public void updatePackageDownloadsOrFails() throws Exception {
        EventBus.getDefault().post(new DownloadApkReqEvent(ConfigManager.getConfig("downUrl")));
        int progress;
        // Progress events arrive repeatedly; only 100 marks the finished download.
        do {
            progress = await(ProgressHolder.class).getProgress();
        } while (progress != 100);
        // The file saved under the app's default path must end in LKApp.apk and match the server's
        // bytes exactly.
        File[] apks = new File(ImageCacge.getDefaultFilePath(app)).listFiles((dir, name) -> name.endsWith("LKApp.apk"));
        assertEquals(1, apks.length);
        assertArrayEquals(server.<Map<String, byte[]>>table("main.files").get("app.apk"), Files.readAllBytes(apks[0].toPath()));

        EventBus.getDefault().post(new DownloadApkReqEvent(server.base() + "/download/none.apk"));
        // A missing file on the server yields progress -1 instead of 100.
        assertEquals(-1, await(ProgressHolder.class).getProgress());
    }

    /** The finished update's notification opens the installer on the file through the app's provider. */
    @Test
    public void theFinishedUpdateOpensTheInstallerThroughTheProvider() {
        DownLoadNotificationUtil notification = new DownLoadNotificationUtil(app);
        notification.initNotification();
        notification.downloadSuccess(new File(ImageCacge.getDefaultFilePath(app), "LKApp.apk"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the intent saved in the first notification's pending intent.
        Intent install = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The file is exposed as a content URI under the app's provider authority, with read
        // permission granted to the installer.
        assertEquals("content://incloud.enn.cn.laikang.provider", install.getData().getScheme() + "://" + install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void anUploadedFileIsServedBackByUrl() throws Exception {
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The callback may run on another thread while this thread polls, so the list must allow
        // concurrent access.
        List<EnnResponseData> answers = new CopyOnWriteArrayList<>();
        RetrofitClient client = new RetrofitClientImpl(ConfigManager.getConfig("mainUrl")).setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData bean) {
                answers.add(bean);
            }

            @Override
            public void onFailure(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onProgress(int p) {
            }
        }).Build();
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "head.png", RequestBody.create(MediaType.parse("image/png"), photo));
        client.request(client.getCallClass(SmartDeviceApi.class).uploadFile(part));
        // Polls for up to 10 s, idling the main looper each time so callbacks posted there run.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String url = ((DiscoverPublishUploadPicResData) answers.get(0)).getData();
        assertTrue(url.endsWith("head.png"));
        // Downloading the returned URL must give back the same bytes that were uploaded.
        assertArrayEquals(photo, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
    }
}
