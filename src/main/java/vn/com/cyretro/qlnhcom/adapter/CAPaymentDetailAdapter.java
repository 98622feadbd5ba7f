/*
 * Lists the detail lines of a cash payment, each showing its description, formatted amount and
 * budget item name, with delete and edit buttons. The adapter edits its own list directly.
 * addDetail appends to it, and the delete button removes the line before telling the listener.
 * Edits go through one AddEditCAPaymentDetailDialog that is created on first use and reused for
 * later rows, and a successful save only redraws the list. getData returns the same list, so the
 * caller sees every addition and removal.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.AddEditCAPaymentDetailDialog;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;

public class CAPaymentDetailAdapter extends RecyclerView.Adapter<CAPaymentDetailAdapter.CAPaymentDetailViewHolder> {

    private Context context;

    /**
     * The caller's list, kept by reference. It can be null, which getItemCount treats as empty,
     * and addDetail replaces a null list with a new ArrayList.
     */
    private List<CAPaymentDetail> details;

    private CAPaymentDetailListener listener;

    /**
     * Created on the first edit tap and reused after that. Later taps load the tapped row into it
     * through setData instead of building a new dialog.
     */
    private AddEditCAPaymentDetailDialog dialog;

    /**
     * Used only to show the edit dialog.
     */
    private FragmentManager fragmentManager;


    public interface CAPaymentDetailListener {
        void delete(CAPaymentDetail detail);
    }

    public CAPaymentDetailAdapter(Context context, List<CAPaymentDetail> details, FragmentManager fragmentManager, CAPaymentDetailListener listener) {
        this.context = context;
        this.details = details;
        this.listener = listener;
        this.fragmentManager = fragmentManager;

    }

    /**
     * Appends the line and redraws all rows through notifyDataSetChanged. A null list is first
     * replaced with a new, empty one.
     */
    public void addDetail(CAPaymentDetail detail) {
        try {
            if (details == null) {
                details = new ArrayList<>();
            }
            details.add(detail);
            notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull CAPaymentDetailViewHolder holder, int position) {
        holder.bind(details.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never calls onBindViewHolder on it.
        if (details != null) {
            return details.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public CAPaymentDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_capayment_detail_add_or_edit, parent, false);
        return new CAPaymentDetailViewHolder(view);
    }

    /**
     * An inner class, so its click handlers can use the adapter's details, listener, dialog and
     * fragmentManager.
     */
    class CAPaymentDetailViewHolder extends RecyclerView.ViewHolder {

        TextView tv_description;
        TextView tv_total_amount;
        TextView tv_budget_item;
        ImageView iv_delete;
        ImageView iv_edit;

        CAPaymentDetailViewHolder(View view) {
            super(view);
            tv_description = view.findViewById(R.id.tv_description);
            tv_total_amount = view.findViewById(R.id.tv_total_amount);
            tv_budget_item = view.findViewById(R.id.tv_pay_out_category);
            iv_delete = view.findViewById(R.id.iv_delete);
            iv_edit = view.findViewById(R.id.iv_edit);
        }

        /**
         * Sets the three texts and attaches fresh handlers for the given line. Any exception is
         * logged, and the row is left partly filled.
         */
        void bind(CAPaymentDetail detail) {
            try {
                tv_description.setText((detail.getDescription()));
                tv_total_amount.setText((MISACommon.formatAmountWithMinDigits(detail.getAmount())));
                tv_budget_item.setText((detail.getBudgetItemName()));

                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Deletion happens only when a listener was supplied. remove drops the
                            // first equal element from the shared list before the listener is told
                            // and all rows are redrawn.
                            if (listener != null) {
                                details.remove(detail);
                                listener.delete(detail);
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });

                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (dialog == null) {
                                // The save callback is created only with the first dialog. It only
                                // calls notifyDataSetChanged, so it still works when later edits
                                // change other rows through setData.
                                dialog = new AddEditCAPaymentDetailDialog(true, detail, null, new AddEditCAPaymentDetailDialog.OnSaveCAPaymentDetailSuccess() {
                                    @Override
                                    public void onSuccess(CAPaymentDetail detail) {
                                        try {
                                            notifyDataSetChanged();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                            } else {
                                // setData receives the same true flag, the tapped line and null,
                                // matching the arguments used when the dialog was first created.
                                dialog.setData(true, detail, null);
                            }
                            dialog.show(fragmentManager);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Returns the live list, null or otherwise, including any deletions and additions made through
     * this adapter.
     */
    public List<CAPaymentDetail> getData() {
        return details;
    }
}
