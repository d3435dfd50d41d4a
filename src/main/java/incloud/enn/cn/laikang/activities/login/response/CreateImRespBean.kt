package incloud.enn.cn.laikang.activities.login.response

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class CreateImRespBean
/**
 * @param name      医生姓名
 * @param accid     云信帐号
 * @param token 云信token
 * @param doctor_id 预约-用户 doctor_id
 */
(
        var name: String,
        var accid: String,
        var token: String,
        var doctor_id: String,
        var imtoken: String)
