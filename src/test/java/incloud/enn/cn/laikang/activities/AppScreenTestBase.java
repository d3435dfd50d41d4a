package incloud.enn.cn.laikang.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import incloud.enn.cn.commonlib.BaseApplication;
import incloud.enn.cn.laikang.activities.health.ScreenTestBase;

/** ScreenTestBase whose waits also let the screen's frames pass (lists re-laid out after their data came). */
public abstract class AppScreenTestBase extends ScreenTestBase {

    /** Runs the main looper, a frame at a time, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /** A small picture in the app's cache folder, as the photo picker hands it over. */
    protected File photo(String name) throws IOException {
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The photo picker's answer (request 233) choosing the photo. */
    protected static Intent picked(File photo) {
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(photo.getPath())));
    }

    /** Waits until the server's account has an uploaded avatar and checks the kept login shows the same one. */
    protected void assertAvatarKept(Map<String, Object> account) throws InterruptedException {
        waitUntil(() -> account.get("headImgUrl") != null && BaseApplication.getLoginInfo().getHeadImgUrl() != null);
        assertTrue(String.valueOf(account.get("headImgUrl")).startsWith(server.base() + "/main/files/"));
        assertEquals(account.get("headImgUrl"), BaseApplication.getLoginInfo().getHeadImgUrl());
    }
}
