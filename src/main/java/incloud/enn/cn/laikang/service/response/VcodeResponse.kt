/*
 * Response type with no fields of its own, so everything it holds comes from EnnResponseData.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class VcodeResponse : EnnResponseData()
