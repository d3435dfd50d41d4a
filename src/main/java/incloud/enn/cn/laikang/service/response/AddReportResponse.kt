package incloud.enn.cn.laikang.service.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

/**
 * <PRE>
 * DESC   ：添加报告 返回对象
 * <PRE/>.
 */
class AddReportResponse : EnnResponseData() {
}
