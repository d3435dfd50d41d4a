/*
 * Plain request body holding only a user id, and it does not extend BaseModel.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class FindRoleReq(var userId:String)
