/*
 * Base for spinners over a list of any type: a subclass turns a position into display text and
 * picks its gravity, and this class inflates, recycles and fills both the closed view and the
 * drop-down rows. One enabled flag, fixed at construction, is pushed onto the text and the arrow
 * icon of each bound view so both render in the same enabled or disabled state.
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

public abstract class SpinnerBaseAdapter<T> extends BaseAdapter {
    /**
     * Package-private so subclasses in this package can read it; both constructors replace this
     * initial empty list with the caller's.
     */
    List<T> items = new ArrayList<>();
    Activity activity;
    LayoutInflater inflater;
    boolean enabled;

    public SpinnerBaseAdapter(Activity activity, List<T> items) {
        // Defaults to enabled, so views render in their normal state.
        this(activity, items, true);
    }

    public SpinnerBaseAdapter(Activity activity, List<T> items, boolean enabled){
        this.activity = activity;
        this.items = items;
        this.enabled = enabled;
        this.inflater = activity.getLayoutInflater();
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SpinnerViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_spinner_simple, parent, false);
            holder = new SpinnerViewHolder();
            holder.textView = view.findViewById(R.id.tvValue);
            holder.dropDownIcon = view.findViewById(R.id.imgDropDown);
            view.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) view.getTag();
        }
        // Text, gravity and enabled state are set on every bind because a recycled view keeps the
        // values of the position it showed before.
        holder.textView.setText(getItemText(position));
        holder.textView.setGravity(getTextGravity());
        holder.textView.setEnabled(enabled);
        holder.dropDownIcon.setEnabled(enabled);
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        DropDownViewHolder holder;
        if (view == null) {
            // Drop-down rows use their own layout, which has no arrow icon, and so their own
            // holder type; each cast on a recycled view relies on the tag set by the matching
            // inflate branch.
            view = inflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false);
            holder = new DropDownViewHolder();
            holder.textView = view.findViewById(R.id.tvValue);
            view.setTag(holder);
        } else {
            holder = (DropDownViewHolder) view.getTag();
        }
        holder.textView.setText(getItemText(position));
        holder.textView.setEnabled(enabled);
        return view;
    }

    public abstract String getItemText(int pos);

    public abstract int getTextGravity();

    class SpinnerViewHolder {
        TextView textView;
        ImageView dropDownIcon;
    }

    class DropDownViewHolder {
        TextView textView;
    }
}
