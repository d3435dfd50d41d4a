/*
 * Callback interface invoked when a list should load more data.
 */
package incloud.enn.cn.laikang.views.swipeToLoadLayout;

/**
 * 加载更多监听器
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
