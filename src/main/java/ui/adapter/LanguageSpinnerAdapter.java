/*
 * Supplies Language rows to a spinner and shows each as "name (display name)", both in the closed
 * spinner and in its drop-down list. The list passed to the constructor is kept by reference, so
 * later changes to it show through the adapter. alignRight chooses end alignment when true and
 * start alignment otherwise, for both views.
 */
package ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.object.Language;

public class LanguageSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Language> languages;
    private boolean alignRight;

    /**
     * A null list is accepted; getCount then reports 0, so no rows are requested.
     */
    public LanguageSpinnerAdapter(Context context, List<Language> unitEntities) {
        this.languages = unitEntities;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Language getItem(int i) {
        return languages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the item's hashCode, so two equal languages share an id and an id does not
        // depend on position.
        return getItem(i).hashCode();
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        // Recycled drop-down rows carry their ViewHolder in the view tag, so findViewById runs
        // only when a row is first inflated.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.sp_item_unit, viewgroup, false);
            holder.textView = view.findViewById(R.id.sp_item_unit_txtName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Language language = getItem(i);
        holder.textView.setText(String.format("%s (%s)", language.getName(), language.getDisplayName()));
        // Gravity is set on every bind, not only at inflate, because a recycled row may have been
        // laid out under the other alignment setting.
        if(alignRight){
            holder.textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            holder.textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        return view;
    }

    private class ViewHolder {
        TextView textView;
    }


    @Override
    public int getCount() {
        // Null and empty lists both give 0.
        if (languages != null && !languages.isEmpty()) {
            return languages.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            // The closed view uses its own layout and looks up its TextView on every call instead
            // of caching it in a holder.
            view = inflater.inflate(R.layout.view_unit_spinner, viewgroup, false);
        }
        TextView textView = view.findViewById(R.id.view_spinner_txtTitle);
        if (alignRight) {
            textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        Language language = getItem(position);
        textView.setText(String.format("%s (%s)", language.getName(), language.getDisplayName()));
        return view;
    }
}
