/*
 * Plain holder for one currency's settings: ID, name, symbol, symbol position and denomination
 * text, each with an unchecked getter and setter.
 */
package vn.com.cyretro.qlnhcom.object.service.starter;

public class Currency {
    private String CurrencyID;
    private String CurrencyName;
    /**
     * Kept as raw text; this class neither parses nor validates it. DenominationHasConfig is a
     * separate string that is not derived from it.
     */
    private String Denomination;
    private String DenominationHasConfig;
    /**
     * A String rather than a number or enum, so the accepted values are decided by the code that
     * fills or reads it.
     */
    private String PositionCurrency;
    private String SymbolCurrency;

    public String getCurrencyID() {
        return CurrencyID;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public String getDenomination() {
        return Denomination;
    }

    public String getDenominationHasConfig() {
        return DenominationHasConfig;
    }

    public String getPositionCurrency() {
        return PositionCurrency;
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

    public void setDenominationHasConfig(String denominationHasConfig) {
        DenominationHasConfig = denominationHasConfig;
    }

    public void setPositionCurrency(String positionCurrency) {
        PositionCurrency = positionCurrency;
    }

    public void setSymbolCurrency(String symbolCurrency) {
        SymbolCurrency = symbolCurrency;
    }
}
