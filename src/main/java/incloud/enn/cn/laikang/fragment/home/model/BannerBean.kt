/*
 * Home banner model: a list of banner items, initially empty, and a flag starting true.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.commonlib.bean.HomeBaseBean

class BannerBean:HomeBaseBean(){
    var data:List<BannerItemBean> = ArrayList()

    var isUserLocal  = true
}
