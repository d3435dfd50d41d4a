package incloud.enn.cn.laikang.fragment.discover.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

//取消关注
class DiscoverAttentionCancelResData : EnnResponseData() {

}
