package incloud.enn.cn.laikang.activities.mine.attention.event

import incloud.enn.cn.laikang.activities.mine.attention.bean.MineFilterBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 筛选
 */
@NotProguard
class MineAttentionFilterEvent(var filterBean: MineFilterBean)
