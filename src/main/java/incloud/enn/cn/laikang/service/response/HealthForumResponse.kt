/*
 * Response wrapping a non-null list of ForumBean items as its data.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.health.info.model.ForumBean

class HealthForumResponse(var data: List<ForumBean>) : EnnResponseData()
