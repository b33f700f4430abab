package com.talvetor.guahao.view.swipemenu;

/**
 * Provide item of the SwipMenu.
 */
public interface SwipeMenuCreator {

    /**
     * Receives the menu to fill with its items.
     */
    void create(SwipeMenu menu);

}
