/*
 * A grid layout manager that, on large screens, raises the column count until each column is about
 * as wide as a column would be if the base count split the whole screen width. While the manager
 * is attached it holds a weak reference to its RecyclerView and recomputes the count on attach. If
 * the view has no width yet, a one-shot global layout listener recomputes after layout. The
 * spanCount field holds the last value passed to setSpanCount, and each recomputation starts from
 * it.
 */
package com.mivorio.dev680484.app699296;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

@SuppressWarnings({"deprecation"})
public class ColumnGridLayoutManager extends GridLayoutManager {
    // Being weak, the reference does not keep the view alive. Detaching empties it, and then
    // computeSpanCount returns its argument unchanged.
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int pSpanCount) {
        final RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) return pSpanCount;
        // A width of 0 means the view has not been laid out, so the listener repeats the
        // computation once layout completes.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return pSpanCount;
        }

        final Context context = recyclerView.getContext();

        final boolean largeScreen = DeviceUtils.isLargeScreen(context);
        if (largeScreen) {
            int bestSpanCount = pSpanCount;
            int bestSpanDifference = Integer.MAX_VALUE;
            int previousSpanDifference = Integer.MAX_VALUE;

            final int containerWidth = recyclerView.getWidth();
            final int screenWidth = DeviceUtils.getScreenWidth(context);
            // Example: a screen width of 1200 with a base count of 3 gives a desired column width
            // of 400.
            final int desiredColumnWidth = screenWidth / pSpanCount;

            // Pick the span count whose column width is closest to the desired column width
            for (int spanCount = pSpanCount; spanCount < pSpanCount + 9; spanCount++) {
                final int columnWidth = containerWidth / spanCount;
                final int difference = Math.abs(columnWidth - desiredColumnWidth);
                if (difference < bestSpanDifference) {
                    bestSpanCount = spanCount;
                    bestSpanDifference = difference;
                } else if (difference > previousSpanDifference) {
                    return bestSpanCount;
                }

                previousSpanDifference = difference;
            }

            return bestSpanCount;
        } else {
            return pSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference<RecyclerView>(view);

        // Recomputes once the view reference is set, because computeSpanCount needs the view's
        // width.
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int pSpanCount) {
        super.setSpanCount(pSpanCount);
        spanCount = pSpanCount;
    }

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @SuppressWarnings("WeakerAccess")
        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        private RecyclerView recyclerView;

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so that it runs only once, using the older method
            // name below API 16. It then sets the recomputed count on the view's current layout
            // manager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
        }
    }
}
