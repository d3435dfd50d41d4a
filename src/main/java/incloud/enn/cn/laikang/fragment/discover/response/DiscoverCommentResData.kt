package incloud.enn.cn.laikang.fragment.discover.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

//评论
class DiscoverCommentResData : EnnResponseData() {

}
