/*
 * Declares an empty HomeBaseBean subtype that adds no fields of its own.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.commonlib.bean.HomeBaseBean

class CommenBannerBean : HomeBaseBean(){
}
