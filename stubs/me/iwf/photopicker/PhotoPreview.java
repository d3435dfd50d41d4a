package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the PhotoPicker library's preview entry (me.iwf.photopicker, not served): the builder its callers use.
 * start() opens the library's preview screen for REQUEST_CODE.
 */
public class PhotoPreview {
    public static final int REQUEST_CODE = 666;

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Bundle options = new Bundle();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            options.putStringArrayList("photos", photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            options.putInt("current_item", currentItem);
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            options.putBoolean("show_delete", showDeleteButton);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent().setClassName(activity, "me.iwf.photopicker.PhotoPagerActivity").putExtras(options);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
