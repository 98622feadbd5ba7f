/*
 * Lets the user edit the delivery details of the order handed in through setOrder. initView binds
 * the fields, wires the customer search box and the three buttons, then fills the fields from the
 * order through refreshViewFromOrder. selectedCustomer is the state the listeners share: picking a
 * customer sets it, and editing the name, clearing the search or refreshing resets it.
 * applyToOrder reads it to decide the order's CustomerID. setOrder has to run before the fields
 * can show anything, because a refresh with no order does nothing; updateView fills them again
 * later.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import app.asyncload.AsyncDataLoader;
import base.BaseFragment;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.interfaces.ICheckOrderChange;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

/**
 * Trang thông tin giao hàng của order - Mobile: the customer (searched among the restaurant's
 * customers), phone, delivery address, delivery fee and note of the order being taken. OK writes
 * them into the order shared with the order page and goes back to it.
 */
public class DeliveryInfoFragmentMobile extends BaseFragment implements ICheckOrderChange {

    private MISAAutoCompleteTextViewSearch customerNameSearch;
    private EditText telInput;
    private EditText addressInput;
    private EditText deliveryAmountInput;
    private EditText noteInput;
    private ListviewSearchCustomerAdapter customerAdapter;

    /**
     * Khách hàng tìm được ở lần tìm kiếm gần nhất (set by CustomerSearchLoader)
     */
    List<Customer> customerList;
    /**
     * Đơn hàng hiện tại
     */
    private Order order;
    /**
     * Khách hàng được chọn từ danh sách; null while the name is typed freely
     */
    private Customer selectedCustomer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mobile_delivery_info;
    }

    /**
     * Binds the views, wires the search box and buttons, then fills the fields from the order. If
     * setOrder has not been called yet, the fill returns early and the fields stay empty until
     * updateView or resetFields.
     */
    @Override
    public void initView(View rootView) {
        try {
            customerNameSearch = rootView.findViewById(R.id.actDeliveryCustomerName);
            telInput = rootView.findViewById(R.id.etDeliveryCustomerTel);
            addressInput = rootView.findViewById(R.id.etDeliveryAddress);
            deliveryAmountInput = rootView.findViewById(R.id.etDeliveryAmount);
            noteInput = rootView.findViewById(R.id.etDeliveryNote);

            customerNameSearch.setHint(getString(R.string.delivery_info_mobile_hint_customer));
            customerNameSearch.setActivity(getActivity());
            customerNameSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                // Example: after picking "An", typing "Anh" clears selectedCustomer. OK then
                // stores "Anh" as a typed name, and the order's CustomerID is cleared unless "Anh"
                // equals the name already on the order.
                @Override
                public void afterTextChanged(Editable s) {
                    // A typed name no longer belongs to the customer chosen before.
                    if (selectedCustomer != null && !TextUtils.equals(s.toString(), selectedCustomer.getCustomerName())) {
                        selectedCustomer = null;
                    }
                }

                @Override
                public void onClickSearch() {
                    // The search button and the dropdown arrow run the same search on the current
                    // text. An empty text does nothing.
                    searchCustomer(customerNameSearch.getText());
                }

                @Override
                public void onClickClearSearch() {
                    // Only the selection is forgotten; the phone and address filled in from that
                    // customer stay in their fields.
                    selectedCustomer = null;
                }

                @Override
                public void onClickDropdown() {
                    searchCustomer(customerNameSearch.getText());
                }
            });

            rootView.findViewById(R.id.imgBtnPrevious).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Moves the shared pager one page back. If the static pager instance is
                        // not set, the exception is only logged.
                        OrderPagerFragmentMobile.currentInstance.getViewPager().setCurrentItem(OrderPagerFragmentMobile.currentInstance.getViewPager().getCurrentItem() - 1);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Cancel reloads the fields from the order, so the order itself is left
                        // unchanged.
                        resetFields();
                        backToOrder();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            rootView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The values are written into the order before the page switch, so the
                        // order page sees them when it becomes current.
                        applyToOrder();
                        backToOrder();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            refreshViewFromOrder();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tìm khách hàng theo từ khóa (tên hoặc số điện thoại), off the main thread
     */
    private void searchCustomer(String keyword) {
        // An empty keyword opens no dialog and starts no load.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        // The dialog cannot be dismissed by the user. It is handed to the loader along with the
        // search box, and nothing in this class dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncDataLoader.runAsyncLoad(null, new CustomerSearchLoader(this, keyword, progressDialog, customerNameSearch));
    }

    /**
     * Hiển thị danh sách khách hàng tìm được lên ô tìm kiếm
     */
    public void setCustomerList(MISAAutoCompleteTextViewSearch searchView, List<Customer> customers) {
        // The adapter gets its own copy of the result list, so later changes to the caller's list
        // don't reach the dropdown.
        customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, new ArrayList<>(customers));
        customerAdapter.setCustomerClickListener(new ListviewSearchCustomerAdapter.ICustomerClick() {
            @Override
            public void onItemClick(Customer customer) {
                try {
                    selectCustomer(customer);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        searchView.setThreshold(0);
        searchView.setAdapter(customerAdapter);
    }

    private void selectCustomer(Customer customer) {
        // Fills the name, phone and address from the chosen customer. The address is overwritten
        // only when the customer has one, so a typed address stays when the customer's address is
        // empty.
        selectedCustomer = customer;
        customerNameSearch.setTextSilently(customer.getCustomerName(), false);
        customerNameSearch.dismissDropDown();
        telInput.setText(customer.getTel());
        if (!TextUtils.isEmpty(customer.getAddress())) {
            addressInput.setText(customer.getAddress());
        }
        MISACommon.hideKeyboardFromViewAndContext(telInput, getActivity());
    }

    /**
     * Ghi thông tin đã nhập vào order
     */
    private void applyToOrder() {
        // With no order set, OK writes nothing and just goes back.
        if (order == null) {
            return;
        }
        String customerName = customerNameSearch.getText();
        // CustomerID rule. A picked customer sets its ID. If the name was typed and differs from
        // the order's stored name, the ID is cleared. An unchanged name keeps the stored ID. For
        // example, an order for "Lan" stays linked when "Lan" is left as it is, and becomes
        // unlinked when retyped as "Mai".
        if (selectedCustomer != null) {
            order.setCustomerID(selectedCustomer.getCustomerID());
        } else if (!TextUtils.equals(customerName, order.getCustomerName())) {
            // A name typed freely is a walk-in customer, not the one stored before.
            order.setCustomerID(null);
        }
        // Empty text is stored as null rather than an empty string. The name is compared and
        // stored as typed, without trimming, while phone, address and note are trimmed.
        order.setCustomerName(TextUtils.isEmpty(customerName) ? null : customerName);
        String tel = telInput.getText().toString().trim();
        order.setCustomerTel(TextUtils.isEmpty(tel) ? null : tel);
        // The phone goes into both CustomerTel and Tel; refreshViewFromOrder reads back only
        // CustomerTel.
        order.setTel(TextUtils.isEmpty(tel) ? null : tel);
        String address = addressInput.getText().toString().trim();
        order.setShippingAddress(TextUtils.isEmpty(address) ? null : address);
        order.setDeliveryAmount(MISACommon.parseTextViewDouble(deliveryAmountInput));
        String note = noteInput.getText().toString().trim();
        order.setRequestDescription(TextUtils.isEmpty(note) ? null : note);
    }

    /**
     * Hides the keyboard, then switches the shared pager to the AddOrderFragmentMobile page when a
     * pager instance exists.
     */
    private void backToOrder() {
        MISACommon.hideKeyboardFromViewAndContext(telInput, getActivity());
        if (OrderPagerFragmentMobile.currentInstance != null) {
            OrderPagerFragmentMobile.currentInstance.selectFragmentByClass(AddOrderFragmentMobile.class);
        }
    }

    /**
     * Hiển thị lại thông tin theo order
     */
    public void refreshViewFromOrder() {
        // Before initView the views are null, and before setOrder there is nothing to show, so
        // either case is skipped.
        if (order == null || customerNameSearch == null) {
            return;
        }
        // The fields now show the order's stored values rather than a picked customer, so the
        // selection is dropped. An unchanged name still keeps the stored CustomerID when OK is
        // pressed.
        selectedCustomer = null;
        customerNameSearch.setTextSilently(order.getCustomerName() != null ? order.getCustomerName() : "", false);
        telInput.setText(order.getCustomerTel());
        addressInput.setText(order.getShippingAddress());
        // A fee of 0 leaves the field empty instead of showing a formatted zero.
        deliveryAmountInput.setText(order.getDeliveryAmount() != 0 ? MISACommon.formatAmount(order.getDeliveryAmount()) : "");
        noteInput.setText(order.getRequestDescription());
    }

    /**
     * Bỏ các giá trị đang nhập, show the order's values again
     */
    public void resetFields() {
        // Drops the last search results as well as the unsaved edits.
        customerList = null;
        refreshViewFromOrder();
    }

    @Override
    public void updateView() {
        refreshViewFromOrder();
    }

    @Override
    public Order getOrder() {
        return order;
    }

    /**
     * Keeps the same Order object, not a copy, so applyToOrder changes the order its holder sees.
     */
    @Override
    public void setOrder(Order order) {
        this.order = order;
    }
}
