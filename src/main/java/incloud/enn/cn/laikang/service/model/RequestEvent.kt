/*
 * Gives BaseModel, the request event base, a second name in this package.
 */
package incloud.enn.cn.laikang.service.model

typealias RequestEvent = BaseModel
