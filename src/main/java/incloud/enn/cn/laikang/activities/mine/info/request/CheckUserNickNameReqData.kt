/*
 * Holds the nickname sent as the request body of checkNickName.
 */
package incloud.enn.cn.laikang.activities.mine.info.request

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class CheckUserNickNameReqData (var userNickName : String)
{
}
