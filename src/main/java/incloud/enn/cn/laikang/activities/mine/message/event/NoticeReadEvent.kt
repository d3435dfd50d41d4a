/*
 * Holds one notice bean in a mutable property, so it travels as a single object.
 */
package incloud.enn.cn.laikang.activities.mine.message.event

import incloud.enn.cn.laikang.activities.mine.message.response.NoticeResData
import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class NoticeReadEvent(var bean: NoticeResData.NoticeBean)
