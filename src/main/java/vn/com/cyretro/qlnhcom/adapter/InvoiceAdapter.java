/*
 * Spinner adapter over invoice register numbers, drawn from the list passed to the constructor; it
 * overrides the base class's count and item lookups. Both the closed view and the drop-down rows
 * show a register number, replacing one fixed constant with the shared "all" label string. The
 * drop-down rows reuse a holder stored in the view's tag. The closed view looks its title up each
 * time and clears it when the number is null or empty.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;

public class InvoiceAdapter extends BaseInvoiceDetailAdapter {
    private LayoutInflater inflater;
    /**
     * Backing data for count, item and view lookups; null is allowed and counts as zero rows.
     */
    private List<InvoiceAutoID> invoices;

    public InvoiceAdapter(Context context, List<InvoiceAutoID> models) {
        super(context, R.layout.view_unit_spinner);
        this.invoices = models;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (invoices == null || invoices.isEmpty()) {
            return 0;
        }
        return invoices.size();
    }

    @Override
    public InvoiceAutoID getItem(int arg0) {
        return invoices.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the item id, so ids run 0, 1, 2 in list order.
        return arg0;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        InvoiceHolder invoiceHolder;
        if (convertView == null) {
            invoiceHolder = new InvoiceHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            invoiceHolder.titleText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(invoiceHolder);
        } else {
            invoiceHolder = (InvoiceHolder) convertView.getTag();
        }

        InvoiceAutoID model = (InvoiceAutoID) invoices.get(position);
        String registerNumber = model.getRegisterNumber();
        // A register number equal to this constant is not shown as is; the title gets the common
        // "all" label instead. Any other value, including null, is passed through unchanged.
        if (StringUtils.equals(registerNumber, "00000000-0000-0000-0000-000000000000")) {
            registerNumber = context.getString(R.string.common_label_all);
        }
        invoiceHolder.titleText.setText(registerNumber);
        return convertView;
    }

    @Override
    @NonNull
    public View getView(int i, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }
        TextView viewTitle = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        InvoiceAutoID model = (InvoiceAutoID) invoices.get(i);
        // A null or empty register number clears the recycled title.
        if (!MISACommon.isNullOrEmpty(model.getRegisterNumber())) {
            String registerNumber = model.getRegisterNumber();
            // Same constant check as the drop-down rows, so the closed spinner and its list label
            // the entry the same way.
            if (StringUtils.equals(registerNumber, "00000000-0000-0000-0000-000000000000")) {
                registerNumber = context.getString(R.string.common_label_all);
            }
            viewTitle.setText(registerNumber);
        } else {
            viewTitle.setText("");
        }
        return convertView;
    }

    private static class InvoiceHolder {
        TextView titleText;
    }
}
