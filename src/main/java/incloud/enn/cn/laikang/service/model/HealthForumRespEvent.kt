/*
 * Event carrying a nullable ForumBean list and a required isLoadMore flag.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.health.info.model.ForumBean

class HealthForumRespEvent(var beans:List<ForumBean>?=null,var isLoadMore:Boolean) : BaseRespEvent()
