/*
 * Extends ApiResult with two nullable strings, tip and msg, which both default to null.
 */
package incloud.enn.cn.laikang.service.model

class TipsRespEvent(
        var tip: String? = null,
        var msg: String? = null
) : ApiResult()
