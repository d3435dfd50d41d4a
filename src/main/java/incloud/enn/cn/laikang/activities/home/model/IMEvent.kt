/*
 * An empty class with no fields or methods, annotated NotProguard.
 */
package incloud.enn.cn.laikang.activities.home.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class IMEvent
