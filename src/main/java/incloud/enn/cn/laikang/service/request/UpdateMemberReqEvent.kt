/*
 * Request event carrying a member's editable profile: memberId, icon, name, mobile, memberType,
 * gender, birthdayStr, a code string and an integer type, all as mutable BaseModel properties.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class UpdateMemberReqEvent(var memberId: Int,
                            var icon: String,
                            var name: String,
                            var mobile: String,
                            var memberType: Int,
                            var gender: Int,
                            var code: String,
                            var birthdayStr: String,
                            var type: Int) : BaseModel() {

}
