/*
 * Event whose sole own field is the mutable isFromHome flag.
 */
package incloud.enn.cn.laikang.service.model

class CreateImRespEvent (var isFromHome:Boolean) : BaseRespEvent()
