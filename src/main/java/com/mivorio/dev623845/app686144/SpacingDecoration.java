/*
 * Item decoration that gives every item of a RecyclerView the same margin on all four sides. The
 * margin is converted once, in the constructor, from dp to pixels with the display metrics of the
 * given context.
 */
package com.mivorio.dev623845.app686144;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same space, given in dp, around every item of a RecyclerView.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacingDecoration(Context context, float spaceDp) {
        // With 4 dp at a density of 2.0 the margin is 8 px; the cast drops any fraction, so 1.5 px
        // becomes 1.
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets space on every side, so two neighbours are 2 × space apart while the
        // outer edges get space once.
        outRect.set(space, space, space, space);
    }
}
