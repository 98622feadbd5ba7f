/*
 * Supplies a list view with two fixed bill rows for a printer bill preview. The constructor picks
 * one of two sets of string resources by sampleMode, and getView picks the matching row layout by
 * the same flag, so both choices stay in step for the adapter's lifetime. showIndex, which can be
 * changed later, prefixes each row's name with its 1-based position.
 */
package print.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.TemplateItemBill;

public class PrinterBillAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<TemplateItemBill> items;
    boolean showIndex;
    private boolean sampleMode;
    /**
     * Each quantity is parsed with Double.valueOf, so a resource with non-numeric text throws
     * NumberFormatException and the adapter is not created; name, price and total stay as resource
     * text.
     */
    public PrinterBillAdapter(Context context, boolean sampleMode, boolean showIndex) {
        this.inflater = LayoutInflater.from(context);
        this.sampleMode = sampleMode;
        this.items = new ArrayList<>();
        this.context = context;
        this.showIndex = showIndex;
        if(sampleMode){
            this.items.add(new TemplateItemBill(context.getString(R.string.lan_print_kitchen_example_list_item_1_1),
                    Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_1_2)),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_1_3),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_1_4)));
            this.items.add(new TemplateItemBill(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_1),
                    Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_2)),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_2_3),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_2_4)));
        }else{
            this.items.add(new TemplateItemBill(context.getString(R.string.lan_print_kitchen_example_list_item_1_1_b),
                    Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_1_2_b)),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_1_3_b),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_1_4_b)));
            this.items.add(new TemplateItemBill(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_1_b),
                    Double.valueOf(this.context.getString(R.string.lan_print_kitchen_example_list_item_2_2_b)),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_2_3_b),
                    this.context.getString(R.string.lan_print_kitchen_example_list_item_2_4_b)));
        }
    }

    @Override
    public TemplateItemBill getItem(int i) {
        return items.get(i);
    }

    /**
     * Only assigns the flag; rows already shown keep their text until the list draws them again,
     * since nothing here notifies the list.
     */
    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    @Override
    public int getCount() {
        return this.items != null? this.items.size():0;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the ID because the two rows never change after construction.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The passed-in view is replaced by a freshly inflated row from the layout that matches
        // sampleMode.
        if(sampleMode){
            view = inflater.inflate(R.layout.item_bill_for_printer_k80, viewGroup, false);
        }else{
            view = inflater.inflate(R.layout.item_bill_for_printer_not_bride_k80, viewGroup, false);
        }

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        TextView tvTotalPrice = (TextView) view.findViewById(R.id.tvTotalPrice);

        if (showIndex) {
            // Java adds i + 1 as integers before joining the strings, so position 0 with the name
            // "Tea" shows "1.Tea", not "01.Tea".
            tvName.setText(i + 1 + "." + items.get(i).getName());
        } else {
            tvName.setText(items.get(i).getName());
        }
        tvQuantity.setText(String.valueOf(items.get(i).getQuantity()));
        tvPrice.setText(items.get(i).getPrice());
        tvTotalPrice.setText(items.get(i).getTotalPrice());
        return view;
    }
}
