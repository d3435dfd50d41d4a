/*
 * Pairs an ApiResult with a nullable BannerItemBean list and a required currentIndex integer.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.fragment.home.model.BannerItemBean

class BannerRespEvent(
    var data: List<BannerItemBean>? = null,
    var currentIndex: Int
) : ApiResult()
