/*
 * Shows a single-choice list of branches in which the selected row shows a check mark. The choice
 * is kept as a position index that callers read through getSelectedPosition.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.MyBranch;

public class BranchAdapter extends BaseInvoiceDetailAdapter<MyBranch> {

    private static class ViewHolder {
        private TextView branchNameView;
        private ImageView checkView;
    }

    /**
     * Starts at 0, so the first branch is checked before any tap.
     */
    private int selectedPosition = 0;

    public BranchAdapter(Context context) {
        super(context, R.layout.item_cancel_reason);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        MyBranch branch;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_branch, parent, false);


            holder.branchNameView = view.findViewById(R.id.item_branch_tvBranch);

            holder.checkView = view.findViewById(R.id.item_branch_ivCheck);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        branch = (MyBranch) getItem(position);

        if (selectedPosition == position) {
            holder.checkView.setBackgroundResource(R.drawable.checkbox_selected);
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check's space, so branch names stay aligned whether or not a row
            // is checked.
            holder.checkView.setVisibility(View.INVISIBLE);
            holder.checkView.setBackgroundResource(R.drawable.checkbox_selected);
        }

        holder.branchNameView.setText(branch.getBranch().getBranchName());

        // Chọn chi nhánh
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a row stores its position and redraws every row, which moves the check
                // mark so that only one row shows it.
                BranchAdapter.this.selectedPosition = position;
                BranchAdapter.this.notifyDataSetChanged();
            }
        });

        return view;
    }
}
