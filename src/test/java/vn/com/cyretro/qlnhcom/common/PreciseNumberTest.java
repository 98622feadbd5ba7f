package vn.com.cyretro.qlnhcom.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** PreciseNumber on the sums the invoice and payment code makes with it; rounding as those callers then round. */
public class PreciseNumberTest {

    @Test
    public void invoiceTotalIsExactWhereDoublesDrift() {
        // SQLiteSAInvoiceBL: total = items + VAT + service + delivery - promotion; remain = max(total - vouchers, 0) - deposit
        double total = PreciseNumber.add(100.1, 10.01).plus(5.05).plus(0.2).minus(0.3).getValue();
        assertEquals(115.06, total, 0);
        assertEquals(-50.0, PreciseNumber.subtract(Math.max(PreciseNumber.subtract(total, 200).getValue(), 0.0), 50).getValue(), 0);
        // TakeMoneyDialogPhilippines: invoice total plus transfer minus discount; the accumulator changes in place
        PreciseNumber due = PreciseNumber.add(0.1, 0.2);
        due.minus(0.3);
        assertEquals(0.0, due.getValue(), 0);
        // the new-number forms leave the number they start from as it was
        assertEquals(0.3, PreciseNumber.of(0.1).add(0.2).getValue(), 0);
    }

    @Test
    public void discountsVatAndRoundingGiveTheInvoiceAmounts() {
        // QSPromotionDialog: discount = items * rate / 100, then rounded to the amount digits
        assertEquals(101.0, MISACommon.roundToDecimals(PreciseNumber.multiply(1005, 10).dividedBy(100).getValue(), 0), 0);
        assertEquals(1.01, MISACommon.roundToDecimals(PreciseNumber.multiply(10.05, 10).dividedBy(100).getValue(), 2), 0);
        // SQLiteCloseBookBL: VAT 19 % inside a tip of 10.00, and the amount before tax
        double tax = MISACommon.roundToDecimals(PreciseNumber.divide(10, 1.19).times(0.19).getValue(), 2);
        assertEquals(1.6, tax, 0);
        assertEquals(8.4, PreciseNumber.subtract(10, tax).getValue(), 0);
        // a third and back: the division keeps enough digits
        assertEquals(100.0, PreciseNumber.divide(100, 3).times(3).getValue(), 0);
        // RoundingHelper (thousand rounding) and TakeMoneyDialog: 125,400 has 400 under the thousand; -400 gives 125,000
        assertEquals(400.0, PreciseNumber.remainder(125400, 1000).getValue(), 0);
        assertEquals(125000.0, PreciseNumber.add(125400, -400).getValue(), 0);
    }
}
