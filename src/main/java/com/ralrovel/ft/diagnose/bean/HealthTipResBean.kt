/*
 * Holds one health tip: its name and analysis text.
 */
package com.ralrovel.ft.diagnose.bean

import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class HealthTipResBean {
    var name: String? = null
    var analysis: String? = null
}
