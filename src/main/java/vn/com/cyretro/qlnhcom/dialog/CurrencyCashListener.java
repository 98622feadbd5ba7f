/*
 * Keyboard-dialog callback that writes an entered amount into one currency row's opening cash in
 * the shift-edit dialog. On accept it stores the value, rounded up to an integer when the row is
 * flagged for that, shows it again in the matching format, sets the owning dialog's edited flag
 * and closes the keyboard. Cancel only closes it. An exception during accept is logged, and the
 * keyboard then stays open.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.widget.TextView;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.ShiftRecordByCurrency;

class CurrencyCashListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final EditWorkingShiftDialog owner;
    final ShiftRecordByCurrency currency;
    /**
     * When true, the value is rounded up and shown without decimals; the caller passes the row's
     * isKhrOrLakNotMain result.
     */
    final boolean roundToInteger;
    final TextView amountText;

    CurrencyCashListener(EditWorkingShiftDialog editWorkingShiftDialog,
                                 ShiftRecordByCurrency shiftRecordByCurrency,
                                 boolean roundToInteger,
                                 TextView tvOpenCashAmount) {
        this.owner = editWorkingShiftDialog;
        this.currency = shiftRecordByCurrency;
        this.roundToInteger = roundToInteger;
        this.amountText = tvOpenCashAmount;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
        try {
            this.currency.setOpeningCash(roundToInteger ? MISACommon.roundUpToInteger(aDouble) : aDouble);
            // The text is formatted from the stored value rather than the raw input, so the label
            // shows the rounded number.
            this.amountText.setText(roundToInteger ? MISACommon.formatAmountWithoutDecimals(this.currency.getOpeningCash()) :
                    MISACommon.formatAmountWithMinDigits(this.currency.getOpeningCash()));
            // Setting this makes a later cancel in EditWorkingShiftDialog ask for confirmation
            // instead of closing straight away.
            owner.edited = true;
            keyboardGeneralDialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
        keyboardGeneralDialog.dismiss();
    }
}
