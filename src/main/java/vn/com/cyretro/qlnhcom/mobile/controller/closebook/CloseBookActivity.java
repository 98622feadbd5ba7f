/*
 * Lists the day close books and shows a report for the selected one. initView picks single-rate or
 * multi-rate tax fragments from PermissionManager and attaches them synchronously. onPostCreate
 * then loads the books up to the end of today into closeBooks and into the adapter's row strings,
 * and selects the first one. Selecting a row, or previewing, fills both fragments from
 * SQLiteCloseBookBL through showReport. The close button asks the store for the new book, calling
 * getDataForCloseBookDay with false for the preview and with true once confirmed. On success it
 * starts a full sync, and after either choice it reloads the list.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.closebook;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.closebook.CloseBookExtraInfoMultiTaxFragment;
import app.closebook.CloseBookExtraInfoSingleTaxFragment;
import app.closebook.CloseBookInfoMultiTaxFragment;
import app.closebook.CloseBookInfoSingleTaxFragment;
import app.closebook.CloseBookReportFragment;
import app.closebook.ExtraInfoFragment;
import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnhcom.object.CloseBookWrapper;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Close of the day's books (tablet): the day close books made on this device, and the report of
 * the selected one (revenue, taxes, payments, cancellations, promotions; by kind of order). The
 * close button previews the new day close book made from the shifts not closed into a day yet,
 * and writes it once confirmed.
 */
public class CloseBookActivity extends BaseActivity {

    /**
     * Kept parallel to the adapter's rows, so a list position indexes both; each wrapper's
     * selected flag follows the checked row.
     */
    private final List<CloseBookWrapper> closeBooks = new ArrayList<>();
    /**
     * Holds only the row text, in the form close book number, " - ", then the creation date as
     * dd/MM/yyyy HH:mm.
     */
    private ArrayAdapter<String> closeBookAdapter;
    private ListView lvCloseBook;
    private TextView tvNoData;
    private CloseBookReportFragment reportFragment;
    private ExtraInfoFragment extraInfoFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_lock_book;
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.close_book_on_day);
            setBackClosesScreen();
            Button btnCloseBookDay = findViewById(R.id.btnCloseBookDay);
            btnCloseBookDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    previewNewCloseBook();
                }
            });
            tvNoData = findViewById(R.id.tvNoData);
            lvCloseBook = findViewById(R.id.lvCloseBook);
            // The activated row layout shows the highlight set by setItemChecked in
            // selectCloseBook and removed by clearChoices in the preview.
            closeBookAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, new ArrayList<String>());
            lvCloseBook.setAdapter(closeBookAdapter);
            lvCloseBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectCloseBook(position);
                }
            });
            // The tax mode is read once here, and both fragments follow it, so a change to the
            // setting shows only when the screen is built again.
            boolean manyTaxRates = PermissionManager.getInstance().isManyVATRateApplied();
            reportFragment = manyTaxRates ? new CloseBookInfoMultiTaxFragment() : new CloseBookInfoSingleTaxFragment();
            extraInfoFragment = manyTaxRates ? new CloseBookExtraInfoMultiTaxFragment() : new CloseBookExtraInfoSingleTaxFragment();
            // commitNow attaches both fragments before initView returns, so reportFragment and
            // extraInfoFragment are the attached instances that showReport calls later.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frCloseBookInfo, reportFragment)
                    .replace(R.id.frCloseBookExtraInfo, extraInfoFragment)
                    .commitNow();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        // the report's fragments have their views only once the screen has started
        super.onPostCreate(savedInstanceState);
        // Each call reloads from the store and selects the first row again.
        loadData();
    }

    private void loadData() {
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            // The lower bound is the earliest date the pattern can hold, so the list covers every
            // day close book up to the end of the current day.
            List<CloseBookBase> bases = SQLiteCloseBookBL.getInstance().getCloseBookDayList("0001-01-01 00:00:00",
                    DateTimeUtils.formatDate(DateTimeUtils.endOfDay(MISACommon.getCurrentDate()), pattern), "");
            // Both are cleared together so that positions in the list and the adapter stay
            // aligned.
            closeBooks.clear();
            closeBookAdapter.clear();
            if (bases != null) {
                for (CloseBookBase base : bases) {
                    closeBooks.add(new CloseBookWrapper(base, false));
                    closeBookAdapter.add(base.getCloseBookNo() + " - " + DateTimeUtils.formatDate(base.getCreatedDate(), "dd/MM/yyyy HH:mm"));
                }
            }
            closeBookAdapter.notifyDataSetChanged();
            if (closeBooks.isEmpty()) {
                // Passing null hides both report frames and shows the no-data text.
                showReport(null, null);
            } else {
                // The first book in the store's order is shown by default.
                selectCloseBook(0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void selectCloseBook(int position) {
        try {
            for (int i = 0; i < closeBooks.size(); i++) {
                closeBooks.get(i).setSelected(i == position);
            }
            // An out-of-range position makes closeBooks.get throw on the next line; the exception
            // is logged and the report keeps its previous content.
            lvCloseBook.setItemChecked(position, true);
            CloseBookBase closeBook = closeBooks.get(position).getCloseBookBase();
            // The detail lines are read fresh from the store on every selection and shared by both
            // fragments.
            showReport(closeBook, SQLiteCloseBookBL.getInstance().getCloseBookDetailList(closeBook.getCloseBookID()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the report with the close book and its lines; none for null.
     */
    private void showReport(CloseBookBase closeBook, List<CloseBookDetailBase> details) {
        // With a null book the details are ignored; only the visibility of the no-data text and
        // the two frames changes.
        boolean hasData = closeBook != null;
        tvNoData.setVisibility(hasData ? View.GONE : View.VISIBLE);
        findViewById(R.id.frCloseBookInfo).setVisibility(hasData ? View.VISIBLE : View.GONE);
        findViewById(R.id.frCloseBookExtraInfo).setVisibility(hasData ? View.VISIBLE : View.GONE);
        if (!hasData) {
            return;
        }
        String closeBookId = closeBook.getCloseBookID();
        // The main report gets the book, its promotions and its dish revenue; the side panel gets
        // the same book and details plus the counts by kind of order, each list loaded by the
        // book's id.
        reportFragment.showCloseBook(closeBook, details);
        reportFragment.showPromotions(SQLiteCloseBookBL.getInstance().getPromotionListForCloseBookDay(closeBookId));
        reportFragment.showRevenueDish(SQLiteCloseBookBL.getInstance().getCommonRevenue(closeBookId));
        extraInfoFragment.showCloseBookDetails(closeBook, details);
        extraInfoFragment.showRevenueByOrderType(SQLiteCloseBookBL.getInstance().getQuantitySAInvoice(closeBookId));
    }

    /**
     * Shows the day close book that closing now would make, and makes it once confirmed.
     */
    private void previewNewCloseBook() {
        try {
            // With false the call only supplies data to show; the confirm branch below calls it
            // again with true and treats that result as the book it made.
            Pair2<CloseBookBase, List<CloseBookDetailBase>> preview = SQLiteCloseBookBL.getInstance().getDataForCloseBookDay(false);
            // A missing book or an empty detail list means there is nothing to close, so only a
            // toast is shown and no confirm dialog opens.
            if (preview == null || preview.first == null || preview.second == null || preview.second.isEmpty()) {
                new ToastMessageDialog(this, getString(R.string.close_book_msg_no_data_to_close)).show();
                return;
            }
            // No saved row matches the unsaved preview, so the highlight is removed while it is on
            // screen.
            lvCloseBook.clearChoices();
            showReport(preview.first, preview.second);
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.close_book_msg_confirm_close_book_day), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    try {
                        // The data is fetched again instead of reusing the preview, so the saved
                        // book reflects the shifts as they are at the moment of confirmation.
                        Pair2<CloseBookBase, List<CloseBookDetailBase>> saved = SQLiteCloseBookBL.getInstance().getDataForCloseBookDay(true);
                        if (saved != null && saved.first != null) {
                            // A full sync starts only when a book came back; a null result shows
                            // the generic error toast instead.
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            new ToastMessageDialog(CloseBookActivity.this, getString(R.string.close_book_success)).show();
                        } else {
                            new ToastMessageDialog(CloseBookActivity.this, getString(R.string.common_msg_error)).show();
                        }
                        // Reloading after either outcome replaces the preview with the saved list
                        // and selects its first row.
                        loadData();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {
                    // Cancelling also reloads, so the preview does not stay on screen as if it had
                    // been saved.
                    loadData();
                }
            });
            dialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
