/*
 * Empty class with no members and no behavior.
 */
package incloud.enn.cn.laikang.util

class BaseEvent
