/*
 * Adds vertical gaps between RecyclerView rows by setting item offsets, with the same gap above
 * the first row and below the last.
 */
package vn.com.cyretro.qlnhcom.module.issuevoucher.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Every row gets the gap above it, so each gap is one height and never doubled; with 16 px
        // and three rows, each row has 16 above it and the third also has 16 below it.
        outRect.top = verticalSpaceHeight;

        // The last item also gets spacing below it
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = verticalSpaceHeight;
        }
    }
}
