/*
 * Groups four home sections (assessment, banner, menu, notice), each nullable and null until
 * assigned.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class HomeCacheBean{
    var assessment: HealthAssessmentBean? = null
    var banner: BannerBean? = null
    var menu: MenuBean? = null
    var notice: HealthNoticeBean? = null
}
