/*
 * Empty ApiResult subclass whose class alone distinguishes this result from the others.
 */
package incloud.enn.cn.laikang.service.model

class FetchDeviceDataRespEvent : ApiResult()
