/*
 * Empty marker event posted on the EventBus after a successful publish.
 */
package incloud.enn.cn.laikang.activities.discover.event

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DiscoverPublishEvent
