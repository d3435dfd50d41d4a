/*
 * Defines an event type that carries no fields and is marked NotProguard.
 */
package incloud.enn.cn.laikang.activities.mine.info.event

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class UpdateUserInfoEvent()
{
}
