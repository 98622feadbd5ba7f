/*
 * Lists filter options (ItemSpinner) as tappable rows and reports a tap with the item and its row
 * view through IListener. The items come from mData of the AbstractListAdapter base. Each bind
 * stores the item as the row's tag, and the click listener, set once per holder, reads the tag
 * back. A recycled row therefore reports the item it shows now. Items with a name show it in
 * black, and items without one show their hint in gray.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

public class FilterOptionAdapter extends AbstractListAdapter<ItemSpinner, FilterOptionAdapter.Holder> {

    /**
     * Set once in the constructor; when null, taps are ignored.
     */
    IListener listener2;

    public interface IListener {
        void onClickItem(ItemSpinner itemSpinner, View rootView);
    }

    public FilterOptionAdapter(Context context, IListener listener) {
        super(context);
        // Sets the inflater used in onCreateViewHolder.
        mInflater = LayoutInflater.from(context);
        this.listener2 = listener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The position is passed on, but bind does not use it.
        holder.bind(mData.get(position), position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(mInflater.inflate(R.layout.item_filter_option, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class Holder extends RecyclerView.ViewHolder {


        @BindView(R.id.rootView)
        LinearLayout rootView;
        @BindView(R.id.tvFilterOptionName)
        TextView tvFilterOptionName;


        /**
         * Holds the same view that the ViewHolder base already keeps as itemView.
         */
        View itemView;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
            // The listener is made once per holder, not per bind, and relies on bind having set
            // the tag; a failed cast or any other error is only logged.
            rootView.setOnClickListener(view -> {
                try {

                    if (listener2 != null) {
                        listener2.onClickItem((ItemSpinner) rootView.getTag(), rootView);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });

        }

        public void bind(ItemSpinner item, int pos) {
            rootView.setTag(item);
            // A null name chooses the hint path, so a placeholder item shows its hint in
            // gray_text_title instead of black text.
            if (item.getName() != null) {
                tvFilterOptionName.setText(item.getName());
                tvFilterOptionName.setTextColor(rootView.getContext().getResources().getColor(R.color.black));
            } else {
                tvFilterOptionName.setText(item.getHint());
                tvFilterOptionName.setTextColor(rootView.getContext().getResources().getColor(R.color.gray_text_title));
            }

        }
    }


}
