/*
 * Presents the user's branches and reports the chosen one. initView wraps each Branch in a
 * MyBranch, marking the first as selected, and loads them into BranchAdapter. Accept reads the
 * adapter's selected position, closes the dialog, then passes the branch to the listener; cancel
 * and close call clickButtonNegative. The branches and listener live only in fields set by the
 * three-argument constructor, so the no-argument constructor yields an empty list and no
 * callbacks.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BranchAdapter;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.MyBranch;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;

/**
 * Lets a user who works in several branches pick the one to log in to. The first branch is
 * selected at the start; accept reports the selected branch (null when the list is empty).
 */
public class SelectBranchDialog extends BaseDialogFragment {

    private List<Branch> branches;
    private OnClickDialogListener listener;
    private BranchAdapter adapter;

    public SelectBranchDialog() {
    }

    /**
     * The context argument is not stored; only branches and listener are kept.
     */
    @SuppressLint("ValidFragment")
    public SelectBranchDialog(Context context, List<Branch> branches, OnClickDialogListener listener) {
        this.branches = branches;
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        int widthDialog;
        try {
            int width = MISACommon.getScreenWidth(requireActivity());
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            // Half the screen on tablets and 90% elsewhere. For example, a 1280 px screen gives
            // 640 or 1152.
            widthDialog = isTab ? (int) (width * 0.5) : (int) (width * 0.9);
        } catch (Exception e) {
            MISACommon.logException(e);
            // Falls back to 200 px when the screen size or the resource cannot be read.
            widthDialog = 200;
        }
        return widthDialog;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_branch;
    }

    @Override
    public String getTAG() {
        return SelectBranchDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(getString(R.string.select_branch_dialog_title));
        ListView lvBranch = view.findViewById(R.id.dialog_select_branch_lvBranch);
        adapter = new BranchAdapter(getActivity());
        List<MyBranch> items = new ArrayList<>();
        if (branches != null) {
            for (int i = 0; i < branches.size(); i++) {
                // Only index 0 starts out selected.
                items.add(new MyBranch(branches.get(i), i == 0));
            }
        }
        adapter.addAll(items);
        lvBranch.setAdapter(adapter);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dialog_key_btnAccept) {
                Branch branch = null;
                // An empty list skips the lookup, so the listener receives null.
                if (adapter != null && adapter.getCount() > 0) {
                    MyBranch item = adapter.getItem(adapter.getSelectedPosition());
                    if (item != null) {
                        branch = item.getBranch();
                    }
                }
                // The dialog closes before the listener runs, on both the accept and the cancel
                // path.
                dismiss();
                if (listener != null) {
                    listener.clickButtonPositive(branch);
                }
            } else if (id == R.id.dialog_key_btnCancel || id == R.id.btn_title_dialog_close) {
                dismiss();
                if (listener != null) {
                    listener.clickButtonNegative();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public interface OnClickDialogListener {
        void clickButtonPositive(Branch branch);

        void clickButtonNegative();
    }
}
