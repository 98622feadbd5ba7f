/*
 * Holds one currency with its exchange rate and active flag. It can also tell whether that
 * currency is the Cambodian or Lao local currency used as a secondary one.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;

public class CurrencyConverterModel {
    private String CurrencyID;
    private double ExchangeRate;
    private boolean Active;


    public CurrencyConverterModel(String currencyID, double exchangeRate, boolean active) {
        CurrencyID = currencyID;
        ExchangeRate = exchangeRate;
        Active = active;
    }

    /**
     * True only when all of these hold: the national type is CAMBODIA or LAO, CurrencyID is
     * non-null, it differs from the main currency in dbOptionValues, and it is "KHR" or "LAK".
     * Example: national type CAMBODIA, main currency "USD", ID "KHR" gives true. The same case
     * with main currency "KHR" gives false, and so does any other national type.
     */
    public boolean isKhrOrLakNotMain() {
        if ((PermissionManager.getNationalType() == NationalLanguage2.CAMBODIA ||
                PermissionManager.getNationalType() == NationalLanguage2.LAO) && CurrencyID != null
                && !CurrencyID.equals(MISACommon.dbOptionValues.getMainCurrency())
                && (CurrencyID.equals("KHR") || CurrencyID.equals("LAK"))) {
            return true;
        } else {
            return false;
        }
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public double getExchangeRate() {
        return ExchangeRate;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public void setExchangeRate(double exchangeRate) {
        ExchangeRate = exchangeRate;
    }
}
