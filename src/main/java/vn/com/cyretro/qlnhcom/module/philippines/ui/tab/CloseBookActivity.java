/*
 * Tablet screen that lists close books of one type made within a date range, filters them by
 * register and search text, and previews and prints the selected one. loadData is the hub: it
 * reads rows for the range, converts them to CloseBook, rebuilds the register spinner, fills the
 * adapter and then calls filter. filter passes the search text and the chosen register to the
 * adapter, whose result callback decides which close book showPreview displays. showPreview
 * computes the totals and stores the selected close book and its promotions, which printCloseBook
 * later sends to the print dialog. Date picks, swipe refresh and a successful add each lead back
 * to loadData.
 */
package vn.com.cyretro.qlnhcom.module.philippines.ui.tab;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import butterknife.ButterKnife;
import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.CloseBookCalculator;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnhcom.enums.CloseBookType;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.mobile.db.CloseBookDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnhcom.module.philippines.adapter.CloseBookAdapter;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.dialog.CloseBookPrintDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.SearchTextWatcher;

/**
 * Close books of the day or of the shift ("KEY_CLOSE_BOOK_TYPE", a CloseBookType value) on the
 * tablet: the close books made between two dates, filtered by register and by a search text, and
 * the preview of the selected one, which can be printed.
 */
public class CloseBookActivity extends BaseActivity {

    /**
     * Register filter value that stands for every register.
     */
    private static final String ALL_REGISTER = "00000000-0000-0000-0000-000000000000";

    /**
     * These view fields are assigned only through ButterKnife.bind(this) at the start of initView;
     * nothing else in this class sets them.
     */
    ImageButton imgBtnBack;
    TextView tvTitle;
    LinearLayout layoutCloseBook;
    RelativeLayout lnFromDate;
    RelativeLayout lnToDate;
    Spinner spnCloseBookFilter;
    MISAAutoCompleteTextViewSearch atcSearchCloseBook;
    ImageView ivSearch;
    RecyclerView rvData;
    PreviewCloseBookView previewCloseBookView;
    Button btnPrint;
    TextView tvFromDate;
    TextView tvToDate;
    LinearLayout layoutTitle;
    View layoutDivide;
    RelativeLayout layoutPreview;
    TextView tvNoData;
    TextView tvPreviewError;
    SwipeRefreshLayout swRefresh;
    TextView tvCloseBooktypeTitle;

    /**
     * Holds the day type only until onCreateData reads the intent.
     */
    private CloseBookType closeBookType = CloseBookType.CLOSE_BOOK_DAY;
    /**
     * Inclusive range of close books shown: fromDate is always snapped to the start of a day and
     * toDate to its end.
     */
    private Date fromDate;
    private Date toDate;
    private CloseBookAdapter adapter;
    /**
     * Parallel to the spinner's positions: index 0 is ALL_REGISTER, followed by each distinct
     * register number in the order it first appears in the loaded rows.
     */
    private final List<String> registers = new ArrayList<>();
    /**
     * Set by showPreview and read by printCloseBook; both become null when no close book is
     * previewed.
     */
    private CloseBook selectedCloseBook;
    private List<SAInvoice> selectedPromotions;

    @Override
    public int getLayout() {
        return R.layout.activity_close_book;
    }

    @Override
    public void onCreateData() {
        closeBookType = CloseBookType.getEnumFromValue(getIntent().getIntExtra("KEY_CLOSE_BOOK_TYPE", CloseBookType.CLOSE_BOOK_DAY.getValue()));
        Calendar calendar = Calendar.getInstance();
        // The default range runs from the first of the current month to the end of today; for
        // example, on the 17th it covers the 1st at 00:00 through the 17th at the end of the day.
        toDate = DateTimeUtils.endOfDay(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        fromDate = DateTimeUtils.startOfDay(calendar.getTime());
    }

    @Override
    public void initView() {
        // Binding comes before the try so the view fields are set before any of them are used
        // below.
        ButterKnife.bind(this);
        try {
            String title = getString(closeBookType == CloseBookType.CLOSE_BOOK_DAY ? R.string.close_book_on_day : R.string.close_book_on_shift);
            tvTitle.setText(title);
            tvCloseBooktypeTitle.setText(title);
            imgBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    onBackPressed();
                }
            });
            showDates();
            lnFromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDate(true);
                }
            });
            lnToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDate(false);
                }
            });
            // A tap on a row previews that close book. After each search, an empty result redraws
            // the list and hides the preview; otherwise the adapter's selected item is previewed.
            adapter = new CloseBookAdapter(new ArrayList<CloseBook>(), this, new CloseBookAdapter.IAction() {
                @Override
                public void selected(CloseBook closeBook) {
                    showPreview(closeBook);
                }
            }, new IOnSearchResult() {
                @Override
                public void onFinish(int count) {
                    if (count == 0) {
                        adapter.notifyDataSetChanged();
                    }
                    showPreview(count > 0 ? adapter.getItemSelected() : null);
                }
            });
            rvData.setLayoutManager(new LinearLayoutManager(this));
            rvData.setAdapter(adapter);
            // loadData reads the database synchronously, so the refresh indicator is cleared right
            // after it returns.
            swRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                    swRefresh.setRefreshing(false);
                }
            });
            // A change in the search text, a tap on the search icon and a spinner selection all
            // rerun filter with the current text and register.
            atcSearchCloseBook.addTextWatcher(new SearchTextWatcher(this::filter));
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filter();
                }
            });
            spnCloseBookFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    filter();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            View btnAdd = findViewById(R.id.btnAdd);
            // As on the phone list, only the day type can add a close book here.
            btnAdd.setVisibility(closeBookType == CloseBookType.CLOSE_BOOK_DAY ? View.VISIBLE : View.GONE);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    openAddCloseBookDay();
                }
            });
            // Printing is offered only when the printer setting is on; showPreview enables the
            // button only while a close book is previewed.
            btnPrint.setVisibility(MISACommon.isPrinterSettingEnabled() ? View.VISIBLE : View.GONE);
            btnPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    printCloseBook();
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated() {
        // The list is loaded once here, not on resume; after that only swipe refresh, a date
        // change or a successful add reload it.
        loadData();
    }

    private void showDates() {
        tvFromDate.setText(DateTimeUtils.formatDate(fromDate, "dd/MM/yyyy"));
        tvToDate.setText(DateTimeUtils.formatDate(toDate, "dd/MM/yyyy"));
    }

    private void pickDate(final boolean isFromDate) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on the bound being edited.
            calendar.setTime(isFromDate ? fromDate : toDate);
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar picked = Calendar.getInstance();
                    // DatePicker months are zero-based, as Calendar.set expects. The time of day
                    // kept from getInstance does not matter, because the next step snaps it to the
                    // start or end of the day.
                    picked.set(year, month, dayOfMonth);
                    if (isFromDate) {
                        fromDate = DateTimeUtils.startOfDay(picked.getTime());
                    } else {
                        toDate = DateTimeUtils.endOfDay(picked.getTime());
                    }
                    showDates();
                    // No check keeps fromDate before toDate; an inverted range simply finds no
                    // rows.
                    loadData();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reads the close books of the chosen type and dates from the database.
     */
    private void loadData() {
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            List<CloseBookBase> bases;
            if (closeBookType == CloseBookType.CLOSE_BOOK_DAY) {
                // Day close books are filtered by the database, using both bounds formatted with
                // the pattern above.
                bases = SQLiteCloseBookBL.getInstance().getCloseBookDayList(DateTimeUtils.formatDate(fromDate, pattern), DateTimeUtils.formatDate(toDate, pattern), "");
            } else {
                bases = new ArrayList<>();
                // Shift close books are all read and then filtered in memory by CreatedDate below.
                List<CloseBookBase> all = CloseBookDB.getInstance().getAll("SELECT * FROM CloseBook WHERE CloseBookType = " + CloseBookType.CLOSE_BOOK_SHIFT.getValue() + " ORDER BY CreatedDate DESC");
                if (all != null) {
                    for (CloseBookBase base : all) {
                        Date createdDate = base.getCreatedDate();
                        // Both ends are inclusive. A row created exactly at fromDate is kept
                        // because it is not before it, and rows with no CreatedDate are dropped.
                        if (createdDate != null && !createdDate.before(fromDate) && !createdDate.after(toDate)) {
                            bases.add(base);
                        }
                    }
                }
            }
            List<CloseBook> closeBooks = new ArrayList<>();
            // The register list is rebuilt on every load, so the spinner offers only registers
            // present in the current range, always after the entry for all registers.
            registers.clear();
            registers.add(ALL_REGISTER);
            if (bases != null) {
                for (CloseBookBase base : bases) {
                    CloseBook closeBook = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(base), CloseBook.class);
                    closeBooks.add(closeBook);
                    // Null or empty register numbers and repeats are skipped; for rows with
                    // registers A, B, A the list becomes ALL_REGISTER, A, B.
                    if (!MISACommon.isNullOrEmpty(closeBook.getRegisterNumber()) && !registers.contains(closeBook.getRegisterNumber())) {
                        registers.add(closeBook.getRegisterNumber());
                    }
                }
            }
            List<String> registerNames = new ArrayList<>();
            for (String register : registers) {
                // The all-registers entry is shown with the common "all" label rather than its
                // sentinel value.
                registerNames.add(ALL_REGISTER.equals(register) ? getString(R.string.common_label_all) : register);
            }
            ArrayAdapter<String> registerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, registerNames);
            registerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCloseBookFilter.setAdapter(registerAdapter);
            adapter.setData(closeBooks);
            adapter.notifyDataSetChanged();
            // Empty or not is decided by the adapter's own checkHaveData after the new data is
            // set, not by closeBooks.
            boolean hasData = adapter.checkHaveData();
            tvNoData.setVisibility(hasData ? View.GONE : View.VISIBLE);
            rvData.setVisibility(hasData ? View.VISIBLE : View.GONE);
            // The current search text and register are applied again to the new data, and the
            // search callback then updates the preview.
            filter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void filter() {
        try {
            // filter can be reached from the text watcher or the spinner even when initView failed
            // before the adapter was created, so it does nothing without an adapter.
            if (adapter == null) {
                return;
            }
            int position = spnCloseBookFilter.getSelectedItemPosition();
            // A position outside the register list, such as -1 when nothing is selected, falls
            // back to all registers.
            String register = position >= 0 && position < registers.size() ? registers.get(position) : ALL_REGISTER;
            adapter.getFilter().performFiltering(atcSearchCloseBook.getText(), register);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showPreview(CloseBook closeBook) {
        try {
            // The selection is stored before the null check, so passing null clears both the
            // selection and the promotions used for printing.
            selectedCloseBook = closeBook;
            if (closeBook == null) {
                selectedPromotions = null;
                layoutPreview.setVisibility(View.GONE);
                btnPrint.setEnabled(false);
                return;
            }
            layoutPreview.setVisibility(View.VISIBLE);
            btnPrint.setEnabled(true);
            // Promotions are read by close book ID and kept for printing. The totals are computed
            // onto the close book before the preview view receives it.
            selectedPromotions = SQLiteCloseBookBL.getInstance().getPromotionSAInvoice(closeBook.getCloseBookID());
            CloseBookCalculator.calculateCloseBookTotalsFromRows(closeBook,
                    SQLiteCloseBookBL.getInstance().getCloseBookDetailList(closeBook.getCloseBookID()), selectedPromotions);
            previewCloseBookView.updateData(closeBook, selectedPromotions, false);
            previewCloseBookView.scrollToTop();
            tvPreviewError.setVisibility(View.GONE);
        } catch (Exception e) {
            // On failure the error text is shown, while the preview layout and the print button
            // keep the state set above.
            MISACommon.logException(e);
            tvPreviewError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the new day close book, previewed from the shifts not yet closed into a day (as the
     * phone's list does); a save there reloads the list.
     */
    private void openAddCloseBookDay() {
        try {
            Pair2<CloseBookBase, List<CloseBookDetailBase>> data = SQLiteCloseBookBL.getInstance().getDataForCloseBookDay(false);
            // Unlike the phone list, nothing opens when there is no pending day data.
            if (data == null || data.first == null) {
                return;
            }
            // The same Gson conversion and total calculation as the phone list, with a null ID
            // because the close book is not yet saved.
            CloseBook closeBook = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(data.first), CloseBook.class);
            CloseBookCalculator.calculateCloseBookTotalsFromRows(closeBook, data.second, SQLiteCloseBookBL.getInstance().getPromotionSAInvoice(null));
            new AddCloseShiftByDayDialog(closeBook, null, new AddCloseShiftByDayDialog.IAction() {
                @Override
                public void addCloseBookSuccess() {
                    // Reloading after a save puts the new day close book into the list.
                    loadData();
                }
            }).show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void printCloseBook() {
        try {
            // Printing needs a previewed close book; without one the tap does nothing.
            if (selectedCloseBook == null) {
                return;
            }
            PrintCloseBookWrapper printCloseBookWrapper = new PrintCloseBookWrapper();
            printCloseBookWrapper.setPrintInfo(PrintCommon.getBillPrintInfo());
            printCloseBookWrapper.setCloseBook(selectedCloseBook);
            // The promotions are the ones read in showPreview, so the printout matches the
            // preview.
            printCloseBookWrapper.setListPromotionDetail(selectedPromotions);
            CloseBookPrintDialog printDialog = new CloseBookPrintDialog();
            printDialog.setData(printCloseBookWrapper, new CloseBookPrintDialog.IDialogListener() {
                @Override
                public void onClose(CloseBookPrintDialog dialog) {
                }

                @Override
                public void onPrintError() {
                }
            });
            printDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
