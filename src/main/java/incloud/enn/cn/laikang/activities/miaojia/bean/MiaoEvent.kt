/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package incloud.enn.cn.laikang.activities.miaojia.bean

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class MiaoEvent {
}
