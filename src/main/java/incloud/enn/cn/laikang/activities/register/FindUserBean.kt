/*
 * Wraps a single mutable boolean, checkResult, in a class.
 */
package incloud.enn.cn.laikang.activities.register

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class FindUserBean (var checkResult: Boolean)
