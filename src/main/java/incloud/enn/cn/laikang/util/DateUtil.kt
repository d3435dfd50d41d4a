/*
 * Thin helpers for parsing strings into dates, checking the order of two dates and formatting a
 * date. Each call builds a new SimpleDateFormat with the default locale, so no formatter instance
 * is shared between calls.
 */
package incloud.enn.cn.laikang.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class DateUtil {

    companion object {

        /**
         * 根据一定的时间格式将String类型转成Data类型
         *
         * @param dateStr
         * @param format
         */
        fun getStringToData(dateStr: String, format: String): Date {
            // This is the fallback: if parse throws ParseException, the trace is printed and this
            // current-time Date is returned. For example, "2020/01/02" with "yyyy-MM-dd" yields
            // now.
            val date = Date()
            val simpleDateFormat = SimpleDateFormat(format)
            try {
                return simpleDateFormat.parse(dateStr)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return date
        }

        /**
         * 比较时间大小
         *
         * @param startDate 开始时间
         * @param endDate   结束时间
         * true:结束时间大于等于开始时间（正常）
         * false:结束时间小于开始时间（异常）
         */
        fun comaringData(startDate: Date, endDate: Date): Boolean {
            // before() is strict, so equal dates give true. Only an end earlier than the start
            // gives false.
            return !endDate.before(startDate)
        }

        /**
         * 根据一定的格式返回想要的时间形式
         *
         * @param date
         * @param format
         */
        fun getDateFormatString(date: Date, format: String): String {
            return SimpleDateFormat(format).format(date)
        }

    }


}
