package incloud.enn.cn.laikang.activities.health.action

/**
 * 健康活动页
 */
interface HealthActionView
