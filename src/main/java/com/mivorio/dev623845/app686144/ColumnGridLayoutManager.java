/*
 * Chooses a grid span count so that columns on the attached RecyclerView come out near a reference
 * width divided by the span count the caller asked for. The view is held weakly: it is stored on
 * attach, when a recompute runs, and cleared on detach. While no view is held, computeSpanCount
 * returns its argument unchanged. If the view has no width yet, a one-shot global layout listener
 * recomputes after layout. The overridden setSpanCount copies every new count into the spanCount
 * field, and each search starts from that value.
 */
package com.mivorio.dev623845.app686144;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Starts empty, so computeSpanCount keeps the given count until onAttachedToWindow stores a
     * view.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int spanCount;
    // The count the caller asked for; the reference column width is always divided by it.
    private final int requestedSpanCount;

    // Recomputes the span count once the RecyclerView has been laid out and has a width.
    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView) {
            super();
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            @SuppressWarnings("deprecation") final View recyclerView = this.recyclerView;
            // The listener removes itself before recomputing so it runs for one layout pass only.
            // API levels below Jelly Bean have only the deprecated removal method.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        requestedSpanCount = spanCount;
    }

    protected final int computeSpanCount(int spanCount) {
        final RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null)
            return spanCount;

        // A zero width means the view has not been measured yet. The current count stays in place
        // until the listener added here runs after layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
            return spanCount;
        }

        final Context context = recyclerView.getContext();
        if (ScreenUtils.shouldAdjustColumns(context)) {
            final int width = recyclerView.getWidth();
            // Example: a reference width of 720 with 2 requested spans gives a target column width
            // of 360.
            final int columnWidth = ScreenUtils.getReferenceWidth(context) / requestedSpanCount;
            // Starting at MAX_VALUE makes the first candidate always win.
            int previousDifference = Integer.MAX_VALUE;
            int newSpanCount = spanCount;
            // Try up to 9 span counts, picking the one whose column width is closest to the reference
            for(int spans = spanCount, maxSpans = spanCount + 9; spans < maxSpans; ++spans) {
                // Continuing the example with width 1080 and a starting count of 2: 2 spans give
                // 540 (difference 180), 3 give 360 (difference 0), and 4 give 270 (difference 90).
                // The rise at 4 returns 3. The search never goes below the starting count. On a
                // tie the smaller count is kept.
                final int newColumnWidth = width / spans;
                final int difference = Math.abs(newColumnWidth - columnWidth);
                if (difference < previousDifference) {
                    newSpanCount = spans;
                    previousDifference = difference;
                }
                else if (difference > previousDifference)
                    return newSpanCount;
            }

            return newSpanCount;
        }
        else {
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The view must be stored before recomputing, or computeSpanCount would see no view and
        // return the old count.
        recyclerViewRef = new WeakReference<>(view);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int count) {
        super.setSpanCount(count);
        // Keeping the field in step makes the next computeSpanCount call, and the layout listener,
        // start from the count now in use.
        spanCount = count;
    }
}
