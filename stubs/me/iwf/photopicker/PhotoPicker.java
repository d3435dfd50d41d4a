package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the PhotoPicker library's picker entry (me.iwf.photopicker, not served): the builder its callers use.
 * start() asks the library's picker screen for photos with these options; the result carries the chosen paths under
 * KEY_SELECTED_PHOTOS.
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Bundle options = new Bundle();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            options.putInt("MAX_COUNT", photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            options.putBoolean("SHOW_CAMERA", showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            options.putBoolean("SHOW_GIF", showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            options.putBoolean("PREVIEW_ENABLED", previewEnabled);
            return this;
        }

        /** the paths shown as already chosen (null = none) */
        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            options.putStringArrayList("ORIGINAL_PHOTOS", selected);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent().setClassName(activity, "me.iwf.photopicker.PhotoPickerActivity").putExtras(options);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
