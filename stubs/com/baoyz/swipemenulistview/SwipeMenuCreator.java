/* Replacement for the swipe-menu list library (com.baoyz.swipemenulistview, no jar is served): fills the menu of each row. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
