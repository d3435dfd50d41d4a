/*
 * Holds one banner entry's fields; each is a nullable String defaulting to null, so any field not
 * supplied when the entry is built stays null.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.laikang.util.NotProguard

@NotProguard
class BannerItemBean(var id:String? = null,
                     var rollId:String? = null,//轮播id
                     var type:String? = null,//分类
                     var title:String? = null,//标题
                     var indexImg:String? = null,//图片url
                     var url:String? = null,//目标url
                     var urlId:String? = null,
                     var flag:String? = null,
                     var status:String? = null)
