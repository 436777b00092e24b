// Stand-in for the adapter callback of the swipe-menu list library (cn.swu.swipemenulistview),
// which is not served by Maven. The list asks its adapter through it whether a row's menu may open.
package cn.swu.swipemenulistview;

public interface SwipeMenuListsener {

    boolean getMenuCanOpen(int position);

    boolean getMenuNeedUpdate(int position);
}
