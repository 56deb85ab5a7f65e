/*
 * Paints the theme's list divider drawable under every visible row of a RecyclerView, spanning the
 * list's width inside its left and right padding.
 */
package com.alvidor.guitarsongbook.presentation.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Class representing divider object.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private Drawable mDivider;

	/**
	 * Constructor of objects.
	 *
	 * @param context : given context.
	 */
	public DividerItemDecoration(Context context) {
		final int[] attrs = new int[]{
				android.R.attr.listDivider
		};

		// Reads the listDivider drawable from the context's theme, and the TypedArray is recycled
		// right after the drawable is taken from it.
		final TypedArray a = context.obtainStyledAttributes(attrs);
		mDivider = a.getDrawable(0);
		a.recycle();
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();

			// For example, a child whose bottom is at 120 with a bottom margin of 4, and a divider
			// 2 pixels high, gets a divider from 124 to 126.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + mDivider.getIntrinsicHeight();

			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}
}
