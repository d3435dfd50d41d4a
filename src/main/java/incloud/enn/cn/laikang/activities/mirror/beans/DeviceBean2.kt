package incloud.enn.cn.laikang.activities.mirror.beans

/**
 * Adds nothing of its own. buildMirrorItems gives it deviceType.
 */
class DeviceBean2:MirrorBaseBean() {
}
