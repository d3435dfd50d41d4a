package incloud.enn.cn.laikang.activities.mine.info.event

import incloud.enn.cn.laikang.util.NotProguard

/**
 ** 更新性别的事件
 */
@NotProguard
class UserSexUpdateEvent(var sex : Int)
{
}
