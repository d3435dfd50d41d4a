/*
 * Callback interface invoked when a list should refresh its data.
 */
package incloud.enn.cn.laikang.views.swipeToLoadLayout;

/**
 * 刷新监听器
 */
public interface OnRefreshListener {
    void onRefresh();
}
