/*
 * Bridges button actions on hybrid detail pages to event recording. The page script calls each
 * @JavascriptInterface method, which combines the boolean flag with the static page path in
 * action. The result picks a StatisticsEvent code and a page label, and the method passes them to
 * StatisticsManager.INSTANCE.recordPageView. The remaining arguments are fixed at 0, an empty
 * string and 0L in every call. setAction must run before any bridge method that reads action.
 */
package incloud.enn.cn.laikang.activities.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import incloud.enn.cn.hybrid.EnnWebView;
import incloud.enn.cn.hybrid.plugin.EnnPlugin;
import incloud.enn.cn.laikang.activities.hybrid.HybridConfig;
import incloud.enn.cn.laikang.util.NotProguard;

@NotProguard
public class StatisticsPlugin extends EnnPlugin {
    /**
     * Static, so one path is shared by every instance until setAction replaces it. The
     * action-checking methods call action.equals, which throws if it is still null.
     */
    private static String action;

    /**
     * The handler, context and web view are neither stored nor passed on. The implicit super()
     * runs EnnPlugin's no-argument constructor.
     */
    public StatisticsPlugin(Handler handler, Context context, EnnWebView ennWebView) {

    }

    /**
     * Call with the path of the page now shown, before its script invokes the bridge. A later call
     * changes which events all instances record.
     */
    public static void setAction(String action) {
        StatisticsPlugin.action = action;
    }

    /**
     * b selects the On or Off event for the matched page. For example, action equal to
     * getNewsDetailPath() with b false records getNewsCollectOff() under the 资讯详情 label. Only
     * activity, news, service and classroom paths are handled; any other path records nothing.
     */
    @JavascriptInterface
    @NotProguard
    public void collectItem(boolean b) {
        if (action.equals(HybridConfig.Companion.getActivityDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getActivityCollectOn(), 0, "活动详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getActivityCollectOff(), 0, "活动详情", "", 0L);
            }
        }else if (action.equals(HybridConfig.Companion.getNewsDetailPath())){
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getNewsCollectOn(), 0, "资讯详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getNewsCollectOff(), 0, "资讯详情", "", 0L);
            }
        }else if (action.equals(HybridConfig.Companion.getServerDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getServiceCollectOn(), 0, "服务详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getServiceCollectOff(), 0, "服务详情", "", 0L);
            }
        }else if (action.equals(HybridConfig.Companion.getClassRoomDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getLectureCollectOn(), 0, "大讲堂详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getLectureCollectOff(), 0, "大讲堂详情", "", 0L);
            }
        }
    }

    /**
     * Handles activity, news, dynamic and classroom paths but not the service path, so comments on
     * service pages record nothing.
     */
    @JavascriptInterface
    @NotProguard
    public void commentItem() {
        if (action.equals(HybridConfig.Companion.getActivityDetailPath())) {
            StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getActivityComment(), 0, "活动详情", "", 0L);
        } else if (action.equals(HybridConfig.Companion.getNewsDetailPath())) {
            StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getNewsComment(), 0, "资讯详情", "", 0L);
        } else if (action.equals(HybridConfig.Companion.getDynamicDetailPath())) {
            StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getDiscoverComment(), 0, "发现详情", "", 0L);
        } else if (action.equals(HybridConfig.Companion.getClassRoomDetailPath())) {
            StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getLectureComment(), 0, "大讲堂详情", "", 0L);
        }
    }

    /**
     * Same four pages as commentItem. b chooses between the On and Off praise event for the
     * matched page.
     */
    @JavascriptInterface
    @NotProguard
    public void praise(boolean b) {
        if (action.equals(HybridConfig.Companion.getActivityDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getActivityPraiseOn(), 0, "活动详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getActivityPraiseOff(), 0, "活动详情", "", 0L);
            }
        }else if (action.equals(HybridConfig.Companion.getNewsDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getNewsPraiseOn(), 0, "资讯详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getNewsPraiseOff(), 0, "资讯详情", "", 0L);
            }
        }else if (action.equals(HybridConfig.Companion.getDynamicDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getDiscoverPraiseOn(), 0, "发现详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getDiscoverPraiseOff(), 0, "发现详情", "", 0L);
            }
        } else if (action.equals(HybridConfig.Companion.getClassRoomDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getLecturePraiseOn(), 0, "大讲堂详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getLecturePraiseOff(), 0, "大讲堂详情", "", 0L);
            }
        }
    }

    /**
     * Same page set and On/Off choice as praise, but records the praise-other event codes.
     */
    @JavascriptInterface
    @NotProguard
    public void praiseOtherPeople(boolean b) {
        if (action.equals(HybridConfig.Companion.getActivityDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getActivityPraiseOtherOn(), 0, "活动详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getActivityPraiseOtherOff(), 0, "活动详情", "", 0L);
            }
        } else if (action.equals(HybridConfig.Companion.getNewsDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getNewsPraiseOtherOn(), 0, "资讯详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getNewsPraiseOtherOff(), 0, "资讯详情", "", 0L);
            }
        }else if (action.equals(HybridConfig.Companion.getDynamicDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getDiscoverPraiseOtherOn(), 0, "发现详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getDiscoverPraiseOtherOff(), 0, "发现详情", "", 0L);
            }
        } else if (action.equals(HybridConfig.Companion.getClassRoomDetailPath())) {
            if (b) {
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getLecturePraiseOtherOn(), 0, "大讲堂详情", "", 0L);
            }else{
                StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getLecturePraiseOtherOff(), 0, "大讲堂详情", "", 0L);
            }
        }
    }

    /**
     * Does not consult action, so it always records under the 活动详情 label whichever page path is
     * current.
     */
    @JavascriptInterface
    @NotProguard
    public void joinActivity(boolean b) {
        if (b) {
            StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getJoinActivityOn(), 0, "活动详情", "", 0L);
        }else{
            StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getJoinActivityOff(), 0, "活动详情", "", 0L);
        }
    }

    /**
     * Like joinActivity, ignores action and always records under the 服务详情 label.
     */
    @JavascriptInterface
    @NotProguard
    public void bookService(boolean b) {
        if (b) {
            StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getBookServiceOn(), 0, "服务详情", "", 0L);
        }else{
            StatisticsManager.INSTANCE.recordPageView(StatisticsEvent.Companion.getBookServiceOff(), 0, "服务详情", "", 0L);
        }
    }

    /**
     * Nothing in this class starts an activity or requests permissions, so both result callbacks
     * are left empty.
     */
    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
