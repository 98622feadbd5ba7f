/*
 * Shows delivery addresses as rows, each with a checkbox that is checked when the row's ID equals
 * the adapter's selected ID. Tapping a row makes that row the selection and redraws every row, so
 * one checkbox moves rather than several staying checked. The edit and delete buttons pass the
 * row's address to the IHandleAction listener, and the adapter itself never changes its items. The
 * selected ID lives in the adapter and is shared by all view holders, which read it in bindData
 * and write it on row taps, while the owner can read or replace it and map it back to an item with
 * findSelectedAddress.
 */
package vn.com.cyretro.qlnhcom.deliveryaddress.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BaseRecycleViewAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.util_common.ViewUtils;

public class DeliveryAddressAdapter extends BaseRecycleViewAdapter<DeliveryAddress> {
    private IHandleAction actionListener;
    /**
     * May be null or an ID that matches no item, in which case no checkbox is checked and
     * findSelectedAddress returns null.
     */
    private String selectedAddressId;

    public DeliveryAddressAdapter(String selectedAddressId, IHandleAction actionListener) {
        this.selectedAddressId = selectedAddressId;
        this.actionListener = actionListener;
    }

    /**
     * Compares IDs with TextUtils.equals, which also treats two nulls as equal, and returns the
     * first matching item or null after scanning the whole list.
     */
    public DeliveryAddress findSelectedAddress() {
        for (DeliveryAddress item : getItems()) {
            if (TextUtils.equals(item.getDeliveryAddressID(), selectedAddressId)) {
                return item;
            }
        }
        return null;
    }

    public String getSelectedAddressId() {
        return selectedAddressId;
    }

    /**
     * Only stores the ID and does not redraw any rows, so checkboxes change only on the next bind,
     * for example when the caller replaces the items afterwards.
     */
    public void setSelectedAddressId(String selectedAddressId) {
        this.selectedAddressId = selectedAddressId;
    }

    @Override
    public BaseRecycleViewHolder<DeliveryAddress> getViewHolder(View view) {
        return new DeliveryAddressViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_delivery_address;
    }

    /**
     * Declared as an inner class so each holder can read and write the adapter's selectedAddressId
     * and call notifyDataSetChanged on it.
     */
    public class DeliveryAddressViewHolder extends BaseRecycleViewHolder<DeliveryAddress> {
        private CheckBox selectCheckBox;
        private TextView phoneNumberText, addressText;
        private IconButton editButton, deleteButton;
        private TextView defaultText;

        public DeliveryAddressViewHolder(View itemView) {
            super(itemView);
            selectCheckBox = itemView.findViewById(R.id.cbSelect);
            phoneNumberText = itemView.findViewById(R.id.tvPhoneNumber);
            defaultText = itemView.findViewById(R.id.tvDefault);
            addressText = itemView.findViewById(R.id.tvAddressFull);
            editButton = itemView.findViewById(R.id.btnEdit);
            deleteButton = itemView.findViewById(R.id.btnDelete);

            itemView.setOnClickListener(view -> {
                try {
                    ViewUtils.disableViewTemporary(view);
                    selectedAddressId = getItem().getDeliveryAddressID();
                    // A full refresh is needed because the previously checked row must also be
                    // rebound to clear its checkbox, and bindData derives the check state only
                    // from selectedAddressId.
                    notifyDataSetChanged();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            });

            editButton.setOnClickListener(this::onEditClick);
            deleteButton.setOnClickListener(this::onDeleteClick);
        }

        private void onEditClick(View view) {
            try {
                ViewUtils.disableViewTemporary(view);
                if (actionListener != null) {
                    actionListener.onSelectEdit(getItem());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        private void onDeleteClick(View view) {
            try {
                ViewUtils.disableViewTemporary(view);
                if (actionListener != null) {
                    actionListener.onSelectDelete(getItem());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void bindData(DeliveryAddress item) {
            if (item != null) {
                try {
                    // The check state is recomputed on every bind rather than kept in the view,
                    // since recycled holders would otherwise show another row's state.
                    selectCheckBox.setChecked(TextUtils.equals(selectedAddressId, item.getDeliveryAddressID()));
                    phoneNumberText.setText(item.getPhoneNumber());
                    addressText.setText(item.getAddressFull());
                    // GONE rather than INVISIBLE, so rows that are not the default take no space
                    // for the label.
                    defaultText.setVisibility(item.isDefault() ? View.VISIBLE : View.GONE);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }

        @Override
        public void onClickItem(DeliveryAddress item) {

        }

        @Override
        public DeliveryAddress getItem() {
            // Looks the item up by the holder's current adapter position. If the holder has no
            // position, the list lookup throws, and the click handlers catch and log it.
            return getItems().get(getAdapterPosition());
        }
    }

    /**
     * Edit and delete only notify the owner, which decides whether to confirm, remove or open an
     * editor.
     */
    public interface IHandleAction {
        void onSelectDelete(DeliveryAddress deliveryAddress);

        void onSelectEdit(DeliveryAddress deliveryAddress);
    }
}
