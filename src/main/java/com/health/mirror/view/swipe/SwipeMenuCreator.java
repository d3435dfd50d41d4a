package com.health.mirror.view.swipe;

/**
 * 和{@link SwipeMenu}搭配的创建器。
 */
public interface SwipeMenuCreator {

    /**
     * deliver a new menu.
     *
     * @param menu the menu to fill.
     */
    void create(SwipeMenu menu);

}
