/*
 * Subclassable base holding an itemType value that defaults to zero.
 */
package incloud.enn.cn.commonlib.bean

import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
open class HomeBaseBean(var itemType: Int = 0)
