// Stand-in for DragSortListView (com.mobeta.android.dslv) joined with a swipe-menu list, as the app
// uses it; neither library is served by Maven. Only what the app needs:
// - drag to reorder: with drag enabled, pressing a row on its drag handle (the view whose id is
//   given to setDragHandleId) and moving drags that row; releasing it over a row calls the drop
//   listener with (from, to), both adapter positions. The list does not move its data itself.
// - a row menu with one item: smoothOpenMenu(position), or swiping a row to the left, opens it
//   beside that row, only where the adapter (a SwipeMenuListsener) says getMenuCanOpen(position).
//   Tapping the item calls the menu listener with the position and closes the menu.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.swu.swipemenulistview.SwipeMenuListsener;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private DropListener dropListener;
    private boolean dragEnabled = false;
    private int dragHandleId = View.NO_ID;

    private String menuTitle;
    private OnMenuItemClickListener menuListener;
    private PopupWindow menu;

    private final int swipeSlop;
    private float downX, downY;
    private int downPos = INVALID_POSITION;
    private boolean swiped = false;
    private int dragPos = INVALID_POSITION;
    private View dragView;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!enabled) {
            endDrag(false, 0);
        }
    }

    /**
     * The one item every row menu offers: its text and what a tap on it does.
     */
    public void setMenuItem(String title, OnMenuItemClickListener listener) {
        menuTitle = title;
        menuListener = listener;
    }

    public void smoothOpenMenu(final int position) {
        closeMenu();
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof SwipeMenuListsener) || position < 0 || position >= adapter.getCount()
                || !((SwipeMenuListsener) adapter).getMenuCanOpen(position)) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        TextView item = new TextView(getContext());
        item.setText(menuTitle);
        item.setTextColor(Color.WHITE);
        item.setBackgroundColor(Color.rgb(0xE0, 0x20, 0x20));
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (menuListener != null) {
                    menuListener.onMenuItemClick(position);
                }
            }
        });
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        menu = new PopupWindow(item, width, row.getHeight() > 0 ? row.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setOutsideTouchable(true);
        menu.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
    }

    private void closeMenu() {
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        closeMenu();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downPos = rowAt(y);
                swiped = false;
                if (dragEnabled && isOnDragHandle(downPos, x, y)) {
                    closeMenu();
                    dragPos = downPos;
                    dragView = getChildAt(dragPos - getFirstVisiblePosition());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragView.setTranslationY(y - downY);
                    return true;
                }
                if (!swiped && downPos != INVALID_POSITION && downX - x > swipeSlop
                        && Math.abs(downX - x) > Math.abs(y - downY)) {
                    swiped = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    smoothOpenMenu(downPos);
                }
                if (swiped) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView != null) {
                    endDrag(ev.getActionMasked() == MotionEvent.ACTION_UP, y);
                    return true;
                }
                if (swiped) {
                    swiped = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void endDrag(boolean drop, float y) {
        if (dragView == null) {
            return;
        }
        dragView.setTranslationY(0);
        dragView = null;
        int from = dragPos;
        dragPos = INVALID_POSITION;
        if (drop) {
            int to = rowAt(y);
            if (to == INVALID_POSITION) {
                to = getChildCount() > 0 && y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getCount() - 1;
            }
            if (to != from && dropListener != null) {
                dropListener.drop(from, to);
            }
        }
    }

    /**
     * The row laid out under y, by its layout bounds (a dragged row's offset is not counted).
     */
    private int rowAt(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                int pos = getFirstVisiblePosition() + i;
                return pos < getCount() ? pos : INVALID_POSITION;
            }
        }
        return INVALID_POSITION;
    }

    private boolean isOnDragHandle(int pos, float x, float y) {
        if (pos == INVALID_POSITION || dragHandleId == View.NO_ID) {
            return false;
        }
        View row = getChildAt(pos - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(dragHandleId);
        if (handle == null || !handle.isShown()) {
            return false;
        }
        Rect r = new Rect();
        handle.getDrawingRect(r);
        offsetDescendantRectToMyCoords(handle, r);
        return r.contains((int) x, (int) y);
    }
}
