/*
 * Singleton front for JPush and a PushRequest backend, all sharing one static application context.
 * The intended call order is getInstance, then initPush (stores the app key and starts JPush),
 * then calls such as bindUser, unBindUser or the tag methods, which forward to PushRequest with
 * that key. bindUser needs the JPush registration ID; while it is null, a Handler retries once a
 * second, and after three retries it broadcasts "enn.push.failure". Backend replies come back
 * through result() and are rebroadcast as "enn.request.push.result".
 */
package incloud.enn.cn.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import incloud.enn.cn.push.request.PushRequest;
import incloud.enn.cn.push.request.RequestListener;
import incloud.enn.cn.push.request.impl.PushRequestImpl;
import incloud.enn.cn.push.utils.MetaUtil;
import incloud.enn.cn.push.utils.PushConfig;

import java.util.List;

public class PushImp implements RequestListener {

    private PushRequest request;
    private static PushImp instance = null;
    /**
     * Static and overwritten on every getInstance call; the constructor reads it, so it must be
     * set before any instance is built.
     */
    private static Context mContext;
    /**
     * Counts delayed bind retries; it is reset when a bind request is sent and when retrying gives
     * up.
     */
    private int tryIndex = 0;
    private String appKey = "";
    /**
     * Not assigned anywhere in this class, so it stays 2 and the JPush branches in bindUser and
     * unBindUser are always the ones taken.
     */
    private int type = 2;//2:极光
    private static final String BIND_KEY = "BIND_KEY";

    public static PushImp getInstance(Context context) {
        // Stores the application context rather than the caller's, and does so before the lazy
        // construction below, so the constructor sees a non-null context.
        mContext = context.getApplicationContext();
        if (instance == null) {
            instance = new PushImp();
        }
        return instance;
    }


    private static synchronized PushImp newInstance() {
        return new PushImp();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs PushImp, so
     * retried binds run on that thread; each BIND_AGAIN message calls bindUser again with the
     * stored user ID.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PushConfig.BIND_AGAIN) {
                Bundle bundle = msg.getData();
                bindUser(bundle.getString(BIND_KEY));
            }
        }
    };

    public PushImp() {
        // Passes itself as the listener, so the backend's replies reach result().
        request = new PushRequestImpl(this, mContext);
    }

    public void initPush(String appKey) {
        this.appKey = appKey;
        // A null or empty key falls back to the manifest meta-data value "ENN_KEY".
        if (TextUtils.isEmpty(this.appKey)) {
            this.appKey = MetaUtil.getMetaValue(mContext, "ENN_KEY");
        }
        initJpush();


    }

    private void initJpush() {
        JPushInterface.init(mContext);
        // resumePush restarts delivery in case push was stopped earlier.
        JPushInterface.resumePush(mContext);

    }

    /**
     * 外部直接绑定用户
     *
     * @param userId
     */
    public void bindUser(String userId) {
        if (appKey == null) {
            Log.e("ennPush-->", "please do it after init");
            return;
        }
        if (type == 2) {
            // The registration ID may not exist yet right after init; null starts the delayed
            // retry path instead of sending a request.
            if (JPushInterface.getRegistrationID(mContext) == null) {
                bindAgain(userId);
            } else {
                // Resetting here gives the next bind that lacks an ID a full three retries.
                tryIndex = 0;
                request.deviceTokens(userId, JPushInterface.getRegistrationID(mContext), type, appKey);
            }
        } else {
            Log.e("ennPush--->", "you must init first");
        }


    }


    /**
     * 删除推送标签
     *
     * @param userTags
     */
    public void removeTags(List<String> userTags) {
        if (appKey == null) {
            Log.e("ennPush-->", "please do it after init");
            return;
        }

        request.removeTags(userTags, appKey);
    }


    public void updateUserTag(List<String> tags, String key, String value) {
        if (appKey == null) {
            Log.e("ennPush-->", "please do it after init");
            return;
        }
        // Note the order: value is passed before key in both updateUserTags calls.
        request.updateUserTags(tags, value, key, appKey);
    }

    public void updateUserTag(String userId, String key, String value) {
        if (appKey == null) {
            Log.e("ennPush-->", "please do it after init");
            return;
        }
        request.updateUserTags(userId, value, key, appKey);
    }

    /**
     * 根据用户推送消息
     *
     * @param userIds
     * @param title
     * @param content
     */
    @Deprecated
    public void pushByUser(List<String> userIds, String title, String content, final String extra1, final String extra2, final String extra3) {
        if (appKey == null) {
            Log.e("ennPush-->", "please do it after init");
            return;
        }
        request.byUids(userIds, title, content, appKey, extra1, extra2, extra3);
    }

    /**
     * 标签推送
     *
     * @param userTags
     * @param title
     * @param content
     */
    @Deprecated
    public void pushByTag(List<String> userTags, String title, String content, List<String> tagList, final String extra1, final String extra2, final String extra3) {
        if (appKey == null) {
            Log.e("ennPush-->", "please do it after init");
            return;
        }
        request.byTags(userTags, title, content, tagList, appKey, extra1, extra2, extra3);
    }


    /**
     * 解绑
     *
     * @param userId
     */
    public void unBindUser(String userId) {
        if (appKey == null) {
            Log.e("ennPush-->", "please do it after init");
            return;
        }
        if (type == 2) {
            // Sends the current registration ID with no retry, even if it is still null.
            request.removeDeviceTokens(userId, JPushInterface.getRegistrationID(mContext), type, appKey);
        }

    }

    /**
     * 注册ID尚未获取时，延迟重试绑定，最多3次，失败后发送广播
     *
     * @param userId
     */
    private void bindAgain(String userId) {
        // Trace: the first lookup finding no ID sets tryIndex to 1 and retries after 1000 ms; the
        // fourth lookup finds tryIndex at 3, resets it, and broadcasts the failure, about three
        // seconds after the first attempt.
        if (tryIndex >= 3) {
            tryIndex = 0;
            sendBroad();
        } else {
            tryIndex = tryIndex + 1;
            Message message = new Message();
            message.what = PushConfig.BIND_AGAIN;
            Bundle bundle = new Bundle();
            // The user ID travels in the message bundle under BIND_KEY, so the handler can replay
            // the bind.
            bundle.putString(BIND_KEY, userId);
            message.setData(bundle);
            handler.sendMessageDelayed(message, 1000);
        }

    }

    private void sendBroad() {
        Intent intent = new Intent();
        // A broadcast with only an action and no extras; receivers just learn that binding gave
        // up.
        intent.setAction("enn.push.failure");
        mContext.sendBroadcast(intent);
    }

    /**
     * The type parameter here is the request-type string from the backend, which hides the int
     * field of the same name.
     */
    private void sendRequestResult(boolean success, String msg, String type) {
        Intent intent = new Intent();
        intent.setAction("enn.request.push.result");
        intent.putExtra("IS_SUCCESS", success);
        intent.putExtra("ERROR_MSG", msg);
        intent.putExtra("REQUEST_TYPE", type);
        mContext.sendBroadcast(intent);
    }


    @Override
    public void result(String type, String msg, boolean isSuccess) {
        // Turns each backend reply into a broadcast, so any receiver registered for that action
        // gets the result.
        sendRequestResult(isSuccess, msg, type);
    }
}
