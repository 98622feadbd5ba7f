/*
 * Extends ItemConditionSpinnerBase with a SearchType and a hint string for one entry of the
 * invoice search-type spinner. The constructor passes the name and more-item flag up to the base
 * class and keeps the other two values here.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.SearchType;

/**
 * Object cho item spinner loại tìm kiếm hoá đơn
 */
public class ItemSearchTypeInvoice extends ItemConditionSpinnerBase {
    private SearchType searchType;
    /**
     * Stored as given and returned by getHint. Nothing here derives it from searchType, so the
     * caller keeps the two in step.
     */
    private String hint;

    public ItemSearchTypeInvoice(String nameItem, boolean isMoreItem, SearchType searchType, String hint) {
        super(nameItem, isMoreItem);
        this.searchType = searchType;
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }
}
