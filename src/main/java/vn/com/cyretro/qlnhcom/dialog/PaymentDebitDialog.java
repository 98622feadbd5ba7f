/*
 * Shows a dialog that records a debit against a customer. The user picks a customer by searching
 * the local customer store and sets an amount capped at maxDebit; on accept, the choice goes to an
 * IPaymentDebit listener. Callers set the state through the setters before showing it, and
 * onViewCreated then builds the adapter and fills the fields from that state. Typed text flows
 * through a debounced RxTextView stream into searchCustomers, which loads matches in the
 * background via AsyncDataLoader and feeds them to the adapter's dropdown. The skipNextSearch flag
 * is shared between that stream and the code paths that set the text themselves.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import io.reactivex.rxjava3.annotations.NonNull;

import app.asyncload.AsyncDataLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.event.OnLoadingCustomerEvent;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * Dialog fragment whose layout, tag and width come from the BaseDialogFragment hooks below; it is
 * the click listener for every button in its layout.
 */
public class PaymentDebitDialog extends BaseDialogFragment {
    private TextView titleView;
    private LinearLayout closeButtonLayout;
    private RelativeLayout customerNameLayout;
    private MISAAutoCompleteTextViewSearch customerNameSearch;
    private TextView moneyView;
    private ImageButton plusButton;
    private Button acceptButton;
    private Button cancelButton;
    /**
     * Customer handed to the listener on accept. It is set by setCustomer, by the customerId match
     * in bindData, by a dropdown click or by the add-customer dialog, and cleared by the
     * clear-search button.
     */
    private Customer selectedCustomer;
    /**
     * Latest search results. searchCustomers replaces this reference with the store's list, or
     * with an empty list on failure, and the clear-search button empties it.
     */
    private List<Customer> customers = new ArrayList<>();
    private ListviewSearchCustomerAdapter adapter;
    /**
     * Holds background loads; it is cleared before each new search and disposed for good in
     * onDestroy.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private DisposableObserver<String> textChangeObserver;
    /**
     * Set just before the text is changed in code, so the next debounced value from the text
     * stream is swallowed instead of starting a search; the stream resets it.
     */
    private boolean skipNextSearch = false;
    private boolean hasMemberShip;
    /**
     * Upper bound for the amount: it is shown as the starting amount and checked again in the
     * keypad's accept handler.
     */
    private double maxDebit;
    //parameter
    private String customerId;

    private Handler handler = new Handler();
    SearchCustomerRunnable searchRunnable = new SearchCustomerRunnable(this);

    /**
     * Receives the result. When it is null, cancel still dismisses the dialog, but accept passes
     * validation without notifying anyone and the dialog stays open.
     */
    private IPaymentDebit listener = null;

    /**
     * Callback pair: addDebit gets the chosen customer and the parsed amount, and cancelDebit is
     * called by the close and cancel buttons.
     */
    public interface IPaymentDebit{
        void addDebit(Customer customer, double value);
        void cancelDebit();
    }

    /**
     * Khởi tạo giá trị cho các giá trị
     */
    private void bindData() {
        try {
            // A customerId given through setCustomerId overrides a customer passed to setCustomer,
            // but only when a customer with that ID is in the customers list; the first match
            // wins.
            if (!TextUtils.isEmpty(customerId)) {
                for (Customer customer :
                        customers) {
                    if (customer.getCustomerID().equals(customerId)) {
                        selectedCustomer = customer;
                        break;
                    }
                }
            }
            if(selectedCustomer != null) {
                customerNameSearch.setText(selectedCustomer.getCustomerName());
                // Puts the cursor after the name, and closes the dropdown so the text set in code
                // does not leave suggestions open.
                customerNameSearch.setSelection(customerNameSearch.getText().length());
                customerNameSearch.dismissDropDown();
            }
            // The amount field starts at the cap, so a maxDebit of 500000 is shown as
            // formatAmount(500000) until the user edits it.
            moneyView.setText(MISACommon.formatAmount(maxDebit));
            titleView.setText(getString(R.string.payment_debit_title_debit));
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return PaymentDebitDialog.class.getSimpleName();
    }

    /**
     * Custom search theo string input
     *
     * @param keyword từ khóa khi search
     */
    private void filterAdapter(String keyword) {
        // The adapter filter runs asynchronously, and the dropdown is opened from its completion
        // callback so it shows the filtered rows for any count, zero included.
        adapter.getFilter().filter(keyword, new Filter.FilterListener() {
            /**
             * Thực thi sau khi tìm kết thúc
             */
            @Override
            public void onFilterComplete(int count) {
                customerNameSearch.showDropDown();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_payment_debit;
    }

    @Override
    protected void initView(View view) {
        // All view lookups and listeners share one try block, so an exception part way through
        // leaves the remaining views unbound and is only logged.
        try{
            titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
            closeButtonLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            customerNameLayout = (RelativeLayout) view.findViewById(R.id.rl_customer_name);
            customerNameSearch = (MISAAutoCompleteTextViewSearch) view.findViewById(R.id.auto_text_customer_name);
            moneyView = (TextView) view.findViewById(R.id.et_money);
            plusButton = (ImageButton) view.findViewById(R.id.img_btn_plus);
            cancelButton = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);

            // Close, cancel, accept, plus and the amount field all route to onClick, which
            // switches on the view ID.
            closeButtonLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);
            moneyView.setOnClickListener(this);

            // The customer row has no case of its own in onClick, so a click on it reaches the
            // default branch and dismisses the dialog.
            customerNameLayout.setOnClickListener(this);

            customerNameSearch.addTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            customerNameSearch.setActivity(getActivity());
            customerNameSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    // The search icon runs the search at once on the current text, bypassing the
                    // debounce; an empty text ends in the invalid-name toast inside
                    // searchCustomers.
                    try {
                        customerNameSearch.dismissDropDown();
                        KeyboardUtils.hideSoftInput(getActivity(), customerNameSearch.getAutoCompleteTextView());
                        String keyword = customerNameSearch.getText();

                        searchCustomers(keyword);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickDropdown() {

                }

                @Override
                public void onClickClearSearch() {
                    // Clearing the search drops both the result list and the selection, so accept
                    // refuses until a customer is picked again.
                    try {
                        if (customers != null) {
                            customers.clear();
                            selectedCustomer = null;
                            customerNameSearch.dismissDropDown();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Each text change becomes a String and repeated equal values are dropped. Only the
            // last value after 1000 ms without typing passes through. skip(1) then discards the
            // first value that gets through, which starts from the text present when the
            // subscription is made.
            textChangeObserver = RxTextView.textChanges(customerNameSearch.getAutoCompleteTextView())
                    .map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribeWith(new DisposableObserver<String>() {
                        @Override
                        public void onError(@NonNull Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(@NonNull String keyword) {
                            try {
                                // A value produced by setText after a dropdown pick or the
                                // add-customer dialog is consumed here once and the flag is reset,
                                // so choosing a customer does not search again for that name.
                                if (skipNextSearch) {
                                    skipNextSearch = false;
                                    return;
                                }
                                // Empty text, for example after clearing, is ignored here rather
                                // than reaching searchCustomers, where it would show the
                                // invalid-name toast.
                                if (!MISACommon.isNullOrEmpty(keyword)) {
                                    customerNameSearch.dismissDropDown();
                                    KeyboardUtils.hideSoftInput(getActivity(), customerNameSearch.getAutoCompleteTextView());
                                    searchCustomers(keyword);
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }

    /**
     * khoi tao bien adapter
     */
    /*package*/
    void setupAdapter() {
        try {
            // The adapter is built over the current customers list; later results reach it through
            // showSuggestions and setData.
            adapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, customers);
            adapter.setHasMemberShip(hasMemberShip);
            // With the threshold at Integer.MAX_VALUE, typed text never reaches it, so the list
            // opens only through the explicit showDropDown calls.
            customerNameSearch.setThreshold(Integer.MAX_VALUE);
            customerNameSearch.setAdapter(adapter);
            adapter.setCustomerClickListener(new ListviewSearchCustomerAdapter.ICustomerClick() {
                @Override
                public void onItemClick(Customer item) {
                    try {
                        // If the picked name already equals the text, setText yields no distinct
                        // value in the stream, so no skip is needed. Otherwise the flag absorbs
                        // the search that the new text would start.
                        skipNextSearch = !item.getCustomerName().equals(customerNameSearch.getText());
                        selectedCustomer = item;
                        MISACommon.hideKeyboardFromViewAndContext(customerNameSearch, getActivity());
                        customerNameSearch.setText(selectedCustomer.getCustomerName());
                        customerNameSearch.setSelection(selectedCustomer.getCustomerName().length());
                        customerNameSearch.dismissDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tìm kiếm khách hàng trong list customer
     *
     * @param keyword từ khóa tìm kiếm
     */
    private void searchCustomers(final String keyword) {
        if (!MISACommon.isNullOrEmpty(keyword)) {
            // A non-cancelable, indeterminate progress dialog stays up until fillData or the
            // load's error path dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            if (disposable != null) {
                // clear disposes whatever the composite holds, ending an earlier load still in
                // flight, while keeping the composite usable for this load, unlike dispose in
                // onDestroy.
                disposable.clear();
            }

            AsyncDataLoader.runAsyncLoad(disposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // The keyword is lower-cased and stripped of accents before the lookup. On
                        // failure the progress dialog is closed and customers is emptied.
                        customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(keyword.toLowerCase()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        customers = new ArrayList<>();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // Results are shown 750 ms after loading ends, on the main looper, and the
                        // progress dialog is dismissed first.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressDialog.dismiss();
                                    // A null or empty result shows the can't-find-customer toast
                                    // instead of an empty dropdown.
                                    if (customers != null && !customers.isEmpty()) {
                                        showSuggestions(customers);

                                        // The dropdown opens 200 ms after showSuggestions has
                                        // swapped in the data and notified the adapter.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    customerNameSearch.showDropDown();
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer));
                                        messageDialog2.show();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                    progressDialog.dismiss();
                                }
                            }
                        }, 750 /*delay millisecond*/);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            // An empty keyword never reaches the store; the user gets the invalid-customer-name
            // toast.
            ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name));
            messageDialog2.show();
        }
    }

    /**
     * Holds the dialog through a WeakReference, so the runnable does not keep it reachable.
     * keyword must be set before run, which returns early when the dialog is gone or the keyword
     * is empty.
     */
    class SearchCustomerRunnable implements Runnable {

        String keyword;
        WeakReference<PaymentDebitDialog> dialogRef;

        public SearchCustomerRunnable(PaymentDebitDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            try {
                PaymentDebitDialog dialog = dialogRef.get();
                if (dialog == null)
                    return;
                if (MISACommon.isNullOrEmpty(keyword))
                    return;
                Log.d("SEARCH_CUSTOMER", "Start search: " + keyword);
                // Lowers the threshold to the keyword's length, for example 3 for "abc", before
                // filtering on it.
                customerNameSearch.setThreshold(keyword.length());
                dialog.filterAdapter(keyword);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Swaps the results into the existing adapter and re-attaches it with the high threshold; with
     * no adapter yet, nothing is shown.
     */
    private void showSuggestions(List<Customer> customers) {
        if (adapter != null) {
            adapter.setData(customers);
            customerNameSearch.setThreshold(Integer.MAX_VALUE);
            customerNameSearch.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(OnLoadingCustomerEvent event) {

    }


    @Override
    protected int getDialogWidth() {
        // Width is 60% of AppConfig.counter, truncated: a counter of 1366 gives (int) 819.6 = 819.
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus, then disposes the composite and the text observer, ending the
        // text stream and whatever loads the composite still holds before the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }
        if (textChangeObserver != null) {
            textChangeObserver.dispose();
        }
        super.onDestroy();
    }

    public void setListener(IPaymentDebit listener){
        this.listener = listener;
    }
    /**
     * ID that bindData matches against the customers list to preselect a customer.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
    /**
     * The cap shows in the amount field only if it is set before bindData runs in onViewCreated;
     * the keypad check reads it at click time.
     */
    public void setMaxDebit(double maxDebit){
        try {
            this.maxDebit = maxDebit;
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }
    /**
     * Preselects a customer; bindData shows its name unless a matching customerId replaces it.
     */
    public void setCustomer(Customer customer){
        this.selectedCustomer = customer;
    }
    /**
     * click text,close dialog, bt alert
     *
     * @param view : view
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // The close case has no break and falls through to cancel, so both notify
                // cancelDebit and dismiss the dialog.
                case R.id.btn_title_dialog_close: {
                }
                case R.id.dialog_key_btnCancel:{
                    if(listener != null){
                        listener.cancelDebit();
                    }
                    dismiss();
                    break;

                }
                case R.id.dialog_key_btnAccept:{
                    // Accept checks, in order, for a customer with a non-empty ID and then for an
                    // amount above zero; only then is the listener told and the dialog dismissed.
                    if(selectedCustomer == null || TextUtils.isEmpty(selectedCustomer.getCustomerID())){
                        ToastMessageDialog dialog2 = new ToastMessageDialog(getContext(), getString(R.string.payment_debit_customer_not_null));
                        dialog2.show();
                    }else if(MISACommon.parseNumber(moneyView.getText().toString()) <= 0){
                        ToastMessageDialog dialog2 = new ToastMessageDialog(getContext(), getString(R.string.payment_debit_money_must_larger_param, 0));
                        dialog2.show();
                    }else{
                        if(listener != null){
                            listener.addDebit(selectedCustomer, MISACommon.parseNumber(moneyView.getText().toString()));
                            dismiss();
                        }
                    }

                    break;

                }
                case R.id.et_money:{
                    // The keypad starts at the current amount. An accepted value above maxDebit
                    // keeps the keypad open with an out-of-range toast, for example 600000 against
                    // a cap of 500000; a value equal to the cap is allowed.
                    double value = MISACommon.parseNumber(moneyView.getText().toString());
                    KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), getString(R.string.payment_debit_enter_money), value, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double t) {
                            try {
                                if (t > maxDebit) {
                                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(),   getString(R.string.payment_debit_money_out_of_value));
                                    messageDialog2.show();
                                } else {

                                    moneyView.setText(MISACommon.formatAmount(t));
                                    if (dialog != null)
                                        dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double t) {
                            try {
                                if (dialog != null)
                                    dialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }, ValueFormatType.MONEY);
                    // Shown through the child fragment manager, so the keypad belongs to this
                    // dialog.
                    dialog.show(getChildFragmentManager(), getTAG());
                    break;

                }
                case R.id.img_btn_plus:{
                    AddCustomerCaculatedDialog caculatedDialog = new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                        @Override
                        public void clickButtonOK(Customer customer) {
                            if(customer!=null){
                                // The flag is set before setText, because the new name would
                                // otherwise start a search for it once the debounce passes.
                                skipNextSearch = true;
                                selectedCustomer = customer;
                                customerNameSearch.setText(customer.getCustomerName());
                            }
                        }
                    });
                    // The add-customer dialog is shown through the fragment manager that holds
                    // this dialog.
                    caculatedDialog.show(getFragmentManager(), getTAG());
                    break;

                }
                default:
                    // Any other clicked view, including the customer row, closes the dialog
                    // without notifying the listener.
                    dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            // The membership flag is read before setupAdapter, which passes it to the adapter.
            // bindData runs last so the adapter and the fields it fills already exist.
            hasMemberShip = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            setupAdapter();
            bindData();
        }catch (Exception e){
            MISACommon.logException(e);
        }
    }
}
