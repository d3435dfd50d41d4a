package incloud.enn.cn.laikang.service.model

/**
 * Response events carry the public isSuccess/message fields of commonlib's BaseRespEvent.
 */
typealias ApiResult = incloud.enn.cn.commonlib.BaseRespEvent
