/*
 * Shows a list of languages with one highlighted row. selectedPosition is shared by all holders.
 * bind shows the icon and full opacity only on that row, and setSelected changes it and then
 * redraws every row. Each row's root view stores its position as a tag, which the click handler
 * passes to the item listener; a click does not change the selection itself.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.object.Language;

public class RecycleViewLanguageAdapter extends AbstractListAdapter<Language, RecycleViewLanguageAdapter.ViewHolder>{

    /**
     * Starts at 0, so the first language is highlighted until setSelected is called.
     */
    private int selectedPosition = 0;
    private OnClickItemListener clickListener;

    public RecycleViewLanguageAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_national_language, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvIcon)
        TextView tvIcon;
        @BindView(R.id.tvName)
        TextView tvName;

        private View rootView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The tag is written in bind, so the position reported is the one from the
                        // row's last bind.
                        clickListener.onClickItem((Integer)view.getTag());
                    }
                }
            });
            ButterKnife.bind(this, this.rootView);
        }

        public void bind(Language item, int position) {
            try {
                tvName.setText(item.getName());
                rootView.setTag(position);

                if (selectedPosition == position) {
                    tvIcon.setVisibility(View.VISIBLE);
                    tvName.setAlpha(1.0f);
                } else {
                    tvIcon.setVisibility(View.GONE);
                    // Rows that are not selected are dimmed to 70% opacity.
                    tvName.setAlpha(0.7f);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    public void setSelected(int position) {
        selectedPosition = position;
        // A full refresh redraws both the previously selected row and the new one.
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selectedPosition;
    }

    @Override
    public Filter getFilter() {
        // Filtering is not supported; null is returned.
        return null;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        clickListener = listener;
    }
}
