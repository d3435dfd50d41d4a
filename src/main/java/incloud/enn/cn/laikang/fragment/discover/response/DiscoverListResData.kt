/*
 * Response type for the discover list, whose data carries two DiscoverBean lists, list and
 * stickList.
 */
package incloud.enn.cn.laikang.fragment.discover.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.fragment.discover.bean.DiscoverBean
import incloud.enn.cn.laikang.util.NotProguard

/**
 * 发现列表
 */
class DiscoverListResData(var data: DiscoverListBean) : EnnResponseData() {

    /**
     * Both lists are non-null constructor parameters.
     */
    @NotProguard
    class DiscoverListBean(var list: ArrayList<DiscoverBean>, var stickList: ArrayList<DiscoverBean>) {

    }
}
