package incloud.enn.cn.laikang.views.swipeToLoadLayout;

/**
 * Any view which implements it can receive the event of loading more
 * 加载更多触发器
 */
public interface SwipeLoadMoreTrigger {
    /**
     * The view can be auto scrolled and a loading-more is triggered.
     */
    public void onLoadMore();
}
