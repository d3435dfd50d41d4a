/*
 * Request event with no fields of its own beyond BaseModel.
 */
package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

class CmsInfoTypeReqEvent() : BaseModel()
