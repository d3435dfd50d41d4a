/*
 * HealthInfoPresenter calls onResult and passes a null healthInfo when the request failed.
 */
package incloud.enn.cn.laikang.activities.cms.view

import incloud.enn.cn.laikang.activities.cms.bean.HealthInfo

interface HealthInfoView {
    fun onResult(isSuccess: Boolean, healthInfo: HealthInfo?)
}
