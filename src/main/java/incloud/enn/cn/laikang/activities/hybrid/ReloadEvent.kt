/*
 * Event carrying a flag that says whether to reload.
 */
package incloud.enn.cn.laikang.activities.hybrid

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class ReloadEvent/*构造*/
(
/*参数*/
var isReload: Boolean)
