/*
 * Grid layout manager that, on tablets, adjusts its span count so each column's width stays close
 * to screen width divided by the base count. The RecyclerView is held weakly between attach and
 * detach; if it has no width yet, a one-shot global-layout listener repeats the computation after
 * layout. setSpanCount is overridden so the field follows the last value applied, which becomes
 * the base for the next computation.
 */
package com.mivorio.dev240792.app224394;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Weak, so this manager does not keep a detached RecyclerView alive; replaced on attach and
     * cleared on detach.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int spanCount;

    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself before recomputing, so it runs once per registration;
            // the pre-Jelly-Bean branch uses the older name of the same removal call.
            final RecyclerView view = this.recyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(final int spanCount) {
        final RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView != null) {
            // Width 0 means the view has not been laid out; the listener retries later and the
            // unchanged count is returned meanwhile.
            if (recyclerView.getWidth() == 0) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            } else {
                final Context context = recyclerView.getContext();
                if (ScreenUtils.isTablet(context)) {
                    final int width = recyclerView.getWidth();
                    final int maxSpans = 9;
                    final int proposedColumnWidth = ScreenUtils.screenWidth(context) / spanCount;
                    int lastDistance = Integer.MAX_VALUE;
                    int newSpanCount = spanCount;
                    int minDistance = Integer.MAX_VALUE;
                    // Tries spanCount through spanCount+8 and stops once the distance starts
                    // rising. Example: screen 1200 and base 3 give a target of 400; in a 1000-wide
                    // view, 3 columns give 333 (distance 67), 4 give 250 (150), so it stops and
                    // keeps 3.
                    for (int i = 0; i < maxSpans; ++i) {
                        int dist = Math.abs((width / (i + spanCount)) - proposedColumnWidth);
                        if (dist < minDistance) {
                            newSpanCount = i + spanCount;
                            minDistance = dist;
                        } else if (dist > lastDistance) {
                            break;
                        }
                        lastDistance = dist;
                    }
                    return newSpanCount;
                }
            }
        }
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerRef = new WeakReference<RecyclerView>(recyclerView);
        // The reference is stored first because computeSpanCount reads it.
        final int newSpanCount = computeSpanCount(this.spanCount);
        this.setSpanCount(newSpanCount);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}
