/*
 * Renders item-checking slips for orders into an off-screen LinearLayout and prints each rendered
 * slip as a bitmap. OrderPrintEvent (one slip) and BatchPrintEvent (several) arrive over EventBus.
 * Each handler resolves the printer settings, attaches a one-shot global layout listener, fills
 * lnRoot with K58 or K80 views built from buildPrintItems, then raises readyToInPrintDirect. On
 * the next layout pass the listener snapshots every child of lnRoot, hands the bitmaps to
 * PrinterManager, clears the flag and removes itself. The flag and the listener field are shared
 * between the handlers and that callback, so the listener must be attached before the views are
 * added.
 */
package vn.com.cyretro.qlnhcom.fragment.printcheckitem;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import order.BatchPrintEvent;
import order.OrderPrintEvent;
import util.Pair2;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.event.OnPrintDirectComplete;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.PrinterManager;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInforList;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.util_common.BitmapUtils;

/**
 * Both handlers return without printing when getView() is null, so events that arrive before the
 * view exists or after it is destroyed print nothing.
 */
public class PrintCheckItemFragment extends BaseFragment {
    @BindView(R.id.lnRoot)
    public LinearLayout lnRoot;

    /**
     * Holds the listener currently attached through this fragment, so the next print can detach it
     * before attaching its own; at most one is registered through this field at a time.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Gate read by the layout listener: a layout pass prints only while this is true. Handlers set
     * it false before building views and true after all are added, and the listener clears it
     * after one print.
     */
    private boolean readyToInPrintDirect = false;

    public PrintCheckItemFragment() {

    }

    /**
     * init view
     */
    @Override
    protected void initView(View view) {

    }

    /**
     * get tag
     */
    @Override
    protected String getTAG() {
        return PrintCheckItemFragment.class.getSimpleName();
    }

    /**
     * get layout resource
     */
    @Override
    protected int getLayout() {
        return R.layout.fragment_check_item_print;
    }

    /**
     * Thiết lập listener sau khi layout hoàn tất
     * Lắng nghe sự kiện layout toàn view root đã được vẽ xong thì tiến hành in
     */
    private void prepareLayoutListener(final View view, final PrintInfo printInfo) {
        try {
            // Each print starts from an empty container; in a batch this runs once, so every slip
            // of the batch ends up in lnRoot together.
            lnRoot.removeAllViews();

            //xóa trước lại bắt mới thôi.
            if (layoutListener != null) {
                // Detaching the previous listener means an earlier print that has not yet reached
                // its layout pass will not fire; that pending print is dropped.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes while the flag is false are ignored, and the listener stays
                    // attached for the next one.
                    if (readyToInPrintDirect) {
                        // Runs inside the layout callback, so lnRoot's children have been measured
                        // and laid out when they are turned into bitmaps.
                        printBitmaps(printInfo);
                        readyToInPrintDirect = false;
                        // Removed while the view is still attached, so the window's observer
                        // does not keep it (and this fragment) after the print.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            };

            // Attached before any views are added, because adding views to lnRoot requests the
            // layout pass this listener waits for.
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Thu thập bitmap từ các view con bên trong lnRoot và lưu vào danh sách đầu ra.
     * Mỗi view con được chụp thành một bitmap và gắn với một PrintData riêng.
     */
    private void collectBitmaps(List<Pair2<PrintData, List<Bitmap>>> bitmapList, LinearLayout rootContainer, PrintInfo printInfo) {
        try {
            // One entry per child of lnRoot, in child order: in a batch each slip view becomes its
            // own PrintData holding exactly one bitmap, and all entries share the same printInfo.
            for (int i = 0; i < rootContainer.getChildCount(); i++) {
                View childView = rootContainer.getChildAt(i);
                List<Bitmap> pageBitmaps = new ArrayList<>();
                pageBitmaps.add(BitmapUtils.getBitmapFromView(childView, printInfo.getPaperSize()));

                PrintData printData = new PrintData();
                printData.setPrintInfo(printInfo);
                bitmapList.add(new Pair2<>(printData, pageBitmaps));
            }
        } catch (Exception ex) {
            // An exception part way leaves the entries already added in bitmapList, so the caller
            // still prints the slips captured before the failure.
            MISACommon.logException(ex);
        }
    }

    /**
     * Hàm in ấn :
     * - Gọi hàm collect để gom tất các các bitmap có trong lnRoot thành danh sách riêng biệt PrintData
     * - và thêm vào PrinterManager để tiến hành in ấn
     */
    private void printBitmaps(PrintInfo printInfo) {
        try {
            ArrayList<Pair2<PrintData, List<Bitmap>>> bitmapList = new ArrayList<>();
            collectBitmaps(bitmapList, lnRoot, printInfo);

            // The callback ignores both result maps and always posts OnPrintDirectComplete, so
            // subscribers learn that the job ended but not whether it succeeded.
            PrinterManager printerManager = new PrinterManager((successMap, failureMap) -> {
                try {
                    EventBus.getDefault().post(new OnPrintDirectComplete());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            });

            printerManager.printGrouped(bitmapList);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chuẩn bị dữ liệu in cho danh sách món
     */
    private List<OrderDetailPrintData> buildPrintItems(List<OrderDetail> allOrderDetailItem) {
        HashMap<OrderDetail, List<OrderDetail>> allOrderDetailItemHashMap = new HashMap<>();

        if (allOrderDetailItem == null || allOrderDetailItem.isEmpty()) {
            // Returns null, not an empty list, for missing input; printK58 and printK80 pass that
            // null on to PrintOrderUtils.
            return null;
        }

        List<OrderDetailPrintData> listPrintData = new ArrayList<>();
        // Parents and children are both taken from the list returned by cloneEach, so every
        // OrderDetail placed in the print data comes from that list rather than from
        // allOrderDetailItem.
        List<OrderDetail> listAllOrderDetail = MISAClonator.getInstance().cloneEach(allOrderDetailItem, OrderDetail.class);
        for (int i = 0; i < listAllOrderDetail.size(); i++) {
            OrderDetail item = listAllOrderDetail.get(i);
            // Only rows whose isParent() is true become entries; other rows appear only as
            // children of a parent.
            if (!item.isParent()) continue;

            // The parent's description, used as the first note on the generated text line.
            String code = item.getDescription();
            OrderDetailPrintData printData = new OrderDetailPrintData();
            List<OrderDetail> listChild = getChildDetails(listAllOrderDetail, item);
            if (!allOrderDetailItemHashMap.containsKey(item)) {
                allOrderDetailItemHashMap.put(item, listChild);
            }
            printData.setOrderDetail(item);
            // A parent with no children is added with just its OrderDetail; no code text is set
            // for it.
            if (listChild == null || listChild.isEmpty()) {
                listPrintData.add(printData);
                continue;
            }

            //combo hoặc món theo nguyên vật liệu thì gán danh sách con
            if (item.getEInventoryItemType() == InventoryItemType.COMBO
                    || item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                // Combo and dish-by-material children are passed whole as details; here every
                // child is kept, with no addition-ID filter.
                printData.setDetails(listChild);
            } else {
                StringBuilder codeBuilder = !TextUtils.isEmpty(printData.getCode())
                        ? new StringBuilder(printData.getCode())
                        : new StringBuilder();

                // Tách các món thêm: không phải menu và thành tiền = 0 vào một danh sách, còn lại vào danh sách khác
                List<OrderDetail> itemsWithoutParent = new ArrayList<>();
                List<OrderDetail> itemsWithParent = new ArrayList<>();

                for (OrderDetail detail : listChild) {
                    // Children with an empty InventoryItemAdditionID are skipped in this branch
                    // and never appear in the text.
                    if (!TextUtils.isEmpty(detail.getInventoryItemAdditionID())) {//topping or else
                        // Split rule: a menu addition, or one with a non-zero amount, gets its own
                        // line with a quantity; a free non-menu addition is only named on the note
                        // line.
                        if (detail.isMenu() || detail.getAmount() != 0) {//là loại menu hoặc thành tiền khác 0.
                            itemsWithParent.add(detail);
                        } else {
                            itemsWithoutParent.add(detail);
                        }
                    }
                }

                // Example with an empty builder: description "less ice" and free additions Sugar
                // and Milk give "+ less ice" at j == 0, then ", Sugar" and ", Milk", i.e. "+ less
                // ice, Sugar, Milk"; with no description the result is "+ Sugar, Milk".
                if (!itemsWithoutParent.isEmpty()) {
                    for (int j = 0; j < itemsWithoutParent.size(); j++) {
                        OrderDetail detail = itemsWithoutParent.get(j);
                        String orderDetailCode = detail.getItemName();
                        if (!TextUtils.isEmpty(code) && j == 0) {
                            codeBuilder.append("+ ").append(code);
                        }
                        if (!TextUtils.isEmpty(codeBuilder.toString())) {
                            codeBuilder.append(", ")
                                    .append(orderDetailCode);
                        } else {
                            codeBuilder.append("+ ")
                                    .append(orderDetailCode);
                        }
                    }
                } else {
                    // Without free additions, the description alone forms the note line, e.g. "+
                    // less ice".
                    if (!TextUtils.isEmpty(code)) {
                        codeBuilder.append("+ ").append(code);
                    }
                }

                if (!itemsWithParent.isEmpty()) {
                    for (int j = 0; j < itemsWithParent.size(); j++) {
                        OrderDetail detail = itemsWithParent.get(j);
                        String orderDetailCode = detail.getItemName();
                        // The child quantity is divided by the parent's so it reads per parent
                        // unit: child quantity 4 under a parent of quantity 2 gives 2, printed as
                        // "+ 2 Pearl/Cup" when the parent's unit is Cup, with the number text from
                        // MISACommon.formatQuantity.
                        PreciseNumber quantity = PreciseNumber.divide(detail.getQuantity(), item.getQuantity());
                        double quana = quantity.getValue();
                        // When text already exists, each priced or menu addition starts on a new
                        // line, so the note line, if any, stays first.
                        if (!TextUtils.isEmpty(codeBuilder.toString())) {
                            codeBuilder.append("\n")
                                    .append("+ ")
                                    .append(String.format("%s %s/%s", MISACommon.formatQuantity(quana), orderDetailCode, item.getUnitName()));
                        } else {
                            codeBuilder.append("+ ")
                                    .append(String.format("%s %s/%s", MISACommon.formatQuantity(quana), orderDetailCode, item.getUnitName()));
                        }
                    }
                }

                printData.setCode(codeBuilder.toString());
            }
            listPrintData.add(printData);
        }
        return listPrintData;
    }

    /**
     * Lấy ra các OrderDetail con dựa trên ParentID khớp với OrderDetailID của item.
     *
     * @param listAllOrderDetail Danh sách tất cả các OrderDetail.
     * @param item               OrderDetail cha cần tìm các con.
     * @return Danh sách các OrderDetail con hoặc null nếu điều kiện không thỏa.
     */
    public List<OrderDetail> getChildDetails(List<OrderDetail> listAllOrderDetail, OrderDetail item) {
        // Returns null only for a null list or item; otherwise it returns a possibly empty list of
        // rows whose ParentID matches the item's OrderDetailID by TextUtils.equals, under which
        // two null IDs also count as equal.
        if (listAllOrderDetail == null || item == null) return null;
        List<OrderDetail> listChild = new ArrayList<>();
        for (OrderDetail orderDetail : listAllOrderDetail) {
            if (TextUtils.equals(orderDetail.getParentID(), item.getOrderDetailID())) {
                listChild.add(orderDetail);
            }
        }

        return listChild;
    }

    /**
     * Chooses the slip layout from the printer's page type; only K58 and K80 add views, so any
     * other type leaves no slip in lnRoot for this order.
     */
    private void printByPageType(Order order, List<OrderDetail> allOrderDetailItem, PrintInfo printInfo, boolean isPreview) {
        try {
            if (printInfo.getEPageType() == PageType.K58) {
                printK58(order, allOrderDetailItem, printInfo, isPreview);
            } else if (printInfo.getEPageType() == PageType.K80) {
                printK80(order, allOrderDetailItem, printInfo, isPreview);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void printK58(Order order, List<OrderDetail> allOrderDetailItem, PrintInfo printInfo, boolean isPreview) {
        try {
            List<OrderDetailPrintData> listPrintData = buildPrintItems(allOrderDetailItem);
            // Views are appended to lnRoot, which the pending layout listener later snapshots;
            // printK80 differs only in calling addK80View.
            PrintOrderUtils.addK58View(getContext(), lnRoot, printInfo, listPrintData, order, isPreview);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void printK80(Order order, List<OrderDetail> allOrderDetailItem, PrintInfo printInfo, boolean isPreview) {
        try {
            List<OrderDetailPrintData> listPrintData = buildPrintItems(allOrderDetailItem);
            PrintOrderUtils.addK80View(getContext(), lnRoot, printInfo, listPrintData, order, isPreview);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    //region sự kiện

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view itself, which is why
        // the handlers check getView() before drawing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sự kiện nhận được khi cần in 1 phiếu
     */
    @Subscribe
    public void onEvent(OrderPrintEvent e) {
        try {
            // A slip needs an order and at least one detail; otherwise the event is ignored.
            if (e == null || e.getOrder() == null || MISACommon.isNullOrEmpty(e.getDetails())) {
                return;
            }

            // Printer resolution: the cached PrintInfo is used first, otherwise the active entry
            // of the item-checking list; with no IP/MAC nothing is printed.
            PrintInfo printInfo = MISACommon.getCachedPrintInfo();
            if (printInfo == null) {
                PrintInforList printList = MISACommon.getItemCheckingPrintInfo();
                if (printList != null) {
                    printInfo = printList.getActivePrintInfo();
                }
            }
            if (printInfo == null || MISACommon.isNullOrEmpty(printInfo.getIpMac())) {
                return;
            }


            Order order = e.getOrder();
            List<OrderDetail> listItem = e.getDetails();
            // isFlagged() is passed through as the preview flag for the K58/K80 views.
            boolean isPreview = e.isFlagged();
            readyToInPrintDirect = false;//mỗi lần in là reset lại biến readyToInPrintDirect ở lần tiếp theo.

            View view = getView();
            if (view != null) {
                // Order matters: the listener is attached, the views are added, and then the flag
                // is raised; the print happens on the layout pass those additions cause, not
                // within this call.
                prepareLayoutListener(view, printInfo);

                printByPageType(order, listItem, printInfo, isPreview);

                readyToInPrintDirect = true;
                view.invalidate();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sự kiện nhận được khi cần in hàng loạt nhiều phiếu
     * - sau đó tiến hành in
     */
    @Subscribe
    public void onEvent(BatchPrintEvent event) {
        if (event == null) return;
        try {
            List<OrderPrintEvent> eventList = event.getBundles();
            // An empty batch returns before lnRoot is cleared or the listener is touched.
            if (eventList == null || eventList.size() <= 0) {
                return;
            }

            // Same printer resolution as the single-slip handler; one printInfo is used for the
            // whole batch.
            PrintInfo printInfo = MISACommon.getCachedPrintInfo();
            if (printInfo == null) {
                PrintInforList printList = MISACommon.getItemCheckingPrintInfo();
                if (printList != null) {
                    printInfo = printList.getActivePrintInfo();
                }
            }
            if (printInfo == null || MISACommon.isNullOrEmpty(printInfo.getIpMac())) {
                return;
            }

            View view = getView();
            if (view != null) {
                prepareLayoutListener(view, printInfo);

                // Kept false while all slips are added, so the single print on the next layout
                // covers the whole batch.
                readyToInPrintDirect = false;

                // Each event's slip views stack in lnRoot in event order, and collectBitmaps later
                // turns each child into its own entry.
                for (OrderPrintEvent e : eventList) {
                    Order order = e.getOrder();
                    List<OrderDetail> listItem = e.getDetails();
                    boolean isPreview = e.isFlagged();
                    printByPageType(order, listItem, printInfo, isPreview);
                }

                readyToInPrintDirect = true;
                view.invalidate();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    //endregion
}
