/*
 * Mutable parameter holder for a tag-based push request. Its list and map fields start empty
 * rather than null. The setters store the reference they are given, and the getters return that
 * same live object, so a caller can fill the collections in place or replace them.
 */
package incloud.enn.cn.push.req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据tags推送消息 请求参数的实体类
 */
public class PushByTagsReq {
    private List<String> toUids = new ArrayList<>();
    private String content;
    /**
     * Starts as an empty HashMap; a setter call with null replaces it with null.
     */
    private Map<String,String> msgConfig = new HashMap<>();
    /**
     * Kept separately from toUids; defaults to an empty list.
     */
    private List<String> excludeUids = new ArrayList<>();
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

    public List<String> getExcludeUids() {
        return excludeUids;
    }

    public void setExcludeUids(List<String> excludeUids) {
        this.excludeUids = excludeUids;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }
}
