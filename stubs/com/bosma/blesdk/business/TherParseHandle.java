package com.bosma.blesdk.business;

import com.bosma.blesdk.business.bean.CommonSetBean;
import com.bosma.blesdk.business.bean.TempBean;
import com.bosma.blesdk.business.bean.TherConnectBean;
import com.bosma.blesdk.business.bean.TherHistoryBean;
import com.bosma.blesdk.business.bean.TherRealTimeBean;
import com.bosma.blesdk.business.interf.IParseBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Bosma BLE parser SDK: the thermometer handle. Frames from the thermometer (format on
 * {@link BleParseFactory}):
 * <pre>
 *   01 connect request, no payload          -> 20001 TherConnectBean, reply 81 with the clock yy MM dd HH mm ss
 *   02 real-time temperature, u16 BE 0.01°C -> 21002 TherRealTimeBean (time = now), ack 82
 *   03 history, k x (u16 BE 0.01°C, yy MM dd HH mm) -> 21003 TherHistoryBean, ack 83
 *   04 setting result, 1 byte (0 = ok)      -> 21004 CommonSetBean
 * </pre>
 */
public class TherParseHandle {
    private IParseBack back;

    public void initIParseBack(IParseBack back) {
        this.back = back;
    }

    public void parseFromBle(String hex) {
        if (back == null) {
            return;
        }
        byte[] b = BleParseFactory.check(hex);
        if (b == null) {
            back.parseResp(10001, "bad frame: " + hex);
            return;
        }
        int cmd = b[1] & 0xFF;
        int n = b[2] & 0xFF;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        switch (cmd) {
            case 0x01: {
                Calendar c = Calendar.getInstance();
                back.parseResp(20001, new TherConnectBean(BleParseFactory.frame(0x81, c.get(Calendar.YEAR) % 100,
                        c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE), c.get(Calendar.SECOND))));
                break;
            }
            case 0x02:
                if (n < 2) {
                    back.parseResp(10001, "short temperature frame");
                    return;
                }
                back.parseResp(21002, new TherRealTimeBean(BleParseFactory.frame(0x82),
                        new TempBean(BleParseFactory.u16(b, 3) / 100f, fmt.format(Calendar.getInstance().getTime()))));
                break;
            case 0x03: {
                List<TempBean> list = new ArrayList<TempBean>();
                for (int at = 3; at + 7 <= 3 + n; at += 7) {
                    Calendar c = Calendar.getInstance();
                    c.set(2000 + (b[at + 2] & 0xFF), (b[at + 3] & 0xFF) - 1, b[at + 4] & 0xFF, b[at + 5] & 0xFF, b[at + 6] & 0xFF, 0);
                    list.add(new TempBean(BleParseFactory.u16(b, at) / 100f, fmt.format(c.getTime())));
                }
                back.parseResp(21003, new TherHistoryBean(BleParseFactory.frame(0x83), list));
                break;
            }
            case 0x04:
                back.parseResp(21004, new CommonSetBean(n > 0 && b[3] == 0));
                break;
            default:
                back.parseResp(10001, "unknown command " + cmd);
        }
    }
}
