/*
 * Holds three int request-code constants, 1001 to 1003, named for choosing a file, opening the
 * camera and asking for camera permission.
 */
package incloud.enn.cn.hybrid.util;

public class LightStatic {
    public static final int CHOOSE_FILE = 1001;
    public static final int OPEN_CAMERA = 1002;
    public static final int REQUEST_CAMERA_PERMISSION = 1003;
}
