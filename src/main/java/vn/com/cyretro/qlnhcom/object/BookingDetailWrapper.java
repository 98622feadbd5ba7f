/*
 * Groups one top-level booking line with the lines under it, holding the references passed in;
 * nothing checks that each child's ParentID matches the parent's BookingDetailID.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

public class BookingDetailWrapper {
    private BookingDetail parentDetail;
    private List<BookingDetail> childList;

    public List<BookingDetail> getChildList() {
        return childList;
    }

    public BookingDetail getParentDetail() {
        return parentDetail;
    }

    public void setChildList(List<BookingDetail> childList) {
        this.childList = childList;
    }

    public void setParentDetail(BookingDetail parentDetail) {
        this.parentDetail = parentDetail;
    }
}
