package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the PhotoPicker library's picker builder (me.iwf.photopicker, not served), under the name its callers
 * use: a() = builder(), a(int) = photo count, b(boolean) = show camera, a(boolean) = show gif, c(boolean) = preview
 * enabled, a(Activity, int) = start. Start asks the library's picker screen for photos with these options; its result
 * carries the chosen paths under "SELECTED_PHOTOS".
 */
public class b_2 {
    private final Bundle options = new Bundle();

    public static b_2 a() {
        return new b_2();
    }

    public b_2 a(int photoCount) {
        options.putInt("MAX_COUNT", photoCount);
        return this;
    }

    public b_2 b(boolean showCamera) {
        options.putBoolean("SHOW_CAMERA", showCamera);
        return this;
    }

    public b_2 a(boolean showGif) {
        options.putBoolean("SHOW_GIF", showGif);
        return this;
    }

    public b_2 c(boolean previewEnabled) {
        options.putBoolean("PREVIEW_ENABLED", previewEnabled);
        return this;
    }

    public void a(Activity activity, int requestCode) {
        Intent intent = new Intent().setClassName(activity, "me.iwf.photopicker.PhotoPickerActivity").putExtras(options);
        activity.startActivityForResult(intent, requestCode);
    }
}
