/*
 * Mutable parameter holder for a uid-based push request. It has the same shape as the tag variant
 * but no exclusion list. Both collections start empty, and the getters return the stored objects
 * themselves rather than copies.
 */
package incloud.enn.cn.push.req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据uids推送消息 请求参数的实体类
 */
public class PushByUidsReq {
    /**
     * Defaults to an empty ArrayList, so code that appends through getToUids works without calling
     * the setter first.
     */
    private List<String> toUids = new ArrayList<>();
    private String content;
    private Map<String,String> msgConfig = new HashMap<>();
    private String appkey;

    public List<String> getToUids() {
        return toUids;
    }

    public void setToUids(List<String> toUids) {
        this.toUids = toUids;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getMsgConfig() {
        return msgConfig;
    }

    public void setMsgConfig(Map<String, String> msgConfig) {
        this.msgConfig = msgConfig;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
