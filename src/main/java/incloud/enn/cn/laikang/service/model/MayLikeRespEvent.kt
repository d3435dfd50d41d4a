/*
 * Event wrapping a non-null CmsMayLikeResponse.MayLikeBean supplied at construction.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.service.response.CmsMayLikeResponse

class MayLikeRespEvent(var data: CmsMayLikeResponse.MayLikeBean) : BaseRespEvent() {

}
