/*
 * Abstract spinner adapter with the same contract as BaseSpinnerAdapter: subclasses supply the
 * closed text, its gravity and each open-list row's text, and the enabled flag given at
 * construction applies to every view. The closed spinner uses the item_spinner_simple layout,
 * while the open list uses item_spinner_simple_dropdown. Each view caches its children in a holder
 * stored as its tag.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;

/**
 * Adapter chung cho các spinner
 *
 */
public abstract class SimpleSpinnerAdapter<T> extends BaseAdapter {
    Activity activity; // context for adapter
    List<T> items; // items of spinner
    /**
     * Only set by the constructors; applied to the closed text, its icon and each open-list row.
     */
    boolean enabled;
    LayoutInflater inflater;

    public SimpleSpinnerAdapter(Activity activity, List<T> items, boolean enabled) {
        new ArrayList<>();
        this.activity = activity;
        this.items = items;
        this.enabled = enabled;
        // The inflater comes from the activity, so rows use that activity's context and theme.
        inflater = activity.getLayoutInflater();
    }

    public SimpleSpinnerAdapter(Activity activity, List<T> items) {
        // Defaults the spinner to enabled.
        this(activity, items, true);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when earlier entries are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleSpinnerHolder holder;
        ImageView img;
        TextView textView;
        // Inflate and look up children only for a fresh view; recycled views come from this
        // method, so the tag cast to SimpleSpinnerHolder holds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_simple, parent, false);
            holder = new SimpleSpinnerHolder();
            holder.textView = convertView.findViewById(R.id.tvValue);
            holder.dropDownIcon = convertView.findViewById(R.id.imgDropDown);
            convertView.setTag(holder);
        } else {
            holder = (SimpleSpinnerHolder) convertView.getTag();
        }

        textView = holder.textView;
        img = holder.dropDownIcon;
        textView.setText(getDisplayText(position));
        // Gravity is reapplied on every bind, so a recycled view always takes the subclass's
        // value.
        textView.setGravity(getTextGravity());
        textView.setEnabled(enabled);
        img.setEnabled(enabled);
        return convertView;
    }

    public abstract String getDisplayText(int position);

    /**
     * A Gravity value for the closed spinner's text.
     */
    public abstract int getTextGravity();

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SimpleDropDownHolder holder;
        TextView textView;
        // The open list has its own layout and holder, so its recycled views never reach the
        // SimpleSpinnerHolder cast.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false);
            holder = new SimpleDropDownHolder();
            holder.textView = convertView.findViewById(R.id.tvValue);
            convertView.setTag(holder);
        } else {
            holder = (SimpleDropDownHolder) convertView.getTag();
        }
        textView = holder.textView;
        textView.setText(getDropDownText(position));
        textView.setEnabled(enabled);
        return convertView;
    }

    /**
     * Text for one row of the open list, which may differ from getDisplayText.
     */
    public abstract String getDropDownText(int position);

    class SimpleSpinnerHolder {
        TextView textView;
        ImageView dropDownIcon;
    }

    class SimpleDropDownHolder {
        TextView textView;
    }
}
