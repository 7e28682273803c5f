/*
 * Insets every cell by SPACE pixels on all four sides, so adjacent cells sit 4 px apart and outer
 * cells 2 px from the edge.
 */
package com.dortedex.lib.multiview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class MultiviewItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE = 2;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = SPACE;
        outRect.right = SPACE;
        outRect.top = SPACE;
        outRect.bottom = SPACE;
    }
}
