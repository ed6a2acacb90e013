/*
 * AdapterView that places its adapter's items in one row, left to right, shifted left by a scroll
 * offset. Each layout pass removes all children and asks the adapter for new views with no
 * convertView. Each view is measured at most as wide as this view and exactly as tall. Items that
 * end at or left of the visible edge are skipped, and the loop stops once an item would start at
 * or past the right edge, so only visible items become children. Adapter changes, setAdapter and
 * scrollTo all just request a new layout.
 */
package com.alritra.gamesdk.login.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：按适配器顺序从左到右排列条目，只摆放可见的条目，scrollTo(x) 横向偏移
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int offsetX = 0;
    private int firstPosition = 0;

    /**
     * A data change or invalidation only triggers a new layout, which rebuilds the row from the
     * adapter.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts at the left edge.
        offsetX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void scrollTo(int x) {
        // Negative offsets are clamped to 0, but there is no upper bound: an offset past the total
        // width leaves no children.
        offsetX = Math.max(0, x);
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this gives firstPosition - 1, for example -1 when firstPosition is 0.
        return firstPosition + getChildCount() - 1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int width = r - l, height = b - t;
        int left = -offsetX;
        firstPosition = 0;
        boolean found = false;
        // Example: width 300, offsetX 50, items 100 wide. Item 0 spans -50..50, item 1 50..150,
        // item 2 150..250 and item 3 250..350, and all four are added. left is then 350, not below
        // 300, so the loop ends with firstPosition 0.
        for (int i = 0; i < adapter.getCount() && left < width; i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // A view with no params gets wrap-content width and full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int right = left + child.getMeasuredWidth();
            // An item that ends at or left of 0 is fully scrolled out and is not added, but its
            // width still moves left forward.
            if (right > 0) {
                if (!found) {
                    firstPosition = i;
                    found = true;
                }
                addViewInLayout(child, -1, params, true);
                child.layout(left, 0, right, child.getMeasuredHeight());
            }
            left = right;
        }
    }
}
