package incloud.enn.cn.laikang.fragment.discover.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

//点赞：data 为 1 已点赞，0 已取消
class DiscoverPraiseResData : EnnResponseData() {
    var data: Int = 0
}
