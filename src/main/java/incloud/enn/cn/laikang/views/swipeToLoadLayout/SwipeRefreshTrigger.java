package incloud.enn.cn.laikang.views.swipeToLoadLayout;

/**
 * Any view which implements it can receive the event of refreshing
 * 刷新触发器
 */
public interface SwipeRefreshTrigger {
    /**
     * Called on the header view when a refresh starts.
     */
    public void onRefresh();
}
