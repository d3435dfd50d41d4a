/*
 * Holds a name and type string pair; it is Serializable, so it can travel through Java
 * serialization.
 */
package incloud.enn.cn.laikang.activities.mirror.beans

import incloud.enn.cn.laikang.util.NotProguard

import java.io.Serializable

@NotProguard
class SelectSpnnerBean  (var name:String,var type:String) :Serializable
