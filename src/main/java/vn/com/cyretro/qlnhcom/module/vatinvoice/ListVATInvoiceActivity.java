/*
 * Shows VAT invoices in a list pane and a detail pane, filtered by a from/to date range and a
 * search keyword, and starts the flow that creates a new VAT invoice. Every filter change goes
 * through reloadInvoiceList, which shows the loading view and passes both calendars and the
 * keyword to the list fragment. The calendars and search text are held here, so the date pickers,
 * debounced typing, search submit, retry buttons and the reload event all reuse the same filter.
 * Creating an invoice runs a reference-number search dialog first, then an optional debit warning,
 * and then opens the add screen.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.OnClick;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.event.ReloadVATInvoiceEvent;
import vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice.AddVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.detail.DetailVATInvoiceFragment;
import vn.com.cyretro.qlnhcom.module.vatinvoice.list.ListVATInvoiceFragment;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.ISearchRefNoCallBack;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.SearchRefNoDialog;
import vn.com.cyretro.qlnhcom.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

public class ListVATInvoiceActivity extends BaseActivity {
    private ImageView btnLeft;
    private TextView titleToolbar;
    private RelativeLayout lnFromDate;
    private RelativeLayout lnToDate;
    private TextView tvFromDate;
    private TextView tvToDate;
    private EditTextConditionSearchView<ItemSearchTypeInvoice> edtSearch;
    private IconButton btnAddInvoice;
    private LoadingHolderLayout loadingHolderLayout;

    /**
     * Made on the first showDetailVATInvoiceFragment call and reused after that, so only one
     * detail fragment is ever placed in frmDetail.
     */
    private DetailVATInvoiceFragment mDetailFragment;
    private ListVATInvoiceFragment mVATInvoiceListFragment;
    /**
     * Both calendars start at the current moment and are changed in place by the date pickers, so
     * every reload reads the latest range from these two objects.
     */
    private Calendar mCalendarFromDate;
    private Calendar mCalendarToDate;
    /**
     * Debounce timer for typing. It is replaced on each text change and cancelled in onDestroy.
     */
    private Timer mTimer;

    @Override
    public int getLayout() {
        return R.layout.activity_vat_invoice_list;
    }

    @Override
    public void initView() {
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        titleToolbar = (TextView) findViewById(R.id.title_toolbar);
        lnFromDate = (RelativeLayout) findViewById(R.id.lnFromDate);
        lnToDate = (RelativeLayout) findViewById(R.id.lnToDate);
        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        tvToDate = (TextView) findViewById(R.id.tvToDate);
        edtSearch = (EditTextConditionSearchView) findViewById(R.id.edtSearch);
        btnAddInvoice = (IconButton) findViewById(R.id.btnAddInvoice);
        loadingHolderLayout = (LoadingHolderLayout) findViewById(R.id.loadingHolderLayout);
    }

    @Override
    public void onViewCreated() {
        // Each view is null-checked, so a layout without one of these ids still builds the rest of
        // the screen instead of failing.
        try {
            if (btnLeft != null) {
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
            if (titleToolbar != null) {
                titleToolbar.setText(R.string.label_title_list_vat_invoice);
            }
            if (loadingHolderLayout != null)
                loadingHolderLayout.getIvEmpty().setImageResource(R.drawable.ic_empty_invoice);

            initTimePicker();
            registerSearchEvent();

            if (btnAddInvoice != null) {
                btnAddInvoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            handleClickAddInvoice();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }

            // The list fragment is created 500 ms after setup. Until then mVATInvoiceListFragment
            // is null and reloadInvoiceList does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showListVATInvoiceFragment();
                }
            }, 500);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * sự kiện tải lại danh sách hóa đơn
     */

    @Subscribe
    public void onReloadInvoiceEvent(ReloadVATInvoiceEvent event) {
        // Reuses the current search text so that a reload keeps the keyword. Without the search
        // view it loads by date range only.
        if (edtSearch != null) {
            reloadInvoiceList(edtSearch.getEditext().getText().toString());
        } else {
            mVATInvoiceListFragment.loadData(mCalendarFromDate, mCalendarToDate);
        }
    }

    /**
     * hiển thị list invoice
     */
    public void showListVATInvoiceFragment() {
        // A new fragment replaces whatever is in frmContent. commitAllowingStateLoss commits even
        // after the state is saved, and the change may then be lost if the activity is restored.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mVATInvoiceListFragment = new ListVATInvoiceFragment();
        transaction.replace(R.id.frmContent, mVATInvoiceListFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * hiển thị detail invoice
     */
    public void showDetailVATInvoiceFragment(String refId) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Later calls send the new refId to the existing fragment and ask it to load again,
            // with no fragment transaction.
            if (mDetailFragment == null) {
                mDetailFragment = DetailVATInvoiceFragment.newInstance(refId);
                transaction.replace(R.id.frmDetail, mDetailFragment);
                transaction.commitAllowingStateLoss();
            } else {
                mDetailFragment.setRefID(refId);
                mDetailFragment.loadData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * empty view
     */
    public void showEmptyState() {
        if (loadingHolderLayout != null)
            loadingHolderLayout.showEmpty(ListVATInvoiceActivity.this.getString(R.string.list_bill_label_date_empty), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reloadInvoiceList(edtSearch.getEditext().getText().toString());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
    }

    /**
     * error view
     */
    public void showError() {
        if (loadingHolderLayout != null)
            loadingHolderLayout.showError(ListVATInvoiceActivity.this.getString(R.string.common_msg_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (edtSearch != null) {
                            reloadInvoiceList(edtSearch.getEditext().getText().toString());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
    }

    /**
     * hide loading
     */
    public void hideLoading() {
        if (loadingHolderLayout != null) loadingHolderLayout.hide();
    }

    /**
     * khoi tạo timepicker
     */
    private void initTimePicker() {
        try {
            // DatePickerDialog and Calendar both count months from 0, so the values read from
            // these calendars go straight into the picker, and the picker's results go straight
            // back through set without any offset.
            mCalendarFromDate = Calendar.getInstance();
            mCalendarToDate = Calendar.getInstance();
            if (tvFromDate != null)
                tvFromDate.setText(DateTimeUtils.formatDate(mCalendarFromDate.getTime(), "dd/MM/yyyy"));
            if (tvToDate != null)
                tvToDate.setText(DateTimeUtils.formatDate(mCalendarToDate.getTime(), "dd/MM/yyyy"));
            if (lnFromDate != null) {
                lnFromDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            handleCLickFromDate();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
            if (lnToDate != null) {
                lnToDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            handleCLickToDate();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * gọi sự kiện search
     */
    private void registerSearchEvent() {

        if (edtSearch != null) {
            // Debounces typing. Each change cancels the pending timer and schedules a search 1000
            // ms later, so typing "a" then "b" within a second searches only "ab".
            edtSearch.setTextChangedListener(new EditTextConditionSearchView.IOnTextWatchChanged() {
                @Override
                public void onTextChanged(final String text) {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's background thread, so the reload is
                            // posted back to the UI thread before it touches views and fragments.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        reloadInvoiceList(text);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, 1000);
                }
            });
            // A submit searches at once with the field's current text. A timer that is still
            // pending from typing is not cancelled and will reload again when it fires.
            edtSearch.setSearchSubmit(new EditTextConditionSearchView.IOnSearchSubmit() {
                @Override
                public void onSearchSubmit(String text) {
                    try {
                        reloadInvoiceList(edtSearch.getEditext().getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * reload hóa đơn
     */
    private void reloadInvoiceList(String keyword) {
        // Does nothing until the list fragment exists. Otherwise it shows the loading view first,
        // and the fragment's loadData runs the query.
        if (mVATInvoiceListFragment != null) {
            if (loadingHolderLayout != null) loadingHolderLayout.showLoading();
            mVATInvoiceListFragment.loadData(mCalendarFromDate, mCalendarToDate, keyword);
        }
    }

    /**
     * chọn ngày tháng cho fromdate
     */
    public void handleCLickFromDate() {
        try {
            // The current from date seeds the picker and is kept to tell whether the user picked a
            // different day.
            final int yearBefore = mCalendarFromDate.get(Calendar.YEAR);
            final int monthBefore = mCalendarFromDate.get(Calendar.MONTH);
            final int dayOfMonthBefore = mCalendarFromDate.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    try {
                        // Because && binds tighter than ||, the date is applied when it differs
                        // from the current from date and isBeforeDate against the to date holds,
                        // or whenever isSameDate with the to date holds, even if it is unchanged.
                        // In all other cases the choice is dropped with no message.
                        if ((year != yearBefore || monthOfYear != monthBefore || dayOfMonth != dayOfMonthBefore) && DateTimeUtils.isBeforeDate(mCalendarToDate, year, monthOfYear, dayOfMonth) || DateTimeUtils.isSameDate(mCalendarToDate, year, monthOfYear, dayOfMonth)) {
                            mCalendarFromDate.set(year, monthOfYear, dayOfMonth);
                            tvFromDate.setText(DateTimeUtils.formatDate(mCalendarFromDate.getTime(), "dd/MM/yyyy"));
                            reloadInvoiceList(edtSearch.getEditext().getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, yearBefore, monthBefore,
                    dayOfMonthBefore).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * chọn todate từ lịch
     */
    public void handleCLickToDate() {
        try {
            // The current to date seeds the picker and is kept to detect a change.
            final int yearBefore = mCalendarToDate.get(Calendar.YEAR);
            final int monthBefore = mCalendarToDate.get(Calendar.MONTH);
            final int dayOfMonthBefore = mCalendarToDate.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    try {
                        // The same grouping applies as for the from date: the date is applied if
                        // it changed and isAfterDate against the from date holds, or if it is the
                        // same day as the from date.
                        if ((year != yearBefore || monthOfYear != monthBefore || dayOfMonth != dayOfMonthBefore) && DateTimeUtils.isAfterDate(mCalendarFromDate, year, monthOfYear, dayOfMonth) || DateTimeUtils.isSameDate(mCalendarFromDate, year, monthOfYear, dayOfMonth)) {
                            mCalendarToDate.set(year, monthOfYear, dayOfMonth);
                            tvToDate.setText(DateTimeUtils.formatDate(mCalendarToDate.getTime(), "dd/MM/yyyy"));
                            reloadInvoiceList(edtSearch.getEditext().getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, yearBefore, monthBefore,
                    dayOfMonthBefore).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * The dialog calls back only with a reference number it reports as valid, and the search
     * result is then passed on to decide whether to warn or open the add screen.
     */
    public void handleClickAddInvoice() {
        SearchRefNoDialog dialog = new SearchRefNoDialog();
        dialog.setCallBack(new ISearchRefNoCallBack() {
            @Override
            public void onSearchRefNoValid(String refNo, SAInvoiceOutput dataObj) {
                handleAfterSearchInvoice(dataObj);
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private void handleAfterSearchInvoice(final SAInvoiceOutput dataObj) {
        // A null result, or one with no payment lines, ends here and opens nothing.
        if (dataObj == null) return;
        try {
            List<SAInvoicePayment> lst = dataObj.getSAInvoicePayments();
            if (lst == null || lst.isEmpty()) return;
            for (SAInvoicePayment payment : lst) {
                // If any payment line is of debit type, the user must confirm before the add
                // screen opens. Cancel does nothing, and return stops a second dialog for any
                // later debit line.
                if (payment.getEPaymentType() == InvoicePaymentType.DEBIT) {
                    showConfirmDialogBeforeCreateVATInvoice(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            showAddVATInvoice(dataObj);
                        }

                        @Override
                        public void clickButtonNegative(int position) {

                        }
                    });
                    return;
                }
            }
            // Reached only when no payment line is of debit type.
            showAddVATInvoice(dataObj);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showConfirmDialogBeforeCreateVATInvoice(OnClickDialogListener listener) {
        // The dialog uses the debit warning text, a create-VAT-invoice button and a cancel button,
        // and it has no close button, so the user must pick one of the two.
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.message_warning_debit_invoice), getString(R.string.label_btn_create_vat_invoice), getString(R.string.common_dialog_btn_cancel), listener);
        dialog.setShowCloseButton(false);
        dialog.setTitle(getString(R.string.url_app));
        dialog.show(getSupportFragmentManager());
    }

    private void showAddVATInvoice(SAInvoiceOutput dataObj) {
        try {
            Bundle mBundle = new Bundle();
            // The add screen gets the reference number alone and the whole search result as JSON
            // built by the shared Gson instance, under the keys REF_NO and INVOICE_INFO.
            mBundle.putString("REF_NO", dataObj.getSAInvoice().getRefNo());
            mBundle.putString("INVOICE_INFO", GsonHelper.getGson().toJson(dataObj));
            Intent mIntent = new Intent(ListVATInvoiceActivity.this, AddVATInvoiceActivity.class);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreateData() {
        // Registers for ReloadVATInvoiceEvent, which comes in through onReloadInvoiceEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so that no events reach a destroyed activity. Cancelling the
        // timer drops any search still pending from typing.
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        onBackPressed();
    }
}
