/*
 * Response type extending EnnResponseData whose single data field holds a LoginRespBean.
 */
package com.cydenor.enn.cnmodule.neikeng.activitys.response

import incloud.enn.cn.commonlib.bean.LoginRespBean
import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.commonlib.utils.NotProguard

@NotProguard
class PerfectInfoResData(var data: LoginRespBean) : EnnResponseData()
