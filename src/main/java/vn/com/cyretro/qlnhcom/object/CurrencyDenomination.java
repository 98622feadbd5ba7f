/*
 * Describes one currency and its banknote values, stored as a single semicolon-separated
 * Denomination string. getDenominationList parses that string into numbers. getMoneyList builds on
 * it, turning each value into a Money entry tagged with this currency. Both methods re-parse the
 * string on every call and keep no cached result.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnhcom.object.service.Money;

public class CurrencyDenomination {
    /**
     * Mã đơn vị tiền tệ
     */
    private String CurrencyID;

    /**
     * Tên đơn vị tiền tệ
     */
    private String CurrencyName;

    /**
     * Mệnh giá tiền
     */
    private String Denomination;

    /**
     * Ký hiệu đơn vị tiền tệ
     */
    private String SymbolCurrency;

    /**
     * lấy  list menhgia
     */
    public List<Double> getDenominationList() {
        // A null Denomination throws NullPointerException here. String.split drops trailing empty
        // pieces, so "500;1000;" yields two values, not three.
        String[] array = getDenomination().split(";");
        List<Double> list = new ArrayList<>();
        for (String str : array) {
            // Any piece that is not a number throws NumberFormatException, which stops the whole
            // parse. Example: "500;1000;2000" gives [500.0, 1000.0, 2000.0].
            list.add(Double.parseDouble(str));
        }
        return list;
    }

    public List<Money> getMoneyList() {
        List<Money> moneyList = new ArrayList<>();
        for (Double aDouble : getDenominationList()) {
            // The second Money argument is fixed at 0 for every entry, and the list keeps the
            // order of the Denomination string.
            moneyList.add(new Money(aDouble,0,getCurrencyID()));
        }
        return moneyList;
    }

    public CurrencyDenomination() {
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public String getDenomination() {
        return Denomination;
    }

    public String getSymbolCurrency() {
        return SymbolCurrency;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }

    public void setDenomination(String denomination) {
        Denomination = denomination;
    }

    public void setSymbolCurrency(String symbolCurrency) {
        SymbolCurrency = symbolCurrency;
    }
}
