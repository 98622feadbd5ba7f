/*
 * Describes one payment entry: a key, a display name and an amount, with an optional card number,
 * authenCode, card type, converted amount plus its CurrencyConverterModel, and MPOS details in a
 * nested holder. The constructors differ only in which optional values they set; the rest keep 0
 * or null. getDisplayString turns the entry into a label, choosing a format by whether cardNo and
 * authenCode are empty and whether paymentKey is exactly "TRANSFER". It pulls fixed label text
 * from Android string resources.
 */
package vn.com.cyretro.qlnhcom.object;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import vn.com.cyretro.qlnh.com.R;

public class PaymentTypeDetails {
    private String paymentKey;
    private String paymentName;
    private double paymentValue;
    private String cardNo;
    private String authenCode;
    /**
     * cardType and convertedAmount default to 0, and currencyConverterModel to null, when a
     * constructor omits them.
     */
    private int cardType;
    private double convertedAmount;
    private CurrencyConverterModel currencyConverterModel;
    private MPosInfomation mPosInfomation;

    public PaymentTypeDetails(String paymentKey, String paymentName, double paymentValue) {
        this.paymentKey = paymentKey;
        this.paymentName = paymentName;
        this.paymentValue = paymentValue;
    }

    public PaymentTypeDetails(String paymentKey, String paymentName, double paymentValue, int cardType) {
        this.paymentKey = paymentKey;
        this.paymentName = paymentName;
        this.paymentValue = paymentValue;
        this.cardType = cardType;
    }

    public PaymentTypeDetails(String paymentKey, String paymentName, double paymentValue, int cardType, CurrencyConverterModel currencyConverterModel, double convertedAmount) {
        this.paymentKey = paymentKey;
        this.paymentName = paymentName;
        this.paymentValue = paymentValue;
        this.cardType = cardType;
        this.currencyConverterModel = currencyConverterModel;
        this.convertedAmount = convertedAmount;
    }

    public PaymentTypeDetails(String paymentKey, String paymentName, double paymentValue, CurrencyConverterModel currencyConverterModel, double convertedAmount) {
        this.paymentKey = paymentKey;
        this.paymentName = paymentName;
        this.paymentValue = paymentValue;
        this.currencyConverterModel = currencyConverterModel;
        this.convertedAmount = convertedAmount;
    }

    public String getAuthenCode() {
        return authenCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public double getConvertedAmount() {
        return convertedAmount;
    }

    public CurrencyConverterModel getCurrencyConverterModel() {
        return currencyConverterModel;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public double getPaymentValue() {
        return paymentValue;
    }

    public MPosInfomation getmPosInfomation() {
        return mPosInfomation;
    }

    public void setAuthenCode(String authenCode) {
        this.authenCode = authenCode;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setConvertedAmount(double convertedAmount) {
        this.convertedAmount = convertedAmount;
    }

    public void setCurrencyConverterModel(CurrencyConverterModel currencyConverterModel) {
        this.currencyConverterModel = currencyConverterModel;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setPaymentValue(double paymentValue) {
        this.paymentValue = paymentValue;
    }

    public void setmPosInfomation(MPosInfomation mPosInfomation) {
        this.mPosInfomation = mPosInfomation;
    }

    /**
     * A static nested holder, so it can be created without a PaymentTypeDetails. It is attached
     * through setmPosInfomation, and the outer class never reads its fields.
     */
    public static class MPosInfomation {
        private double MPOSAmount;
        private String MPOSCode;
        private boolean MPOSPayment;
        private Date MPOSDate;

        public double getMPOSAmount() {
            return MPOSAmount;
        }

        public String getMPOSCode() {
            return MPOSCode;
        }

        public Date getMPOSDate() {
            return MPOSDate;
        }

        public boolean isMPOSPayment() {
            return MPOSPayment;
        }

        public void setMPOSAmount(double MPOSAmount) {
            this.MPOSAmount = MPOSAmount;
        }

        public void setMPOSCode(String MPOSCode) {
            this.MPOSCode = MPOSCode;
        }

        public void setMPOSDate(Date MPOSDate) {
            this.MPOSDate = MPOSDate;
        }

        public void setMPOSPayment(boolean MPOSPayment) {
            this.MPOSPayment = MPOSPayment;
        }
    }

    public String getDisplayString(Context context) {
        // With no card number, String.format ignores the extra arguments, so only the payment name
        // appears.
        String toDisplayFormat = "%s";
        String toDisplayPaymentKeyFormat = "%2$s";
        // TextUtils.isEmpty counts both null and "" as empty. An authenCode without a cardNo
        // matches neither branch, so the code is not shown in that case.
        if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(authenCode)) {
            // With both values, a non-TRANSFER entry named Card with cardNo 1234 gives "<card
            // title>: Card (1234) - <code label>: <authenCode>". A TRANSFER entry gives "Card
            // (1234) - <code label>: <authenCode>".
            toDisplayPaymentKeyFormat = "%s: %s (%s) - %s: %s";
            toDisplayFormat = "%s (%s) - %s: %s";
        } else if (!TextUtils.isEmpty(cardNo) && TextUtils.isEmpty(authenCode)) {
            // With only cardNo, a TRANSFER entry gives "Card (1234)" and any other gives "<card
            // title>: Card (1234)"; the trailing label and authenCode arguments are ignored.
            toDisplayPaymentKeyFormat = "%s: %s (%s)";
            toDisplayFormat = "%s (%s)";
        }
        // equals is called on paymentKey, so a null key, which the constructors accept, throws
        // NullPointerException here. The comparison is case-sensitive.
        if (paymentKey.equals("TRANSFER")) {
            // Arguments run name, cardNo, code label, authenCode, filling the placeholders of
            // toDisplayFormat in that order.
            return String.format(toDisplayFormat, paymentName, cardNo, context.getString(R.string.label_code), authenCode);
        }
        // Same arguments shifted by one leading title; with "%2$s" only the payment name is printed,
        // since the other arguments are ignored.
        return String.format(toDisplayPaymentKeyFormat, context.getString(R.string.invoice_detail_title_restaurant_card), paymentName, cardNo, context.getString(R.string.label_code), authenCode);
    }
}
