/*
 * Holds an accept-search flag and an optional string date range for a list request, with the dates
 * fixed at construction.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class GetListJalbeViaParam {
    private String ResetVersion;
    private boolean IsSearchAccept;
    private String FromDate;
    private String ToDate;

    public GetListJalbeViaParam(boolean isSearchAccept) {
        IsSearchAccept = isSearchAccept;
    }

    /**
     * Only this constructor sets FromDate and ToDate. With the one-argument form both stay null,
     * and no setter can change them.
     */
    public GetListJalbeViaParam(boolean isSearchAccept, String fromDate, String toDate) {
        IsSearchAccept = isSearchAccept;
        FromDate = fromDate;
        ToDate = toDate;
    }

    public boolean isSearchAccept() {
        return IsSearchAccept;
    }

    public void setSearchAccept(boolean searchAccept) {
        IsSearchAccept = searchAccept;
    }
}
