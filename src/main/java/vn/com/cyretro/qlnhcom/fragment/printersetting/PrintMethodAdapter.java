/*
 * Fills a RecyclerView with print methods, each row showing the method name, its printer (IP/MAC
 * or Bluetooth name), a connection icon and a radio button. selectedPosition decides which row is
 * checked. When selection is enabled, clicking a row moves selectedPosition there, redraws every
 * row and reports the position to IClickItemListener. setSelectionEnabled and setSelectedPosition
 * only store state, so visible rows change only when they are bound again.
 */
package vn.com.cyretro.qlnhcom.fragment.printersetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import printmethod.PrintMethodItem;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoBase;

/**
 * Adapter hiển thị danh sách phương thức in cùng máy in tương ứng (tên, IP/MAC, trạng thái kết nối).
 */
public class PrintMethodAdapter extends AbstractListAdapter<PrintMethodItem, PrintMethodAdapter.PrintMethodViewHolder> {

    /**
     * When false, rows are dimmed and clicks change nothing, but the selected row stays checked.
     */
    private boolean selectionEnabled;
    private IClickItemListener itemClickListener;
    /**
     * Starts at 0, so the first row shows as selected until a caller sets another position.
     */
    private int selectedPosition = 0;
    private Context context;

    public PrintMethodAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PrintMethodViewHolder holder, int position) {
        // mData comes from AbstractListAdapter; the position is passed on so bind can compare it
        // with selectedPosition and capture it for the click handler.
        holder.bind(mData.get(position), position);
    }

    @Override
    public PrintMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrintMethodViewHolder(mInflater.inflate(R.layout.item_setting_print_invoice, parent, false));
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    public void setItemClickListener(IClickItemListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public interface IClickItemListener {
        void onItemClick(int position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class PrintMethodViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvSubName; // IP hoặc MAC
        private TextView tvSettingLabel;
        private ImageView ivState;
        private RadioButton rbConnect;
        private LinearLayout lnSub;

        public PrintMethodViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvSubName = itemView.findViewById(R.id.tvSubName);
            tvSettingLabel = itemView.findViewById(R.id.tvSettingLabel);
            ivState = itemView.findViewById(R.id.ivState);
            rbConnect = itemView.findViewById(R.id.rbConnect);
            lnSub = itemView.findViewById(R.id.lnSub);
        }

        /**
         * A null printer setting or PrintInfo throws; the exception is logged and the row is
         * shown as having no printer.
         */
        public void bind(final PrintMethodItem item, final int position) {
            try {
                tvName.setText(item.getName());
                PrintInfoBase printInfo = item.getPrinterSetting().getPrintInfo();

                // Hiển thị tên phụ (sub name)
                if (TextUtils.isEmpty(printInfo.getIpMac())) {
                    tvSubName.setText(context.getString(R.string.print_common_no_printer));
                } else {
                    if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                        if (!TextUtils.isEmpty(printInfo.getPrinterName())) {
                            tvSubName.setText(printInfo.getPrinterName());
                        } else {
                            tvSubName.setText(printInfo.getIpMac());
                        }
                    } else {
                        tvSubName.setText(printInfo.getIpMac());
                    }
                }

                // Kiểm tra ConnectType == ANYPOS -> ẩn layout lnSub
                if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    lnSub.setVisibility(View.GONE);
                } else {
                    lnSub.setVisibility(View.VISIBLE);
                }

                // Logic bật/tắt selection
                if (selectionEnabled) {
                    rbConnect.setEnabled(true);
                    rbConnect.setAlpha(1.0f);

                    // Only the selected row reflects the printer's real connection state; every
                    // other row shows the disconnected icon whatever its state.
                    if (position == selectedPosition) {
                        // Item đang được chọn
                        if (printInfo.isConnected()) {
                            ivState.setImageResource(R.drawable.ic_tick_connect); // kết nối thành công
                        } else {
                            ivState.setImageResource(R.drawable.ic_tick_disconnect);// mất kết nối
                        }
                        tvSettingLabel.setTextColor(context.getResources().getColor(R.color.color_primary));
                        itemView.setClickable(true);
                        itemView.setFocusable(true);
                        rbConnect.setChecked(true);
                    } else {
                        // Item không được chọn
                        ivState.setImageResource(R.drawable.ic_tick_disconnect);
                        tvSettingLabel.setTextColor(context.getResources().getColor(R.color.color_text_hint_gray));
                        itemView.setClickable(false);
                        itemView.setFocusable(false);
                        rbConnect.setChecked(false);
                    }
                } else {
                    // Không cho phép chọn: RadioButton bị vô hiệu hóa
                    ivState.setImageResource(R.drawable.ic_tick_disconnect);
                    rbConnect.setEnabled(false);
                    rbConnect.setAlpha(0.5f);
                    tvSettingLabel.setTextColor(context.getResources().getColor(R.color.color_text_hint_gray));
                    itemView.setClickable(false);
                    itemView.setFocusable(false);
                    if (position == selectedPosition) {
                        rbConnect.setChecked(true);// giữ check item được tick
                    } else {
                        rbConnect.setChecked(false);
                    }

                }

                // Xử lý click item -> vẽ lại và callback ngược ra ngoài
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectionEnabled) {
                            selectedPosition = position;
                            notifyDataSetChanged(); // vẽ lại toàn bộ danh sách

                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                MISACommon.logException(e);
                tvSubName.setText(context.getString(R.string.print_common_no_printer));
                ivState.setImageResource(R.drawable.ic_tick_disconnect);
                // The check still follows selectedPosition, so a row that failed to bind can still
                // appear selected.
                rbConnect.setChecked(position == selectedPosition);
            }
        }
    }
}
