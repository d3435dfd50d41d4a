/*
 * Handler given with the upload POST in uploadRecords. A statusCode of "00" hands the uploaded
 * list to GlucoseDatabase.markRecordsCommitted, and any other code changes nothing. The overload
 * taking an exception, like any throw while building the JSON or reading statusCode, logs and sets
 * MainHandler.autoConnectEnabled to false.
 */
package com.dortano.upload;

import com.lidroid.sn.b.c_2;
import com.lidroid.sn.c.a.d_2;
import com.lidroid.sn.c.i;
import com.dortano.handler.MainHandler;
import com.dortano.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

final class UploadResponseHandler extends d_2<String> {
    /**
     * Holds either GlucoseMeasurement or GlucoseRecord elements, whichever uploadRecords was
     * given.
     */
    final ArrayList records;

    UploadResponseHandler(ArrayList records) {
        this.records = records;
    }


    @Override
    public void a(c_2 exception, String msg) {
        Logger.log("AuthenticateUtils", "error" + msg);
        MainHandler.autoConnectEnabled = false;
    }

    @Override
    public void a(i<String> responseInfo) {
        Logger.log("AuthenticateUtils", "responseInfo.result:[" + responseInfo.a + "]");
        try {
            JSONObject response = new JSONObject(responseInfo.a);
            String statusCode = response.getString("statusCode");
            if ("00".equals(statusCode)) {
                GlucoseDatabase.markRecordsCommitted(records);
            }
        } catch (Exception e) {
            Logger.log("AuthenticateUtils", "error" + e);
            MainHandler.autoConnectEnabled = false;
        }
    }
}
