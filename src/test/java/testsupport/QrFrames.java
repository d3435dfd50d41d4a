package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Hands a camera preview frame showing a QR code to a started scanner, as the camera would. */
public final class QrFrames {
    private QrFrames() {
    }

    /** The scanner's open camera (its Camera field) delivers an NV21 frame of its preview size showing the text. */
    public static void show(Activity scanner, String text) throws Exception {
        Camera camera = null;
        for (Class<?> type = scanner.getClass(); camera == null && type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == Camera.class) {
                    field.setAccessible(true);
                    camera = (Camera) field.get(scanner);
                }
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(text == null ? blank(size.width, size.height) : frame(text, size.width, size.height));
    }

    /** Y plane: the code black on white, centred; the chroma plane neutral. */
    static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = blank(width, height);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) nv21[(top + y) * width + left + x] = 0;
            }
        }
        return nv21;
    }

    static byte[] blank(int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }
}
