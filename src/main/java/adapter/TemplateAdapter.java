/*
 * Feeds a Spinner with e-invoice templates. The closed view and the drop-down rows use different
 * layouts, but both take the same label from getTitle. The list is held by reference and is never
 * null.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;

/**
 * Spinner of e-invoice templates: each shows its name and series.
 */
public class TemplateAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<EInvoiceResponse.TemplateData> templates;

    public TemplateAdapter(Context context, List<EInvoiceResponse.TemplateData> templates) {
        this.inflater = LayoutInflater.from(context);
        this.templates = templates != null ? templates : new ArrayList<EInvoiceResponse.TemplateData>();
    }

    /**
     * Does not call notifyDataSetChanged, so the spinner shows the new list only after the caller
     * refreshes it.
     */
    public void setData(List<EInvoiceResponse.TemplateData> templates) {
        this.templates = templates != null ? templates : new ArrayList<EInvoiceResponse.TemplateData>();
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    /**
     * Null for a position outside the list.
     */
    @Override
    public EInvoiceResponse.TemplateData getItem(int position) {
        return position >= 0 && position < templates.size() ? templates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_simple, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvValue)).setText(getTitle(getItem(position)));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvValue)).setText(getTitle(getItem(position)));
        return convertView;
    }

    /**
     * Joins name and series. Name "A" with series "S1" gives "A - S1". An empty name gives "S1".
     * No series gives just the name, or "" when the name is null.
     */
    private String getTitle(EInvoiceResponse.TemplateData template) {
        if (template == null) {
            return "";
        }
        // A null name becomes "", so the joined label never contains "null".
        String name = template.getTemplateName() == null ? "" : template.getTemplateName();
        if (!TextUtils.isEmpty(template.getInvSeries())) {
            return TextUtils.isEmpty(name) ? template.getInvSeries() : name + " - " + template.getInvSeries();
        }
        return name;
    }
}
