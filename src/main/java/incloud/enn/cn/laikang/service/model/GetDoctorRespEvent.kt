/*
 * Event with a nullable DoctorBean defaulting to null and a required from.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.activities.home.model.DoctorBean

class GetDoctorRespEvent(var bean:DoctorBean?=null,var from:String) : BaseRespEvent()
