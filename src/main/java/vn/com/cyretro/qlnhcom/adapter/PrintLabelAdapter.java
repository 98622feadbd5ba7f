/*
 * Shows one row per PrintLabelData with the kitchen name, the printer's address or connection
 * type, a connection tick, and a settings label. The label's colour and the row's clickability
 * depend on whether label printing is selected in PrintLabelManager. Rows are inflated from
 * item_print_kitchen and bound from mData in onBindViewHolder. A click passes the row position to
 * the registered listener, but only if label printing is still selected when the click happens.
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

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelData;
import vn.com.cyretro.qlnhcom.printer.printlabelsetting.PrintLabelManager;

public class PrintLabelAdapter extends AbstractListAdapter<PrintLabelData, PrintLabelAdapter.PrintLabelViewHolder> {

    private boolean clickEnabled;

    private Context adapterContext;

    private IClickItemListener itemClickListener;

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Holds the four views of one row so bind can refill them each time RecyclerView reuses the
     * holder.
     */
    public class PrintLabelViewHolder extends RecyclerView.ViewHolder {
        private TextView kitchenNameView;

        private TextView stateView;

        private TextView settingStateView;

        private ImageView stateImageView;

        public PrintLabelViewHolder(View itemView) {
            super(itemView);
            kitchenNameView = itemView.findViewById(R.id.tvKitchenName);
            stateView = itemView.findViewById(R.id.tvState);
            settingStateView = itemView.findViewById(R.id.tvSettingState);
            stateImageView = itemView.findViewById(R.id.ivState);
        }

        public void bind(final PrintLabelData item, final int position) {
            try {
                kitchenNameView.setText(item.getKitchenName());
                // A null print info is shown as having no printer.
                if (item.getPrintInfo() != null && item.getPrintInfo().getEConnectType() == ConnectType.ANYPOS) {
                    // An ANYPOS connection shows the fixed any-POS title instead of an address,
                    // even when an IP/MAC value is stored.
                    stateView.setText(adapterContext.getString(R.string.printer_setting_title_any_pos));
                } else {
                    if (item.getPrintInfo() == null || TextUtils.isEmpty(item.getPrintInfo().getIpMac())) {
                        stateView.setText(adapterContext.getString(R.string.print_common_no_printer));
                    } else {
                        stateView.setText(item.getPrintInfo().getIpMac());
                    }

                }
                // Read once per bind for the icon, colour and clickability. The click handler
                // reads it again at click time, so a row bound while label printing was on does
                // nothing once it is turned off.
                boolean isSetupPrintLabel = PrintLabelManager.isPrintLabelSelected();
                // The tick shows connected only when the print info reports a connection and label
                // printing is set up. For example, a connected printer with the setting off still
                // gets the disconnect icon.
                if (item.getPrintInfo() != null && item.getPrintInfo().isConnected()) {

                    if (isSetupPrintLabel) {
                        stateImageView.setImageResource(R.drawable.ic_tick_connect);
                    } else {
                        stateImageView.setImageResource(R.drawable.ic_tick_disconnect);
                    }
                } else {
                    stateImageView.setImageResource(R.drawable.ic_tick_disconnect);
                }
                // Colour, clickable and focusable are set in both branches because a reused holder
                // would otherwise keep the state of the row it showed before.
                if (isSetupPrintLabel) {
                    settingStateView.setTextColor(adapterContext.getResources().getColor(R.color.color_primary));
                    itemView.setClickable(true);
                    itemView.setFocusable(true);
                } else {
                    settingStateView.setTextColor(adapterContext.getResources().getColor(R.color.color_text_hint_gray));
                    itemView.setClickable(false);
                    itemView.setFocusable(false);
                }
                // A new listener is attached on every bind and captures the position passed to
                // this bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            if (PrintLabelManager.isPrintLabelSelected()) {
                                itemClickListener.onItemClick(position);
                            }

                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while binding is only logged, so the row may stay partly filled
                // with its previous values.
                MISACommon.logException(e);
            }
        }
    }

    public PrintLabelAdapter(Context context) {
        super(context);
        adapterContext = context;
    }

    @Override
    public void onBindViewHolder(PrintLabelAdapter.PrintLabelViewHolder holder, int position) {
        // The position is passed along so the click listener can report it.
        holder.bind(mData.get(position), position);
    }

    @Override
    public PrintLabelAdapter.PrintLabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without being attached to the parent, as RecyclerView adds it
        // itself.
        return new PrintLabelAdapter.PrintLabelViewHolder(mInflater.inflate(R.layout.item_print_kitchen, parent, false));
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setItemClickListener(IClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callback that receives the adapter position of a clicked row.
     */
    public interface IClickItemListener {
        void onItemClick(int position);
    }

}
