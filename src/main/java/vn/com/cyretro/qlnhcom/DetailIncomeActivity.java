package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.DetailIncomeCloseShiftDialog;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;

/**
 * Shift report opened from the menu: the income of the shift now open, shown as the close shift
 * screen shows it. Closing the report closes the screen.
 */
public class DetailIncomeActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewCreated() {
        try {
            if (getSupportFragmentManager().findFragmentByTag("detailIncomeCloseShiftDialog") != null) {
                return;
            }
            ShiftRecord shiftRecord = SQLiteSAInvoiceBL.getInstance().GetShiftRecordByStartTime(SQLiteSAInvoiceBL.getInstance().getShiftStartTime());
            final DetailIncomeCloseShiftDialog dialog = new DetailIncomeCloseShiftDialog(this, shiftRecord);
            showDialogAsScreen(dialog, "detailIncomeCloseShiftDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
            finish();
        }
    }
}
