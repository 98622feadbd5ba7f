/*
 * Lists employees as rows with a radio mark, name and code. The row at position selected is shown
 * checked. A tap passes the row's position to the listener, which is expected to call setSelected
 * and refresh. mData holds the rows shown, while listOriginal holds the full list that the filter
 * searches. Filtering replaces mData and moves the selection to the same employee's new position,
 * or to -1 if that employee was filtered out.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;

/**
 * Employees who can take over the handed-over orders: one row per employee (name and code), the
 * selected one marked. A tap reports the row's position to the OnClickItemListener, which selects
 * it. The filter searches the original list by name or code.
 */
public class RecycleViewTakeOverOrderAdapter extends AbstractListAdapter<EmployeeBase, RecycleViewTakeOverOrderAdapter.EmployeeViewHolder> {

    /**
     * Full list the filter searches; setting it does not change the rows shown until a filter
     * runs.
     */
    private List<EmployeeBase> listOriginal = new ArrayList<>();
    private OnClickItemListener onClickItemListener;
    /**
     * Position of the selected employee in the rows shown; -1 when none.
     */
    private int selected = -1;

    public RecycleViewTakeOverOrderAdapter(Context context) {
        super(context);
    }

    public void setListOriginal(List<EmployeeBase> listOriginal) {
        this.listOriginal = listOriginal != null ? listOriginal : new ArrayList<EmployeeBase>();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Does not redraw; the caller has to notify the adapter so the radio marks follow.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmployeeViewHolder(mInflater.inflate(R.layout.item_take_over_employee, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    /**
     * Returns a new Filter on each call. It always searches listOriginal, never the rows currently
     * shown, so narrowing then widening a query brings rows back.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<EmployeeBase> found = new ArrayList<>();
                // A null or empty query shows the whole original list.
                if (constraint == null || constraint.length() == 0) {
                    found.addAll(listOriginal);
                } else {
                    // The query and each value are lowercased with the default locale and have
                    // their accents removed; only the query is trimmed. Example: " nv0 " becomes
                    // "nv0" and matches the code "NV01".
                    String query = MISACommon.removeAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                    for (EmployeeBase employee : listOriginal) {
                        if (contains(employee.getFullName(), query) || contains(employee.getEmployeeCode(), query)) {
                            found.add(employee);
                        }
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            // A null or empty name or code never matches.
            private boolean contains(String value, String query) {
                return !TextUtils.isEmpty(value) && MISACommon.removeAccents(value.toLowerCase(Locale.getDefault())).contains(query);
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Keep the same employee selected when it is still shown.
                EmployeeBase selectedEmployee = selected >= 0 && selected < mData.size() ? mData.get(selected) : null;
                // A missing result list is treated as no rows rather than left null.
                mData = results.values != null ? (List<EmployeeBase>) results.values : new ArrayList<EmployeeBase>();
                // indexOf finds the employee by equals. Example: employee at row 3 is selected and
                // the filter leaves it at row 0, so selected becomes 0; if the filter removes it,
                // selected becomes -1.
                selected = selectedEmployee != null ? mData.indexOf(selectedEmployee) : -1;
                notifyDataSetChanged();
            }
        };
    }

    class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final RadioButton selectView;
        private final TextView nameView;
        private final TextView codeView;

        EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            selectView = itemView.findViewById(R.id.rbSelect);
            nameView = itemView.findViewById(R.id.tvEmployeeName);
            codeView = itemView.findViewById(R.id.tvEmployeeCode);
        }

        void bind(EmployeeBase employee, final int position) {
            try {
                // The mark depends only on selected, so rows show a changed selection only after
                // the adapter is notified.
                selectView.setChecked(position == selected);
                nameView.setText(employee.getFullName());
                codeView.setText(employee.getEmployeeCode());
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickItemListener != null) {
                            // The live adapter position is used when available; the position
                            // captured at bind time is the fallback while the holder has no
                            // position.
                            int adapterPosition = getAdapterPosition();
                            onClickItemListener.onClickItem(adapterPosition != RecyclerView.NO_POSITION ? adapterPosition : position);
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }
}
