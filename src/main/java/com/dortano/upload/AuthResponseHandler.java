/*
 * Handler that UploadRequests.authenticate hands over with its POST. On a statusCode of "00" it
 * copies the access token, its expiry and the session key, plus the current device address and
 * MainHandler.isLeEnabled(), into a BaseInfo. GlucoseDatabase.saveBaseInfo stores that BaseInfo,
 * and the constructor's Integer then goes to ResultNotifier. Every other outcome handled here logs
 * and sends 8205/16 through MessageDispatcher.
 */
package com.dortano.upload;

import com.lidroid.sn.b.c_2;
import com.lidroid.sn.c.a.d_2;
import com.lidroid.sn.c.i;
import com.dortano.config.DeviceHolder;
import com.dortano.handler.MainHandler;
import com.dortano.handler.MessageDispatcher;
import com.dortano.protocol.ResultNotifier;
import com.dortano.util.Logger;

import org.json.JSONObject;

final class AuthResponseHandler extends d_2<String> {
    /**
     * Forwarded to ResultNotifier.notifyResult after a successful save; null skips the
     * notification.
     */
    final Integer integer;

    AuthResponseHandler(Integer integer) {
        this.integer = integer;
    }

    @Override
    public void a(c_2 httpException, String msg) {
        Logger.log("AuthenticateUtils", "error" + msg);
        MessageDispatcher.sendInt(8205, 16);

    }

    @Override
    public void a(i<String> responseInfo) {
        // the response carries the access token and session key, so its body is not logged
        Logger.log("AuthenticateUtils", "responseInfo received");
        try {
            JSONObject response = new JSONObject(responseInfo.a);
            // Any statusCode other than "00" stores nothing and sends the same 8205/16 message.
            String statusCode = response.getString("statusCode");
            if ("00".equals(statusCode)) {
                BaseInfo baseInfo = new BaseInfo();
                baseInfo.setAccessToken(response.getString("accessToken"));
                // Parsing with Long.valueOf and turning the result back into text stores the
                // expiry in plain decimal form, e.g. "0042" becomes "42". A non-numeric value
                // throws here and ends in the catch below.
                baseInfo.setAccessTokenExpire(Long.valueOf(response.getString("accessTokenExpire")) + "");
                baseInfo.setSessionKey(response.getString("sessionKey"));
                baseInfo.setMacAddress(DeviceHolder.getDevice().getAddress());
                baseInfo.setBleDevice(MainHandler.isLeEnabled());
                GlucoseDatabase.saveBaseInfo(baseInfo);
                if (integer != null) {
                    ResultNotifier.notifyResult(integer);
                }
            } else {
                Logger.log("AuthenticateUtils", "error statusCode " + statusCode);
                MessageDispatcher.sendInt(8205, 16);
            }
        } catch (Exception e) {
            Logger.log("AuthenticateUtils", "error" + e);
            MessageDispatcher.sendInt(8205, 16);

        }
    }
}
