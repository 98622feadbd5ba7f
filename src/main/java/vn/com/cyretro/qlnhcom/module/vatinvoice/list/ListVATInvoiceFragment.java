/*
 * Shows a list of VAT invoices between a from-date and a to-date, filtered by a typed keyword, and
 * sends every data request to ListVATInvoicePresenter. Changing the dates or the keyword, a swipe
 * refresh, or a retry tap each calls fetchInvoiceList with the current dates and keyword. The
 * presenter answers through onLoading, displayInvoiceList or onErrorLoadData. Tapping an item or
 * the add button is passed to the host, which may be ListVATInvoiceActivity or
 * MobileListVATInvoiceActivity. On tablets (R.bool.isTab) the host activity shows the empty and
 * error states and the first invoice opens at once; on phones those states show in
 * loadingHolderLayout.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.list;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.vatinvoice.ListVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.MobileListVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.object.IClickRecycleListener;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

public class ListVATInvoiceFragment extends MvpFragmentBase<IListVATInvoiceView> implements IListVATInvoiceView {
    private ListVATInvoiceAdapter adapter;
    private IListVATInvoicePresenter mPresenter;
    /**
     * Starts true, so the first onLoading(true) returns early until an onLoading(false) clears it.
     * After that it stops a second indicator from starting while one is already showing.
     */
    private boolean mIsLoading = true;
    /**
     * Chooses in onLoading between the full-screen loading holder (true) and the swipe spinner
     * (false).
     */
    private boolean mIsFirstInit = true;
    /**
     * Read from R.bool.isTab in initViews; decides whether empty, error and auto-select handling
     * goes to the host activity.
     */
    private boolean mIsTablet = false;
    /**
     * Keyword sent with every fetch. It is null until a loadData call sets it, so the first fetch
     * from initViews, and any refresh before that, passes null.
     */
    private String mKeySearch;

    private LoadingHolderLayout loadingHolderLayout;
    private SwipeRefreshLayout swipe;
    private RecyclerView rcvData;
    private ImageButton ivBack;
    private ImageButton ivSearch;
    private TextView tvTitle;

    private LinearLayout llSearch;
    private TextView tvFromDate;
    private TextView tvToDate;
    private RelativeLayout lnFromDate;
    private RelativeLayout lnToDate;
    private EditText edtSearch;
    private ImageButton btnClearSearch;
    private Button btnCancelSearch;
    private FloatingActionButton fabAddVATInvoice;
    /**
     * Both are set to the current moment in initViews. loadData may replace them with the Calendar
     * objects it receives, and the date pickers change them in place.
     */
    private Calendar mFromDate;
    private Calendar mToDate;
    /**
     * Holds the pending delayed search. A new one replaces it on every text change, and
     * onDestroyView cancels it.
     */
    private Timer mTimer;

    /**
     * Tìm các View
     */
    private void findIds() {
        // findViewById returns null when the layout lacks the id; registerClick checks each view
        // it wires for null.
        swipe = mRootView.findViewById(R.id.swipe);
        rcvData = mRootView.findViewById(R.id.rcvData);
        loadingHolderLayout = mRootView.findViewById(R.id.loadingHolderLayout);
        ivBack = mRootView.findViewById(R.id.ivBack);
        ivSearch = mRootView.findViewById(R.id.ivSearch);
        tvTitle = mRootView.findViewById(R.id.tvTitle);
        edtSearch = mRootView.findViewById(R.id.edtSearch);
        btnClearSearch = mRootView.findViewById(R.id.btnClearSearch);
        btnCancelSearch = mRootView.findViewById(R.id.btnCancelSearch);
        llSearch = mRootView.findViewById(R.id.llSearch);
        tvFromDate = mRootView.findViewById(R.id.tvFromDate);
        tvToDate = mRootView.findViewById(R.id.tvToDate);
        lnFromDate = mRootView.findViewById(R.id.lnFromDate);
        lnToDate = mRootView.findViewById(R.id.lnToDate);
        fabAddVATInvoice = mRootView.findViewById(R.id.fabAddVATInvoice);
    }

    /**
     * Method khoi tao trong Adapter
     */
    private void initAdapter() {
        try {
            // When there is no RecyclerView, no adapter is made.
            if (rcvData != null) {
                adapter = new ListVATInvoiceAdapter();
                adapter.setListener(new IClickRecycleListener<VATSAInvoice>() {
                    @Override
                    public void onClickItem(VATSAInvoice item) {
                        // Marks the tapped invoice by RefID and redraws the whole list so the
                        // highlight moves. It then asks whichever known host type is present to
                        // show the detail; any other host gets only the highlight.
                        adapter.setRefIDSelected(item.getRefID());
                        adapter.notifyDataSetChanged();
                        if (getActivity() != null) {
                            if (getActivity() instanceof ListVATInvoiceActivity) {
                                ((ListVATInvoiceActivity) getActivity()).showDetailVATInvoiceFragment(item.getRefID());
                            } else if (getActivity() instanceof MobileListVATInvoiceActivity) {
                                ((MobileListVATInvoiceActivity) getActivity()).showDetailVATInvoiceFragment(item.getRefID());
                            }

                        }
                    }
                });
                rcvData.setAdapter(adapter);
                // LinearLayoutManager lays the items out in a single vertical column.
                RecyclerView.LayoutManager gridFoodLayoutLeft = new LinearLayoutManager(getContext());
                rcvData.setLayoutManager(gridFoodLayoutLeft);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method xu ly chuyen sang man add VATSAInvoice
     */

    private void onClickAddVATInvoice() {
        // The host handles adding an invoice; if the host is neither known type, the tap does
        // nothing.
        if (getActivity() != null) {
            if (getActivity() instanceof ListVATInvoiceActivity) {
                ((ListVATInvoiceActivity) getActivity()).handleClickAddInvoice();
            } else if (getActivity() instanceof MobileListVATInvoiceActivity) {
                ((MobileListVATInvoiceActivity) getActivity()).handleClickAddInvoice();
            }
        }
    }

    /**
     * Method xu ly chon tu ngay
     */
    private void onClickFromDate() {
        try {
            if (getContext() != null) {
                // The current from-date starts the picker and is kept to tell whether the user
                // changed it.
                int yearBefore = mFromDate.get(Calendar.YEAR);
                int monthBefore = mFromDate.get(Calendar.MONTH);
                int dayOfMonthBefore = mFromDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        try {
                            // Because && binds tighter than ||, a pick is applied in two cases: it
                            // differs from the old date and isBeforeDate(mToDate, ...) holds, or
                            // isSameDate(mToDate, ...) holds even if unchanged. Any other pick is
                            // dropped with no message.
                            if ((year != yearBefore || month != monthBefore || day != dayOfMonthBefore)
                                    && DateTimeUtils.isBeforeDate(mToDate, year, month, day)
                                    || DateTimeUtils.isSameDate(mToDate, year, month, day)) {
                                // Changes the shared mFromDate in place, so loadData receives the
                                // same objects and only fetches again.
                                mFromDate.set(year, month, day);
                                tvFromDate.setText(DateTimeUtils.formatDate(mFromDate.getTime(), "dd/MM/yyyy"));
                                loadData(mFromDate, mToDate, mKeySearch);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, yearBefore, monthBefore, dayOfMonthBefore);
                datePickerDialog.show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Method xu ly chon den ngay
     */
    private void onClickToDate() {
        try {
            if (getContext() != null) {
                int yearBefore = mToDate.get(Calendar.YEAR);
                int monthBefore = mToDate.get(Calendar.MONTH);
                int dayOfMonthBefore = mToDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        try {
                            // Mirrors the from-date check against mFromDate. A changed pick that
                            // passes isAfterDate is applied, and so is any pick that matches the
                            // from-date by isSameDate; all others are ignored.
                            if ((year != yearBefore || month != monthBefore || day != dayOfMonthBefore)
                                    && DateTimeUtils.isAfterDate(mFromDate, year, month, day)
                                    || DateTimeUtils.isSameDate(mFromDate, year, month, day)) {
                                mToDate.set(year, month, day);
                                tvToDate.setText(DateTimeUtils.formatDate(mToDate.getTime(), "dd/MM/yyyy"));
                                loadData(mFromDate, mToDate, mKeySearch);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, yearBefore, monthBefore, dayOfMonthBefore);

                datePickerDialog.show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Method Register cac su kien click
     */
    private void registerClick() {
        // Back is handed to the host activity's own back handling.
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
        if (ivSearch != null) {
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the search bar and focuses the field, so the keyboard shown next
                        // types into it.
                        llSearch.setVisibility(View.VISIBLE);
                        edtSearch.setEnabled(true);
                        edtSearch.requestFocus();
                        MISACommon.showKeyboard(edtSearch, getContext());
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        if (btnCancelSearch != null) {
            btnCancelSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Hides the keyboard before the bar is hidden. Clearing the text then
                        // fires the TextWatcher, so a fetch with an empty keyword follows after
                        // the one-second delay.
                        MISACommon.hideKeyboardFromViewAndContext(edtSearch, getContext());
                        llSearch.setVisibility(View.GONE);
                        edtSearch.setText("");
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        if (btnClearSearch != null) {
            btnClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Clearing the text also triggers afterTextChanged, which hides this
                        // button and schedules a reload with an empty keyword.
                        edtSearch.clearFocus();
                        edtSearch.setText("");
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
        if (lnFromDate != null) {
            lnFromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onClickFromDate();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
        if (lnToDate != null) {
            lnToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onClickToDate();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }

        /**
         *  Tim kiem theo tu khoa
         */
        registerSearchEvent();
    }

    /**
     * Method xu ly search
     */
    private void registerSearchEvent() {
        // The add button is wired here along with the search field.
        if (fabAddVATInvoice != null) {
            fabAddVATInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        onClickAddVATInvoice();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
        if (edtSearch != null) {
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Copies the field's text into a final local, so the delayed task fetches the
                    // text from this change.
                    final String keySearch = edtSearch.getText().toString();
                    // INVISIBLE keeps the clear button's space in the layout when the field is
                    // empty.
                    if (!TextUtils.isEmpty(keySearch)) {
                        btnClearSearch.setVisibility(View.VISIBLE);
                    } else {
                        btnClearSearch.setVisibility(View.INVISIBLE);
                    }
                    // Each change cancels the previous timer and schedules a new one, so only the
                    // text still there 1000 ms after the last change is fetched. Example: typing
                    // "ab" within one second cancels the task for "a" and fetches once with "ab".
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own background thread. loadData also stores
                            // keySearch in mKeySearch for later refreshes and retries.
                            loadData(mFromDate, mToDate, keySearch);
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * Hien thi view rong
     */

    private void showEmpty() {
        try {
            // Tablets pass the empty state to the host, and only ListVATInvoiceActivity is
            // handled. Phones show an empty message in the holder, and tapping it fetches again
            // with the stored dates and keyword.
            if (mIsTablet) {
                if (getActivity() != null) {
                    if (getActivity() instanceof ListVATInvoiceActivity) {
                        ((ListVATInvoiceActivity) getActivity()).showEmptyState();
                    }

                }
            } else {
                loadingHolderLayout.showEmpty(getString(R.string.list_bill_label_date_empty), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Method ham hien thi recyclerview
     */
    @Override
    public void displayInvoiceList(List<VATSAInvoice> listData) {
        try {
            // A null list and an empty list are treated alike, and both go to showEmpty. In that
            // case only the swipe spinner is stopped here; a hide() of the holder would fade out
            // the empty view that showEmpty puts in it.
            if (listData != null && !listData.isEmpty()) {
                loadingHolderLayout.hide();
                adapter.addAllItems(listData, true);
                if (mIsTablet) {
                    if (getActivity() != null) {
                        if (getActivity() instanceof ListVATInvoiceActivity) {
                            ListVATInvoiceActivity listVATInvoiceActivity = ((ListVATInvoiceActivity) getActivity());
                            listVATInvoiceActivity.hideLoading();
                            // On tablets the first invoice in the result is selected and its
                            // detail opens, so the detail pane is filled after each non-empty
                            // load.
                            VATSAInvoice vatSAInvoice = listData.get(0);
                            adapter.setRefIDSelected(vatSAInvoice.getRefID());
                            listVATInvoiceActivity.showDetailVATInvoiceFragment(vatSAInvoice.getRefID());
                        }

                    }
                }
                // Clears mIsLoading so the next fetch can show an indicator again.
                onLoading(false);
            } else {
                swipe.setRefreshing(false);
                showEmpty();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public IListVATInvoiceView getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<IListVATInvoiceView> getPresenter() {
        // The raw cast works because mPresenter is built as ListVATInvoicePresenter, which extends
        // BasePresenter.
        return (BasePresenter) mPresenter;
    }

    @Override
    protected void initData() {
        // Must run before initViews, which ends by calling mPresenter.fetchInvoiceList.
        mPresenter = new ListVATInvoicePresenter();

    }

    @Override
    protected void initViews() {
        try {
            // Read first, because showEmpty, displayInvoiceList and onErrorLoadData branch on it.
            mIsTablet = getResources().getBoolean(R.bool.isTab);
            /**
             * calendar hien thi ngay
             */
            mFromDate = Calendar.getInstance();
            mToDate = Calendar.getInstance();
            // Views must be found before registerClick attaches listeners to them.
            findIds();
            registerClick();

            if (tvTitle != null) {
                tvTitle.setText(R.string.label_title_list_vat_invoice);
            }

            if (tvToDate != null) {
                tvToDate.setText(DateTimeUtils.formatDate(mToDate.getTime(), "dd/MM/yyyy"));
            }
            if (tvFromDate != null) {
                tvFromDate.setText(DateTimeUtils.formatDate(mFromDate.getTime(), "dd/MM/yyyy"));
            }
            if (edtSearch != null) {
                edtSearch.setHint(R.string.label_hint_search_vat_invoice);
            }
            // Pull-to-refresh fetches again with the stored dates and keyword, unchanged.
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
                }
            });
            // The adapter must exist before the first fetch below, whose result goes into it.
            initAdapter();
            loadingHolderLayout.setUseAnimation(true);
            loadingHolderLayout.getIvEmpty().setImageResource(R.drawable.ic_empty_invoice);
            // First load: today to today, with a null keyword.
            mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * method load danh sach  hoa don
     */
    public void loadData(Calendar fromDate, Calendar toDate, String keySearch) {
        // Stores the arguments first, so later refreshes, retries and date pickers reuse them.
        mFromDate = fromDate;
        mToDate = toDate;
        mKeySearch = keySearch;
        mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
    }

    @Override
    public void onErrorLoadData() {
        // Tablets pass the error to ListVATInvoiceActivity. Phones show a message, and tapping it
        // fetches again with the stored dates and keyword.
        if (mIsTablet) {
            if (getActivity() != null) {
                if (getActivity() instanceof ListVATInvoiceActivity) {
                    ((ListVATInvoiceActivity) getActivity()).showError();
                }
            }
        } else {
            loadingHolderLayout.showError(getString(R.string.common_msg_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        try {
            if (isLoading) {
                // A second start while loading is ignored, so overlapping requests do not restart
                // the indicator.
                if (mIsLoading) {
                    return;
                }
                mIsLoading = true;
                if (mIsFirstInit) {
                    loadingHolderLayout.showLoading();
                } else {
                    swipe.setRefreshing(true);
                }
            } else {
                // Stopping resets both indicators, whichever one was shown.
                mIsLoading = false;
                swipe.setRefreshing(false);
                loadingHolderLayout.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the host refresh the list without changing the dates or keyword.
     */
    public void reloadData() {
        mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
    }

    /**
     * For callers that set only the dates. The keyword is read live from the search field, or is
     * empty when the field is absent.
     */
    public void loadData(Calendar fromDate, Calendar toDate) {
        mFromDate = fromDate;
        mToDate = toDate;
        mKeySearch = edtSearch != null ? edtSearch.getText().toString() : "";
        mPresenter.fetchInvoiceList(mFromDate.getTime(), mToDate.getTime(), mKeySearch);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vat_invoice_list;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending search stops the delayed task from calling the presenter after
        // the view is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroyView();
    }
}
