package incloud.enn.cn.laikang.fragment.info

import incloud.enn.cn.laikang.fragment.home.model.BannerBean
import incloud.enn.cn.laikang.fragment.info.response.InfoBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 资讯缓存数据类型
 */
@NotProguard
class InfoCache {

    //缓存资讯列表
    var infoCache: List<InfoBean> = ArrayList()

    //缓存banner数据
    var bannerCache: BannerBean? = null
}
