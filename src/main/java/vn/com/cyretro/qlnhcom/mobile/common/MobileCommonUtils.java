/*
 * Shared helpers for the mobile order screens, centred on turning flat detail rows of bookings,
 * orders and invoices into parent wrappers. Rows with a parent ID are collected as children under
 * that ID, addition rows may take their parent's quantity, and each remaining top-level row
 * becomes a wrapper holding its children. The booking and order groupers also shrink the caller's
 * list to top-level rows, while the invoice grouper leaves it as is. Alongside sit lookups by
 * detail ID, the status icon for an order row, a lazily created shared request parameter refreshed
 * from the app cache on each call, and an X509 trust manager backed by the platform default.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.BookingDetailWrapper;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailWrapper;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.sync.entites.UserInfo;

public class MobileCommonUtils {

    /**
     * Checks every chain with the platform's default X509 trust manager and passes its verdict on
     * unchanged; a rejected chain throws the original CertificateException.
     */
    public static class TrustAllCertificates implements X509TrustManager {
        /**
         * Loaded per instance at construction, so if no default manager can be built the
         * constructor fails with IllegalStateException.
         */
        private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

        /**
         * A null KeyStore makes the factory use the system's default trust store; the first
         * X509TrustManager among its managers is returned.
         */
        private static X509TrustManager loadPlatformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        /**
         * The cast to T is unchecked after erasure, so a checked exception leaves through a method
         * that does not declare it, without being wrapped.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void rethrow(Throwable t) throws T {
            throw (T) t;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            try {
                platformTrustManager.checkClientTrusted(chain, authType);
            } catch (CertificateException e) {
                TrustAllCertificates.<RuntimeException>rethrow(e);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            try {
                platformTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                TrustAllCertificates.<RuntimeException>rethrow(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager.getAcceptedIssuers();
        }
    }
    /**
     * Shared instance behind getCommonParam; every caller gets the same object, whose fields each
     * call overwrites, and being public it can also be replaced directly.
     */
    public static CommonParam commonParam;

    public static void debugLog(String s) {
        writeLog(s);
    }

    public static void writeLog(String s) {
    }

    /**
     * Linear scan returning the first row whose BookingDetailID equals the given ID, or null.
     * TextUtils.equals treats two nulls as equal, so a null ID matches the first row with a null
     * ID; a null list throws.
     */
    public static BookingDetail findBookingDetail(String bookingDetailId, List<BookingDetail> list) {
        for (BookingDetail bookingDetail : list) {
            if (TextUtils.equals(bookingDetailId, bookingDetail.getBookingDetailID())) {
                return bookingDetail;
            }
        }
        return null;
    }

    public static String getAndroidId() {
        // Reads the ANDROID_ID secure setting through the application context's content resolver.
        return Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(), "android_id");
    }

    /**
     * Same scan as findBookingDetail, matching on OrderDetailID.
     */
    public static OrderDetail findOrderDetail(String orderDetailId, List<OrderDetail> list) {
        for (OrderDetail orderDetail : list) {
            if (TextUtils.equals(orderDetailId, orderDetail.getOrderDetailID())) {
                return orderDetail;
            }
        }
        return null;
    }

    /**
     * Matches on RefDetailID; unlike the other finders, a null list or null element is logged and
     * yields null instead of throwing.
     */
    public static SAInvoiceDetail findInvoiceDetailByRef(String invoiceDetailId, List<SAInvoiceDetail> list) {
        try {
            for (SAInvoiceDetail saInvoiceDetail : list) {
                if (TextUtils.equals(invoiceDetailId, saInvoiceDetail.getRefDetailID())) {
                    return saInvoiceDetail;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * flag true keeps each addition row's own quantity; false copies its parent's. Example: rows P
     * (ID p, quantity 3), C1 (parent p, addition) and C2 (parent p) give one wrapper P with
     * children [C1, C2], and with flag false C1's quantity becomes 3. Afterwards the caller's list
     * holds only P.
     */
    public static List<BookingDetailWrapper> groupBookingDetails(List<BookingDetail> bookingDetails, boolean flag) {
        // Null input gives a new empty list, never null.
        if (bookingDetails == null) {
            return new ArrayList<>();
        }
        HashMap<String, List<BookingDetail>> itemMap = new HashMap<>();
        Iterator<BookingDetail> it = bookingDetails.iterator();
        while (it.hasNext()) {
            BookingDetail detail = it.next();
            String parentId = detail.getParentID();
            // Any non-null parent ID, even an empty one, makes the row a child.
            if (detail.getParentID() != null) {
                // Both branches do the same quantity copy and add; they differ only in whether the
                // child list for this parent ID exists yet.
                if (itemMap.containsKey(detail.getParentID())) {
                    List<BookingDetail> itemList = itemMap.get(parentId);
                    if (!flag && detail.getInventoryItemAdditionID() != null) {
                        // Searches the list as it stands, which still holds the parent rows; if
                        // the parent is absent, or is itself a child already removed, the quantity
                        // is left unchanged.
                        BookingDetail found = findBookingDetail(detail.getParentID(), bookingDetails);
                        if (found != null) {
                            detail.setQuantity(found.getQuantity());
                        }
                    }
                    itemList.add(detail);
                    itemMap.put(parentId, itemList);
                } else {
                    List<BookingDetail> itemList = new ArrayList<>();
                    if (!flag && detail.getInventoryItemAdditionID() != null) {
                        BookingDetail found = findBookingDetail(detail.getParentID(), bookingDetails);
                        if (found != null) {
                            detail.setQuantity(found.getQuantity());
                        }
                    }
                    itemList.add(detail);
                    itemMap.put(parentId, itemList);
                }
                // Removal goes through the iterator, so the list shrinks during the loop without a
                // ConcurrentModificationException.
                it.remove();
            }
        }
        List<BookingDetailWrapper> result = new ArrayList<>();
        // Only rows left in the list are considered, so children whose parent row is missing end
        // up in no wrapper.
        for (BookingDetail detail : bookingDetails) {
            // Top-level rows with a null BookingID are dropped from the result.
            if (detail.getBookingID() != null) {
                BookingDetailWrapper wrapper = new BookingDetailWrapper();
                // Children are found by this row's BookingDetailID; without any, the wrapper keeps
                // its default child list.
                List<BookingDetail> children = itemMap.get(detail.getBookingDetailID());
                wrapper.setParentDetail(detail);
                if (children != null) {
                    wrapper.setChildList(children);
                }
                result.add(wrapper);
            }
        }
        return result;
    }

    /**
     * Fixed options: every row is set to EDIT and addition rows keep their own quantity.
     */
    public static List<OrderDetailWrapper> groupOrderDetails(List<OrderDetail> orderDetails, boolean isLoadOnServer) {
        return groupOrderDetailsWithOptions(orderDetails, isLoadOnServer, EditMode.EDIT, true);
    }

    /**
     * Same fixed quantity rule, but the caller picks the edit mode.
     */
    public static List<OrderDetailWrapper> groupOrderDetailsByMode(List<OrderDetail> orderDetails, boolean isLoadOnServer, EditMode editMode) {
        return groupOrderDetailsWithOptions(orderDetails, isLoadOnServer, editMode, true);
    }

    /**
     * Same grouping as for bookings, and it likewise removes child rows from orderDetails. Every
     * row, including children, first gets isLoadOnServer as its load-on-server value and, unless
     * editMode is NONE, the given edit mode.
     */
    public static List<OrderDetailWrapper> groupOrderDetailsWithOptions(List<OrderDetail> orderDetails, boolean isLoadOnServer, EditMode editMode, boolean keepAdditionQuantity) {
        if (orderDetails == null) {
            return new ArrayList<>();
        }
        HashMap<String, List<OrderDetail>> itemMap = new HashMap<>();
        Iterator<OrderDetail> it = orderDetails.iterator();
        while (it.hasNext()) {
            OrderDetail detail = it.next();
            detail.setIsLoadOnServer(isLoadOnServer);
            if (editMode != EditMode.NONE) {
                detail.setEEditMode(editMode);
            }
            String parentId = detail.getParentID();
            if (detail.getParentID() != null) {
                if (itemMap.containsKey(detail.getParentID())) {
                    List<OrderDetail> itemList = itemMap.get(parentId);
                    // Here the quantity copy is controlled by keepAdditionQuantity, not
                    // isLoadOnServer; isLoadOnServer only sets the load-on-server value. A parent
                    // placed before its child has already been removed, so no quantity is copied
                    // in that case.
                    if (!keepAdditionQuantity && detail.getInventoryItemAdditionID() != null) {
                        OrderDetail found = findOrderDetail(detail.getParentID(), orderDetails);
                        if (found != null) {
                            detail.setQuantity(found.getQuantity());
                        }
                    }
                    itemList.add(detail);
                    itemMap.put(parentId, itemList);
                } else {
                    List<OrderDetail> itemList = new ArrayList<>();
                    if (!keepAdditionQuantity && detail.getInventoryItemAdditionID() != null) {
                        OrderDetail found = findOrderDetail(detail.getParentID(), orderDetails);
                        if (found != null) {
                            detail.setQuantity(found.getQuantity());
                        }
                    }
                    itemList.add(detail);
                    itemMap.put(parentId, itemList);
                }
                // The child leaves the caller's list only after its load-on-server and edit-mode
                // values were set, so removed children carry them too.
                it.remove();
            }
        }
        List<OrderDetailWrapper> result = new ArrayList<>();
        for (OrderDetail detail : orderDetails) {
            // Top-level rows need an OrderID to get a wrapper; their children are found by this
            // row's OrderDetailID.
            if (detail.getOrderID() != null) {
                OrderDetailWrapper wrapper = new OrderDetailWrapper();
                List<OrderDetail> children = itemMap.get(detail.getOrderDetailID());
                wrapper.setOrderDetail(detail);
                if (children != null) {
                    wrapper.setListChild(children);
                }
                result.add(wrapper);
            }
        }
        return result;
    }

    /**
     * Like groupOrderDetails, but the caller chooses whether addition rows keep their own quantity
     * (true) or take the parent's (false).
     */
    public static List<OrderDetailWrapper> groupOrderDetailsWithFlag(List<OrderDetail> orderDetails, boolean isLoadOnServer, boolean keepAdditionQuantity) {
        return groupOrderDetailsWithOptions(orderDetails, isLoadOnServer, EditMode.EDIT, keepAdditionQuantity);
    }

    /**
     * flag works as in the booking grouper, but children are keyed by the parent's RefDetailID,
     * and a top-level row needs a RefID and a null or empty ParentID.
     */
    public static List<SAInvoiceDetailWrapper> groupInvoiceDetails(List<SAInvoiceDetail> invoiceDetails, boolean flag) {
        if (invoiceDetails == null) {
            return new ArrayList<>();
        }
        HashMap<String, List<SAInvoiceDetail>> itemMap = new HashMap<>();
        // Plain for-each with no removal, so child rows stay in invoiceDetails and the second pass
        // must filter them out by ParentID.
        for (SAInvoiceDetail detail : invoiceDetails) {
            String parentId = detail.getParentID();
            // A non-null but empty ParentID is still collected here under the empty key, while the
            // second pass also treats that row as top level.
            if (detail.getParentID() != null) {
                if (itemMap.containsKey(detail.getParentID())) {
                    List<SAInvoiceDetail> itemList = itemMap.get(parentId);
                    if (!flag && detail.getInventoryItemAdditionID() != null) {
                        // The lookup catches its own failures, so a problem here means no quantity
                        // copy rather than an exception.
                        SAInvoiceDetail found = findInvoiceDetailByRef(detail.getParentID(), invoiceDetails);
                        if (found != null) {
                            detail.setQuantity(found.getQuantity());
                        }
                    }
                    itemList.add(detail);
                    itemMap.put(parentId, itemList);
                } else {
                    List<SAInvoiceDetail> itemList = new ArrayList<>();
                    if (!flag && detail.getInventoryItemAdditionID() != null) {
                        SAInvoiceDetail found = findInvoiceDetailByRef(detail.getParentID(), invoiceDetails);
                        if (found != null) {
                            detail.setQuantity(found.getQuantity());
                        }
                    }
                    itemList.add(detail);
                    itemMap.put(parentId, itemList);
                }
            }
        }
        List<SAInvoiceDetailWrapper> result = new ArrayList<>();
        for (SAInvoiceDetail detail : invoiceDetails) {
            // Example: row R (RefID set, ParentID null, RefDetailID r) and row A (ParentID r) give
            // one wrapper R with children [A]; A gets no wrapper of its own.
            if (detail.getRefID() != null && MISACommon.isNullOrEmpty(detail.getParentID())) {
                SAInvoiceDetailWrapper wrapper = new SAInvoiceDetailWrapper();
                List<SAInvoiceDetail> children = itemMap.get(detail.getRefDetailID());
                wrapper.setParentDetail(detail);
                if (children != null) {
                    wrapper.setListChild(children);
                }
                result.add(wrapper);
            }
        }
        return result;
    }

    /**
     * Creates the shared instance on first use, then refreshes it on every call: the branch ID
     * from the cache, and the user ID plus name fields from the cached user JSON, with the full
     * name filling both UserName and FullName.
     */
    public static CommonParam getCommonParam() {
        if (commonParam == null) {
            commonParam = new CommonParam();
        }
        try {
            commonParam.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
            UserInfo user = GsonHelper.getGson().fromJson(CukcukCache.getInstance().getString("Cache_UserInfo"), UserInfo.class);
            // If no user is parsed, the user fields keep whatever values they had before.
            if (user != null) {
                commonParam.setUserID(user.getEmployeeID());
                commonParam.setUserName(user.getFullName());
                commonParam.setFullName(user.getFullName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonParam;
    }

    /**
     * Value 4 is View.INVISIBLE, so the icon keeps its space in the layout. The view is first made
     * visible (value 0, View.VISIBLE) and then hidden only for statuses that show no icon.
     */
    public static void setOrderDetailStatusIcon(OrderDetail orderDetail, ImageView imageView) {
        // Child rows and top-level rows use the same status mapping, except that a child that is
        // an addition always has its icon hidden.
        String parentId = orderDetail.getParentID();
        int notProcessIcon = R.drawable.ic_not_process;
        int processingIcon = R.drawable.ic_processing;
        imageView.setVisibility(0);
        if (parentId != null) {
            // An addition row under a parent shows no status icon whatever its status.
            if (orderDetail.getInventoryItemAdditionID() != null) {
                imageView.setImageResource(0);
                imageView.setVisibility(4);
            } else {
                switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                    case NOT_SEND:
                        imageView.setImageResource(0);
                        imageView.setVisibility(4);
                        break;
                    case SENT:
                        // Reminder icon once the kitchen has been reminded at least once, else the
                        // not-processed icon.
                        imageView.setImageResource(orderDetail.getTimesToRemindKitchen() > 0 ? R.drawable.ic_has_reminded_kitchen : notProcessIcon);
                        break;
                    case PROCESSING:
                        // Reminder icon only if the last reminder is strictly after processing
                        // began: processing at 10:00 with a reminder at 10:05 shows it, a reminder
                        // at 9:55 does not, and a missing date of either kind means no reminder
                        // icon.
                        boolean hasReminded = orderDetail.getProcessingDateForDisplay() != null
                                && orderDetail.getLastRemindKitchenBarDateForDisplay() != null
                                && orderDetail.getLastRemindKitchenBarDateForDisplay().after(orderDetail.getProcessingDateForDisplay());
                        imageView.setImageResource(hasReminded ? R.drawable.ic_has_reminded_kitchen : processingIcon);
                        break;
                    case RETURNED:
                        imageView.setImageResource(R.drawable.ic_serve_1);
                        break;
                    case SERVED:
                        imageView.setImageResource(R.drawable.checkbox_selected);
                        break;
                    case CANCELED:
                        imageView.setImageResource(0);
                        imageView.setVisibility(4);
                        break;
                    // Other statuses hide the view without clearing its image, so whatever image a
                    // reused view last had stays on it while hidden.
                    default:
                        imageView.setVisibility(4);
                        break;
                }
            }
        } else {
            switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                case NOT_SEND:
                    imageView.setImageResource(0);
                    imageView.setVisibility(4);
                    break;
                case SENT:
                    imageView.setImageResource(orderDetail.getTimesToRemindKitchen() > 0 ? R.drawable.ic_has_reminded_kitchen : notProcessIcon);
                    break;
                case PROCESSING:
                    boolean hasReminded = orderDetail.getProcessingDateForDisplay() != null
                            && orderDetail.getLastRemindKitchenBarDateForDisplay() != null
                            && orderDetail.getLastRemindKitchenBarDateForDisplay().after(orderDetail.getProcessingDateForDisplay());
                    imageView.setImageResource(hasReminded ? R.drawable.ic_has_reminded_kitchen : processingIcon);
                    break;
                case RETURNED:
                    imageView.setImageResource(R.drawable.ic_serve_1);
                    break;
                case SERVED:
                    imageView.setImageResource(R.drawable.checkbox_selected);
                    break;
                case CANCELED:
                    imageView.setImageResource(0);
                    imageView.setVisibility(4);
                    break;
                default:
                    imageView.setVisibility(4);
                    break;
            }
        }
    }
}
