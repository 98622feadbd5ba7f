/*
 * Shows a list of printers and lets the user pick one, keeping the pick both in each PrintInfo's
 * selected flag and in selectedPrint. Binding a row shows the checkmark from the selected flag and
 * the printer icon from the connected flag. Tapping a row clears the earlier selection, marks the
 * tapped item and redraws the whole list. A preselected printer reaches selectedPrint only once
 * its row has been bound, so getSelectedPrint returns null until a selected row is bound or a row
 * is tapped.
 */
package vn.com.cyretro.qlnhcom.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class ChoosePrintDialogAdapter extends RecyclerView.Adapter<ChoosePrintDialogAdapter.ChoosePrintDialogHolder> {

    private List<PrintInfo> printList;

    private PrintInfo selectedPrint;

    private Context context;

    public ChoosePrintDialogAdapter(Context context, List<PrintInfo> printList) {
        this.context = context;
        this.printList = printList;
    }

    /**
     * Bỏ chọn các máy in
     */
    private void deselectAll() {
        // Clears only the first selected item it finds, which covers the list as long as at most
        // one item is selected at a time.
        for (int index = 0; index < printList.size(); index++) {
            if (printList.get(index).isSelected()) {
                printList.get(index).setSelected(false);
                break;
            }
        }
    }

    /**
     * Lấy priner đã được chọn
     */
    public PrintInfo getSelectedPrint() {
        return this.selectedPrint;
    }

    @Override
    public void onBindViewHolder(ChoosePrintDialogHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public ChoosePrintDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_print_dialog_item, parent, false);
        ChoosePrintDialogHolder holder = new ChoosePrintDialogHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing in the size call.
        if (printList != null)
            return printList.size();
        return 0;
    }

    class ChoosePrintDialogHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.linear_print_infor)
        LinearLayout linearPrintInfor;
        @BindView(R.id.img_active)
        ImageView imgActive;
        @BindView(R.id.img_connect)
        ImageView imgConnect;
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.txt_ip)
        TextView txtIP;

        ChoosePrintDialogHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching ViewBinding class, which requires
            // each id in the inflated layout.
            ButterKnife.bind(this, itemView);

        }

        public void bind(int position) {
            // The position indexes printList directly, so the list must stay in step with what the
            // RecyclerView was last notified of.
            final PrintInfo printInfo = printList.get(position);
            if (printInfo.isSelected()) {
                imgActive.setVisibility(View.VISIBLE);
                // Records a preselected printer as soon as its row binds, so the dialog can read
                // it without a tap.
                ChoosePrintDialogAdapter.this.selectedPrint = printInfo;
            } else {
                imgActive.setVisibility(View.INVISIBLE);
            }
            txtName.setText(printInfo.getPrinterName());
            txtIP.setText(printInfo.getIpMac());
            // A new listener is attached on every bind and captures this row's current item, so a
            // recycled row always selects the printer it now shows.
            linearPrintInfor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deselectAll();
                    ChoosePrintDialogAdapter.this.selectedPrint = printInfo;
                    printInfo.setSelected(true);
                    // Redraws every row because the position of the previously checked row is not
                    // kept.
                    notifyDataSetChanged();
                }
            });

            if (printInfo.isSelected()) {
                imgActive.setVisibility(View.VISIBLE);
            } else {
                imgActive.setVisibility(View.INVISIBLE);
            }

            if (printInfo.isConnected()) {
                imgConnect.setImageResource(R.drawable.ic_printer_connected);
            } else {
                imgConnect.setImageResource(R.drawable.ic_printer_not_connected);
            }

        }
    }



}
