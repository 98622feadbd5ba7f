/*
 * Handles the confirm callback of the table-selection dialog for a booking. When the
 * sale-policy-by-area option is on, every chosen table must share one area. That area is compared
 * with the area of the booking's first original table. If the areas differ and the booking has
 * detail lines, the user is asked to confirm, and PriceChangeConfirmListener reprices the lines
 * before arranging. In every other case BookingOrderBusiness.arrangeTable runs at once with null
 * details. The four fields are also read by that confirm listener.
 */
package vn.com.cyretro.qlnhcom.business;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class BookingTableSelectListener implements SelectTableDialog.IBookingDialogListener {
    /**
     * Elements are cast to DinningTableReference, and only the first one is read.
     */
    final List originalTables;
    final FragmentActivity activity;
    final Booking booking;
    final FragmentManager fragmentManager;

    BookingTableSelectListener(List originalTables, FragmentActivity activity, Booking booking, FragmentManager fragmentManager) {
        this.originalTables = originalTables;
        this.activity = activity;
        this.booking = booking;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClickAccept(List<MapObject> listTable, int index, String note) {
        try {
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                String oldAreaID = "00000000-0000-0000-0000-000000000000";
                if (originalTables != null && originalTables.size() != 0) {
                    // The first original table's area stands for the booking's old area. When
                    // there are no original tables, the default string above is kept.
                    oldAreaID = ((DinningTableReference) originalTables.get(0)).getAreaID();
                }
                String newAreaID = "00000000-0000-0000-0000-000000000000";
                if (listTable != null && listTable.size() > 0) {
                    // The first selected table sets the reference area. For tables in areas A, A,
                    // B, the third fails the check, so a toast is shown and nothing is arranged.
                    newAreaID = listTable.get(0).getAreaID();
                    for (MapObject x : listTable) {
                        //không cho phép chọn bàn khác khu vực
                        if (!StringUtils.equals(x.getAreaID(), newAreaID)) {
                            new ToastMessageDialog(activity, activity.getString(R.string.notice_not_select_table_different_area)).show();
                            return;
                        }
                    }
                }
                //nếu khu vực không giống nhau thì lấy lại giá và hỏi xác nhận của người dùng
                if (!StringUtils.equals(oldAreaID, newAreaID)) {
                    //lấy danh sách món ăn
                    List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                    // A null or empty detail list leaves nothing to reprice, so the tables are
                    // arranged without asking.
                    if (bookingDetails != null && bookingDetails.size() > 0) {
                        //hỏi xác nhận của người dùng
                        ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.message_confirm_change_price_when_move_to_other_area),
                                new PriceChangeConfirmListener(this, bookingDetails, newAreaID, listTable, note));
                        // Arrangement is deferred to the dialog's positive button, and a negative
                        // answer leaves the booking's tables unchanged.
                        confirmDialog.show(fragmentManager);
                    } //nếu không có món thì đổi bàn không cần cập nhật lại giá
                    else {
                        // Null details tells arrangeTable that no repriced lines come with the
                        // move.
                        BookingOrderBusiness.arrangeTable(activity, fragmentManager, listTable, booking, null, note);
                    }
                } //nếu khu vực giống nhau thì không cập nhật
                else {
                    BookingOrderBusiness.arrangeTable(activity, fragmentManager, listTable, booking, null, note);
                }
            } else {
                BookingOrderBusiness.arrangeTable(activity, fragmentManager, listTable, booking, null, note);
            }
        } catch (Exception ex) {
            // An exception is logged and swallowed, so the dialog callback ends without arranging.
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClickCancel() {
        //do nothing here
    }

}
