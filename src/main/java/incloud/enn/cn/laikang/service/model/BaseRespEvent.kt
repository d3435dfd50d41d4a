/*
 * Lets this package name commonlib's response event type without importing it.
 */
package incloud.enn.cn.laikang.service.model

typealias BaseRespEvent = incloud.enn.cn.commonlib.BaseRespEvent
