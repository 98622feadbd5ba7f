/*
 * Lists addition items with checkboxes and filters them by category and by description text.
 * originalItems holds the full list passed to setListOriginal, while the inherited mData holds the
 * rows shown; AdditionFilter builds the shown list from originalItems, and publishResults copies
 * it into mData. The checked flag lives on each item, so getCheckedItems scans originalItems and
 * still counts items hidden by the current filter. bind uses the full binding for German users
 * with admin or global price-adjust permission and the simple binding otherwise, and manual
 * additions can be removed through the delete listener.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;

@SuppressLint("NewApi")
public class RecycleViewOtherOrderItemsAdapter extends AbstractListAdapter<InventoryItemDetailAddition, RecycleViewOtherOrderItemsAdapter.AdditionViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes to this list are seen by the next
     * filter pass and by getCheckedItems.
     */
    private List<InventoryItemDetailAddition> originalItems;
    private IItemPublishResult searchResultListener;
    private IItemAdditionFunction deleteListener;
    private OrderType priceType;
    private boolean usePriceByTime;
    private int selectedIndex = -1;
    /**
     * Runs after super(context) and reads the context the superclass holds. The "all" label means
     * no category restriction; any other value is compared with each item's
     * getInventoryItemCategoryAdditionID.
     */
    private String categoryFilter = this.context.getString(R.string.common_label_all);
    private boolean isTab;
    private FragmentManager fragmentManager;

    public RecycleViewOtherOrderItemsAdapter(Context context, FragmentManager fragmentManager) {
        super(context);
        this.isTab = context.getResources().getBoolean(R.bool.isTab);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new filter around the current originalItems, so setListOriginal must
        // come first. With a null source, the filtering step throws and logs the error, and the
        // shown list ends up empty.
        return new AdditionFilter(originalItems);
    }

    /**
     * Needs setListOriginal first, because a null list makes the loop throw NullPointerException.
     */
    public List<InventoryItemDetailAddition> getCheckedItems() {
        List<InventoryItemDetailAddition> checkedItems = new ArrayList<>();

        for (InventoryItemDetailAddition item : originalItems) {
            if (item.isChecked()) {
                checkedItems.add(item);
            }
        }

        return checkedItems;
    }

    @Override
    public void onBindViewHolder(final AdditionViewHolder holder, final int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public AdditionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_other_order_item, parent, false);
        return new AdditionViewHolder(view);
    }

    public void setUsePriceByTime(boolean usePriceByTime) {
        this.usePriceByTime = usePriceByTime;
    }

    public void setCategoryFilter(String categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    public void setDeleteListener(IItemAdditionFunction deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setSearchResultListener(IItemPublishResult onPublishResultsListener) {
        this.searchResultListener = onPublishResultsListener;
    }

    public void setPriceType(OrderType priceType) {
        this.priceType = priceType;
    }

    /**
     * mData is not touched here; the shown rows change only when a filter pass publishes its
     * results.
     */
    public void setListOriginal(List<InventoryItemDetailAddition> values) {
        this.originalItems = values;
    }

    /**
     * Called on each published filter pass with the same list object the filter keeps and reuses.
     */
    public interface IItemPublishResult {
        void onSearchResult(List<InventoryItemDetailAddition> filteredItems);
    }

    /**
     * Receives the tagged addition and the holder's current adapter position, which can be
     * RecyclerView.NO_POSITION (-1).
     */
    public interface IItemAdditionFunction {
        void onDeleteAddition(InventoryItemDetailAddition additionItem, int position);
    }

    public class AdditionViewHolder extends RecyclerView.ViewHolder {
        private InventoryItemDetailAddition addition;
        private View rootView;
        private TextView tvProductName;
        private TextView tvPrice;
        private CheckBox cbxItem;
        private LinearLayout lnDelete;

        public AdditionViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            tvProductName = itemView.findViewById(R.id.tv_change_product_name);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            cbxItem = itemView.findViewById(R.id.cbx_item);
            lnDelete = itemView.findViewById(R.id.lnDeleteAddition);
            if (lnDelete != null) {
                lnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The addition comes from the tag set when a manual addition was
                            // bound; the delete button is hidden for every other row.
                            InventoryItemDetailAddition item = (InventoryItemDetailAddition) v.getTag();
                            if (item != null) {
                                if (deleteListener != null) {
                                    deleteListener.onDeleteAddition(item, getAdapterPosition());
                                }
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }

        }

        /**
         * Used in the price-adjusting mode. Besides the shared checkbox, name and background work,
         * it lets phone users enter a price for a manual addition whose price is zero or less.
         */
        private void bindFull(final InventoryItemDetailAddition data, int position) {
            this.addition = data;
            cbxItem.setChecked(this.addition.isChecked());
            tvProductName.setText(this.addition.getDescription());
            // Phones alternate backgrounds: even positions get style 1 and odd ones style 2, so
            // position 4 uses 1 and position 3 uses 2. Tablets use style 2 for every row.
            if (position % 2 == 0 && !context.getResources().getBoolean(R.bool.isTab)) {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }
            if (this.addition.isUserAddManual()) {
                lnDelete.setVisibility(View.VISIBLE);
                lnDelete.setTag(this.addition);
                // The shown price is the time or order-type price for the last priceType set when
                // usePriceByTime is on, otherwise the item's base price.
                double price = 0;
                if (usePriceByTime) {
                    price = this.addition.getUnitPriceByTimeOrOrderType(priceType);
                } else {
                    price = this.addition.getPrice();
                }
                // On tablets the price cannot be edited and is shown only when it is positive.
                if (isTab) {
                    tvPrice.setOnClickListener(null);
                    if (price > 0) {
                        tvPrice.setText(MISACommon.formatAmountWithMinDigits(price));
                        tvPrice.setVisibility(View.VISIBLE);
                    } else {
                        tvPrice.setVisibility(View.GONE);
                    }
                    lnDelete.setTag(this.addition);
                } else {
                    // On phones the price stays visible. A positive price is plain text, while
                    // zero or less shows the payment_more label and opens a keyboard dialog on
                    // tap. Clearing the listener for positive prices matters because a recycled
                    // view may still hold the dialog listener from an earlier row.
                    tvPrice.setVisibility(View.VISIBLE);
                    if (price > 0) {
                        tvPrice.setText(MISACommon.formatAmountWithMinDigits(price));
                        tvPrice.setOnClickListener(null);
                    } else {
                        tvPrice.setText(context.getResources().getString(R.string.payment_more));
                        tvPrice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is seeded with the number parsed from tvPrice's
                                // current text and formats input as a unit price.
                                KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(context, MISACommon.parseTextViewDouble(tvPrice), 0.0,
                                        context.getResources().getString(R.string.add_other_product_enter_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                                    @Override
                                    public void onClickAccept(KeyboardGeneralDialog dialog, Double result) {
                                        try {
                                            // The result is formatted, parsed back and rounded
                                            // before it is stored, so the saved price matches the
                                            // rounded figure shown. That same value is then
                                            // written to the base price, the three after-tax unit
                                            // prices and the three tax amounts. data is the item
                                            // captured at bind time, so these writes go to that
                                            // item even if the holder has since been rebound.
                                            tvPrice.setText(MISACommon.formatAmount(result));
                                            double price = MISACommon.roundAmount(MISACommon.parseTextViewDouble(tvPrice));
                                            tvPrice.setText(MISACommon.formatAmountWithMinDigits(price));
                                            data.setPrice(price);
                                            data.setUnitPriceAfterTaxDeliveryTaxRate(price);
                                            data.setUnitPriceAfterTaxServeAtRestaurantTaxRate(price);
                                            data.setUnitPriceAfterTaxTakeAwayTaxRate(price);
                                            data.setServeAtRestaurantTaxAmount(price);
                                            data.setTakeAwayTaxAmount(price);
                                            data.setDeliveryTaxAmount(price);
                                            dialog.dismiss();
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onClickCancel(KeyboardGeneralDialog dialog, Double result) {
                                        dialog.dismiss();
                                    }
                                }, ValueFormatType.UNIT_PRICE);
                                dialog.show(fragmentManager, dialog.getTag());
                            }
                        });
                    }
                    tvPrice.setTextColor(context.getResources().getColor(R.color.my_primary));
                }
            } else {
                // Items not added manually cannot be deleted or repriced. Their price shows when
                // it is positive or when the item is a menu item, so a menu item priced 0 still
                // shows a formatted zero.
                lnDelete.setVisibility(View.GONE);
                tvPrice.setTextColor(context.getResources().getColor(R.color.color_order_code));
                tvPrice.setOnClickListener(null);
                double price = 0;
                if (usePriceByTime) {
                    price = this.addition.getUnitPriceByTimeOrOrderType(priceType);
                } else {
                    price = this.addition.getPrice();
                }
                if (price > 0 || this.addition.isMenu()) {
                    tvPrice.setText(MISACommon.formatAmountWithMinDigits(price));
                    tvPrice.setVisibility(View.VISIBLE);
                } else {
                    tvPrice.setVisibility(View.GONE);
                }
            }

            // The toggle writes to the addition object itself, so the checked state survives
            // filtering and is what getCheckedItems reads. position is the one captured at bind
            // time.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addition.setChecked(!addition.isChecked());
                    notifyItemChanged(position);
                }
            });
        }

        /**
         * Same as bindFull, except that manual additions show the delete button with their price
         * hidden, and no price can be entered.
         */
        private void bindSimple(InventoryItemDetailAddition data, int position) {
            this.addition = data;
            cbxItem.setChecked(this.addition.isChecked());
            tvProductName.setText(this.addition.getDescription());
            if (position % 2 == 0 && !context.getResources().getBoolean(R.bool.isTab)) {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_2_selector);
            }
            if (this.addition.isUserAddManual()) {
                lnDelete.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.GONE);
                lnDelete.setTag(this.addition);
            } else {
                lnDelete.setVisibility(View.GONE);
                double price = 0;
                if (usePriceByTime) {
                    price = this.addition.getUnitPriceByTimeOrOrderType(priceType);
                } else {
                    price = this.addition.getPrice();
                }
                if (price > 0 || this.addition.isMenu()) {
                    tvPrice.setText(MISACommon.formatAmountWithMinDigits(price));
                    tvPrice.setVisibility(View.VISIBLE);
                } else {
                    tvPrice.setVisibility(View.GONE);
                }
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addition.setChecked(!addition.isChecked());
                    notifyItemChanged(position);
                }
            });

        }

        public void bind(InventoryItemDetailAddition data, int position) {
            // The full mode needs both the German national type and admin or global price-adjust
            // permission; both checks run on every bind.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY &&
                    PermissionManager.getInstance().isAdminOrGlobalAdjustPrice()) {
                bindFull(data, position);
            } else {
                bindSimple(data, position);
            }
        }
    }

    /**
     * Keeps one result list that each pass clears and refills, and that publishResults copies into
     * mData.
     */
    private class AdditionFilter extends Filter {

        private List<InventoryItemDetailAddition> source;
        private List<InventoryItemDetailAddition> filtered;

        public AdditionFilter(List<InventoryItemDetailAddition> source) {

            this.source = source;
            filtered = new ArrayList<InventoryItemDetailAddition>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            try {
                // source is the list captured when getFilter was called, so a later
                // setListOriginal call needs a new filter.
                filtered.clear();
                // Không có điều kiện lọc, tiến hành copy tất cả vào danh sách kết quả.
                if (charSequence.length() == 0 && TextUtils.equals(categoryFilter, context.getString(R.string.common_label_all))) {
                    filtered.addAll(source);
                    // Tiến hành lọc.
                } else {
                    for (InventoryItemDetailAddition item : source) {
                        // Điều kiện cơ bản để lọc trước khi xét tới text.
                        // Check category
                        if (TextUtils.equals(categoryFilter, context.getString(R.string.common_label_all)) ||
                                TextUtils.equals(categoryFilter, item.getInventoryItemCategoryAdditionID())) {
                            // Có nội dung lọc, lọc theo tên.
                            if (charSequence.length() > 0) {
                                // The query and the description both go through lowercasing and
                                // MISACommon.removeAccents, making this a case-insensitive
                                // substring test on those results. The query is rebuilt for each
                                // item. Items with a null description never match once any text is
                                // typed.
                                String query = MISACommon.removeAccents(charSequence.toString().toLowerCase(Locale.getDefault()).trim());
                                boolean isDescription = false;

                                if (item.getDescription() != null) {
                                    isDescription = MISACommon.removeAccents(item.getDescription()).toLowerCase().contains(query);
                                }

                                if (isDescription) {
                                    filtered.add(item);
                                }
                            } else {
                                filtered.add(item);
                            }
                        }
                    }
                }

                results.values = filtered;
                results.count = filtered.size();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            try {
                // Runs on the UI thread and replaces mData with the contents of filtered. The
                // listener gets the filtered list itself, so later passes change the list it was
                // handed.
                mData.clear();
                mData.addAll(filtered);
                RecycleViewOtherOrderItemsAdapter.this.notifyDataSetChanged();
                if (searchResultListener != null) {
                    searchResultListener.onSearchResult(filtered);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

    }
}
