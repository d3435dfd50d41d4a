/*
 * Holds integer codes for the warning and notice message types, plus one shared string key.
 */
package incloud.enn.cn.laikang.activities.mine.message

class MessageConstants {

    companion object {

        // 通知
        val typeNotice = 2
        // 预警
        val typeWarning = 1

        val messageTypeKey = "MESSAGE_TYPE"
    }
}
