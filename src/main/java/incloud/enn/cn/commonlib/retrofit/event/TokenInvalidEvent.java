package incloud.enn.cn.commonlib.retrofit.event;

/**
 * Posted on the default EventBus when a server says the user's token is no longer valid.
 */
public class TokenInvalidEvent {
}
