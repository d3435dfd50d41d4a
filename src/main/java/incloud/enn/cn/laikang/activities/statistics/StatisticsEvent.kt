/*
 * Numeric ids for Statistics.eventId, grouped by hundreds: 1xx are pages, tabs and request
 * results, 2xx collect, 3xx comment, 4xx praise of an item, 5xx praise of another user's comment,
 * and 6xx joining or booking. Every member returns a fixed Int.
 */
package incloud.enn.cn.laikang.activities.statistics

/**
 * Event ids of the tracking records (Statistics.eventId): pages, and actions on detail pages (On/Off pairs).
 */
class StatisticsEvent {
    /**
     * Some members are vals and some are funs. Callers read a val as a property and call a fun, so
     * switching a member's kind breaks every caller.
     */
    companion object {
        // pages and tabs
        val discoverDetailPage = 101
        fun healthAssessmentEvent() = 102
        fun newsListEventId() = 103
        fun localEventId() = 104
        fun actionEventId() = 105
        fun healthRecordPage() = 106
        fun discoverTab() = 107
        fun healthInfoPage() = 108
        fun healthActionPage() = 109
        fun serviceOpened() = 110
        val discoverPublishEvent = 111
        /**
         * Ids 112 to 118 mark a finished comment, praise, collect or reserve request, or its undo,
         * rather than a page view.
         */
        fun commentSuccess() = 112
        fun praiseSuccess() = 113
        fun cancelPraiseSuccess() = 114
        val COLLECT_SUCCESS = 115
        val CANCEL_COLLECT_SUCCESS = 116
        val RESERVE_SUCCESS = 117
        val CANCEL_RESERVE_SUCCESS = 118

        // collect
        val activityCollectOn = 201
        /**
         * In the 2xx, 4xx, 5xx and 6xx groups an odd id is the On action and the next even id is
         * its Off. For example, 201 collects an activity and 202 undoes it.
         */
        val activityCollectOff = 202
        val newsCollectOn = 203
        val newsCollectOff = 204
        val serviceCollectOn = 205
        val serviceCollectOff = 206
        val lectureCollectOn = 207
        val lectureCollectOff = 208

        // comment
        val activityComment = 301
        val newsComment = 302
        val discoverComment = 303
        val lectureComment = 304

        // praise of the item
        val activityPraiseOn = 401
        val activityPraiseOff = 402
        val newsPraiseOn = 403
        val newsPraiseOff = 404
        val discoverPraiseOn = 405
        val discoverPraiseOff = 406
        val lecturePraiseOn = 407
        val lecturePraiseOff = 408

        // praise of another user's comment
        val activityPraiseOtherOn = 501
        val activityPraiseOtherOff = 502
        val newsPraiseOtherOn = 503
        val newsPraiseOtherOff = 504
        val discoverPraiseOtherOn = 505
        val discoverPraiseOtherOff = 506
        val lecturePraiseOtherOn = 507
        val lecturePraiseOtherOff = 508

        // joining an activity, booking a service
        val joinActivityOn = 601
        val joinActivityOff = 602
        val bookServiceOn = 603
        val bookServiceOff = 604
    }
}
