package incloud.enn.cn.laikang.fragment.discover.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

//删除发现动态
class DiscoverDeleteResData : EnnResponseData() {

}
