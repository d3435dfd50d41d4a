/*
 * Holds a nullable MemberBean list that starts as an empty ArrayList rather than null.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean

class GetMemberListRespEvent : ApiResult() {
    var data: List<MemberBean>? = ArrayList()
}
