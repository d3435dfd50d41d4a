package incloud.enn.cn.laikang.views.swipeToLoadLayout;

/**
 * Any view which implements it can reflect the scroll of the swipe progress.
 * 刷新加载视图（不必关心是头部还是尾部）
 */
public interface SwipeTrigger {
    /**
     * These are the callbacks a header or footer view gets for each swipe cycle.
     */
    public void onPrepare();

    public void onMove(int y, boolean isComplete, boolean automatic);

    public void onRelease();

    public void onComplete();

    public void onReset();
}
