/*
 * Applies the amount typed into a KeyboardGeneralDialog as the opening cash of one currency row
 * and shows it in the given text view. On accept, the value is passed through roundUpToInteger
 * when roundUp is set, stored on the currency, and formatted without decimals when rounding or
 * with minimum digits otherwise; then the keyboard is dismissed. Cancel dismisses without changing
 * anything.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.widget.TextView;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;

/**
 * lớp xử lý sự kiện khi người dùng thay đổi tiền mặt mở
 */
class OpeningCashListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final OpenShiftDialog openShiftDialog;
    final ShiftRecordByCurrency currency;
    final boolean roundUp;
    final TextView amountView;

    OpeningCashListener(OpenShiftDialog openShiftDialog, ShiftRecordByCurrency currency, boolean roundUp, TextView amountView) {
        this.openShiftDialog = openShiftDialog;
        this.currency = currency;
        this.roundUp = roundUp;
        this.amountView = amountView;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
        try {
            value = roundUp ? MISACommon.roundUpToInteger(value) : value;
            currency.setOpeningCash(value);
            if (roundUp) {
                // Shows the value read back from currency, so the view matches what was stored.
                amountView.setText(MISACommon.formatAmountWithoutDecimals(currency.getOpeningCash()));
            } else {
                amountView.setText(MISACommon.formatAmountWithMinDigits(currency.getOpeningCash()));
            }
            // Dismiss is the last step inside the try, so if storing or formatting throws, the
            // keyboard stays open and the error is only logged.
            dialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
        dialog.dismiss();
    }
}
