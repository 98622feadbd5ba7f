/*
 * Supplies CloseBookReportFragment with the single-tax screen layout and the single-tax layout for
 * each child row; all behaviour comes from the parent.
 */
package app.closebook;

import vn.com.cyretro.qlnh.com.R;

/**
 * Thông tin báo cáo chốt sổ
 */
public class CloseBookInfoSingleTaxFragment extends CloseBookReportFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_close_book_day_info_single_tax;
    }

    @Override
    int getItemLayoutId() {
        return R.layout.item_close_book_row_child_single_tax;
    }

}
