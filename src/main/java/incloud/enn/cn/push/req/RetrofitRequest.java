/*
 * Retrofit service interface for the push backend. Every method is a form-encoded POST to a path
 * relative to the base URL the client is built with, and returns a Call<DeviceResp>.
 * PushRequestImpl obtains the proxy through RetrofitClient.getCallClass and hands each Call to
 * RetrofitClient.request. Each Java parameter is sent under the name in its @Field annotation,
 * which can differ from the parameter name (tag_name is sent as "tagName").
 */
package incloud.enn.cn.push.req;

import incloud.enn.cn.push.resp.DeviceResp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitRequest {
    /**
     * With a List argument, Retrofit adds one "uids" form field per non-null element, e.g. [a, b]
     * sends uids=a&uids=b.
     */
    @FormUrlEncoded
    @POST("push/updateUserTags")
    Call<DeviceResp> updateUserTags(@Field("uids") List<String> uids, @Field("tagName") String tag_name, @Field("type") String type,
                                    @Field("appkey") String appkey);

    /**
     * This overload sends uids as one form field holding the string as given, with no splitting.
     */
    @FormUrlEncoded
    @POST("push/updateUserTags")
    Call<DeviceResp> updateUserTags(@Field("uids") String uids, @Field("tagName") String tag_name, @Field("type") String type,
                                    @Field("appkey") String appkey);

    /**
     * pushType is form-encoded as its decimal text; appVersion, phoneType and os are filled from
     * device data by PushRequestImpl.deviceTokens.
     */
    @FormUrlEncoded
    @POST("push/deviceTokens")
    Call<DeviceResp> deviceTokens(@Field("uid") String uid, @Field("deviceToken") String deviceToken, @Field("pushType") int pushType,
                                  @Field("appkey") String appkey, @Field("appVersion") String appVersion,  @Field("phoneType") String phoneType
    ,  @Field("os") String os);

    @FormUrlEncoded
    @POST("push/byUids")
    Call<DeviceResp> byUids(@Field("toUids") List<String> uids, @Field("title") String title,
                            @Field("content") String content, @Field("appkey") String appkey, @Field("message") String message,
                            @Field("platform") String platform, @Field("msgType") String msgType);

    /**
     * Both tags and excludeUids expand to one repeated form field per list element.
     */
    @FormUrlEncoded
    @POST("push/byTags")
    Call<DeviceResp> byTags(@Field("tags") List<String> tags, @Field("title") String title,
                            @Field("content") String content, @Field("excludeUids") List<String> excludeUids,
                            @Field("appkey") String appkey, @Field("message") String message,
                            @Field("platform") String platform, @Field("msgType") String msgType);

    /**
     * Takes the same identifying fields as deviceTokens, but without appVersion, phoneType or os.
     */
    @FormUrlEncoded
    @POST("push/removeDeviceTokens")
    Call<DeviceResp> removeDeviceTokens(@Field("uid") String uid, @Field("deviceToken") String deviceToken, @Field("pushType") int pushType,
                                  @Field("appkey") String appkey);


    @FormUrlEncoded
    @POST("push/removeTags")
    Call<DeviceResp> removeTags(@Field("tags") List<String> tags, @Field("appkey") String appkey);

}
