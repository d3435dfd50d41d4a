/*
 * Home item for weight that carries PlanItemBean entries on top of HomeBaseBean.
 */
package incloud.enn.cn.laikang.fragment.home.model

import incloud.enn.cn.commonlib.bean.HomeBaseBean
import incloud.enn.cn.laikang.activities.plan.bean.PlanItemBean

/**
 * 体重
 */
class WeightBean : HomeBaseBean() {

    /**
     * Starts empty and is never null.
     */
    var data: ArrayList<PlanItemBean> = ArrayList()
}
