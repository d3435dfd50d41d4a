/*
 * Static helpers on a companion object for masking a phone number, checking for digits, adding
 * query parameters to a URL, starting a phone call and building an input filter that drops
 * characters. The filter walks typed text one char at a time and asks getIsEmoji about each one;
 * the other helpers work on their own.
 */
package incloud.enn.cn.laikang.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Pattern

class StringUtils {
    companion object {

        /**
         * 隐藏手机号码,中间四位
         */
        fun hiddenPhoneNumber(phone: String): String {
            val str = "****"
            // Shorter input comes back unchanged; otherwise chars 0–2 are kept, 3–6 become stars
            // and the rest follows, e.g. "13812345678" gives "138****5678" and "1234567" gives
            // "123****".
            if (phone.length < 7) {
                return phone
            }
            val prefix = phone.substring(0, 3)
            val sufin = phone.substring(3 + 4)

            return prefix + str + sufin
        }

        /**
         * 验证是否为数字
         */
        fun inspectNumber(str: String): Boolean {

            // The star also matches an empty string, so "" returns true; only ASCII 0-9 counts as
            // a digit.
            val pattern = Pattern.compile("[0-9]*")
            val isNum = pattern.matcher(str)
            return isNum.matches()
        }

        fun urlAppendParams(url: String, params: Map<String, String>): String {
            val sb = StringBuffer()
            sb.append(url)
            if (!url.contains("?")) {
                sb.append("?")
            }
            for ((key, value) in params) {
                // The "&" is left out only directly after "?", e.g. "a" with {x=1, y=2} gives
                // "a?x=1&y=2", while "a?k=v" gives "a?k=v&x=1&y=2"; an empty map still leaves a
                // trailing "?".
                if (sb.endsWith("?")) {
                    sb.append(key + "=" + value)
                } else {
                    sb.append("&" + key + "=" + value)
                }
            }
            return sb.toString()
        }

        //拨打电话
        fun callPhone(context: Context?, phoneNum: String) {
            val intent = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:$phoneNum")
            intent.data = data
            context?.startActivity(intent)
        }

        // 禁用emoji
        fun getInputFilterProhibitEmoji(): InputFilter {
            return InputFilter { source, start, end, dest, dstart, dend ->
                val buffer = StringBuffer()
                var i = start
                while (i < end) {
                    // emoji 占两个字符,跳过两位
                    if (getIsEmoji(source[i])) i++ else buffer.append(source[i])
                    i++
                }
                // Copies the spans so that styled input keeps its styling when nothing was removed.
                if (source is Spanned && buffer.length == end - start) {
                    val sp = SpannableString(buffer)
                    TextUtils.copySpansFrom(source, start, end, null, sp, 0)
                    sp
                } else {
                    buffer
                }
            }
        }

        /**
         * Returns true for any char outside the listed ranges, which covers each UTF-16 surrogate
         * half, so the filter drops a flagged char and the one after it.
         */
        fun getIsEmoji(codePoint: Char): Boolean {
            return !(codePoint.toInt() == 0x0 || codePoint.toInt() == 0x9 || codePoint.toInt() == 0xA || codePoint.toInt() == 0xD || codePoint.toInt() >= 0x20 && codePoint.toInt() <= 0xD7FF || codePoint.toInt() >= 0xE000 && codePoint.toInt() <= 0xFFFD
                    || codePoint.toInt() >= 0x10000 && codePoint.toInt() <= 0x10FFFF)
        }
    }
}
