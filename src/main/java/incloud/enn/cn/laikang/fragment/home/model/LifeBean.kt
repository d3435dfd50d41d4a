/*
 * Declares an empty HomeBaseBean subtype with no fields of its own.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.commonlib.bean.HomeBaseBean

class LifeBean : HomeBaseBean(){
}
