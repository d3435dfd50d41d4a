/*
 * Callbacks through which a member list request reports its loaded list, possibly null, or an
 * error message.
 */
package incloud.enn.cn.laikang.activities.mirror.view

import incloud.enn.cn.laikang.activities.mirror.beans.MemberBean
import java.util.ArrayList

interface MemberListView {
    fun onMemberListData(success: Boolean, data: ArrayList<MemberBean>?)
    fun onError(msg: String)
}
