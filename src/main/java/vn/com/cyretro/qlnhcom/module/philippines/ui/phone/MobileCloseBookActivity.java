/*
 * Lists the saved close books of one type on a phone and opens the chosen one in a detail screen.
 * onCreateData reads the type from the intent before initView uses it to set the title and to
 * decide whether the add button shows. loadData runs on every onResume, so coming back from the
 * detail or add screen reads the database again. Each stored CloseBookBase is turned into a
 * CloseBook by a Gson round trip. Before a screen opens, CloseBookCalculator computes the close
 * book's totals from detail rows and promotion invoices, and the result is passed on as a JSON
 * extra.
 */
package vn.com.cyretro.qlnhcom.module.philippines.ui.phone;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.CloseBookCalculator;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCloseBookBL;
import vn.com.cyretro.qlnhcom.enums.CloseBookType;
import vn.com.cyretro.qlnhcom.mobile.db.CloseBookDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnhcom.module.philippines.adapter.MobileCloseBookByShiftAdapter;
import vn.com.cyretro.qlnhcom.object.CloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * Phone list of the close books of the day or of the shift ("KEY_CLOSE_BOOK_TYPE", a
 * CloseBookType value). A tap opens the close book's detail; for the day, the add button opens
 * the new day close book made from the shifts not yet closed into a day.
 */
public class MobileCloseBookActivity extends BaseActivity {

    /**
     * Holds the day type only until onCreateData replaces it with the intent's value.
     */
    private CloseBookType closeBookType = CloseBookType.CLOSE_BOOK_DAY;
    private MobileCloseBookByShiftAdapter adapter;
    private TextView tvNoData;
    private RecyclerView rvData;

    @Override
    public int getLayout() {
        return R.layout.activity_mobile_close_book;
    }

    @Override
    public void onCreateData() {
        // A missing extra falls back to the day type's value, so the screen shows day close books
        // unless told otherwise.
        closeBookType = CloseBookType.getEnumFromValue(getIntent().getIntExtra("KEY_CLOSE_BOOK_TYPE", CloseBookType.CLOSE_BOOK_DAY.getValue()));
    }

    @Override
    public void initView() {
        try {
            TextView tvTitle = findViewById(R.id.tvTitle);
            Button btnAdd = findViewById(R.id.btnAdd);
            tvNoData = findViewById(R.id.tvNoData);
            rvData = findViewById(R.id.rvData);
            tvTitle.setText(closeBookType == CloseBookType.CLOSE_BOOK_DAY ? R.string.close_book_on_day : R.string.close_book_on_shift);
            setBackClosesScreen();
            // Only day close books can be added from this screen; for shifts the add button is
            // removed from the layout.
            btnAdd.setVisibility(closeBookType == CloseBookType.CLOSE_BOOK_DAY ? View.VISIBLE : View.GONE);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    openAddCloseBookDay();
                }
            });
            // The adapter starts empty and is filled by loadData on each resume; a tap on a row
            // goes to openDetail with that row's close book.
            adapter = new MobileCloseBookByShiftAdapter(new ArrayList<CloseBook>(), this, new MobileCloseBookByShiftAdapter.IAction() {
                @Override
                public void selected(CloseBook closeBook) {
                    openDetail(closeBook);
                }
            });
            rvData.setLayoutManager(new LinearLayoutManager(this));
            rvData.setAdapter(adapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on each resume rather than once, so a day close book saved in the
        // add screen appears on return.
        loadData();
    }

    private void loadData() {
        try {
            List<CloseBookBase> bases;
            if (closeBookType == CloseBookType.CLOSE_BOOK_DAY) {
                // Day close books run from the earliest date this pattern can express to the end
                // of today, so every day close book up to today is listed.
                String pattern = "yyyy-MM-dd HH:mm:ss";
                bases = SQLiteCloseBookBL.getInstance().getCloseBookDayList("0001-01-01 00:00:00",
                        DateTimeUtils.formatDate(DateTimeUtils.endOfDay(MISACommon.getCurrentDate()), pattern), "");
            } else {
                // Shift close books have no date bound here; all of them are read, newest
                // CreatedDate first.
                bases = CloseBookDB.getInstance().getAll("SELECT * FROM CloseBook WHERE CloseBookType = " + CloseBookType.CLOSE_BOOK_SHIFT.getValue() + " ORDER BY CreatedDate DESC");
            }
            List<CloseBook> closeBooks = new ArrayList<>();
            // A null result from the database is treated like an empty one and shows the no-data
            // text.
            if (bases != null) {
                for (CloseBookBase base : bases) {
                    // Serialising the base entity and reading it back as CloseBook copies every
                    // field whose JSON name matches between the two classes.
                    closeBooks.add(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(base), CloseBook.class));
                }
            }
            adapter.setData(closeBooks);
            // Exactly one of the no-data text and the list is visible; for example, zero rows
            // shows tvNoData and hides rvData.
            tvNoData.setVisibility(closeBooks.isEmpty() ? View.VISIBLE : View.GONE);
            rvData.setVisibility(closeBooks.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openDetail(CloseBook closeBook) {
        try {
            Intent intent = new Intent(this, MobileCloseBookDetailActivity.class);
            // The promotions are read once and used both to compute the totals and as an extra, so
            // the detail screen gets the same list the totals were built from.
            List<SAInvoice> promotions = SQLiteCloseBookBL.getInstance().getPromotionSAInvoice(closeBook.getCloseBookID());
            // The totals are written onto the close book object itself, so they must be computed
            // before it is serialised into the intent on the next line.
            CloseBookCalculator.calculateCloseBookTotalsFromRows(closeBook,
                    SQLiteCloseBookBL.getInstance().getCloseBookDetailList(closeBook.getCloseBookID()), promotions);
            intent.putExtra(MobileCloseBookDetailActivity.KEY_CLOSE_BOOK_DATA, GsonHelper.getGson().toJson(closeBook));
            intent.putExtra(MobileCloseBookDetailActivity.KEY_PROMOTION_DATA, GsonHelper.getGson().toJson(promotions));
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the new day close book, previewed from the shifts not yet closed into a day (nothing
     * is written until it is saved there).
     */
    private void openAddCloseBookDay() {
        try {
            // When there is no pending data, or its first part is null, the add screen still
            // opens, just without KEY_CLOSE_BOOK_DATA.
            Pair2<CloseBookBase, List<CloseBookDetailBase>> data = SQLiteCloseBookBL.getInstance().getDataForCloseBookDay(false);
            Intent intent = new Intent(this, MobileAddCloseBookByDayActivity.class);
            if (data != null && data.first != null) {
                CloseBook closeBook = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(data.first), CloseBook.class);
                // Promotions are asked for with a null close book ID, since this day close book
                // has not been saved and has no ID yet.
                CloseBookCalculator.calculateCloseBookTotalsFromRows(closeBook, data.second, SQLiteCloseBookBL.getInstance().getPromotionSAInvoice(null));
                intent.putExtra(MobileAddCloseBookByDayActivity.KEY_CLOSE_BOOK_DATA, GsonHelper.getGson().toJson(closeBook));
            }
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
