/*
 * Handles the device's replies to bind commands: it parses the JSON replies, updates the stored
 * bind state through the shared preference and protocol singletons, and reports the outcome to the
 * bind callback. A zero return code in a reply means success. On success, both reply paths go
 * through bindSuccessHandle, which records the bound device. Every callback is posted through the
 * inherited mHandler and looked up only when the posted runnable runs.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.DeviceAuthReply;
import com.solmeza.multi.entity.DeviceBindReply;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.nativeprotocol.BaseRunnable;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

/**
 * 处理绑定相关命令的回复
 */
public class BindPresenter extends BaseRunnable {

    /**
     * Created lazily on the first getInstance call and shared by every caller afterwards.
     */
    private static BindPresenter instance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private BindPresenter() {

    }

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized BindPresenter getInstance() {
        if (instance == null) {
            instance = new BindPresenter();
        }
        return instance;
    }

    /**
     * 绑定成功
     */
    private void bindSuccessHandle() {
        ProtocolUtils.getInstance().showMessage("绑定成功", MessageType.TYPE_BIND_INFO);
        ProtocolUtils.getInstance().resetOffset();
        //将绑定的设备地址保存下来
        BleSharedPreferences.getInstance().setIsBind(true);
        // The MAC must be saved here before addUserDeivce below reads it back from preferences;
        // swapping these steps would record a stale or empty address.
        BleSharedPreferences.getInstance().setBindDeviceAddr(BleManager.getInstance().getMac());
        BleSharedPreferences.getInstance().setIsFirst(false);
        //保存当前与手环绑定的用户信息
        ProtocolUtils.getInstance().addUserDeivce(BleSharedPreferences.getInstance().getBindDeviceAddr());
        //是否是来自于绑定移除的握手指令
        BleSharedPreferences.getInstance().setIsBindRemoveHande(true);
    }

    /**
     * Fetched from Protocol on every call instead of cached, so a callback set or cleared after a
     * reply arrives is the one a posted runnable actually uses.
     */
    private IBindCodeCallBack getIBindCodeCallBack() {
        return Protocol.getInstance().getIBindCodeCallBack();
    }

    /**
     * 绑定认证码回复
     */
    public void bindAuthReply(String replyJson) {
        // A null or empty reply is only logged, and no callback fires.
        if (!TextUtils.isEmpty(replyJson)) {
            ProtocolUtils.getInstance().showMessage("绑定确认的回复json = " + replyJson, MessageType.TYPE_BIND_INFO);
            DeviceAuthReply replyData = GsonUtil.analysisJsonToObject(replyJson, DeviceAuthReply.class);
            ProtocolUtils.getInstance().showMessage("绑定确认的回复replyData = " + replyData.toString(), MessageType.TYPE_BIND_INFO);
            // The stored bind flag sets what the reply means: if already bound, it is a reconnect
            // authorization that is only logged, with no preference change or callback; otherwise
            // it is the result of the first bind's auth code.
            if (BleSharedPreferences.getInstance().getIsBind()) {
                //重连授权
                //判断结果
                if (replyData.getAuth_ret_code() == 0) {
                    ProtocolUtils.getInstance().showMessage("重连授权成功", MessageType.TYPE_BIND_INFO);
                } else {
                    ProtocolUtils.getInstance().showMessage("重连授权失败", MessageType.TYPE_BIND_INFO);
                }
            } else {
                //绑定认证码
                //判断返回结果
                if (replyData.getAuth_ret_code() == 0) {
                    bindSuccessHandle();

                    // Connecting is allowed only after a successful auth; the failure branch sets
                    // this flag back to false.
                    BleSharedPreferences.getInstance().setIsCanConnect(true);

                    // The callback is posted rather than called directly, so it runs on the
                    // handler's thread after the preference writes above.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getIBindCodeCallBack() != null) {
                                getIBindCodeCallBack().bindSuccess();
                            }
                        }
                    });

                } else {
                    BleSharedPreferences.getInstance().setIsCanConnect(false);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getIBindCodeCallBack() != null) {
                                getIBindCodeCallBack().bindFail();
                            }
                        }
                    });
                }
            }
        } else {
            ProtocolUtils.getInstance().showMessage("绑定确认的回复json为空", MessageType.TYPE_BIND_INFO);
        }
    }

    /**
     * 拒绝绑定的回复
     */
    public void bindRefuseReply() {
        ProtocolUtils.getInstance().showMessage("绑定拒绝的回复", MessageType.TYPE_BIND_INFO);
        // Drops the BLE link first, then marks the refusal on ProtocolUtils.
        BleManager.getInstance().disconnectBluethoothConnection();
        ProtocolUtils.getInstance().isRefused = true;
    }

    /**
     * 请求绑定设备的回复
     */
    public void requestBindDeviceReply(String replyJson) {
        if (!TextUtils.isEmpty(replyJson)) {
            ProtocolUtils.getInstance().showMessage("请求绑定设备的回复json = " + replyJson, MessageType.TYPE_BIND_INFO);
            DeviceBindReply replyData = GsonUtil.analysisJsonToObject(replyJson, DeviceBindReply.class);
            // Set to true for any non-empty reply, whatever its code; the value is read back only
            // to be logged.
            BleSharedPreferences.getInstance().setBindCmdRequestResult(true);
            boolean b = BleSharedPreferences.getInstance().getBindCmdRequestResult();
            ProtocolUtils.getInstance().showMessage("绑定次数,b = " + b, MessageType.TYPE_BIND_INFO);
            // With bind code 0, auth_length picks the next step: 6 makes bindCode true and raises
            // bindAuth, so bindAuthReply later finishes the bind; 0 binds at once through
            // bindSuccessHandle.
            if (replyData.getBind_ret_code() == 0) {
                boolean bindCode = (replyData.getAuth_length() != 0);
                BleSharedPreferences.getInstance().setBindCode(bindCode);
                if (bindCode) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getIBindCodeCallBack() != null) {
                                getIBindCodeCallBack().bindAuth();
                            }
                        }
                    });
                } else {
                    bindSuccessHandle();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getIBindCodeCallBack() != null) {
                                getIBindCodeCallBack().bindSuccess();
                            }
                        }
                    });
                }
            } else {
                // A non-zero bind code only raises bindFail; unlike the auth failure, the connect
                // flag is left unchanged.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getIBindCodeCallBack() != null) {
                            getIBindCodeCallBack().bindFail();
                        }
                    }
                });
            }
        } else {
            // An empty reply changes no stored state and only logs.
            ProtocolUtils.getInstance().showMessage("请求绑定设备的回复json为空", MessageType.TYPE_BIND_INFO);
        }
    }
}
