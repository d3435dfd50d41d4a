package incloud.enn.cn.laikang.activities.mirror.beans

import incloud.enn.cn.laikang.util.NotProguard

import java.io.Serializable

/**
 * A family member as smartDevices/memberList returns it. uid is the account that keeps the list and
 * cuid the member's own account. type is the relation: -1 none, 0 self, 1 father, 2 mother, 3 spouse,
 * 4 son, 5 daughter. mobileType 0 or 1 means the mobile is bound; a member added without a phone has
 * one starting with "999".
 */
@NotProguard
class MemberBean : Serializable {
    var id: Int? = null
    var uid: Int = 0
    var cuid: Int = 0
    var type: Int? = null
    var name: String? = null
    var icon: String? = null
    var gender: Int? = null
    var birthdayStr: String? = null
    var mobile: String? = null
    var mobileType: Int? = null
    /**
     * Set on the client only, for the member shown as selected.
     */
    var isSelected: Boolean = false
}
