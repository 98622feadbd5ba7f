/*
 * Handles the accept button of the amount keypad for one currency row of the shift-closing screen.
 * It writes the entered cash amount, and its absolute difference from the expected amount, into
 * the row's two views, stores both values on the currency record, and asks the activity to
 * recompute its totals. Cancel does nothing.
 */
package vn.com.cyretro.qlnhcom;

import android.widget.TextView;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;

class KeyboardAcceptListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final CloseShiftsActivity activity;
    final ShiftRecordByCurrency currency;
    final TextView amountView;
    final double expectedAmount;
    final TextView differenceView;

    KeyboardAcceptListener(final CloseShiftsActivity activity, final ShiftRecordByCurrency currency, final TextView amountView, final double expectedAmount, final TextView differenceView) {
        this.activity = activity;
        this.currency = currency;
        this.amountView = amountView;
        this.expectedAmount = expectedAmount;
        this.differenceView = differenceView;
    }

    @Override
    public void onClickAccept(final KeyboardGeneralDialog dialog, Double amount) {
        try {
            dialog.dismiss();
            boolean isKhrOrLak = this.currency.isKhrOrLakNotMain();
            // For a currency where isKhrOrLakNotMain is true, the amount first passes through
            // roundUpToInteger and both values are shown without decimals; other currencies use
            // the min-digits format.
            if (isKhrOrLak) {
                amount = MISACommon.roundUpToInteger(amount);
            }
            this.amountView.setText(isKhrOrLak ? MISACommon.formatAmountWithoutDecimals(amount) : MISACommon.formatAmountWithMinDigits(amount));
            // The difference is absolute, so counting 90 or 110 against an expected 100 both store
            // 10.
            double unequalAmount = Math.abs(PreciseNumber.subtract(amount, this.expectedAmount).getValue());
            this.differenceView.setText(isKhrOrLak ? MISACommon.formatAmountWithoutDecimals(unequalAmount) : MISACommon.formatAmountWithMinDigits(unequalAmount));
            this.currency.setUnequal(unequalAmount);
            this.currency.setRealCashAmount(amount);
            // Runs last so the totals read the values just stored on the currency.
            this.activity.updateCurrencyTotals();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClickCancel(final KeyboardGeneralDialog keyboardGeneralDialog, final Double aDouble) {
    }
}
