/*
 * Request event with the same six values, names and types that HealthApi.saveWeightInfo sends as
 * form fields.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class WeightInfoReqEvent (var gender: Int,
                          var birthday: String,
                          var height: Float,
                          var weight: Float,
                          var target: Int,
                          var bmi: Float) : BaseModel() {
}
