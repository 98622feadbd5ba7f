package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.PromotionDialog;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Adapter for the promotion picker: rows are headers (one per promotion) each followed by their
 * child items, so group scans walk forward from a header until isSamePromotion fails.
 */
public class PromotionDetailAdapter extends BaseInvoiceDetailAdapter<PromotionDetailByItem> {
    private PromotionDialog promotionDialog;

    public PromotionDetailAdapter(Context context, PromotionDialog promotionDialog) {
        super(context, R.layout.item_cancel_reason);
        this.promotionDialog = promotionDialog;
    }

    /**
     * Kiểm tra xem có hàng hóa nào mà người dùng đã chọn bị trùng lặp hay không.
     */
    private boolean showDonatedNotice(int position, PromotionDetailByItem item, List<PromotionDetailByItem> selectedItems) {
        // Flag to track if a duplicate or already selected item is found
        boolean valid = false;

        // Empty name is only a placeholder; the dialog is shown only when a match set it.
        String itemName = "";

        // If the selected item is not a header, check for duplicates or selection in other items
        if (!item.isHeader()) {
            // Loop through all selected items
            for (PromotionDetailByItem secondItem : selectedItems) {
                // If the inventory item matches and it's not the same instance,
                // it means it's already selected as either a "donated" or "selected" item
                if (item.isSameInventoryItem(secondItem) && !item.equals(secondItem)) {
                    // Set the name of the item and show the notice dialog
                    itemName = item.getInventoryItemName();

                    valid = true;
                    break;
                }
            }
        }
        // If the selected item is a header and its group is not yet selected
        else if (!item.isSelected()) {
            // Children of this header, collected so every one can be checked before the whole
            // group is selected.
            List<PromotionDetailByItem> promotionDetails = new ArrayList<>();
            // Loop through the next items in the list (children under the header)
            for (int i = position + 1; i < getCount(); i++) {
                // The loop relies on a header's children being contiguous right after it; the
                // first row of another promotion ends the group.
                PromotionDetailByItem nextItem = getItem(i);
                if (nextItem.isSamePromotion(item)) {// group with the same promotion name
                    promotionDetails.add(nextItem);
                } else {
                    // Stop looping once a different header-group or header appears
                    break;
                }
            }

            // Check each item in the group for duplicates in selectedItems
            for (PromotionDetailByItem promotionDetail : promotionDetails) {
                for (PromotionDetailByItem secondItem : selectedItems) {
                    // If the inventory item matches and it's not the same instance,
                    // it means it's already selected as either a "donated" or "selected" item
                    if (promotionDetail.isSameInventoryItem(secondItem)
                            && !promotionDetail.equals(secondItem)) {
                        // Set the name of the item and show the notice dialog
                        itemName = promotionDetail.getInventoryItemName();
                        // Stops at the first clash, so the notice names only one item even when
                        // several clash.
                        valid = true;
                        break;
                    }
                }
                // Leaves the outer loop too once the inner loop found a clash.
                if (valid) {// a donated item is identified
                    break;
                }
            }
        }

        // If a duplicate or already selected item is found, show the notice dialog
        if (valid) {
            new ToastMessageDialog(context,
                    String.format(context.getString(R.string.promotion_inventory_item_donated), itemName))
                    .show();
        }

        // Return whether a duplicate or already selected item was found
        return valid;
    }

    /**
     * Flips one row and keeps header and children consistent: a header pushes its state to all its
     * children, a child pulls its header's state from its siblings.
     */
    private void toggleSelection(int position, PromotionDetailByItem item) {
        // Đảo ngược trạng thái lựa chọn của mục
        item.setSelected(!item.isSelected());

        if (item.isHeader()) {// header item
            // Nếu mục là tiêu đề, cập nhật trạng thái của tất cả các mục con cùng nhóm
            for (int i = position + 1; i < getCount(); i++) {
                // Forward scan assumes contiguous children; a header with no children changes only
                // itself.
                PromotionDetailByItem getItem = getItem(i);
                if (getItem.isSamePromotion(item)) {
                    getItem.setSelected(item.isSelected());
                } else {
                    break;
                }
            }
        } else {// child item
            // Nếu mục là con, tìm tiêu đề chứa nó và cập nhật trạng thái tiêu đề
            int headerPosition = 0;
            for (int i = position - 1; i >= 0; i--) {
                PromotionDetailByItem getItem = getItem(i);
                if (getItem.isHeader() && getItem.isSamePromotion(item)) {
                    headerPosition = i;
                    // Provisional; overwritten below once siblings have been checked.
                    getItem.setSelected(item.isSelected());
                    break;
                }
            }

            // Tiêu đề được chọn khi có ít nhất một mục con cùng nhóm được chọn
            boolean isHeaderSelected = false;
            // The child was just selected, so any sibling in the group is enough to mark the
            // header selected; the scan includes the child itself.
            if (item.isSelected()) {
                for (int i = headerPosition + 1; i < getCount(); i++) {
                    if (getItem(i).isSamePromotion(item)) {
                        isHeaderSelected = true;
                        break;
                    }
                }
            } else {
                // The child was just cleared, so the header stays selected only while another
                // child of the group is still selected.
                for (int i = headerPosition + 1; i < getCount(); i++) {
                    PromotionDetailByItem getItem = getItem(i);

                    // Có mục con được chọn - tiêu đề được chọn
                    if (getItem.isSamePromotion(item) && getItem.isSelected()) {
                        isHeaderSelected = true;
                        break;
                    }
                }
            }

            // Cập nhật trạng thái tiêu đề
            getItem(headerPosition).setSelected(isHeaderSelected);
        }

        // Thông báo cho bộ chuyển đổi biết rằng dữ liệu đã thay đổi
        notifyDataSetChanged();
    }

    /**
     * Asks before adding out-of-stock items; only the positive button toggles, so cancelling
     * leaves the selection unchanged.
     */
    private void showOutOfStockDialog(String itemString, PromotionDetailByItem item, int position) {
        String title = context.getString(R.string.create_order_label_out_of_stock_notify);
        ConfirmDialog confirmDialog = new ConfirmDialog(context,
                String.format(context.getString(R.string.dialog_confirm_msg_out_of_stock_in_promotion),
                        itemString), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) { // Đồng ý hết hàng vẫn thêm
                toggleSelection(position, item);
            }

            @Override
            public void clickButtonNegative(int id) { // Không
            }
        });
        // HTML on, so the formatted message may carry markup around the item names.
        confirmDialog.setUseHtml(true);
        confirmDialog.setTitle(title);
        // Uses the promotion dialog's child fragment manager so the confirmation lives within that
        // dialog.
        confirmDialog.show(promotionDialog.getChildFragmentManager());
    }

    /**
     * Hiển thị dialog xác nhận khi mục đã hết hàng
     *
     * @param item hàng hóa
     */
    private void promptOutOfStock(PromotionDetailByItem item, int position) {
        // Tên hàng hóa
        String itemString = item.getInventoryItemName();

        // Hiển thị dialog xác nhận
        showOutOfStockDialog(itemString, item, position);
    }

    /**
     * Lấy ra các mục được chọn
     */
    public List<PromotionDetailByItem> getSelectedItems() {
        // Headers are left out; only child rows count as chosen items. Returns an empty list when
        // nothing is selected.
        List<PromotionDetailByItem> selectedItems = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            PromotionDetailByItem item = getItem(i);
            if (item.isSelected() && !item.isHeader()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Binds a header or child row and wires the click rules: duplicate check first, then unusable
     * items, then out-of-stock confirmation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromotionViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_promotion_dialog, parent, false);
            viewHolder = new PromotionViewHolder();
            viewHolder.promotionNameCheckBox = convertView.findViewById(R.id.tvPromotionName);
            viewHolder.bottomLayout = convertView.findViewById(R.id.layout_bottom);
            viewHolder.unitNameText = convertView.findViewById(R.id.tvPromotionUnitName);
            viewHolder.inventoryNameCheckBox = convertView.findViewById(R.id.cbInventoryName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PromotionViewHolder) convertView.getTag();
        }

        PromotionDetailByItem item = getItem(position);

        // Both row kinds share one layout, so each branch must set visibility of both parts or
        // recycled views keep the other kind's state.
        if (item.isHeader()) {// is a header
            viewHolder.promotionNameCheckBox.setVisibility(View.VISIBLE);
            viewHolder.bottomLayout.setVisibility(View.GONE);

            viewHolder.promotionNameCheckBox.setText(item.getPromotionName());
            viewHolder.promotionNameCheckBox.setChecked(item.isSelected());
        } else {// is a child
            viewHolder.promotionNameCheckBox.setVisibility(View.GONE);
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);

            // Phần số lượng - đơn vị
            StringBuilder sb = new StringBuilder();
            // Số lượng
            sb.append(MISACommon.formatQuantity(item.getQuantity()));
            // Đơn vị
            if (item.getUnitName() != null) {
                // Unit text is added only when a unit name exists, e.g. "2" alone instead of "2 "
                // plus the group label.
                sb.append(" ");
                // Group Unit Name
                sb.append(String.format(context.getString(R.string.common_label_group), item.getUnitName()));
            }
            viewHolder.unitNameText.setText(sb.toString());

            // Phần tên hàng hóa
            viewHolder.inventoryNameCheckBox.setText(item.getInventoryItemName());
            viewHolder.inventoryNameCheckBox.setChecked(item.isSelected());
        }

        // On click với dòng dữ liệu
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lấy ra các hàng hóa được chọn hiện có
                List<PromotionDetailByItem> selectedItems = getSelectedItems();

                // Hiển thị thông báo hàng hóa đã tặng
                if (showDonatedNotice(position, item, selectedItems)) {
                    // A clashing item is refused outright, even to deselect it.
                    return;
                }

                // Hàng hóa không sử dụng được để khuyến mại
                if (item.isUnCheck()) {
                    // Items marked unusable for the promotion ignore clicks.
                    return;
                }

                // Khi người dùng tích chọn hàng hóa
                if (!item.isHeader()) {// là hàng hóa - is a child
                    // Mục được chọn
                    if (item.isSelected()) {// item selected
                        // Deselecting never needs a stock check.
                        toggleSelection(position, item);
                    } else {// item not selected
                        // Item đã hết hàng
                        if (item.isIsOutOfStock()) {
                            promptOutOfStock(item, position);
                        } else {
                            toggleSelection(position, item);
                        }
                    }
                } else {// is a header
                    // List to hold out of stock items (for the current promotion)
                    List<PromotionDetailByItem> promotionDetails = new ArrayList<>();

                    // Check if the current promotion is selected
                    if (item.isSelected()) {// promotion header selected
                        // Uncheck current item
                        toggleSelection(position, item);
                    } else {

                        // Loop through the next items in the list (children under the header)
                        for (int i = position + 1; i < getCount(); i++) {
                            PromotionDetailByItem nextItem = getItem(i);

                            // Check if the next item still belongs to the same promotion group
                            if (nextItem.isSamePromotion(item)) { // group with the same promotion name
                                if (nextItem.isIsOutOfStock()) {
                                    promotionDetails.add(nextItem);
                                }
                            } else {
                                // If the item doesn't match, stop the loop, as the group has ended
                                break;
                            }
                        }

                        if (!promotionDetails.isEmpty()) {
                            StringBuilder itemString = new StringBuilder();
                            // Loop through the items and append their names to a string
                            for (int i = 0; i < promotionDetails.size(); i++) {
                                itemString.append(promotionDetails.get(i).getInventoryItemName());
                                // Add a semicolon and space (;)
                                // between names(if it isn't the last one)
                                if (i != promotionDetails.size() - 1) {
                                    // Separator goes between names only, e.g. "A; B; C" with no
                                    // trailing "; ".
                                    itemString.append("; ");
                                }
                            }
                            showOutOfStockDialog(itemString.toString(), item, position);
                        } else {
                            // No child is out of stock, so the group is selected at once without
                            // asking.
                            toggleSelection(position, item);
                        }
                    }
                }

            }
        });

        return convertView;
    }

    private static class PromotionViewHolder {
        private CheckBox promotionNameCheckBox;
        private CheckBox inventoryNameCheckBox;
        private TextView unitNameText;
        private LinearLayout bottomLayout;
    }
}
