/*
 * Response type that adds no fields of its own to EnnResponseData.
 */
package incloud.enn.cn.laikang.fragment.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class ServerCollectResData : EnnResponseData()
