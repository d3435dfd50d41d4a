package incloud.enn.cn.laikang.fragment.service.event

import com.amap.api.location.AMapLocation

import incloud.enn.cn.laikang.util.NotProguard

/**
 * class description:服务地图定位-地图定位发送的event
 */
@NotProguard
class MapLocationEvent(var location: AMapLocation?)
