/*
 * Shows the add-ons of a menu item as rows in a RecyclerView, where AsyncListDiffer keeps the
 * current list and matches old and new rows by addition ID. Each row shows the description, the
 * formatted unit price and the category name, with alternating backgrounds and red text when the
 * addition is inactive. Every view holder gets the adapter's OnClickListener when it is created.
 * Its delete and edit buttons read the bound addition back from the row's tag and report it with
 * the row's current adapter position.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.InventoryItemAddition;

/**
 * Adapter hiển thị danh sách các món thêm của một món menu
 */
public class InventoryItemAdditionAdapter extends RecyclerView.Adapter<InventoryItemAdditionAdapter.AdditionViewHolder> {
    /**
     * Row identity is the addition ID and content equality is the model's equals. A null ID on the
     * old item would throw here.
     */
    private final AsyncListDiffer<InventoryItemAddition> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<InventoryItemAddition>() {
        @Override
        public boolean areItemsTheSame(@NonNull InventoryItemAddition oldItem, @NonNull InventoryItemAddition newItem) {
            return oldItem.getInventoryItemAdditionID().equals(newItem.getInventoryItemAdditionID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull InventoryItemAddition oldItem, @NonNull InventoryItemAddition newItem) {
            // If InventoryItemAddition does not override equals, this is reference equality, so
            // every freshly built instance counts as changed and is rebound.
            return oldItem.equals(newItem);
        }
    });
    private final OnClickListener listener;


    public InventoryItemAdditionAdapter(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AdditionViewHolder holder, int position) {
        InventoryItemAddition addition = differ.getCurrentList().get(position);
        // The tag is how the button handlers find the addition without indexing into the differ's
        // list.
        holder.itemView.setTag(addition);
        holder.nameText.setText(addition.getDescription());
        holder.amountText.setText(MISACommon.formatAmount(addition.getUnitPrice()));
        holder.categoryText.setText(addition.getInventoryItemCategoryAdditionName());
        // Stripes follow the bind position: for example, position 2 gets the _0 background and
        // position 3 gets _1.
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_item_check_product_0 : R.drawable.bg_item_check_product_1);
        // An inactive addition turns all three texts my_red. Otherwise they use the normal text
        // color, which also resets a recycled row.
        int color = ContextCompat.getColor(holder.itemView.getContext(), addition.isInActive() ? R.color.my_red : R.color.primary_text_color);
        holder.nameText.setTextColor(color);
        holder.categoryText.setTextColor(color);
        holder.amountText.setTextColor(color);

    }

    @NonNull
    @Override
    public AdditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdditionViewHolder holder = new AdditionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_item_addition, parent, false));
        // The holder's listener is set here rather than in its constructor, so it is null only
        // between construction and this call.
        holder.setListener(listener);
        return holder;
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public void submitList(List<InventoryItemAddition> item) {
        // AsyncListDiffer ignores a resubmitted list that is the same instance. Clearing first
        // forces the new list to be shown even then, at the cost of removing and re-inserting
        // every row.
        differ.submitList(null);
        differ.submitList(item);
    }

    public interface OnClickListener {
        void deleteAddition(InventoryItemAddition addition, int position);

        void editAddition(InventoryItemAddition addition, int position);
    }

    public static class AdditionViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView amountText;
        private final TextView categoryText;
        private final Button deleteButton;
        private final Button editButton;
        private OnClickListener listener;


        public AdditionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvAdditionName);
            categoryText = itemView.findViewById(R.id.tvCategoryAdditionName);
            amountText = itemView.findViewById(R.id.tvAmount);
            deleteButton = itemView.findViewById(R.id.btnDeleteAddition);
            editButton = itemView.findViewById(R.id.btnEditAddition);
            // Both handlers read the tag from the row view, not from the clicked button, because
            // the addition is stored on itemView in onBindViewHolder.
            deleteButton.setOnClickListener(v -> this.onDeleteClick(itemView, v));
            editButton.setOnClickListener(v -> this.onEditClick(itemView, v));


        }


        private void onDeleteClick(View view, View v) {
            try {
                if (this.listener != null) {
                    // getBindingAdapterPosition is passed on unchanged, so it can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed. Any exception,
                    // such as a bad tag cast, is logged and not rethrown.
                    this.listener.deleteAddition((InventoryItemAddition) view.getTag(), getBindingAdapterPosition());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void onEditClick(View view, View v) {
            try {
                if (this.listener != null) {
                    this.listener.editAddition((InventoryItemAddition) view.getTag(), getBindingAdapterPosition());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        public void setListener(OnClickListener listener) {
            this.listener = listener;
        }
    }
}
