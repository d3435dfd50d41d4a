package incloud.enn.cn.laikang.activities.home.model

import incloud.enn.cn.laikang.activities.health.info.model.ForumBean
import incloud.enn.cn.laikang.fragment.info.response.InfoBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 首页课程资讯
 */
@NotProguard
class HomeInfoBean(var courseInfoList: List<ForumBean>, var newsInfoList: List<InfoBean>)
