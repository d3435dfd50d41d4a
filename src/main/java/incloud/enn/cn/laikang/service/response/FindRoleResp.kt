/*
 * Typed role reply whose data nests a roleList of RoleBean entries.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.util.NotProguard

/**
 * <PRE>
 * DESC   ：获取角色
 * <PRE/>.
 */
@NotProguard
class FindRoleResp(
        var data: RoleData? = null
) : EnnResponseData() {

    /**
     * The constructor defaults roleList to an empty list, yet its type still allows null, so
     * callers must check it before iterating.
     */
    @NotProguard
    class RoleData(
            var roleList: List<RoleBean>? = ArrayList()
    )


    @NotProguard
    class RoleBean(
            var appId: Int,
            var description: String? = null,
            var id: Int,
            var name: String? = null,
            var roleType: Int
    )

}
