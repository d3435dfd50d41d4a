package incloud.enn.cn.laikang.activities.shot.model

import incloud.enn.cn.laikang.util.NotProguard

/**
 * 饮食记录已提交
 */
@NotProguard
class ShotEvent
