/*
 * Event with an optional DiscoverListBean; @JvmOverloads also generates a no-argument constructor.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.fragment.discover.response.DiscoverListResData

class SearchDiscoverRespEvent@JvmOverloads constructor(var data: DiscoverListResData.DiscoverListBean?=null) : BaseRespEvent()
