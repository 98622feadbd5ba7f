/*
 * Shows the reservation attached to an order and, unless opened view-only, lets the user search
 * stored bookings by customer name and pick one or clear the choice. Bookings are read from the
 * SQLite store in onCreate and given to the autocomplete adapter in onActivityCreated. Each pick
 * converts a Booking into selectedOrder, a working copy kept apart from the caller's order, and
 * updateView then refills the labels from selectedOrder and the stored booking with the same ID.
 * Accept hands selectedOrder, which is null after a clear, to the IBookingDialog listener.
 * Clearing also resets the deposit fields on the caller's order and notifies the
 * RemoveInfoBookingListener.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchBookingAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.IconButtonBadges;

/**
 * Bảng thông tin đặt bàn
 */
public class BookingDialog extends BaseDialogFragment {

    /**
     * Called when the user clears the chosen booking, after the dialog has reset its own fields
     * and the caller's deposit fields.
     */
    public interface RemoveInfoBookingListener {
        void remove();
    }

    /**
     * Every stored booking, loaded in onCreate; initAdapter builds each new adapter over this
     * list, and it stays null if the store call throws.
     */
    private List<Booking> bookings;

    private ListviewSearchBookingAdapter adapter;

    private IconButtonBadges btnCancelSelection;

    private TextView tvCustomerName, tvQuantity, tvTel, tvTable, tvTime, tvBookingOrder, tvOther, tvTitle;

    private Context context;

    /**
     * The caller's order. It is edited directly in only two places: the clear button resets its
     * deposit fields, and accept with no selection blanks its customer fields.
     */
    private Order order;

    /**
     * Working copy shown in the labels and returned on accept. It starts as a copy of order, is
     * replaced by each picked booking, and becomes null when the selection is cleared.
     */
    private Order selectedOrder;

    /**
     * When true, the search box and clear button are hidden and the single-button footer is shown
     * instead of the two-button one.
     */
    private boolean viewOnly;

    private RemoveInfoBookingListener removeListener;

    /**
     * Booking ID the order had when the dialog opened; it is stored as the before-booking ID on
     * every order built from a picked booking.
     */
    private String beforeBookingId;

    private ImageView imgDropdown;

    IBookingDialog bookingListener;

    Button btnAccept, btnCancel;

    private AutoCompleteTextView customerNameInput;

    public BookingDialog() {
    }

    /**
     * Builds a new adapter over the loaded bookings and attaches it to the name field. It is
     * rebuilt whenever the field is emptied, on the dropdown button and on clear, so each new
     * search starts from the full list.
     */
    private void initAdapter() {
        adapter = new ListviewSearchBookingAdapter(getActivity(), 0, 0, bookings);
        customerNameInput.setThreshold(0);
        customerNameInput.setAdapter(adapter);
        adapter.setOnItemClickListener(new ListviewSearchBookingAdapter.ICustomerClick() {
            @Override
            public void onItemClick(final Booking booking) {
                try {
                    MISACommon.hideKeyboardFromViewAndContext(customerNameInput, getActivity());
                    // The picked booking becomes the new selection, and it keeps the booking ID
                    // the order had on opening before the labels are refreshed.
                    selectedOrder = OrderConverter.toOrderFromBooking(booking);
                    selectedOrder.setBeforeBookingID(beforeBookingId);
                    updateView();
                    // Writes the chosen name into the field with the cursor at its end, then
                    // closes the suggestion list.
                    customerNameInput.setText(selectedOrder.getCustomerName());
                    customerNameInput.setSelection(customerNameInput.getText().length());
                    customerNameInput.dismissDropDown();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Returns every label to its placeholder and hides the clear button. updateView always starts
     * here, so a null or unknown selection shows only placeholders.
     */
    private void resetViews() {
        tvCustomerName.setText(R.string.booking_info_label_customer);
        tvQuantity.setText("0");
        tvTel.setText(R.string.booking_info_label_tel);
        tvTable.setText(R.string.booking_info_label_table);
        tvTime.setText("");
        tvBookingOrder.setText("");
        tvOther.setText("");
        btnCancelSelection.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads all bookings from the store; any failure is only logged.
     */
    private void loadBookings() {
        try {
            bookings = SQLiteBookingBL.getInstance().getAllListBooking();
            Log.e("TAG", bookings.size() + "");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Refills the labels from selectedOrder. Nothing beyond the reset happens unless selectedOrder
     * has a booking ID that matches at least one stored booking. The first match supplies the time
     * and the meal and other requests, while selectedOrder supplies the name, party size and
     * phone.
     */
    private void updateView() {
        resetViews();
        if (selectedOrder != null && selectedOrder.getBookingID() != null) {
            try {
                List<Booking> lstBooking = SQLiteBookingBL.getInstance().getBookingByBookingID(selectedOrder.getBookingID());
                if (lstBooking != null && !lstBooking.isEmpty()) {
                    Booking booking = lstBooking.get(0);
                    // The clear button follows the mode: GONE when view-only, otherwise visible,
                    // because a booking is now shown.
                    if (viewOnly) {
                        btnCancelSelection.setVisibility(View.GONE);
                    } else {
                        btnCancelSelection.setVisibility(View.VISIBLE);
                    }
                    // Fills the search field only when it is empty, so a name already typed or
                    // picked is kept.
                    if (TextUtils.isEmpty(customerNameInput.getText())) {
                        customerNameInput.setText(booking.getCustomerName());
                    }
                    tvCustomerName.setText(selectedOrder.getCustomerName());
                    tvQuantity.setText(String.valueOf(selectedOrder.getNumberOfPeople()));
                    if (!TextUtils.isEmpty(selectedOrder.getCustomerTel())) {
                        tvTel.setText(selectedOrder.getCustomerTel());
                    } else {
                        tvTel.setText("");
                    }
                    // The table and time lookups have their own try blocks, so a failure in one
                    // still lets the other labels fill.
                    try {
                        List<DinningTableReference> dinningTableReferenceList = SQLiteBookingBL.getInstance().
                                getDinningTableReferenceByOrderID(selectedOrder.getBookingID());
                        if (dinningTableReferenceList != null && !dinningTableReferenceList.isEmpty()) {
                            // Writes the table display name onto selectedOrder from the
                            // references; the label reads it back on the next line.
                            CommonHelper.setOrderTableInfo(dinningTableReferenceList, selectedOrder);
                            tvTable.setText(selectedOrder.getTableNameShowed());
                        } else {
                            tvTable.setText("");
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }


                    try {
                        tvTime.setText(DateTimeUtils.formatTime12(booking.getFromTime()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                    tvBookingOrder.setText(booking.getRequestMeal());
                    // A null request leaves the label at the empty text that resetViews set.
                    if (booking.getRequestOther() != null) {
                        tvOther.setText(booking.getRequestOther());
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Fragment constructor with arguments, so these values live only in fields. selectedOrder is a
     * Gson serialize-and-parse copy of order, so changes to it before accept do not touch the
     * caller's object; a null order gives a null copy.
     */
    @SuppressLint("ValidFragment")
    public BookingDialog(Context context, Order order, boolean viewOnly, IBookingDialog bookingListener) {
        this.context = context;
        this.order = order;
        this.viewOnly = viewOnly;
        if (order != null && order.getBookingID() != null) {
            this.beforeBookingId = order.getBookingID();
        }
        selectedOrder = new Gson().fromJson(new Gson().toJson(order), Order.class);
        this.bookingListener = bookingListener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_reserve;
    }

    @Override
    protected int getDialogWidth() {
        // Half of AppConfig.counter, truncated to int; for example, 1281 gives 640.
        return (int) (((double) (AppConfig.counter)) * 0.5);
    }

    @Override
    public String getTAG() {
        return BookingDialog.class.getSimpleName();
    }

    /**
     * Binds the views and listeners and applies the view-only layout; the labels are filled later,
     * by updateView in onActivityCreated.
     */
    @Override
    protected void initView(View view) {
        customerNameInput = (AutoCompleteTextView) view.findViewById(R.id.dialog_info_customer_txtName);
        FrameLayout layoutSearch = view.findViewById(R.id.layout_search);
        LinearLayout layoutOneButton = view.findViewById(R.id.layout_one_button);
        LinearLayout layoutTwoButton = view.findViewById(R.id.layout_two_button);
        Button btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        customerNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field, by typing or by the clear button, rebuilds the adapter over
                // the full booking list.
                if (s.length() == 0) {
                    initAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        tvQuantity = view.findViewById(R.id.tv_quantity_customer);
        tvTime = view.findViewById(R.id.tv_time);
        tvTel = view.findViewById(R.id.tv_tel);
        tvTable = view.findViewById(R.id.tv_table);
        tvBookingOrder = view.findViewById(R.id.tv_booking_order);
        tvOther = view.findViewById(R.id.tv_other);
        btnCancelSelection = view.findViewById(R.id.img_btn_cancel_selection);
        btnCancelSelection.setTitle(getString(R.string.common_btn_clear_search));
        btnCancelSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    customerNameInput.setText("");
                    customerNameInput.clearFocus();
                    initAdapter();
                    adapter.notifyDataSetChanged();
                    // With selectedOrder null, updateView shows only placeholders and accept
                    // passes null to the listener.
                    selectedOrder = null;
                    updateView();
                    // The caller's order loses its deposit link at once, before accept, because it
                    // is edited in place.
                    if (order != null) {
                        order.setDepositRefID(null);
                        order.setDepositRefType(0);
                        order.setDepositAmount(0d);
                    }
                    btnCancelSelection.setVisibility(View.INVISIBLE);
                    if (removeListener != null) {
                        removeListener.remove();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        imgDropdown = view.findViewById(R.id.dialog_info_customer_imgDropdown);
        imgDropdown.setOnClickListener(this);

        tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(getString(R.string.booking_info_label_booking_info));
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);

        btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
        btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // View-only mode hides searching and clearing; updateView also keeps the clear button GONE
        // in this mode.
        if (viewOnly) {
            layoutSearch.setVisibility(View.GONE);
            btnCancelSelection.setVisibility(View.GONE);
            layoutOneButton.setVisibility(View.VISIBLE);
            layoutTwoButton.setVisibility(View.GONE);
        } else {
            layoutSearch.setVisibility(View.VISIBLE);
            btnCancelSelection.setVisibility(View.VISIBLE);
            layoutOneButton.setVisibility(View.GONE);
            layoutTwoButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRemoveListener(RemoveInfoBookingListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Runs after initView, so the views exist, and after onCreate, so the bookings are loaded.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        updateView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(customerNameInput, getActivity());
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.dialog_info_customer_imgDropdown:
                try {
                    // With text present, the field is first emptied and the adapter rebuilt over
                    // all bookings, and the dropdown is shown 100 ms later from a Handler. An
                    // empty field shows the dropdown at once.
                    if (!TextUtils.isEmpty(customerNameInput.getText().toString())) {
                        customerNameInput.setText("");
                        initAdapter();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                customerNameInput.showDropDown();
                            }
                        }, 100);
                    } else {
                        customerNameInput.showDropDown();
                    }
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }

                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // With no selection, the customer identity is removed from the caller's order,
                    // and the listener still receives null. Accept does not dismiss the dialog.
                    if (selectedOrder == null && order != null) {
                        order.setCustomerID(null);
                        order.setCustomerName(null);
                        order.setCustomerTel(null);
                    }
                    if (bookingListener != null)
                        bookingListener.changeBooking(selectedOrder);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the bookings before any view exists, so onActivityCreated can build the adapter
        // from them.
        loadBookings();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Resize mode keeps the dialog contents above the soft keyboard while a name is typed.
            if (getDialog().getWindow() != null)
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Receives selectedOrder on accept: either the copy of the opening order, an order built from
     * a picked booking, or null after a clear.
     */
    public interface IBookingDialog {
        void changeBooking(Order order);
    }
}
