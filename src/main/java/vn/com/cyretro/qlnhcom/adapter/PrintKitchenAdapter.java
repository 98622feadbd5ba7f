/*
 * Shows a list of PrintData as kitchen printer rows in a RecyclerView. AbstractListAdapter holds
 * the list (mData), the inflater and the context. onCreateViewHolder inflates a row, and
 * onBindViewHolder passes the item and its position to the holder's bind. bind fills in the
 * kitchen name, the status text and the connection icon, then attaches the tap handler. The click
 * listener is one adapter field that is read at tap time, so it can be set before or after rows
 * are bound.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;

/**
 * Each row shows one kitchen's printer, its address or connection type, and whether it is
 * connected; a tap on a row reports its position to the IClickItemListener.
 */
public class PrintKitchenAdapter extends AbstractListAdapter<PrintData, PrintKitchenAdapter.PrintKitchenViewHolder> {

    /**
     * Read only when a row is tapped, not when it is bound; while it is null, taps do nothing.
     */
    private IClickItemListener itemClickListener;

    public PrintKitchenAdapter(Context context) {
        super(context);
    }

    /**
     * Same as setData.
     */
    public void setItems(List<PrintData> items) {
        setData(items);
    }

    /**
     * No filter is offered, so callers must not call filter() on this adapter.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public PrintKitchenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrintKitchenViewHolder(mInflater.inflate(R.layout.item_print_kitchen, parent, false));
    }

    @Override
    public void onBindViewHolder(PrintKitchenViewHolder holder, int position) {
        // The position indexes mData directly, so the list must hold at least as many items as the
        // adapter reports.
        holder.bind(mData.get(position), position);
    }

    public void setItemClickListener(IClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface IClickItemListener {
        void onItemClick(int position);
    }

    public class PrintKitchenViewHolder extends RecyclerView.ViewHolder {
        private final TextView kitchenNameView;
        private final TextView stateView;
        private final TextView settingStateView;
        private final ImageView stateImageView;

        public PrintKitchenViewHolder(View itemView) {
            super(itemView);
            kitchenNameView = itemView.findViewById(R.id.tvKitchenName);
            stateView = itemView.findViewById(R.id.tvState);
            settingStateView = itemView.findViewById(R.id.tvSettingState);
            stateImageView = itemView.findViewById(R.id.ivState);
        }

        public void bind(final PrintData item, final int position) {
            try {
                kitchenNameView.setText(item.getKitchenName());
                // The status text is chosen in this order. With no print info, it shows the
                // no-printer text. With the ANYPOS connect type, it shows the AnyPOS title
                // whatever the address is. With an empty address, it shows the no-printer text.
                // Otherwise it shows the address itself. For example, print info with an empty
                // address and a non-ANYPOS type shows the no-printer text.
                if (item.getPrintInfo() == null) {
                    stateView.setText(context.getString(R.string.print_common_no_printer));
                } else if (item.getPrintInfo().getEConnectType() == ConnectType.ANYPOS) {
                    stateView.setText(context.getString(R.string.printer_setting_title_any_pos));
                } else if (TextUtils.isEmpty(item.getPrintInfo().getIpMac())) {
                    stateView.setText(context.getString(R.string.print_common_no_printer));
                } else {
                    stateView.setText(item.getPrintInfo().getIpMac());
                }
                // The icon shows as connected only when print info exists and reports connected;
                // missing print info shows the disconnected icon.
                if (item.getPrintInfo() != null && item.getPrintInfo().isConnected()) {
                    stateImageView.setImageResource(R.drawable.ic_tick_connect);
                } else {
                    stateImageView.setImageResource(R.drawable.ic_tick_disconnect);
                }
                // Every row gets the same settings-label color, and it is set again on each bind.
                settingStateView.setTextColor(context.getResources().getColor(R.color.color_primary));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // getAdapterPosition gives the row's current place if rows have moved
                            // since it was bound; when the holder is detached (NO_POSITION), the
                            // position it was bound with is used instead.
                            int adapterPosition = getAdapterPosition();
                            itemClickListener.onItemClick(adapterPosition != RecyclerView.NO_POSITION ? adapterPosition : position);
                        }
                    }
                });
            } catch (Exception e) {
                // An exception while binding is logged and swallowed, which can leave the row only
                // partly filled.
                MISACommon.logException(e);
            }
        }
    }
}
