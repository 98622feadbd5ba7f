/*
 * Spinner adapter over printer hubs: the closed spinner shows a hub's computer name, and each
 * open-list row shows the name plus its IP address. Both views are inflated only when no recycled
 * view is passed, and their text views are looked up on every call.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.PrinterHub;

public class PrinterHubAdapter extends BaseAdapter {
    private Context context;
    private List<PrinterHub> printers;
    private LayoutInflater inflater;

    public PrinterHubAdapter(Context context, List<PrinterHub> printers) {
        this.context = context;
        // Stored as given; the adapter reads it on each call, so changes show after a notify.
        this.printers = printers;
        inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return printers.size();
    }

    @Override
    public Object getItem(int position) {
        return printers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return printers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when there is no recycled view to reuse.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_area_spinner, parent, false);
        }

        // Initialize text title
        TextView textTitle = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        // getItem returns Object, so the entry is cast back to PrinterHub.
        PrinterHub printerHub = (PrinterHub) getItem(position);
        textTitle.setText(printerHub.getComputerName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The open list uses a two-line layout, separate from the closed view's.
            convertView = inflater.inflate(R.layout.view_printer_hub_pc_spinner, parent, false);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);

        PrinterHub printerHub = (PrinterHub) getItem(position);
        tvTitle.setText(printerHub.getComputerName());
        // Built as "IP: " plus the address; a null address gives "IP: null".
        String desc = String.format("IP: %s", printerHub.getIPAddress());
        tvDescription.setText(desc);

        return convertView;
    }
}
