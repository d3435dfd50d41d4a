/*
 * Response wrapping a single non-null HomeInfoBean as its data.
 */
package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData
import incloud.enn.cn.laikang.activities.home.model.HomeInfoBean

class HomeInfoResponse(var data: HomeInfoBean) : EnnResponseData()
