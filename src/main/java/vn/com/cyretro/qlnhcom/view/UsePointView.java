/*
 * Customer picker for point use. Typed text is searched after a 1000 ms pause, or at once on the
 * search key, through CustomerSearchLoader; results return through the shared customers list into
 * the dropdown adapter. Picking an item stores the customer, notifies OnCustomerChangedListener
 * and refreshes the point button. Emptying the field clears the selection. ignoreTextChange lets
 * code set the text without starting a search. setActivity must precede any search, because the
 * dialog, the toasts and the keyboard helper use the activity.
 */
package vn.com.cyretro.qlnhcom.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.rxjava3.annotations.NonNull;

import app.asyncload.AsyncDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.observers.DisposableObserver;

import com.jakewharton.rxbinding4.widget.RxTextView;
import schedulers.SchedulerProvider;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.mobile.adapter.MobilePickCustomerAdaper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Customer;

public class UsePointView extends RelativeLayout {

    /**
     * searchCustomer builds its ProgressDialog and strings from this, and the search tasks use it
     * for toasts.
     */
    Activity activity;
    private AutoCompleteTextView searchInput;
    private TextView pointInfoButton;
    private ImageView clearButton;
    /**
     * CustomerSearchLoader replaces this list with each result; the adapter is first built on the
     * initial empty list.
     */
    List<Customer> customers = new ArrayList<>();
    private MobilePickCustomerAdaper adapter;
    /**
     * Set just before a programmatic setText; the next debounced onNext resets it and returns
     * without searching.
     */
    private boolean ignoreTextChange = false;

    private Customer selectedCustomer;

    // Interface for callback when customer changes
    public interface OnCustomerChangedListener {
        /**
         * Called with the picked customer after an item click, and with null whenever the field
         * becomes empty. setCustomer with a non-null customer does not call it.
         */
        void onCustomerChanged(Customer customer);
    }

    private OnCustomerChangedListener customerChangedListener;

    public UsePointView(Context context) {
        super(context);
        initViews(context);
    }

    public UsePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UsePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Initialize the views
     */
    private void initViews(Context context) {
        try {
            // Attaches view_use_point to this view, so the findViewById calls below search its
            // children.
            LayoutInflater.from(getContext()).inflate(R.layout.view_use_point, this, true);

            pointInfoButton = findViewById(R.id.btnPointInfo);
            searchInput = findViewById(R.id.etAutoCompleteSearch);
            clearButton = findViewById(R.id.ivClear);
            clearButton.setVisibility(View.GONE);

            // Initially disable the point info button until a customer is selected
            pointInfoButton.setEnabled(false);
            // Stays dimmed until updatePointButtonState sees a customer with a non-zero membership
            // ID.
            pointInfoButton.setAlpha(0.6f);

            // Set dropdown width and search action
            searchInput.setDropDownWidth(AppConfig.counter);
            searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchInput.setDropDownVerticalOffset(15);

            // Set up search on Search action
            searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                            // Bypasses the debounce. Empty text still reaches searchCustomer,
                            // which shows the invalid-name toast instead of searching.
                            searchCustomer(searchInput, searchInput.getText().toString());
                            return true;
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                    return false;
                }
            });

            // Set up clear button click listener
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the field fires onTextChanged, which hides this button and runs
                    // clearCustomer. The debounced observer does not search on an empty value.
                    searchInput.setText("");
                }
            });

            // customerClickListener is declared below, but instance field initializers run before
            // the constructor body, so it is already set here.
            setUpSearchCustomerForDineInType(this.customerClickListener);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setActivity(Activity activity) {
        try {
            this.activity = activity;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Set customer manually
     */
    void setCustomer(Customer customer) {
        try {
            // Set flag so the next debounced search is skipped; a name the field already shows
            // emits no new value, so it sets none that would swallow a later real search
            if (customer == null || !searchInput.getText().toString().equals(customer.getCustomerName())) {
                this.ignoreTextChange = true;
            }

            // A non-null customer is stored without notifying customerChangedListener, unlike an
            // item click.
            this.selectedCustomer = customer;

            // Update search input text
            if (customer != null) {
                // A null name gives empty text, which fires onTextChanged and runs clearCustomer,
                // resetting selectedCustomer to null.
                searchInput.setText(customer.getCustomerName());
            } else {
                searchInput.setText("");
            }

            // Update button state
            updatePointButtonState();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    public void setCustomerID(String customerID) {
        try {
            // Whatever the lookup returns goes to setCustomer, where null empties the field and
            // clears the selection.
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(customerID);
            this.selectedCustomer = customer;
            setCustomer(customer);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Get the currently selected customer
     *
     * @return Selected customer or null if none selected
     */
    public Customer getCustomer() {
        return this.selectedCustomer;
    }


    /**
     * Set a custom listener for point info button click
     *
     * @param listener Click listener
     */
    public void setUsePointClick(OnClickListener listener) {
        // Disabled views get no clicks, so this listener fires only while the button is enabled.
        pointInfoButton.setOnClickListener(listener);
    }

    /**
     * Set callback for customer changes
     *
     * @param listener Listener to be notified when customer changes
     */
    public void setOnCustomerChangedListener(OnCustomerChangedListener listener) {
        this.customerChangedListener = listener;
    }

    /**
     * Set customer name in the input field
     *
     * @param customerName Customer name to display
     */
    public void setCustomerName(String customerName) {
        try {
            // ignoreTextChange is not set here, so a new non-empty name starts a search after the
            // debounce, and an empty one clears the selection.
            searchInput.setText(customerName);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Clear the selected customer
     */
    private void clearCustomer() {
        try {
            // Reached from onTextChanged each time the field becomes empty, for example after the
            // clear button or setCustomer(null).
            this.selectedCustomer = null;

            // Notify the callback
            if (customerChangedListener != null) {
                customerChangedListener.onCustomerChanged(null);
            }

            // Update the button state
            updatePointButtonState();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void searchCustomer(AutoCompleteTextView searchAutoInput, String customerName) {
        if (!MISACommon.isNullOrEmpty(customerName)) {

            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            // The user cannot dismiss the dialog; CustomerSearchLoader and SearchResultTask
            // dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // loadData fills customers, and fillData posts SearchResultTask to show the results or
            // a toast.
            AsyncDataLoader.runAsyncLoad(null,
                    new CustomerSearchLoader(this, customerName, progressDialog, searchAutoInput));
        } else {
            new ToastMessageDialog(activity, activity.getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    /**
     * Show search results in dropdown
     */
    final void showSearchResults(AutoCompleteTextView autoCompleteTextView, List<Customer> customers) {
        try {
            if (adapter != null) {
                adapter.setCustomers(customers);
                // Integer.MAX_VALUE stops typing from opening the filter dropdown by itself;
                // ShowDropDownTask opens it explicitly. Nothing happens if the adapter was never
                // created.
                autoCompleteTextView.setThreshold(Integer.MAX_VALUE);
                autoCompleteTextView.setAdapter(adapter);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Setup search customer for dine-in type
     */
    private void setUpSearchCustomerForDineInType(MobilePickCustomerAdaper.ICustomerClick listener) {
        try {
            // One typed character is enough to filter until showSearchResults raises this
            // threshold.
            searchInput.setThreshold(1);

            searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The position indexes the adapter's current list, so the listener gets
                        // the customer shown in that row.
                        listener.onItemClick(adapter.getItem(position));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Not used
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only toggles the clear button and clears the selection on empty text;
                    // searching is left to the debounced stream below.
                    if (s.toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                        clearCustomer();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Not used
                }
            });

            // textChanges emits the current text on subscribe and then each edit.
            // distinctUntilChanged drops repeats, and debounce passes a value only after 1000 ms
            // with no newer one. For example, typing "a", "an" and "ann" within a second gives one
            // onNext with "ann".
            RxTextView.textChanges(searchInput)
                    .map(CharSequence::toString)
                    .subscribeOn(SchedulerProvider.mainThread())
                    .observeOn(SchedulerProvider.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000, TimeUnit.MILLISECONDS, SchedulerProvider.mainThread())
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onComplete() {
                            // Not used
                        }

                        @Override
                        public void onNext(@NonNull String searchTxt) {
                            try {
                                // Ignore text changes when we're setting text programmatically
                                if (ignoreTextChange) {
                                    // If the programmatic text equals the last emitted value,
                                    // distinctUntilChanged emits nothing, so the flag stays set
                                    // until the next value arrives.
                                    ignoreTextChange = false;
                                    return;
                                }

                                if (!MISACommon.isNullOrEmpty(searchTxt)) {
                                    // Closes the dropdown and the keyboard before the modal
                                    // progress dialog appears.
                                    searchInput.dismissDropDown();
                                    KeyboardUtils.hideSoftInput(activity, searchInput);
                                    searchCustomer(searchInput, searchTxt);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Not used
                        }
                    });

            // Setup adapter with empty list initially
            adapter = new MobilePickCustomerAdaper(this.getContext(), 0, 0, customers);
            // Has its own try, so a failed membership lookup still leaves the adapter attached
            // below.
            try {
                boolean hasMemberShip5Food = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
                adapter.setShowMemberShipIcon(hasMemberShip5Food);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
            // If an earlier step throws, adapter stays null and showSearchResults does nothing.
            searchInput.setAdapter(adapter);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Update the point button state based on selected customer
     */
    private void updatePointButtonState() {
        try {
            // Kiểm tra thêm Membership ID có hợp lệ không
            if (selectedCustomer != null && selectedCustomer.getMemberShipID() != null &&
                    selectedCustomer.getMemberShipID() != 0L) {
                // For example, a membership ID of null or 0 keeps the button disabled at 0.6
                // alpha.
                pointInfoButton.setEnabled(true);
                pointInfoButton.setAlpha(1.0f);
            } else {
                pointInfoButton.setEnabled(false);
                pointInfoButton.setAlpha(0.6f);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Handles the dropdown pick; a null item is ignored.
     */
    private final MobilePickCustomerAdaper.ICustomerClick customerClickListener = new MobilePickCustomerAdaper.ICustomerClick() {
        @Override
        public void onItemClick(Customer obj) {
            if (obj != null) {
                try {
                    // Set flag so the next debounced search is skipped
                    ignoreTextChange = true;

                    // Store a copy of the customer locally
                    selectedCustomer = MISAClonator.getInstance().cloneObject(obj, Customer.class);

                    // Notify the callback
                    if (customerChangedListener != null) {
                        // The listener gets the object cloneObject returned, not the adapter's
                        // item.
                        customerChangedListener.onCustomerChanged(selectedCustomer);
                    }

                    // Update the point button state
                    updatePointButtonState();

                    if (obj.getCustomerName() != null && obj.getCustomerName().length() > 0) {
                        searchInput.setSelection(obj.getCustomerName().length());
                    }
                    if (obj.getCustomerName() != null) {
                        // The flag set above makes the debounced observer skip this text. A null
                        // name empties the field, which runs clearCustomer and drops the selection
                        // just made.
                        searchInput.setText(obj.getCustomerName());
                    } else {
                        searchInput.setText("");
                    }
                    // Closes the dropdown and the keyboard once the picked name is shown.
                    searchInput.dismissDropDown();
                    KeyboardUtils.hideSoftInput(activity, searchInput);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }
    };
}
