/*
 * Keeps the payments entered against a bill, plus a running total of what they add up to, and
 * shows each payment as a row with a delete button. totalPaid is not recomputed from the list.
 * Each method here that adds, changes or removes a row adjusts it by hand, so rows must change
 * only through these methods to keep the two in step. getRemainingAmount derives what is still
 * owed from amountDue, totalPaid and surcharge. addOrMergePayment uses that value, and updateCash
 * compares totalPaid with amountDue, to decide whether a new payment is appended or replaces the
 * whole list once the bill is already covered. Deleting is only reported to the handler given at
 * construction.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AbstractListAdapter;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.object.PaymentTypeDetails;

public class RecycleViewPaymentsDetailAdapter extends AbstractListAdapter<PaymentTypeDetails, RecycleViewPaymentsDetailAdapter.PaymentDetailViewHolder> {

    /**
     * Running sum of the rows' payment values, kept with DecimalMath. Reset to 0 when the list is
     * cleared.
     */
    private double totalPaid;
    /**
     * Bill total to be paid. It is set by the constructor and setAmountDue, and changing it does
     * not touch the rows.
     */
    private double amountDue;
    /**
     * Subtracted in getRemainingAmount. It stays at 0.0 until setSurcharge is called.
     */
    private double surcharge = 0.0;

    /**
     * Invoked when a row's delete button is tapped. The adapter does not remove the row itself;
     * the handler is expected to call removePayment.
     */
    IPaymentsDetailOnHandler deleteHandler;

    public RecycleViewPaymentsDetailAdapter(Context context, double amount, IPaymentsDetailOnHandler deleteHandler) {
        super(context);
        this.deleteHandler = deleteHandler;
        this.amountDue = amount;
    }

    /**
     * Thêm thông tin thanh toán
     *
     * @param payment : PaymentTypeDetails
     */
    private void addPayment(PaymentTypeDetails payment) {
        // Appends the row, announces an insert at the new last index, and adds its value to
        // totalPaid. Errors are logged, not thrown.
        try {
            mData.add(payment);
            this.notifyItemInserted(mData.size() - 1);
            this.totalPaid = DecimalMath.add(this.totalPaid, payment.getPaymentValue());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the index of the first row whose key is "CASH", or -1 if there is none. An exception
     * inside the loop, such as a null key, is logged and also yields -1.
     */
    private int findCashIndex() {
        try {
            for (int i = 0; i < mData.size(); i++) {
                PaymentTypeDetails _payment = mData.get(i);
                if (_payment.getPaymentKey().equals("CASH")) {
                    return i;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return -1;
    }

    /**
     * Cập nhật giá trị thanh toán tiền mặt
     *
     * @param value giá trị tiền
     */
    public void updateCash(double value) {
        // Three cases. With no cash row and the bill already covered (totalPaid >= amountDue), the
        // whole list is replaced by one cash row and totalPaid becomes value: due 100, card 100,
        // updateCash(50) leaves [CASH 50] with totalPaid 50. With no cash row and the bill not
        // covered, a cash row is appended. With an existing cash row, that row takes the new
        // value: cash 30, total 80, updateCash(50) gives 80 - 30 + 50 = 100. Surcharge plays no
        // part in this test.
        try {
            int index = findCashIndex();
            if (index < 0) {
                if (totalPaid >= amountDue) {
                    mData.clear();
                    totalPaid = value;
                    mData.add(new PaymentTypeDetails("CASH", context.getString(R.string.shift_report_label_cash), value));
                    notifyDataSetChanged();
                } else {
                    mData.add(new PaymentTypeDetails("CASH", context.getString(R.string.shift_report_label_cash), value));
                    this.notifyItemInserted(mData.size() - 1);
                    this.totalPaid = DecimalMath.add(this.totalPaid, value);
                }
            } else {
                // The old cash value must come out of totalPaid before setPaymentValue overwrites
                // it, or the difference is lost.
                this.totalPaid = DecimalMath.subtract(this.totalPaid, mData.get(findCashIndex()).getPaymentValue());
                this.totalPaid = DecimalMath.add(this.totalPaid, value);
                mData.get(findCashIndex()).setPaymentValue(value);
                this.notifyItemChanged(findCashIndex());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật giá trị thanh toán. Nếu không tìm thấy đối tượng thanh toán so sánh thì sẽ thêm đối tượng
     * vào adapter và ngược lại
     */
    public void addOrMergePayment(PaymentTypeDetails paymentDetail) {
        // Looks for a row to merge into. A row matches when its key equals the new payment's key
        // and one of two conditions holds. For "CASH", the existing row has no currency model or
        // has the same currency ID. For any other key, neither row has a card number. A payment
        // that carries a card number therefore always gets its own row. && binds tighter than ||,
        // which splits the condition into those two cases.
        try {
            int foundIndex = -1;
            for (int i = 0; i < mData.size(); i++) {
                PaymentTypeDetails existingPayment = mData.get(i);
                if (existingPayment.getPaymentKey().equals(paymentDetail.getPaymentKey())
                        && (paymentDetail.getPaymentKey().equals("CASH") && (existingPayment.getCurrencyConverterModel() == null || existingPayment.getCurrencyConverterModel().getCurrencyID().equals(paymentDetail.getCurrencyConverterModel().getCurrencyID())) ||
                        !paymentDetail.getPaymentKey().equals("CASH") && TextUtils.isEmpty(existingPayment.getCardNo()) && TextUtils.isEmpty(paymentDetail.getCardNo()))) {
                    foundIndex = i;
                    break;
                }
            }

            // No match. If nothing is left to pay (remaining <= 0), the new payment replaces every
            // row and totalPaid becomes its value. Otherwise it is appended.
            if (foundIndex < 0) {
                if (getRemainingAmount() <= 0) {
                    mData.clear();
                    mData.add(paymentDetail);
                    notifyDataSetChanged();
                    totalPaid = paymentDetail.getPaymentValue();
                } else {
                    addPayment(paymentDetail);
                }
            } else {
                // Cash, transfer, or any key when card recognition is not allowed. If the bill is
                // covered, the matched row's value is replaced: total 100 with a cash row of 40,
                // then new cash 30, gives 100 - 40 + 30 = 90 and a row of 30. Otherwise the values
                // add: remaining 60, cash row 40, new cash 20 gives a row of 60 and totalPaid +
                // 20.
                if (TextUtils.equals(paymentDetail.getPaymentKey(), "CASH") || TextUtils.equals(paymentDetail.getPaymentKey(), "TRANSFER") || !PermissionManager.getInstance().isAllowRecognizeCardInfo()) {
                    if (getRemainingAmount() <= 0) {
                        totalPaid = DecimalMath.subtract(totalPaid, mData.get(foundIndex).getPaymentValue());
                        totalPaid = DecimalMath.add(totalPaid, paymentDetail.getPaymentValue());
                        mData.get(foundIndex).setPaymentValue(paymentDetail.getPaymentValue());
                        mData.get(foundIndex).setConvertedAmount(paymentDetail.getConvertedAmount());
                    } else {
                        totalPaid = DecimalMath.add(totalPaid, paymentDetail.getPaymentValue());
                        // This sum uses plain double addition, unlike totalPaid which goes through
                        // DecimalMath.add.
                        double totalValue = paymentDetail.getPaymentValue() + mData.get(foundIndex).getPaymentValue();
                        double convertedAmount = PreciseNumber.add(paymentDetail.getConvertedAmount(), mData.get(foundIndex).getConvertedAmount()).getValue();
                        mData.get(foundIndex).setPaymentValue(totalValue);
                        mData.get(foundIndex).setConvertedAmount(convertedAmount);
                    }
                } else {
                    // Other keys with card recognition allowed always add to the matched row,
                    // whatever remains to pay.
                    totalPaid = DecimalMath.add(totalPaid, paymentDetail.getPaymentValue());
                    double totalValue = paymentDetail.getPaymentValue() + mData.get(foundIndex).getPaymentValue();
                    double convertedAmount = PreciseNumber.add(paymentDetail.getConvertedAmount(), mData.get(foundIndex).getConvertedAmount()).getValue();
                    mData.get(foundIndex).setPaymentValue(totalValue);
                    mData.get(foundIndex).setConvertedAmount(convertedAmount);
                }
                // Only the merged row is redrawn; its position does not change.
                notifyItemChanged(foundIndex);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * True as soon as any row's key is not "CASH". An empty list gives false.
     */
    public boolean hasNonCashPayment() {
        for (PaymentTypeDetails payment : mData) {
            if (!payment.getPaymentKey().equals("CASH")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as findCashIndex() >= 0. An empty list, or an exception during the scan, gives
     * false.
     */
    public boolean hasCashPayment() {
        boolean isCash = false;
        try {
            if (this.mData.size() > 0) {
                for (PaymentTypeDetails paymentTypeDetails : this.mData) {
                    if (paymentTypeDetails.getPaymentKey().equals("CASH")) {
                        isCash = true;
                        break;
                    }
                }
            }
            return isCash;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return isCash;
    }

    /**
     * Lấy giá trị còn lại cần thanh toán
     */
    public double getRemainingAmount() {
        // Computed as amountDue - totalPaid - surcharge, for example 100 - 70 - 10 = 20. The
        // result goes negative once payments exceed what is owed, and addOrMergePayment treats <=
        // 0 as fully paid.
        double value = 0.0;
        value = DecimalMath.subtract(amountDue, totalPaid);
        value = DecimalMath.subtract(value, surcharge);
        return value;
    }

    /**
     * Đếm tổng số tiền mặt (tổng của số tiền trong mData có key là CASH)
     */
    public double getCashTotal() {
        // Feeds every "CASH" row's value into a PreciseNumber that starts at zero. There can be
        // several cash rows, because addOrMergePayment keeps cash in different currencies apart.
        // Errors are logged and 0.0 is returned.
        try {
            PreciseNumber sum = PreciseNumber.zero();
            List<PaymentTypeDetails> paymentTypeDetailsList = this.mData;
            if (paymentTypeDetailsList != null && paymentTypeDetailsList.size() > 0) {
                for (PaymentTypeDetails paymentTypeDetails : paymentTypeDetailsList) {
                    if (paymentTypeDetails.getPaymentKey().equals("CASH")) {
                        sum.plus(paymentTypeDetails.getPaymentValue());
                    }
                }
            }
            return sum.getValue();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return 0.0;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Every row gets the same type, 1 when currency conversion is on and 0 otherwise.
     * onCreateViewHolder maps 0 to the plain layout and anything else to the international one.
     */
    @Override
    public int getItemViewType(int position) {
        return MISACommon.isCurrencyConversionEnabled() ? 1 : 0;
    }

    /**
     * Lấy ra thông tin QRIS nếu có (Quét mã thanh toán)
     *
     * @return PaymentTypeDetails
     */
    public PaymentTypeDetails getQrisPayment() {
        // Returns the first row with card type 2 and the name "QRIS", and only when the QRIS
        // permission is on. Otherwise it returns null, as it does after a logged error.
        try {
            if (mData.size() > 0) {
                for (PaymentTypeDetails paymentTypeDetailsTmp : mData) {
                    if (PermissionManager.getInstance().isQrisUsed() && paymentTypeDetailsTmp.getCardType() == 2 && paymentTypeDetailsTmp.getPaymentName().equals("QRIS")) {
                        return paymentTypeDetailsTmp;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    public double getAmountDue() {
        return amountDue;
    }

    /**
     * kiểm tra xem tất cả các thanh toán có cùng mã thanh toán đã cho hay không
     */
    public boolean allPaymentsMatchKey(String paymentCode) {
        // A null or empty list counts as matching. TextUtils.equals lets a null code match rows
        // with null keys.
        if (mData == null || mData.isEmpty()) {
            return true;
        }
        for (PaymentTypeDetails paymentTypeDetail : mData) {
            if (!TextUtils.equals(paymentCode, paymentTypeDetail.getPaymentKey())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBindViewHolder(PaymentDetailViewHolder holder, int position) {
        holder.bind(this.mData.get(position));
    }

    @Override
    @NonNull
    public PaymentDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout;
        if (viewType == 0) {
            layout = R.layout.item_payments_detail;
        } else {
            layout = R.layout.item_payments_detail_international;
        }
        return new PaymentDetailViewHolder(mInflater.inflate(layout, viewGroup, false));
    }

    /**
     * Walks from the end and removes by each row's key. Rows after i are already gone, so the last
     * row carrying that key is row i itself. When one row is left, removePaymentsByKey clears the
     * list and resets totalPaid to 0.
     */
    public void removeAllPayments() {
        if (this.mData == null || this.mData.isEmpty()) {
            return;
        }
        for (int i = this.mData.size() - 1; i >= 0; i--) {
            removePaymentsByKey(this.mData.get(i).getPaymentKey());
        }
    }

    /**
     * Xóa thông tin thanh toán
     *
     * @param payment thông tin trong phần chi tiết thanh toán
     */
    public void removePayment(PaymentTypeDetails payment) {
        // With two or more rows, removes only the last row equal to payment and subtracts its
        // value. With one or zero rows, it clears the list and zeroes totalPaid whether or not
        // that row matches.
        try {
            if (this.mData.size() > 1) {
                for (int i = mData.size() - 1; i >= 0; i--) {
                    if (this.mData.get(i).equals(payment)) {
                        this.totalPaid = DecimalMath.subtract(this.totalPaid, this.mData.get(i).getPaymentValue());
                        this.mData.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
            } else {
                this.totalPaid = 0.0;
                mData.clear();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Removes only the last row with this key, not every one. With one or zero rows the list is
     * cleared and totalPaid reset, whatever the key.
     */
    public void removePaymentsByKey(String paymentKey) {
        try {
            if (this.mData.size() > 1) {
                for (int i = mData.size() - 1; i >= 0; i--) {
                    if (this.mData.get(i).getPaymentKey().equals(paymentKey)) {
                        this.totalPaid = DecimalMath.subtract(this.totalPaid, this.mData.get(i).getPaymentValue());
                        this.mData.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                }
            } else {
                this.totalPaid = 0.0;
                mData.clear();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Update phụ thu
     *
     * @param surcharge giá trị phụ thu
     */
    public void setSurcharge(double surcharge) {
        // Does not redraw or adjust totalPaid. It only changes what getRemainingAmount returns
        // from the next call on.
        this.surcharge = surcharge;
    }


    /**
     * Keeps the bound payment so the delete click reports the payment currently shown, not the one
     * present when the listener was created.
     */
    public class PaymentDetailViewHolder extends RecyclerView.ViewHolder {

        private PaymentTypeDetails payment;
        private TextView nameView;
        private TextView authCodeView;
        private TextView valueView;
        private ImageButton deleteButton;
        private TextView currencyView;
        private TextView convertedView;

        public PaymentDetailViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_payments_name);
            authCodeView = view.findViewById(R.id.tvAuthenCode);
            valueView = (TextView) view.findViewById(R.id.tv_payments_money);
            deleteButton = (ImageButton) view.findViewById(R.id.img_payments_delete);
            currencyView = view.findViewById(R.id.tvCurrencyID);
            convertedView = view.findViewById(R.id.tvConvertedAmount);
        }

        /**
         * When a card number exists, the name shows as "Name (card number)". The authorization
         * code line is hidden when that code is empty.
         */
        public void bind(PaymentTypeDetails payment) {
            this.payment = payment;
            if (TextUtils.isEmpty(payment.getCardNo())) {
                nameView.setText(this.payment.getPaymentName());
            } else {
                nameView.setText(String.format("%s (%s)", this.payment.getPaymentName(), this.payment.getCardNo()));
            }

            if (TextUtils.isEmpty(this.payment.getAuthenCode())) {
                authCodeView.setVisibility(View.GONE);
            } else {
                authCodeView.setVisibility(View.VISIBLE);
                authCodeView.setText(String.format(context.getString(R.string.authorization_code_string_format), this.payment.getAuthenCode()));
            }

            valueView.setText(MISACommon.formatAmountWithMinDigits(this.payment.getPaymentValue()));
            // Replaced on every bind. It reads the holder's payment field at click time.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteHandler != null && PaymentDetailViewHolder.this.payment != null) {
                        deleteHandler.deleteItem(PaymentDetailViewHolder.this.payment);
                    }
                }
            });

            // Converted amount and currency are set only when a currency model exists; otherwise
            // they are cleared.
            if(this.payment.getCurrencyConverterModel() != null){
                // When isKhrOrLakNotMain is true, the converted amount is formatted without
                // decimals; otherwise it uses the minimum-digits format, as the paid value does.
                convertedView.setText(
                        payment.getCurrencyConverterModel().isKhrOrLakNotMain()?
                                MISACommon.formatAmountWithoutDecimals(this.payment.getConvertedAmount()):
                                MISACommon.formatAmountWithMinDigits(this.payment.getConvertedAmount()));
                currencyView.setText(this.payment.getCurrencyConverterModel().getCurrencyID());
            } else {
                if (convertedView != null) convertedView.setText("");
                if (currencyView != null) currencyView.setText("");
            }
        }
    }

    public interface IPaymentsDetailOnHandler {
        void deleteItem(PaymentTypeDetails payment);
    }

    /**
     * Only stores the new total. Rows and totalPaid are left as they are, so getRemainingAmount
     * changes immediately.
     */
    public void setAmountDue(double GrandAmount) {
        this.amountDue = GrandAmount;
    }
}
