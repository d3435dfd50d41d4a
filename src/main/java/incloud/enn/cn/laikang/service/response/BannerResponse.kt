/*
 * Typed reply carrying a BannerItemBean list in data, beside the inherited EnnResponseData fields.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.fragment.home.model.BannerItemBean

class BannerResponse(var data: List<BannerItemBean>) : EnnResponseData()
