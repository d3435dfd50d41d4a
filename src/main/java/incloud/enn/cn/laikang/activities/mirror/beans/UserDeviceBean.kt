/*
 * Holds a device's id, name, sn and image; id defaults to 0, and the others start null.
 */
package incloud.enn.cn.laikang.activities.mirror.beans

import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class UserDeviceBean{

  var  id:Int=0

     var name:String?=null

   var   sn:String?=null

   var  image:String?=null




}
