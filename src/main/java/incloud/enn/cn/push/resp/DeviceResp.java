package incloud.enn.cn.push.resp;

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;

/**
 * The push server's answer: c is the result code (200 is success), m its message.
 */
public class DeviceResp extends EnnResponseData {
    private int c;
    private String m;

    public int getC() {
        return c;
    }

    public String getM() {
        return m;
    }
}
