/*
 * Confirms a table move to a different area. On the positive button it reprices the booking's
 * detail lines with area sale prices for the new area, then arranges the selected tables with
 * those lines. The negative button does nothing, so the move is dropped. The note from the table
 * dialog arrives as bookingTag.
 */
package vn.com.cyretro.qlnhcom.business;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;

class PriceChangeConfirmListener implements OnClickDialogListener {
    final BookingTableSelectListener outer;
    final List bookingDetails;
    final String areaId;
    final List selectedTables;
    final String bookingTag;

    PriceChangeConfirmListener(BookingTableSelectListener outer, List bookingDetails, String areaId, List selectedTables, String bookingTag) {
        this.outer = outer;
        this.bookingDetails = bookingDetails;
        this.areaId = areaId;
        this.selectedTables = selectedTables;
        this.bookingTag = bookingTag;
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            // This runs before arrangeTable so that the same bookingDetails list is passed on
            // after the price update.
            SalePolicyHelper.updateBookingDetailPrices(bookingDetails, areaId, InventoryItemBusiness.SalePriceType.AREA);
            BookingOrderBusiness.arrangeTable(outer.activity, outer.fragmentManager, selectedTables, outer.booking, bookingDetails, bookingTag);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int id) {
    }
}
