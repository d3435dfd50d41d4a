/*
 * Gives package code logging helpers and access to the bound device id, with a lazily created
 * shared instance and an mHandler inherited from BaseRunnable.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.nativeprotocol.BaseRunnable;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;

public class DataBasePresenter extends BaseRunnable {

    private static DataBasePresenter instance = null;

    /**
     * Synchronized, so concurrent first calls through this method get the same instance.
     */
    public synchronized static DataBasePresenter getInstance(){
        if (null == instance) instance = new DataBasePresenter();
        return instance;
    }

    /**
     * Messages longer than 4000 characters are split into 4000-character slices, each prefixed
     * with tag. For example, 9000 characters give slices 0–4000, 4000–8000 and 8000–9000. Each
     * slice is written to both the sync log and the debug log.
     */
    void dMessage(String tag, String msg) {
        if (msg.length() > 4000) {
            for (int i = 0; i < msg.length(); i += 4000) {
                if (i + 4000 < msg.length()) {
                    LogUtil.writeSyncLog(tag + msg.substring(i, i + 4000));
                    DebugLog.d(tag + msg.substring(i, i + 4000));
                } else {
                    LogUtil.writeSyncLog(tag + msg.substring(i, msg.length()));
                    DebugLog.d(tag + msg.substring(i, msg.length()));
                }
            }
        } else {
            // Messages of 4000 characters or fewer go only to DebugLog and never reach the sync
            // log.
            DebugLog.d(tag + msg);
        }
    }

    /**
     * Always logs under TYPE_COMMON through ProtocolUtils.
     */
    void showMessage(Object obj){
        ProtocolUtils.getInstance().showMessage(obj, MessageType.TYPE_COMMON);
    }

    /**
     * Delegates to ProtocolUtils, the same source CommonPresenter uses when stamping live-data
     * records.
     */
    long getBindId(){
        return ProtocolUtils.getInstance().getBindId();
    }
}
