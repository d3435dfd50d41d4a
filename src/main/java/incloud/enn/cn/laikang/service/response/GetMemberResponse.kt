/*
 * Reply of listMembers; data is a nullable list of MemberBean, null by default.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean

class GetMemberResponse(
        var data: List<MemberBean>? = null
) : EnnResponseData() {

}
