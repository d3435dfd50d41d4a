/*
 * Builds the JPush message-receive permission name by adding a fixed suffix to the application id
 * from BuildInfo.
 */
package incloud.enn.cn.laikang;

public final class PushPermissions {
    public static final class JPushPermission {
        public static final String messageReceivePermission = BuildInfo.applicationId + ".permission.JPUSH_MESSAGE";
    }
}
