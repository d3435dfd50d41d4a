/*
 * Declares an empty event class with no members or behavior.
 */
package incloud.enn.cn.commonlib.utils

class BaseEvent
