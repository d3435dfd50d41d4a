/*
 * Shared string constants for the hybrid screens: intent extra keys for title, action and sharing,
 * plus route fragments. Detail paths end in an open query parameter, so an id is appended directly
 * after the "=".
 */
package incloud.enn.cn.laikang.activities.hybrid

class HybridConfig {
    companion object {
        val titleName = "title_name"
        val actionName = "action_name"
        val actionId = "action_id"
        val activityDetailPath = "activityDetail?activityDetailId="
        val newsDetailPath = "newsDetail?newsDetailId="
        val dynamicDetailPath = "dynamicDetail?dynamicDetailId="
        val classRoomDetailPath = "classRoomDetail?classRoomDetailId="
        val serverDetailPath = "serverDetail?serviceDetailId="
        val appraisalReportPath = "appraisalRepor/appraisalReportList"
        val phrRoute = "phr"
        /**
         * Unlike the other entries this is a var, so any code can reassign it at runtime.
         */
        var healthPortrait = "healthPortrait"
        val shareUrl = "share_url"
        val shareContent = "share_content"
        val shareTitle = "share_title"
        val shareImg = "share_Img"
    }
}
