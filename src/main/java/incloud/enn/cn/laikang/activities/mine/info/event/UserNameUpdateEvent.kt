package incloud.enn.cn.laikang.activities.mine.info.event

import incloud.enn.cn.laikang.util.NotProguard

/**
 ** 更新用户名字的事件
 */
@NotProguard
class UserNameUpdateEvent(var name : String)
{
}
