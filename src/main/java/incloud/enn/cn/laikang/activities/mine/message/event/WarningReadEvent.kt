/*
 * Holds one warning bean in a mutable property, so it travels as a single object.
 */
package incloud.enn.cn.laikang.activities.mine.message.event

import incloud.enn.cn.laikang.activities.mine.message.response.WarningResData
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class WarningReadEvent(var bean: WarningResData.WarningBean)
