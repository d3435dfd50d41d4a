package incloud.enn.cn.laikang.fragment.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

/**
 * 预约
 */
class ServerReserveResData : EnnResponseData()
