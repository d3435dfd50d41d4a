/*
 * Process-wide single slot for the message taken from a clicked notification.
 */
package incloud.enn.cn.laikang.receiver

/**
 * 说明：保存当前消息
 */

object MsgHolder {
    var currentMsg: MsgModel? = null
}
