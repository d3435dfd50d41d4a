package incloud.enn.cn.commonlib;

/**
 * you can intance this to send data to BaseService
 */
public class BaseReqEvent {
    /**
     * Posted through EventUtil, it reaches every registered BaseService; subclass it to carry
     * data.
     */
    public BaseReqEvent() {
        super();
    }
}
