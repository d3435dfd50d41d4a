/*
 * Response event base; a fresh instance reports success with an empty message.
 */
package incloud.enn.cn.commonlib;

public class BaseRespEvent {
    public BaseRespEvent() {
        super();
    }
    public Boolean isSuccess=true;
    public String message="";
}
