/*
 * Holds a rounding rule made of range bounds, a last value, a rounding value and an int rounding
 * type code read as a DigitFormat.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

import vn.com.cyretro.qlnhcom.enums.DigitFormat;

public class RoundRules {
    public RoundRules() {
    }

    private int FromValue;

    /**
     * Converts the int code on every call instead of caching it. With either constructor the code
     * is 0.
     */
    public DigitFormat getRoundingType() {
        return DigitFormat.fromValue(RoundingType);
    }

    private int RoundingType;

    /**
     * Sets only LastValue and RoundingValue, so FromValue, ToValue and RoundingType stay 0 and
     * both dates stay null.
     */
    public RoundRules(int lastValue, int roundingValue) {
        LastValue = lastValue;
        RoundingValue = roundingValue;
    }

    public int getFromValue() {
        return FromValue;
    }

    public int getLastValue() {
        return LastValue;
    }

    public int getRoundingValue() {
        return RoundingValue;
    }

    public int getToValue() {
        return ToValue;
    }

    private int ToValue;
    private Date CreatedDate;
    private Date ModifiedDate;
    private int LastValue;
    private int RoundingValue;

}
