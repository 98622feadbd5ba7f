/*
 * Shows inventory item categories as RecyclerView rows and narrows them with a text search over
 * category code and name. The filter reads from the list given to setListOriginal, runs
 * filterCategories and copies the matches into the adapter's shown data before it redraws. Each
 * row shows the type label, code, name and description, dims inactive categories, and sets up
 * parent and child styling for national settings other than Germany and Vietnam. The edit and
 * delete buttons pass the clicked position to an OnItemClickListener. Their visibility depends on
 * the login role and on two adapter flags.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.enums.InventoryProductType;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;

public class RecycleViewInventoryCategoryAdapter extends AbstractListAdapter<InventoryItemCategory, RecycleViewInventoryCategoryAdapter.InventoryCategoryViewHolder> {
    /**
     * Full unfiltered list that each new filter searches. It is replaced by reference in
     * setListOriginal and is never copied.
     */
    private List<InventoryItemCategory> listOriginal = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private boolean deleteHidden;
    private boolean editHidden;
    private InventoryProductType productType = InventoryProductType.DISH;

    public RecycleViewInventoryCategoryAdapter(Context context) {
        super(context);
    }

    /**
     * An empty or null key returns the same list object that was passed in, not a copy. Otherwise
     * the key is lowercased in the default locale, trimmed and normalized, and each category is
     * kept if its normalized lowercase code or name contains the key. For example, the key " Ab "
     * becomes "ab" before normalization. Null categories and null codes or names never match. The
     * result keeps the source order.
     */
    public List<InventoryItemCategory> filterCategories(List<InventoryItemCategory> originalList, CharSequence key) {
        if (TextUtils.isEmpty(key)) {
            return originalList;
        }
        List<InventoryItemCategory> result = new ArrayList<>();
        String normalizedKey = MISACommon.normalizeSearchText(key.toString().toLowerCase(Locale.getDefault()).trim());
        for (InventoryItemCategory category : originalList) {
            if (category != null) {
                String code = category.getItemCategoryCode();
                String name = category.getItemCategoryName();

                boolean matchByCode = code != null && MISACommon.normalizeSearchText(code.toLowerCase(Locale.getDefault())).contains(normalizedKey);
                boolean matchByName = name != null && MISACommon.normalizeSearchText(name.toLowerCase(Locale.getDefault())).contains(normalizedKey);

                if (matchByCode || matchByName) {
                    result.add(category);
                }
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(InventoryCategoryViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return new InventoryCategoryFilter(listOriginal);
    }

    @Override
    public InventoryCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_inventory_category, viewGroup, false);
        return new InventoryCategoryViewHolder(view);
    }

    public class InventoryCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private CheckBox parentCheckBox;
        private InventoryItemCategory category;
        private TextView codeText;
        private TextView nameText;
        private TextView descriptionText;
        private Button editButton;
        private Button deleteButton;
        private View rootView;
        private LinearLayout parentLayout;

        /**
         * Whether the parent row is shown is decided once per holder from the national type. Rows
         * are never re-checked on rebind, so a change in national type only shows in holders
         * created afterwards.
         */
        public InventoryCategoryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            typeText = itemView.findViewById(R.id.tvType);
            codeText = itemView.findViewById(R.id.tvGroupCode);
            nameText = itemView.findViewById(R.id.tvGroupName);
            descriptionText = itemView.findViewById(R.id.tvDescription);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            editButton = itemView.findViewById(R.id.btnEdit);
            parentCheckBox = itemView.findViewById(R.id.cbIsParent);
            parentLayout = itemView.findViewById(R.id.llIsParent);
            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY
                    && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                parentLayout.setVisibility(View.VISIBLE);
            } else {
                parentLayout.setVisibility(View.GONE);
            }
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is read when the button is clicked rather than captured at
                        // bind time, so it follows rows that moved after binding.
                        if (itemClickListener != null) {
                            itemClickListener.onClickDeleted(getAdapterPosition());
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (itemClickListener != null) {
                            itemClickListener.onClickChanged(getAdapterPosition());
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        /**
         * Every visual property is set on both branches so that a recycled holder drops the
         * styling of its previous row. Failures inside the try are only logged. The role check at
         * the end still runs, so the buttons are always updated.
         */
        public void bind(InventoryItemCategory category, int position) {
            try {
                this.category = category;
                codeText.setText(category.getItemCategoryCode());
                nameText.setText(category.getItemCategoryName());
                parentCheckBox.setChecked(category.isParent());
                // Even and odd positions get alternating backgrounds, which gives a striped list.
                if (position % 2 == 0) {
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_0);
                } else {
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_1);
                }
                if (category.isInactive()) {
                    typeText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                    codeText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                    nameText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                    descriptionText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                } else {
                    typeText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                    codeText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                    nameText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                    descriptionText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                }
                // The same national condition that shows the parent layout controls this styling.
                // Parents are bold with no indent. Children that have a non-empty parent ID get an
                // 8dp left indent. Other categories are plain with no indent.
                if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY
                        && PermissionManager.getNationalType() != NationalLanguage2.VIETNAM) {
                    if (category.isParent()) {
                        typeText.setTypeface(null, Typeface.BOLD);
                        codeText.setTypeface(null, Typeface.BOLD);
                        nameText.setTypeface(null, Typeface.BOLD);
                        descriptionText.setTypeface(null, Typeface.BOLD);

                        typeText.setPadding(0, 0, 0, 0);
                        codeText.setPadding(0, 0, 0, 0);
                        nameText.setPadding(0, 0, 0, 0);
                        descriptionText.setPadding(0, 0, 0, 0);
                    } else {
                        typeText.setTypeface(null, Typeface.NORMAL);
                        codeText.setTypeface(null, Typeface.NORMAL);
                        nameText.setTypeface(null, Typeface.NORMAL);
                        descriptionText.setTypeface(null, Typeface.NORMAL);
                        if (category.getParentID() != null && !TextUtils.isEmpty(category.getParentID())) {
                            int paddingPx = MISACommon.dpToPx(8f);
                            typeText.setPadding(paddingPx, 0, 0, 0);
                            codeText.setPadding(paddingPx, 0, 0, 0);
                            nameText.setPadding(paddingPx, 0, 0, 0);
                            descriptionText.setPadding(paddingPx, 0, 0, 0);
                        } else {
                            typeText.setPadding(0, 0, 0, 0);
                            codeText.setPadding(0, 0, 0, 0);
                            nameText.setPadding(0, 0, 0, 0);
                            descriptionText.setPadding(0, 0, 0, 0);
                        }
                    }
                }

                if (!TextUtils.isEmpty(category.getDescription())) {
                    descriptionText.setText(category.getDescription());
                } else {
                    descriptionText.setText("");
                }
                // Item types 1 to 4 map to the food, drink, combo and other labels. Any other
                // value clears the label so that no stale text remains.
                switch (category.getItemType()) {
                    case 1: {
                        typeText.setText(context.getString(R.string.common_label_food));
                    }
                    break;
                    case 2:
                        typeText.setText(context.getString(R.string.common_label_drink));
                        break;
                    case 3:
                        typeText.setText(context.getString(R.string.common_label_combo));
                        break;
                    case 4:
                        typeText.setText(context.getString(R.string.common_label_other));
                        break;
                    default: {
                        typeText.setText("");
                    }
                    break;
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            // Order, cashier and reception roles without menu-management rights get INVISIBLE
            // buttons, which keeps the row layout spacing. Otherwise the deleteHidden and
            // editHidden flags choose GONE or VISIBLE.
            if ((AppController.currentRole == LoginRoleType.ORDER
                        || AppController.currentRole == LoginRoleType.CASHIER
                        || AppController.currentRole == LoginRoleType.RECEPTIONLIST)
                    && !AppController.hasManageMenuRole) {
                this.deleteButton.setVisibility(View.INVISIBLE);
                this.editButton.setVisibility(View.INVISIBLE);
            } else {
                if (RecycleViewInventoryCategoryAdapter.this.deleteHidden) {
                    this.deleteButton.setVisibility(View.GONE);
                } else {
                    this.deleteButton.setVisibility(View.VISIBLE);
                }
                if (RecycleViewInventoryCategoryAdapter.this.editHidden) {
                    this.editButton.setVisibility(View.GONE);
                } else {
                    this.editButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Each filter fills its own filtered list in performFiltering. publishResults copies from that
     * list rather than from filterResults.values.
     */
    private class InventoryCategoryFilter extends Filter {
        private List<InventoryItemCategory> source;
        private List<InventoryItemCategory> filtered;

        public InventoryCategoryFilter(List<InventoryItemCategory> source) {
            this.source = source;
            this.filtered = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {

            // The list is cleared first because the same filter instance can run again with a new
            // keyword.
            filtered.clear();

            FilterResults result = new FilterResults();

            filtered.addAll(filterCategories(source, keyword));

            result.values = filtered;
            result.count = filtered.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // mData is cleared and refilled in place instead of being replaced, and then the whole
            // list is redrawn.
            mData.clear();
            mData.addAll(filtered);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The setting takes effect when rows are next bound. Rows already on screen keep their current
     * button state until then.
     */
    public void setDeleteHidden(boolean deleteHidden) {
        this.deleteHidden = deleteHidden;
    }

    public void setEditHidden(boolean editHidden) {
        this.editHidden = editHidden;
    }

    public interface OnItemClickListener {
        void onClickChanged(int position);

        void onClickDeleted(int position);
    }

    /**
     * The list is stored by reference and is only read by filters created afterwards through
     * getFilter.
     */
    public void setListOriginal(List<InventoryItemCategory> listOriginal) {
        this.listOriginal = listOriginal;
    }
}
