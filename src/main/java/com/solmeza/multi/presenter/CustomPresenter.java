/*
 * Parses JSON replies for head, UUID and password operations into IBeaconGetHead, IBeaconGetUUID
 * or IBeaconRetCode objects. Each parsed object is handed to every CommissionCallBack held by
 * Protocol, synchronously on the caller's thread. Every method first logs the raw JSON under
 * TYPE_CUSTOM_FUNCATION. There is no empty-input check, so whatever GsonUtil returns for the input
 * is passed on unchanged.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.entity.IBeaconGetHead;
import com.solmeza.multi.entity.IBeaconGetUUID;
import com.solmeza.multi.entity.IBeaconRetCode;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

import java.util.concurrent.CopyOnWriteArrayList;

public class CustomPresenter {
    private static CustomPresenter instance = null;

    private CustomPresenter(){}

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public synchronized static CustomPresenter getInstance(){
        if (null == instance) instance = new CustomPresenter();
        return instance;
    }

    /**
     * Fetched from Protocol on every call; each method returns early when it is null.
     */
    private CopyOnWriteArrayList<CommissionCallBack> getCallBacks(){
        return Protocol.getInstance().getCommissionCallBack();
    }

    /**
     * Listeners receive the parsed head object, in registration order from a snapshot of the list.
     */
    public void getHeadReply(String jason){
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 获取head,json = " + jason, MessageType.TYPE_CUSTOM_FUNCATION);
        IBeaconGetHead replayData = GsonUtil.analysisJsonToObject(jason, IBeaconGetHead.class);
        if(null == getCallBacks()) return;
        for (CommissionCallBack callBack : getCallBacks()){
            callBack.onGetHead(replayData);
        }
    }

    public void getUuidReply(String jason){
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 获取UUID,json = " + jason, MessageType.TYPE_CUSTOM_FUNCATION);
        IBeaconGetUUID replayData = GsonUtil.analysisJsonToObject(jason, IBeaconGetUUID.class);
        if(null == getCallBacks()) return;
        for (CommissionCallBack callBack : getCallBacks()){
            callBack.onGetUuid(replayData);
        }
    }

    /**
     * The three write replies share IBeaconRetCode, while the two read replies each parse into
     * their own type.
     */
    public void writePasswordReply(String jason){
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 写入密码,json = " + jason, MessageType.TYPE_CUSTOM_FUNCATION);
        IBeaconRetCode replayData = GsonUtil.analysisJsonToObject(jason, IBeaconRetCode.class);
        if(null == getCallBacks()) return;
        for (CommissionCallBack callBack : getCallBacks()){
            callBack.onWritePassWord(replayData);
        }
    }

    public void writeHeadReply(String jason){
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 写入Head,json = " + jason, MessageType.TYPE_CUSTOM_FUNCATION);
        IBeaconRetCode replayData = GsonUtil.analysisJsonToObject(jason, IBeaconRetCode.class);
        if(null == getCallBacks()) return;
        for (CommissionCallBack callBack : getCallBacks()){
            callBack.onWriteHead(replayData);
        }
    }

    public void writeUuidReply(String jason){
        ProtocolUtils.getInstance().showMessage("定制功能--->>> 写入Uuid,json = " + jason, MessageType.TYPE_CUSTOM_FUNCATION);
        IBeaconRetCode replayData = GsonUtil.analysisJsonToObject(jason, IBeaconRetCode.class);
        if(null == getCallBacks()) return;
        for (CommissionCallBack callBack : getCallBacks()){
            callBack.onWriteUuid(replayData);
        }
    }
}
