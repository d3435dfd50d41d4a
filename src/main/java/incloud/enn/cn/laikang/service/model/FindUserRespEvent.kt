/*
 * Extends ApiResult with one Boolean, findResuslt, which must be given at construction.
 */
package incloud.enn.cn.laikang.service.model

class FindUserRespEvent(
        var findResuslt: Boolean
) : ApiResult()
