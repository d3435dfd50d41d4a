/*
 * Event carrying doctor_id and isFromHome, both required when constructing it.
 */
package incloud.enn.cn.laikang.service.model

class CreateVisitorRespEvent(var doctor_id:String,var isFromHome:Boolean) : BaseRespEvent()
