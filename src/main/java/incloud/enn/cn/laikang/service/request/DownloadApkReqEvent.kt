package incloud.enn.cn.laikang.service.request

import incloud.enn.cn.laikang.service.model.BaseModel

/**
 * 下载更新包
 */
class DownloadApkReqEvent(var url:String) : BaseModel()
