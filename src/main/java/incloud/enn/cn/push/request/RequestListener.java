/*
 * Receives the outcome of one request, tagged with its request type.
 */
package incloud.enn.cn.push.request;

public interface RequestListener {
    void result(String requestType,String errorMessage,boolean isSuccess);
}
