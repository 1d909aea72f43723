/*
 * Lets a GridView show header and footer rows by putting its own adapter between the grid and the
 * caller's adapter. WrapAdapter lays cells out as header rows, item rows padded to a full row,
 * then footer rows, and reads the headers, footers and column count live on each call. Each header
 * or footer row is its FullWidthLayout in the first cell, measured to the grid's width, followed
 * by PlaceholderViews that copy its height. onMeasure keeps WrapAdapter's column count equal to
 * the grid's, and setOnItemClickListener shifts click positions back into the caller's range.
 */
package com.ralvetec.kaixin.duobao.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above and footer rows below the items. Headers and footers
 * may be added before or after setAdapter, and setAdapter may be called again.
 *
 * The adapter given to setAdapter is wrapped: each header or footer takes a whole row (its view in
 * the first cell, stretched over the row, and empty cells after it), and the last item row is
 * filled with invisible cells so that the footer starts on a row of its own. Header, footer and
 * filler cells are not clickable. Positions given to the OnItemClickListener are positions in the
 * caller's adapter (header cells are not counted); onScroll positions are the grid's own.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Header rows in display order. Each entry wraps a caller's view, and that one wrapper is the
     * only view shown for its row.
     */
    private final List<FullWidthLayout> headers = new ArrayList<FullWidthLayout>();
    /**
     * Footer rows, shown below the items in the order they were added.
     */
    private final List<FullWidthLayout> footers = new ArrayList<FullWidthLayout>();
    /**
     * Null until setAdapter gets a non-null adapter. changed, onMeasure and the click listener do
     * nothing while it is null.
     */
    private WrapAdapter wrapAdapter;
    /** Set by setNumColumns, which GridView's constructor calls before field initializers run. */
    private int requestedColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The caller's view becomes the child of a new FullWidthLayout. A view that already has a
     * parent, including one added before, therefore cannot be added, since addView rejects it.
     */
    public void addHeaderView(View v) {
        headers.add(new FullWidthLayout(v));
        changed();
    }

    public void addFooterView(View v) {
        footers.add(new FullWidthLayout(v));
        changed();
    }

    /**
     * Matches the caller's view by identity, removes only the first match and returns false when
     * none is found.
     */
    public boolean removeFooterView(View v) {
        for (int i = 0; i < footers.size(); i++) {
            if (footers.get(i).content == v) {
                footers.remove(i);
                changed();
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The starting column count may be columns()'s fallback. onMeasure replaces it once the
        // grid knows its real count.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter, columns());
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        // Recorded because GridView reports the count only after measuring, and columns() needs
        // the request until then.
        super.setNumColumns(numColumns);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (wrapAdapter != null) {
                    // With 2 headers and 3 columns there are 6 header cells, so grid position 7
                    // reaches the listener as position 1. Footer and filler positions fall outside
                    // 0 to count minus 1 and are dropped.
                    int p = position - wrapAdapter.headerCells();
                    if (p >= 0 && p < wrapAdapter.inner.getCount()) {
                        // The id is the wrapper's, and getItemId takes it from the caller's
                        // adapter for that same item.
                        listener.onItemClick(parent, view, p, id);
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto_fit the column count is only known after measuring.
        if (wrapAdapter != null && wrapAdapter.columns != columns()) {
            wrapAdapter.columns = columns();
            // Cells are recounted with the new column count and the grid is measured again so rows
            // match. For example, auto_fit settling on 3 columns after the wrapper was built with
            // 1 turns each header from 1 cell into 3.
            wrapAdapter.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // A placeholder is measured again at each layout: its row may have changed height since.
    @Override
    protected void layoutChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PlaceholderView) {
                getChildAt(i).forceLayout();
            }
        }
        super.layoutChildren();
    }

    private int columns() {
        // GridView may report no positive count before it has measured. In that case the value
        // given to setNumColumns is used, and 1 when that is auto_fit or unset. The result is
        // always at least 1, which WrapAdapter's divisions and remainders rely on.
        int n = getNumColumns();
        if (n > 0) {
            return n;
        }
        return requestedColumns > 0 ? requestedColumns : 1;
    }

    private void changed() {
        // Before setAdapter there is nothing to notify; the wrapper made later reads headers and
        // footers directly.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a header or footer view and measures itself to the grid's full inner width.
     */
    private class FullWidthLayout extends FrameLayout {

        /**
         * The caller's view, kept for removeFooterView's identity match.
         */
        final View content;

        FullWidthLayout(View content) {
            super(GridViewWithHeaderAndFooter.this.getContext());
            this.content = content;
            addView(content);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            // A grid measured at 1080 pixels with 16 pixels of padding on each side gives 1048,
            // wider than the one cell the grid offers, so the view spans the whole row. Before the
            // grid has a width, the grid's own spec is used.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Empty cell after a header or footer in its row, as tall as that header or footer, so that
     * the grid places the next row below it.
     */
    private static class PlaceholderView extends View {

        /**
         * The header or footer wrapper in column 0 of the same row, set anew on every getView.
         */
        View row;

        PlaceholderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is whatever the grid offers for a cell. The height copies the row's
            // wrapper, and is 0 when none is set.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    row == null ? 0 : row.getMeasuredHeight());
        }
    }

    /**
     * Maps grid positions onto header cells, item cells and footer cells, in that order. Nothing
     * is cached, so every method reflects the current lists, column count and inner count.
     */
    private class WrapAdapter extends BaseAdapter {

        final ListAdapter inner;
        /**
         * Kept in step with the grid by onMeasure. Every position calculation below divides by it
         * or takes the remainder by it.
         */
        int columns;

        WrapAdapter(ListAdapter inner, int columns) {
            this.inner = inner;
            this.columns = columns;
        }

        int headerCells() {
            // For example, 2 headers at 3 columns take 6 cells, positions 0 to 5.
            return headers.size() * columns;
        }

        /** Item cells including the invisible fillers of the last row. */
        int itemCells() {
            int n = inner.getCount();
            // Rounds up to whole rows: 7 items at 3 columns give (7 + 2) / 3 * 3 = 9 cells, two of
            // them fillers. 0 items give 0, so footers follow the headers directly.
            return (n + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // For example, 2 headers, 7 items, 1 footer and 3 columns give 6 + 9 + 3 = 18 cells.
            return headerCells() + itemCells() + footers.size() * columns;
        }

        /** Position in the inner adapter, or -1 for header, footer and filler cells. */
        int innerPosition(int position) {
            int p = position - headerCells();
            // Filler cells lie at or past inner.getCount(), so they also get -1.
            return p >= 0 && p < inner.getCount() ? p : -1;
        }

        @Override
        public Object getItem(int position) {
            int p = innerPosition(position);
            return p < 0 ? null : inner.getItem(p);
        }

        @Override
        public long getItemId(int position) {
            int p = innerPosition(position);
            return p < 0 ? -1 : inner.getItemId(p);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled for each cell, so only the caller's
            // enabled items can be selected or clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = innerPosition(position);
            return p >= 0 && inner.isEnabled(p);
        }

        // Types: the inner adapter's, then header, footer, placeholder and filler cells.
        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Take an inner adapter with 2 types. The first cell of a header row is type 2, the
            // first cell of a footer row is type 3, every placeholder is type 4 and every filler
            // is type 5. Placeholders share one type so they are recycled across header and footer
            // rows. Fillers have their own type, so an invisible view is never handed to a real
            // item as convertView.
            int base = inner.getViewTypeCount();
            int headerCells = headerCells();
            int itemEnd = headerCells + itemCells();
            if (position < headerCells) {
                return position % columns == 0 ? base : base + 2;
            }
            if (position >= itemEnd) {
                return (position - itemEnd) % columns == 0 ? base + 1 : base + 2;
            }
            int p = position - headerCells;
            return p < inner.getCount() ? inner.getItemViewType(p) : base + 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headerCells();
            int itemEnd = headerCells + itemCells();
            FullWidthLayout row = null;
            if (position < headerCells) {
                // At 3 columns, position 4 belongs to header 4 / 3 = 1 in column 4 % 3 = 1, so it
                // gets a placeholder for that header's row.
                row = headers.get(position / columns);
            } else if (position >= itemEnd) {
                // Footer rows count from itemEnd. With 18 cells and itemEnd 15, position 16 is
                // footer 0, column 1.
                row = footers.get((position - itemEnd) / columns);
            } else {
                int p = position - headerCells;
                if (p < inner.getCount()) {
                    // Real items pass convertView straight through, and their view types keep
                    // cells of other kinds out of it.
                    return inner.getView(p, convertView, parent);
                }
                // Filler: an item view of the last item, kept invisible, so the row keeps its height.
                View filler = inner.getView(inner.getCount() - 1, convertView, parent);
                // Fillers exist only when there is at least one item, so inner.getCount() - 1 is
                // never negative here. Any convertView is an earlier filler, because fillers have
                // their own type.
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            int column = (position < headerCells ? position : position - itemEnd) % columns;
            if (column == 0) {
                // The same wrapper instance is returned every time and convertView is ignored, so
                // each header or footer has exactly one view.
                return row;
            }
            // A recycled placeholder is reused and pointed at this row's wrapper.
            PlaceholderView placeholder = convertView instanceof PlaceholderView
                    ? (PlaceholderView) convertView : new PlaceholderView(parent.getContext());
            placeholder.row = row;
            return placeholder;
        }

        // The grid's observer also watches the inner adapter, so its notifications reach the grid.
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // Counts are computed on each call, so an inner change needs nothing reset in the
            // wrapper before the grid re-reads it.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            // Unregistering from both mirrors the registration, so the inner adapter holds no
            // observer once the grid lets go of the wrapper.
            inner.unregisterDataSetObserver(observer);
        }
    }
}
