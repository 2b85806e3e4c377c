/*
 * RecyclerView that removes its adapter each time it leaves the window and recycles the views it
 * holds. The three constructors only forward to the standard view constructors used from code and
 * from XML inflation.
 */
package com.mivorio.dev623845.app686144;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // After it is reattached, the view has no adapter until one is set again.
        super.onDetachedFromWindow();

        // Release the adapter and its views when detached
        swapAdapter(null, true /* remove and recycle existing views */);
    }
}
