package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.util.SPUtils;

/** Which app notifications the band shows: kept as JSON and sent to the band. */
public class NoticePresenter extends BasePresenter {
    public static final String NOTICE_KEY = "Notice_KEY";

    public int addNotice(NoticeOnOff noticeOnOff) {
        if (isAvailable() != SUCCESS) {
            return isAvailable();
        }
        noticeOnOff.setDId(getBindId());
        SPUtils.put(NOTICE_KEY, gson.toJson(noticeOnOff));
        return sendCmd(noticeOnOff, ProtocolEvt.SET_CMD_NOTICE.toIndex());
    }

    /** Nothing stored yet gives a NoticeOnOff with every notification off. */
    public NoticeOnOff getNotice() {
        String json = (String) SPUtils.get(NOTICE_KEY, "");
        return TextUtils.isEmpty(json) ? new NoticeOnOff() : gson.fromJson(json, NoticeOnOff.class);
    }

    public void removeNotice() {
        remove(NOTICE_KEY);
    }
}
