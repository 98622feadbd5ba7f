/*
 * Pairs a short date-format code with its matching date pattern, and resolves a stored code back
 * to an option, falling back to day-month-year.
 */
package vn.com.cyretro.qlnhcom.enums;

import vn.com.cyretro.qlnhcom.common.MISACommon;

public enum DateFormatOption {
    /// dd/MM/yyyy
    FORMAT_D_M_Y("d/m/Y", "dd/MM/yyyy"),

    /// MM/dd/yyyy
    FORMAT_M_D_Y("m/d/Y", "MM/dd/yyyy");

    private String value;
    private String actualValue;

    DateFormatOption (String value, String actualValue)
    {
        this.value = value;
        this.actualValue = actualValue;
    }

    /**
     * Null, empty or unknown codes all fall back to FORMAT_D_M_Y; for example, "m/d/Y" yields
     * MM/dd/yyyy through getActualValue, while "Y-m-d" yields dd/MM/yyyy.
     */
    public static DateFormatOption getDateFormat (String dateFormat)
    {
        if (MISACommon.isNullOrEmpty(dateFormat))
            return DateFormatOption.FORMAT_D_M_Y;

        switch (dateFormat)
        {
            case "d/m/Y":
                return DateFormatOption.FORMAT_D_M_Y;
            case "m/d/Y":
                return DateFormatOption.FORMAT_M_D_Y;
            default:
                return DateFormatOption.FORMAT_D_M_Y;
        }
    }

    public String getActualValue ()
    {
        return actualValue;
    }

    public String getValue ()
    {
        return value;
    }
}
