/*
 * Empty marker event; on arrival, AssessmentEventHandler calls its listener's onUpdate.
 */
package incloud.enn.cn.laikang.activities.health.assessment

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
/**
 * 设备连接完成回退
 */
class DeviceReturnEvent {
}
