/*
 * Computes each grid cell's offsets from its column and row so a grid RecyclerView gets even gaps,
 * optionally including the outer edges.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

  private int spanCount;
  private int spacing;
  private boolean includeEdge;

  public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    this.includeEdge = includeEdge;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view); // item position
    if (position == RecyclerView.NO_POSITION) {
      return;
    }

    int column = position % spanCount; // item column
    int row = position / spanCount;
    int rowCount = (int) Math.ceil((float) parent.getAdapter().getItemCount() / spanCount);
    if (includeEdge) {
      // With spanCount 3 and spacing 30, the left/right offsets for each column are 30/10, 20/20
      // and 10/30. Every gap between columns and both outer edges therefore comes to 30.
      // Multiplying before dividing keeps integer rounding small.
      outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
      outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

      outRect.top = spacing;

      // Each row's top offset already fills the gap above it, so only the last row adds a bottom
      // offset.
      if (row == rowCount - 1) {
        outRect.bottom = spacing;
      } else {
        outRect.bottom = 0;
      }
    } else {
      // Without edges, the outer sides get 0. With 3 columns and spacing 30, left/right are 0/20,
      // 10/10 and 20/0, so inner gaps are still 30. Only rows after the first get a top offset,
      // and the bottom is not set here.
      outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
      outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /spanCount) * spacing)

      if (row > 0) {
        outRect.top = spacing;
      }
    }
  }
}
