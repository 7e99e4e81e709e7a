/*
 * Pads each grid cell by 1 dp on every side, so neighbours sit 2 dp apart and the outer edge gets
 * 1 dp.
 */
package com.mivorio.dev240792.app224394;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * An even gap of 2 dp between the cells of the photo grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context) {
        // The dp value is truncated to whole pixels: density 2.0 gives 2 px, and density 1.5 gives
        // 1 px.
        halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
