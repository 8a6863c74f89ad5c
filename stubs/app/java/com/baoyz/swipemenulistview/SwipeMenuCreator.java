/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (the SwipeMenuListView library is not
 * served by Maven). Fills the menu of one row; SwipeMenuListView calls it once per new row view.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
