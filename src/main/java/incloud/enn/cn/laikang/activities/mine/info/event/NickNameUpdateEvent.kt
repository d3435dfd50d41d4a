package incloud.enn.cn.laikang.activities.mine.info.event

import incloud.enn.cn.laikang.util.NotProguard

/**
 ** 更新昵称的事件
 */
@NotProguard
class NickNameUpdateEvent(var name: String)
{
}
