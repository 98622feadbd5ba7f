/*
 * Feeds a list with two fixed bill lines for a bill template preview. sampleMode selects both the
 * string resource set read in the constructor and the row layout inflated in getView, so text and
 * layout always come from the same pair. showIndex, settable after construction, decides whether
 * each name gets a 1-based number prefix.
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

public class TemplateBillAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private boolean sampleMode;
    private ArrayList<TemplateItemBill> items;
    private boolean showIndex;

    /**
     * Quantities come from Double.valueOf on resource text, which throws NumberFormatException if
     * the text is not numeric; names, prices and totals are kept as the resource strings.
     */
    public TemplateBillAdapter(Context context,boolean sampleMode, boolean showIndex) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.sampleMode = sampleMode;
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
     * Affects only rows built by later getView calls; the adapter does not notify its list here.
     */
    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    @Override
    public int getCount() {
       return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // Positions work as IDs since the two-line list stays fixed after construction.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The incoming view is not reused; every call inflates a new row from the layout that
        // sampleMode selects.
        if(sampleMode){
            view = inflater.inflate(R.layout.item_bill_k80, viewGroup, false);
        }else{
            view = inflater.inflate(R.layout.item_bill_not_bride_k80, viewGroup, false);
        }
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        TextView tvTotalPrice = (TextView) view.findViewById(R.id.tvTotalPrice);

        if (showIndex) {
            // The integer sum is computed first, so position 1 with the name "Rice" prints
            // "2.Rice".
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
