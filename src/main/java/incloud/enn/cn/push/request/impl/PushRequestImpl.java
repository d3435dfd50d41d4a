/*
 * Implements every push-backend operation with the same steps. Each method builds a new
 * RetrofitClientImpl on the base URL stored under the "PushUrl" config key, attaches a
 * ReturnInterface, calls Build(), then gets the RetrofitRequest proxy and issues the matching
 * Call. Results go to the listener with a fixed request-type tag per operation. A response code of
 * exactly 200 reports success with an empty message, any other code passes the server's message
 * from getM(), and a transport failure sends a fixed error text. Only onSuccess and onFailure
 * reach the listener.
 */
package incloud.enn.cn.push.request.impl;

import android.content.Context;
import android.os.Build;

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData;
import incloud.enn.cn.commonlib.retrofit.bean.ReturnInterface;
import incloud.enn.cn.commonlib.retrofit.commen.Impl.RetrofitClientImpl;
import incloud.enn.cn.commonlib.retrofit.commen.RetrofitClient;
import incloud.enn.cn.commonlib.utils.ConfigManager;
import incloud.enn.cn.push.req.RetrofitRequest;
import incloud.enn.cn.push.request.PushRequest;
import incloud.enn.cn.push.request.RequestListener;
import incloud.enn.cn.push.resp.DeviceResp;
import incloud.enn.cn.push.utils.PushConfig;

import java.util.List;

import retrofit2.Call;

public class PushRequestImpl implements PushRequest {
    /**
     * Every callback calls this listener without a null check, so it must be non-null by the time
     * a response arrives.
     */
    private RequestListener listener;
    /**
     * Used only by deviceTokens, to look up the app version name.
     */
    private Context mContext;

    public PushRequestImpl(RequestListener listener, Context context) {
        this.listener = listener;
        this.mContext = context;
    }

    /**
     * Reassigned at the start of every operation, so it holds only the most recently created
     * client; each method uses it immediately after creating it.
     */
    private RetrofitClient client;

    @Override
    public void deviceTokens(String uid, String deviceToken,int type, String appkey) {
        // The base URL is read from config on every call, so a changed "PushUrl" applies to the
        // next request.
        client = new RetrofitClientImpl(ConfigManager.getConfig("PushUrl"));
        // Each method follows this order: setInterface, then Build(), then getCallClass, then
        // request.
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData bean) {
                // The cast expects the client to deliver the DeviceResp parsed for
                // Call<DeviceResp>; any other bean type would throw ClassCastException here.
                DeviceResp resp = (DeviceResp)bean;
                // Only a code of exactly 200 is success; for example, code 500 with message "x"
                // reports result("PUSH_BIND", "x", false).
                if(resp.getC() == 200){
                    listener.result("PUSH_BIND","",true);
                }else {
                    listener.result("PUSH_BIND",resp.getM(),false);
                }
            }

            // Progress and completion events are dropped; a listener sees only the success or
            // failure outcome.
            @Override
            public void onProgress(int p) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(Throwable e) {
                // The Throwable is discarded. This text ends with "!", unlike the other methods'
                // failure text, so a caller that compares messages must allow for both.
                listener.result("PUSH_BIND","服务器异常!", false);
            }
        }).Build();

        RetrofitRequest retrofitService = client.getCallClass(RetrofitRequest.class);
        // The version name, the device model from Build.MODEL and the fixed os value "android" are
        // sent along with the token.
        String versionName = PushConfig.getVersionName(mContext);
        String phoneType = Build.MODEL;
        Call<DeviceResp> call = retrofitService.deviceTokens(uid,deviceToken,type,appkey,versionName,phoneType,"android");
        client.request(call);
    }

    @Override
    public void removeTags(List<String> tags, String appkey) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("PushUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData bean) {
                DeviceResp resp = (DeviceResp)bean;
                if(resp.getC() == 200){
                    // Removing tags reports under "PUSH_REMOVE_TAG", with an empty message on
                    // success.
                    listener.result("PUSH_REMOVE_TAG","",true);
                }else {
                    listener.result("PUSH_REMOVE_TAG",resp.getM(),false);
                }
            }

            @Override
            public void onProgress(int p) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(Throwable e) {
                listener.result("PUSH_REMOVE_TAG","服务器异常", false);
            }
        }).Build();

        RetrofitRequest retrofitService = client.getCallClass(RetrofitRequest.class);
        // The whole tag list goes in one request; Retrofit repeats the "tags" field for each
        // element.
        Call<DeviceResp> call = retrofitService.removeTags(tags,appkey);
        client.request(call);
    }

    @Override
    public void updateUserTags(List<String> uids, String tagName, String type, String appkey) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("PushUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData bean) {
                DeviceResp resp = (DeviceResp)bean;
                if(resp.getC() == 200){
                    // Both updateUserTags overloads report under "PUSH_UPDATE_TAG", so a listener
                    // cannot tell which overload produced a result.
                    listener.result("PUSH_UPDATE_TAG","",true);
                }else {
                    listener.result("PUSH_UPDATE_TAG",resp.getM(),false);
                }
            }

            @Override
            public void onProgress(int p) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(Throwable e) {
                listener.result("PUSH_UPDATE_TAG","服务器异常", false);
            }
        }).Build();

        RetrofitRequest retrofitService = client.getCallClass(RetrofitRequest.class);
        Call<DeviceResp> call = retrofitService.updateUserTags(uids,tagName,type,appkey);
        client.request(call);
    }

    @Override
    public void updateUserTags(String uids, String tagName, String type, String appkey) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("PushUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData bean) {
                DeviceResp resp = (DeviceResp)bean;
                if(resp.getC() == 200){
                    listener.result("PUSH_UPDATE_TAG","",true);
                }else {
                    listener.result("PUSH_UPDATE_TAG",resp.getM(),false);
                }
            }

            @Override
            public void onProgress(int p) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(Throwable e) {
                listener.result("PUSH_UPDATE_TAG","服务器异常", false);
            }
        }).Build();

        RetrofitRequest retrofitService = client.getCallClass(RetrofitRequest.class);
        // Resolves to the String overload of RetrofitRequest.updateUserTags, which sends uids as a
        // single form field.
        Call<DeviceResp> call = retrofitService.updateUserTags(uids,tagName,type,appkey);
        client.request(call);
    }

    @Override
    public void byUids(List<String> uids, String title, String content, String appkey, String message, String platform, String msgType) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("PushUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData bean) {
                DeviceResp resp = (DeviceResp)bean;
                if(resp.getC() == 200){
                    // Uid-based pushes report under "PUSH_BY_UID".
                    listener.result("PUSH_BY_UID","",true);
                }else {
                    listener.result("PUSH_BY_UID",resp.getM(),false);
                }
            }

            @Override
            public void onProgress(int p) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(Throwable e) {
                listener.result("PUSH_BY_UID","服务器异常", false);
            }
        }).Build();

        RetrofitRequest retrofitService = client.getCallClass(RetrofitRequest.class);
        // Arguments are forwarded unchanged and in the same order as RetrofitRequest.byUids
        // declares them.
        Call<DeviceResp> call = retrofitService.byUids(uids,title,content,appkey,message,platform,msgType);
        client.request(call);
    }

    @Override
    public void byTags(List<String> tags, String title, String content, List<String> excludes, String appkey, String message, String platform, String msgType) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("PushUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData bean) {
                DeviceResp resp = (DeviceResp)bean;
                if(resp.getC() == 200){
                    // Tag-based pushes report under "PUSH_BY_TAG".
                    listener.result("PUSH_BY_TAG","",true);
                }else {
                    listener.result("PUSH_BY_TAG",resp.getM(),false);
                }
            }

            @Override
            public void onProgress(int p) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(Throwable e) {
                listener.result("PUSH_BY_TAG","服务器异常", false);
            }
        }).Build();

        RetrofitRequest retrofitService = client.getCallClass(RetrofitRequest.class);
        // excludes is sent as the "excludeUids" form field, one entry per element.
        Call<DeviceResp> call = retrofitService.byTags(tags,title,content,excludes,appkey,message,platform,msgType);
        client.request(call);
    }

    @Override
    public void removeDeviceTokens(String uid, String deviceToken, int type, String appkey) {
        client = new RetrofitClientImpl(ConfigManager.getConfig("PushUrl"));
        client.setInterface(new ReturnInterface() {
            @Override
            public void onSuccess(EnnResponseData bean) {
                DeviceResp resp = (DeviceResp)bean;
                if(resp.getC() == 200){
                    // Unbinding reports under "PUSH_UN_BIND", kept distinct from the "PUSH_BIND"
                    // tag used by deviceTokens.
                    listener.result("PUSH_UN_BIND","",true);
                }else {
                    listener.result("PUSH_UN_BIND",resp.getM(),false);
                }
            }

            @Override
            public void onProgress(int p) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(Throwable e) {
                listener.result("PUSH_UN_BIND","服务器异常", false);
            }
        }).Build();

        RetrofitRequest retrofitService = client.getCallClass(RetrofitRequest.class);
        // Unlike deviceTokens, this call sends no version, model or os data, so mContext is not
        // used here.
        Call<DeviceResp> call = retrofitService.removeDeviceTokens(uid,deviceToken,type,appkey);
        client.request(call);
    }
}
