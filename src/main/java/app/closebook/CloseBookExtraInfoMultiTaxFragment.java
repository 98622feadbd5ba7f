/*
 * Supplies the multi-tax layout to ExtraInfoFragment, which binds and fills every view itself.
 */
package app.closebook;

import vn.com.cyretro.qlnh.com.R;

public class CloseBookExtraInfoMultiTaxFragment extends ExtraInfoFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_close_book_day_extra_info_multi_tax;
    }
}
