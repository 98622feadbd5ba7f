/*
 * Holds the query for a close-book list: a Date range, an int type, free search text and a reset
 * version. Each field is bound by @SerializedName to a JSON key equal to its field name.
 */
package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GetListCloseBookByTypeParam {
    /**
     * Date fields go through Gson's Date handling, so their text form depends on the date format
     * of the Gson instance that serializes them.
     */
    @SerializedName("FromDate")
    private Date FromDate;
    @SerializedName("ToDate")
    private Date ToDate;
    @SerializedName("Type")
    private int Type;
    @SerializedName("TextSearch")
    private String TextSearch;
    @SerializedName("ResetVersion")
    private int ResetVersion;

    /**
     * Leaves both dates and the search text null and Type and ResetVersion at 0; fill it with
     * setters.
     */
    public GetListCloseBookByTypeParam() {
    }

    /**
     * Sets all five fields at once, stored as given with no range check, so a fromDate after
     * toDate is accepted.
     */
    public GetListCloseBookByTypeParam(Date fromDate, Date toDate, int type, String textSearch, int resetVersion) {
        FromDate = fromDate;
        ToDate = toDate;
        Type = type;
        TextSearch = textSearch;
        ResetVersion = resetVersion;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public String getTextSearch() {
        return TextSearch;
    }

    public Date getToDate() {
        return ToDate;
    }

    public int getType() {
        return Type;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public void setTextSearch(String textSearch) {
        TextSearch = textSearch;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public void setType(int type) {
        Type = type;
    }
}
