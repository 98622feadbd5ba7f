/*
 * Shows a list of customers in a RecyclerView, one row per Customer with its name and standard
 * phone number, and reports a tapped customer through IItemCallback. Rows alternate between white
 * and gray backgrounds by position. The list is kept as passed, not copied, so its current size at
 * each getItemCount call decides how many rows exist.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Customer;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder> {
    /**
     * Backing list, shared with the caller; nothing here adds, removes or copies entries.
     */
    List<Customer> customers;
    IItemCallback itemCallback;

    public CustomerAdapter(List<Customer> categoryList, IItemCallback itemCallback) {
        this.customers = categoryList;
        this.itemCallback = itemCallback;
    }

    @NonNull
    @Override
    public CustomerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_customer, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerViewHolder holder, int position) {
        try {
            Context context = holder.itemView.getContext();
            // Even positions are white and odd ones gray, e.g. row 0 white, row 1 gray, row 2
            // white; the color is set on every bind because a recycled view keeps the color of the
            // row it showed before.
            if (position % 2 == 0) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_background_color));
            }
            holder.nameText.setText(customers.get(position).getCustomerName());
            // A new listener is attached on each bind and replaces the one left from the view's
            // previous row; with a null callback a tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemCallback != null) {
                        itemCallback.onClick(customers.get(position));
                    }
                }
            });
            holder.telText.setText(customers.get(position).getStandardTel());
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    /**
     * Holds the two text views found once per row view, so binding does not search the layout
     * again.
     */
    public class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView telText;

        public CustomerViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            telText = itemView.findViewById(R.id.tvStandardTel);
        }
    }

    public interface IItemCallback {
        void onClick(Customer item);
    }


}
