/*
 * Shows CloseBook records in a RecyclerView with one highlighted row and a keyword and register
 * filter. It keeps two lists: listOriginal holds the full data set and closeBooks holds the rows
 * on screen. setData points both lists at the same list, while the filter replaces only
 * closeBooks. The highlighted row lives in closeBookSelected and is matched by CloseBookID during
 * binding. A row click moves the highlight, redraws the list and reports the record through
 * IAction. A filter pass reports its match count through IOnSearchResult.
 */
package vn.com.cyretro.qlnhcom.module.philippines.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.IOnSearchResult;
import vn.com.cyretro.qlnhcom.object.CloseBook;

public class CloseBookAdapter extends RecyclerView.Adapter<CloseBookAdapter.CloseBookHolder> {
    /**
     * Rows currently displayed. This is the same list object as listOriginal until a filter pass
     * replaces it with a new list.
     */
    private List<CloseBook> closeBooks;
    /**
     * Unfiltered source that every filter pass scans. The filter never changes it.
     */
    private List<CloseBook> listOriginal;
    private Context context;
    private IAction iAction;
    /**
     * Highlighted record, compared by CloseBookID rather than by position. setData and a filter
     * pass that finds matches set it to the first row.
     */
    private CloseBook closeBookSelected;
    private CloseBookFilter mFilter;
    private IOnSearchResult onSearchResult;

    public CloseBookAdapter(List<CloseBook> closeBooks, Context context, IAction iAction, IOnSearchResult iOnSearchResult) {
        this.listOriginal = closeBooks;
        this.closeBooks = closeBooks;
        this.context = context;
        this.iAction = iAction;
        this.onSearchResult = iOnSearchResult;
    }

    /**
     * Checks the full list rather than the filtered one, so it still returns true when the current
     * filter shows no rows.
     */
    public boolean checkHaveData() {
        return listOriginal != null && listOriginal.size() > 0;
    }

    /**
     * The filter is created on first use, and later calls reuse that one instance.
     */
    public CloseBookFilter getFilter() {
        if (mFilter == null)
            mFilter = new CloseBookFilter();
        return mFilter;
    }

    @Override
    public int getItemCount() {
        return this.closeBooks != null ? closeBooks.size() : 0;
    }

    /**
     * Observers are not notified here, so the caller must refresh the RecyclerView afterwards. A
     * null or empty list leaves the previous selection in place.
     */
    public void setData(List<CloseBook> closeBooks) {
        this.listOriginal = closeBooks;
        this.closeBooks = closeBooks;
        if (closeBooks != null && closeBooks.size() > 0) {
            closeBookSelected = closeBooks.get(0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CloseBookHolder holder, int position) {
        holder.bind(closeBooks.get(position), position);
    }

    @NonNull
    @Override
    public CloseBookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CloseBookHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_close_book, parent, false));
    }

    public CloseBook getItemSelected() {
        return closeBookSelected;
    }

    public interface IAction {
        void selected(CloseBook closeBook);
    }

    class CloseBookHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tvCloseBookNo, tvRegister, tvCloseBookDate, tvNetSales;

        public CloseBookHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            tvCloseBookNo = itemView.findViewById(R.id.tvCloseBookNo);
            tvRegister = itemView.findViewById(R.id.tvRegister);
            tvCloseBookDate = itemView.findViewById(R.id.tvCloseBookDate);
            tvNetSales = itemView.findViewById(R.id.tvNetSales);
        }

        public void bind(CloseBook closeBook, int position) {
            try {
                String closeBookId = closeBook.getCloseBookID();
                // Stripes the rows by position parity. For example, position 4 gets the _0
                // background and position 5 gets the _1 background.
                if ((position % 2) == 0)//even
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_0);
                else
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_1);
                rootView.setTag(position);
                // The selected row's background is applied after the stripe and replaces it.
                if (closeBookSelected != null && TextUtils.equals(closeBookSelected.getCloseBookID(), closeBookId)) {
                    rootView.setBackgroundResource(R.drawable.line_gray_setting_selected);
                }

                tvCloseBookNo.setText(closeBook.getCloseBookNo());
                tvRegister.setText(closeBook.getRegisterNumber());
                tvCloseBookDate.setText(DateTimeUtils.formatDate(closeBook.getToDate(), "dd/MM/yyyy hh:mm a"));
                tvNetSales.setText(MISACommon.formatAmountWithMinDigits(closeBook.getTotalRevenueAfterTaxAmount()));

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking the row that is already selected does nothing. Otherwise the
                        // new row is stored, every row is rebound so the old highlight disappears,
                        // and then the callback fires.
                        if (closeBookSelected == null || !StringUtils.equals(closeBookSelected.getCloseBookID(), closeBook.getCloseBookID())) {
                            closeBookSelected = closeBook;
                            notifyDataSetChanged();
                            if (iAction != null) {
                                iAction.selected(closeBook);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while binding is logged and not rethrown, so the row may keep some of
                // its old values.
                MISACommon.logException(e);
            }
        }
    }

    public class CloseBookFilter {
        /**
         * An item passes the register check when registerNumber equals the fixed GUID constant or
         * matches the item's register number. It then has to match the keyword, if one is given.
         */
        public void performFiltering(String keyword, String registerNumber) {
            if (listOriginal == null)
                listOriginal = new ArrayList<>();
            int count = 0;
            List<CloseBook> result = new ArrayList<>();
            String keywordSearch = "";
            // With no keyword and the constant register value, the result is a copy of the whole
            // source list.
            if (MISACommon.isNullOrEmpty(keyword) && StringUtils.equals("00000000-0000-0000-0000-000000000000", registerNumber)) {
                result = new ArrayList<>(listOriginal);
                count = result.size();
            } else {
                // The keyword is lowercased with the default locale and then stripped of accents.
                // Item fields are stripped of accents first and then lowercased.
                if (!MISACommon.isNullOrEmpty(keyword))
                    keywordSearch = MISACommon.removeAccents(keyword.toLowerCase(Locale.getDefault()));
                final List<CloseBook> list = listOriginal;
                int n = list.size();
                for (int i = 0; i < n; i++) {
                    CloseBook item = list.get(i);
                    if (StringUtils.equals("00000000-0000-0000-0000-000000000000", registerNumber) || StringUtils.equals(registerNumber, item.getRegisterNumber())) {
                        if (!MISACommon.isNullOrEmpty(keyword)) {
                            String valueFilter = item.getCloseBookNo();
                            String registerNumberFilter = item.getRegisterNumber();
                            String cashierName = item.getCashierName();
                            // Substring test against the close-book number, then the register
                            // number, then the cashier name. The else-if chain adds a matching
                            // item once. For example, keyword "ab" matches number "XAB1" on the
                            // first test, and the other fields are not checked.
                            if (!TextUtils.isEmpty(valueFilter) && MISACommon.removeAccents(valueFilter).toLowerCase().contains(keywordSearch)) {
                                result.add(item);
                            } else if (!TextUtils.isEmpty(registerNumberFilter) && MISACommon.removeAccents(registerNumberFilter).toLowerCase().contains(keywordSearch)) {
                                result.add(item);
                            } else if (!TextUtils.isEmpty(cashierName) && MISACommon.removeAccents(cashierName).toLowerCase().contains(keywordSearch)) {
                                result.add(item);
                            }
                        } else {
                            // An empty keyword combined with a specific register keeps every item
                            // from that register.
                            result.add(item);
                        }

                    }
                }
                count = result.size();
            }
            // The shown list is replaced even when it is empty.
            closeBooks = result;
            // The list is refreshed only when something matched. With zero matches, closeBooks
            // becomes empty, no refresh is requested here and closeBookSelected keeps its previous
            // value.
            if (count > 0){
                closeBookSelected = result.get(0);
                notifyDataSetChanged();
            }
            // The callback receives the count whether it is zero or not.
            if (onSearchResult != null) onSearchResult.onFinish(count);
        }
    }
}
