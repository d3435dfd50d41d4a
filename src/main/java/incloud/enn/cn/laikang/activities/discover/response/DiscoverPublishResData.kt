/*
 * Publish response type that adds nothing to the EnnResponseData base.
 */
package incloud.enn.cn.laikang.activities.discover.response

import incloud.enn.cn.commonlib.retrofit.bean.EnnResponseData

class DiscoverPublishResData : EnnResponseData()
