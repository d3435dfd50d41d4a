/*
 * Turns incoming broadcasts into typed callbacks that a subclass implements: onReceive compares
 * the intent's action with six fixed action strings and calls the matching abstract method. For
 * the four JPush actions it reads the values from the intent's extras Bundle. The two remaining
 * actions are handled differently: "enn.push.failure" passes a fixed message, and
 * "enn.request.push.result" reads its values straight from the intent. An action that matches none
 * of the six is ignored.
 */
package incloud.enn.cn.push.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 该类的回调方法在广播监听线程中执行，不要启用耗时的操作
 */
public abstract class EnnJPushReceiver extends BroadcastReceiver {

    /**
     * Each comparison puts the literal first, so an intent with a null action matches no branch
     * and nothing is called.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the four JPush branches read from this Bundle; the last two branches take nothing
        // from it.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // The registration id goes to onEnnBind as read; if the extra is absent,
            // Bundle.getString gives null.
            String id = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            onEnnBind(context, id);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            // The extras value is passed on as the raw string from the Bundle and is not parsed
            // here.
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            onEnnMessage(context,message,extras);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // Bundle.getInt returns 0 when the key is absent, so a subclass can receive
            // notification id 0 for a notification that carried no id.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String alert = bundle.getString("cn.jpush.android.ALERT");
            onEnnNotification(context,notifactionId,title,alert);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String alert = bundle.getString("cn.jpush.android.ALERT");
            // Unlike the "received" branch, the "opened" branch also forwards the extras string.
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            onEnnClickNotification(context,notifactionId,title,alert,extras);
        } else if ("enn.push.failure".equals(intent.getAction())) {
            // No extras are read for this action; the callback always receives this fixed text.
            onEnnFailure(context,"bind failure,please check your config!");
        } else if("enn.request.push.result".equals(intent.getAction())){
            // getBooleanExtra defaults to false, so a result intent without IS_SUCCESS is reported
            // as a failure; the boxed Boolean is unboxed when passed to onEnnRequest.
            Boolean isSuccess = intent.getBooleanExtra("IS_SUCCESS",false);
            String errorMsg = intent.getStringExtra("ERROR_MSG");
            String requestType = intent.getStringExtra("REQUEST_TYPE");
            onEnnRequest(context,isSuccess,errorMsg,requestType);
        }
    }


    /**
     * 处理失败信息
     */
    public abstract void onEnnFailure(Context context,String failureMessage);

    /**
     * 绑定回调
     */
    public abstract void onEnnBind(Context context, String id);

    /**
     * 新消息回调
     */
    public abstract void onEnnMessage(Context context, String message, String extras);

    /**
     * 通知回调
     */
    public abstract void onEnnNotification(Context context,int notifactionId,String title,String alert);

    /**
     * 通知点击回调
     */
    public abstract void onEnnClickNotification(Context context,int notifactionId,String title,String alert,String extras);

    /**
     * 请求的返回结果
     * @param isSuccess  是否成功，true 成功  false 失败
     * @param errorMsg   如果失败的话为失败的原因
     * @param reqestType 请求类型，用于标记具体是哪个请求
     */
    public abstract void onEnnRequest(Context context,boolean isSuccess,String errorMsg,String reqestType);
}
