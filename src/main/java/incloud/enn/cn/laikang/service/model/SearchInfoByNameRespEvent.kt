/*
 * Event with an optional InfoBean list; @JvmOverloads also yields a no-argument constructor.
 */
package incloud.enn.cn.laikang.service.model

import incloud.enn.cn.laikang.fragment.info.response.InfoBean

class SearchInfoByNameRespEvent@JvmOverloads constructor(var beans: List<InfoBean>? = null) : BaseRespEvent()
