/*
 * Item decoration for a grid RecyclerView. It splits a fixed pixel gap between neighbouring
 * columns and puts the same gap above every row but the first.
 */
package com.ixlerel.dev619.app864567;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a gap of the given dp between grid cells, and none at the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	public GridSpacingDecoration(Context context, float dp) {
		// Converts dp to pixels and truncates to an int. At mdpi, 4 dp gives 4 px.
		this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Assumes the RecyclerView uses a GridLayoutManager; any other layout manager fails this
		// cast.
		int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
		int position = parent.getChildAdapterPosition(view);
		int column = position % spanCount;
		// Each column gives up the same width in all, so the cells stay equally wide.
		outRect.left = column * spacing / spanCount;
		// Example with spacing 4 and 3 columns, using integer division: column 0 gets left 0 and
		// right 3, column 1 gets 1 and 2, column 2 gets 2 and 0. Each pair of neighbours therefore
		// adds up to 3+1 = 2+2 = 4.
		outRect.right = spacing - (column + 1) * spacing / spanCount;
		// Positions 0 to spanCount-1 form the first row, so they get no top gap.
		outRect.top = position >= spanCount ? spacing : 0;
	}
}
