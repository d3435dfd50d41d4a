/*
 * Holds a doctor id paired with a consult id, both mutable, non-null strings.
 */
package incloud.enn.cn.laikang.activities.home.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class DoctorBean(var doctor_id:String,var consult_id:String) {

}
