/*
 * Contract for the push backend operations: binding and unbinding a device token, updating and
 * removing tags, and pushing by uid or by tag. Every method returns void. In PushRequestImpl each
 * outcome is reported later through a RequestListener, not returned to the caller.
 */
package incloud.enn.cn.push.request;

import java.util.List;

public interface PushRequest {
    /**
     * 更新用户标签
     */
    void updateUserTags(String uids,String tagName,String type,String appkey);

    /**
     * 更新用户标签
     */
    void updateUserTags(List<String> uids,String tagName,String type,String appkey);

    /**
     * 绑定deviceToken
     * @param uid  当前用户的id
     */
    void deviceTokens(String uid, String deviceToken,int type, String appkey);

    /**
     * 根据uid推送
     */
    void byUids(List<String> uids, String title, String content, String appkey, String message, String platform, String msgType);

    /**
     * 根据标签进行推送
     * @param excludes  排除的uid
     */
    void byTags(List<String> tags, String title, String content, List<String> excludes, String appkey, String message, String platform, String msgType);

    /**
     * 解除绑定
     * @param uid  当前用户的id
     */
    void removeDeviceTokens(String uid,String deviceToken,int type,String appkey);


    /**
     * 取消订阅标签
     */
    void removeTags(List<String> tags, String appkey);
}
