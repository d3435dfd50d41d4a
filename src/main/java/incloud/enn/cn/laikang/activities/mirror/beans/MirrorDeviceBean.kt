/*
 * Adds nothing to MirrorBaseBean; MirrorPresenter gives it deviceType to mark the device entry.
 */
package incloud.enn.cn.laikang.activities.mirror.beans

class MirrorDeviceBean:MirrorBaseBean() {
}
