package com.health.mirror.view.swipe;

/**
 * The menu a {@link SwipeMenuCreator} fills for a row of {@link SwipeMenuListView}.
 */
public class SwipeMenu {
}
