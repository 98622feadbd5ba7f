/*
 * Lists additional detail entries as rows showing each entry's description and an icon picked by
 * its note type. Tapping a row flips that entry's checked flag. Rows are inflated with the
 * inflater and context inherited from the base invoice-detail adapter. Each row keeps one
 * DetailViewHolder in its tag, and bind refreshes that holder with the entry at the given
 * position. After the flip, the optional listener gets the row position; nothing in this adapter
 * redraws the row, so showing the new state depends on what the caller does.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.enums.OrderNoteType;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;

public class ListDetailAdditionalAdapter extends BaseInvoiceDetailAdapter<InventoryItemDetailAddition> {
    private OnClickListOrderDetailListener listener;
    private int selectedPosition = -1;

    public interface OnClickListOrderDetailListener {
        public void onClickView(int position);
    }

    public void setOnClickListOrderDetailListener(OnClickListOrderDetailListener listener) {
        this.listener = listener;
    }

    public ListDetailAdditionalAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    @NonNull
    @Override
    public View getView(final int position, View reUseableView, ViewGroup parent) {
        // A recycled view is cast to DetailViewHolder, the tag this method set when it first
        // inflated the row.
        DetailViewHolder holder = null;
        if (reUseableView == null) {
            reUseableView = inflater.inflate(R.layout.item_order_detail_list, null, false);
            holder = new DetailViewHolder(reUseableView);
            reUseableView.setTag(holder);

        } else {
            holder = (DetailViewHolder) reUseableView.getTag();
        }

        holder.bind(getItem(position), position);

        return reUseableView;
    }

    @Override
    public Filter getFilter() {
        // Returns no filter, so this adapter offers no filtering.
        return null;
    }

    public class DetailViewHolder {
        private View root;
        private TextView nameView;
        private InventoryItemDetailAddition detail;
        private AppCompatImageView iconView;

        public DetailViewHolder(View view) {
            root = view;
            nameView = (TextView) view.findViewById(R.id.item_detail_additional_txtName);
            iconView = (AppCompatImageView) view.findViewById(R.id.imgIconItem);
        }

        public void bind(final InventoryItemDetailAddition detail, final int position) {
            this.detail = detail;
            nameView.setText(detail.getDescription());

            // The click handler is rebuilt on each bind so that it flips the entry bound now and
            // reports the current position, even after the row has been recycled.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailViewHolder.this.detail.setChecked(!DetailViewHolder.this.detail.isChecked());

                    if (listener != null)
                        listener.onClickView(position);
                }
            });

            // The icon view is optional. When it exists, each listed type maps to one drawable:
            // NOTE and OTHER keep their own colours, and the other four get a gray tint.
            if (iconView != null) {
                iconView.clearColorFilter();
                if (detail.getDetailType() == OrderNoteType.NOTE) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.ic_quick_note_item_popup);
                } else if (detail.getDetailType() == OrderNoteType.OTHER) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.ic_favorite_item_popup);
                } else if (detail.getDetailType() == OrderNoteType.TIMES_SEND_KITCHEN) {
                    iconView.setVisibility(View.VISIBLE);
                    // Only the last four types set a gray tint; any earlier tint is cleared
                    // before the type is checked.
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                    iconView.setImageResource(R.drawable.ic_filter_list_black_24dp);
                } else if (detail.getDetailType() == OrderNoteType.SERVE_NOW) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                    iconView.setImageResource(R.drawable.ic_pvngay);
                } else if (detail.getDetailType() == OrderNoteType.DISH_PROMOTION) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                    iconView.setImageResource(R.drawable.ic_vector_gift);
                } else if (detail.getDetailType() == OrderNoteType.REMIND_KITCHEN) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                    iconView.setImageResource(R.drawable.ic_remind_black);
                } else {
                    // INVISIBLE keeps the icon's space in the row for types that have no icon.
                    iconView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
