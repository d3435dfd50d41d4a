package com.ralrovel.ft.diagnose.view;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, taking the JPEG the test puts in front of it (ShadowCamera hands over no bytes). */
@Implements(Camera.class)
public class ShadowPhotoCamera extends ShadowCamera {
    static byte[] picture = new byte[0];
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(picture, camera);
    }
}
