package incloud.enn.cn.laikang.fragment.discover.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

//关注用户
class DiscoverAttentionResData : EnnResponseData() {

}
