/*
 * Shows a live preview of a kitchen or bar printer's ticket layout beside a child control fragment
 * that edits the printer settings. On creation it builds a fixed sample order with six details,
 * keeps those that belong to the kitchen passed in the arguments, and turns them into print rows.
 * It then loads the cached printer configuration, overlays the stored K58/K80 options, and hands
 * everything to the control fragment. Each option change from that fragment is debounced by a
 * handler, rendered into print views, captured as a black-and-white bitmap and shown scaled down.
 * The same bitmap is returned whenever the control fragment asks for it.
 */
package vn.com.cyretro.qlnhcom.printer.printkitchensetting;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.printing.PrintSampleFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.PrintOptionManager;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderHelper;

/**
 * Màn hình layout preview cấu hình máy in bếp
 */
public class PrintKitchenSettingFragment extends BaseFragment {

    /**
     * Child fragment that owns the settings form. It is created in onActivityCreated, and the
     * button handlers and renderPreview all call into it, so those paths need it to exist first.
     */
    PrintKitchenSettingControlFragment controlFragment;
    /**
     * Configuration of this kitchen taken from the cache, with the stored page options overlaid by
     * loadPrintOptions. Until a matching kitchen entry is found, it is a fresh PrintInfo.
     */
    private PrintInfo printInfo;// đối tượng cấu hình
    /**
     * Whole cached configuration list. It stays an empty PrintInfoList when the cache is empty or
     * cannot be parsed into an object.
     */
    private PrintInfoList printInfoList;// danh sách cấu hình
    /**
     * Print data entries for every kitchen, from the cached list. buildPrintData searches it for
     * the entry whose kitchen ID equals kitchenId.
     */
    private List<PrintData> printDataList;
    /**
     * handler delay trong lúc preview
     */
    private PreviewHandler previewHandler;
    /**
     * cấu hình ban đầu dạng json
     */
    private String initialPrintInfoJson;
    // máy in pageType khổ k58
    private ArrayList<PrintOptionDetailBase> k58OneTicketOptions;
    /**
     * Once-item options for K58 paper, fetched with the last flag of getPrintOptionsForPage set to
     * true. The One-ticket lists use false.
     */
    private ArrayList<PrintOptionDetailBase> k58OnceItemOptions;

    // máy in pageType khổ k80
    private ArrayList<PrintOptionDetailBase> k80OneTicketOptions;
    /**
     * K80 counterparts of the K58 lists. All four lists are always filled and passed to the
     * control fragment, whatever page type is currently chosen.
     */
    private ArrayList<PrintOptionDetailBase> k80OnceItemOptions;
    // 6 chi tiết đơn hàng dùng cho preview
    private List<OrderDetail> sampleOrderDetails;
    // thông tin đơn hàng dùng cho preview
    private Order sampleOrder;
    // dữ liệu in chi tiết đơn hàng dùng cho preview
    private List<OrderDetailPrintData> printOrderDetails;

    /**
     * Views bound by ButterKnife from the layout returned by getLayout. They are usable only after
     * binding, which is why loadPrintInfo, which sets tvTitle, runs from onActivityCreated.
     */
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnClose;
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    @BindView(R.id.lnPrint)
    LinearLayout lnPrint;
    @BindView(R.id.scrPreview)
    ScrollView scrPreview;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.ivPreview)
    ImageView ivPreview;
    @BindView(R.id.flPreview)
    FrameLayout flPreview;
    /**
     * Last bitmap produced by updatePreviewImage. It is null until the first delayed render
     * finishes, and that null is what onProvideBitmapPrint hands back before then.
     */
    private Bitmap previewBitmap;
    /**
     * id bếp/bar
     */
    private String kitchenId;

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_kitchen_setting;
    }

    /**
     * Stores the kitchen or bar ID under the "KITCHEN_ID" key, which onCreate reads back. The two
     * keys must stay identical.
     */
    public static PrintKitchenSettingFragment newInstance(String kitchenBarID) {
        PrintKitchenSettingFragment fragment = new PrintKitchenSettingFragment();
        Bundle args = new Bundle();
        args.putString("KITCHEN_ID", kitchenBarID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the fragment was created without arguments, getArguments returns null and the
            // call below throws. The exception is logged and kitchenId stays null, so no cached
            // kitchen entry will match later.
            Bundle intent = getArguments();
            kitchenId = intent.getString("KITCHEN_ID");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            btnAccept.setText(getString(R.string.common_dialog_btn_save));
            // The sample order must be created first, because createSampleOrderDetails copies its
            // order ID into the details.
            createSampleOrder();
            createSampleOrderDetails();
            // gộp các món lại
            List<OrderDetail> filteredDetails = filterOrderDetails(
                    MobileCommonUtils.groupOrderDetailsWithFlag(sampleOrderDetails, true, true), kitchenId);
            // The resulting print rows are reused by every renderPreview call, which changes the
            // separator flag on the first row each time.
            printOrderDetails = SQLiteSAInvoiceBL.getInstance().createPrintOrderDetail(filteredDetails, false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Loading must come before the control fragment is configured: it fills printInfo, the
            // option lists and the initial JSON snapshot that are passed on in the next calls.
            loadPrintInfo();
            controlFragment = PrintKitchenSettingControlFragment.newInstance(kitchenId);
            controlFragment.setInitialData(initialPrintInfoJson, printInfo, printInfoList, printDataList);
            controlFragment.setOptionLists(k58OneTicketOptions, k58OnceItemOptions, k80OneTicketOptions, k80OnceItemOptions);
            controlFragment.setFragmentListener(new PrintKitchenSettingControlFragment.OnFragmentListener() {
                @Override
                public void onChangeOption(PrintInfo printInfo) {
                    try {
                        preview(printInfo);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public Bitmap onProvideBitmapPrint() {
                    return getPreviewBitmap();
                }
            });
            // replace, rather than add, keeps a single control fragment in the container under its
            // simple class name as tag.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.containerControlFrag, controlFragment, PrintKitchenSettingControlFragment.class.getSimpleName())
                    .commit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * lấy dữ liệu in theo bếp
     */
    private PrintData buildPrintData(PrintInfo printInfo) {
        PrintData printData = new PrintData();
        for (PrintData printDatum : printDataList) {
            if (!TextUtils.equals(printDatum.getKitchenID(), kitchenId)) {
                continue;
            }
            PrintInfo cloneInfo = MISAClonator.getInstance().cloneObject(printInfo, PrintInfo.class);
            // In once-item mode the one-ticket flag is cleared on the clone, so the print helpers
            // lay out one item per ticket even if the saved setting says otherwise.
            if (controlFragment.isOnceItemMode()) {
                // đang ở trạng thái preview chia theo món
                cloneInfo.setIsPrintInOneTicket(false);
            }
            // The matching entry in printDataList is changed in place and returned. It is not a
            // copy.
            printDatum.setPrintInfo(cloneInfo);
            return printDatum;
        }
        return printData;
    }

    /**
     * preview nội dung máy in bếp
     */
    private void renderPreview(PrintInfo printInfo)  {
        PrintData printData;
        PageType pageType;
        if (controlFragment != null) {
            PrintInfo cloneInfo = controlFragment.copyPreviewInfo(printInfo);
            controlFragment.applyFormToPrintInfo(cloneInfo);
            printData = buildPrintData(cloneInfo);
            pageType = cloneInfo.getEPageType();
            List<OrderDetailPrintData> orderDetails = new ArrayList<>();

            // When none of the three print modes (one ticket, once item, once item per times) is
            // on, the preview frame is hidden and rendering stops here. In that case
            // updatePreviewImage is not reached.
            if (cloneInfo.isIsPrintInOneTicket() || cloneInfo.isIsPrintOnceItem() || cloneInfo.isIsPrintOnceItemTimes()) {
                flPreview.setVisibility(View.VISIBLE);
            } else {
                flPreview.setVisibility(View.GONE);
                return;
            }
            // Once-item preview shows only the first print row, with its bottom separator hidden.
            // Otherwise every row is shown, and the first row's separator is switched back on,
            // undoing an earlier once-item render.
            if (cloneInfo.isIsChoseOnceItem()) {
                OrderDetailPrintData detailPrintData = printOrderDetails.get(0);
                detailPrintData.getOrderDetail().setVisibleBottomSeparateTimes(false);
                orderDetails.add(detailPrintData);
            } else {
                printOrderDetails.get(0).getOrderDetail().setVisibleBottomSeparateTimes(true);
                orderDetails.addAll(printOrderDetails);
            }
            // Old ticket views are cleared before the helper appends new ones, so the child
            // indexes used below refer only to this render.
            lnPrint.removeAllViews();
            if (pageType == PageType.K80) {
                PrintOrderHelper.addK80PrintViews(getContext(), lnPrint, false, 1,
                        printData, orderDetails, sampleOrder);
            } else {
                PrintOrderHelper.addK58PrintViews(getContext(), lnPrint, false, 1,
                        printData, orderDetails, sampleOrder);
            }
            int paperSize = cloneInfo.getPaperSize();
            // In once-item mode the helper can add one view per ticket, so the last child is
            // captured; with one child or fewer, index 0 is used. Otherwise the first child holds
            // the whole ticket.
            View previewView = cloneInfo.isIsChoseOnceItem() ? lnPrint.getChildAt(lnPrint.getChildCount() > 1 ? (lnPrint.getChildCount() - 1) : 0) : lnPrint.getChildAt(0);
            // The ticket view is forced to the configured paper width in pixels, with its height
            // left to the content, so the capture matches the printed width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    paperSize,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            previewView.setLayoutParams(layoutParams);
            final View finalPreviewView = previewView;
            // Posting defers the capture until lnPrint has gone through layout, so the view has
            // the measured width and height that captureViewBitmap reads.
            lnPrint.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        updatePreviewImage(finalPreviewView);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        }
    }

    /**
     * cập nhật bitmap preview
     */
    private void updatePreviewImage(View previewView) {
        Bitmap bitmap = captureViewBitmap(previewView);
        previewBitmap = bitmap;
        if (bitmap != null) {
            // Display width is the smaller of the paper size and the preview width dimension for
            // the page type. Paper type and size come from the printInfo field, not from the
            // render copy.
            int width = Math.min(printInfo.getPaperSize(), printInfo.getEPageType() == PageType.K80 ? getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80) : getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58));
            // Keeps the aspect ratio by computing width times bitmap height divided by bitmap
            // width. For example, a 576 by 1200 capture shown at width 384 gets height
            // 384*1200/576 = 800.
            int height = (int) PreciseNumber.multiply(width, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue();
            Bitmap preview = Bitmap.createScaledBitmap(bitmap, width, height, true);
            ivPreview.setImageBitmap(preview);
            ivPreview.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        }
        pbLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * lấy bitmap preview
     */
    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    /**
     * chuẩn bị dữ liệu chi tiết đơn hàng mẫu
     */
    private void createSampleOrderDetails() {
        sampleOrderDetails = new ArrayList<>();
        String orderId = sampleOrder.getOrderID();
        // 1
        OrderDetail od = new OrderDetail();
        od.setOrderID(orderId);
        od.setPrintKitchenBarID(kitchenId);
        od.setSendKitchenBarDate(Calendar.getInstance().getTime());
        od.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        od.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
        od.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
        od.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
        // The quantity is parsed from a string resource, so a non-numeric translation throws
        // NumberFormatException. initView catches and logs it, and no sample rows are built.
        od.setQuantity(Double.parseDouble(getString(R.string.lan_print_kitchen_example_k80_preview1_20)));
        // The description reuses a K58 sample text with its leading "+ " marker removed.
        od.setDescription((getString(R.string.lan_print_kitchen_example_k58_preview2_6)).replace("+ ", ""));
        od.setOrderDetailID(MISACommon.generateUuid());
        od.setTimesToSendKitchenInOrder(1);
        od.setVisibleBottomSeparateTimes(true);
        od.setPrintSameKitchenBar(true);
        sampleOrderDetails.add(od);
        // 1-1
        od = new OrderDetail();
        od.setPrintKitchenBarID(kitchenId);
        // tên mặt hàng
        od.setItemName(getString(R.string.print_kitchen_example_preview_inventory_item_addition));
        od.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.print_kitchen_example_preview_inventory_item_addition)));
        // Linked to item 1 through its ParentID. It is flagged as a menu addition with a generated
        // addition ID, so it is grouped as a child rather than as an item of its own.
        od.setParentID(sampleOrderDetails.get(0).getOrderDetailID());
        od.setMenu(true);
        od.setQuantity(2d);
        od.setInventoryItemAdditionID(MISACommon.generateUuid());
        od.setTimesToSendKitchenInOrder(1);
        od.setVisibleBottomSeparateTimes(true);
        od.setPrintSameKitchenBar(true);
        sampleOrderDetails.add(od);
        // 2
        od = new OrderDetail();
        od.setOrderID(orderId);
        od.setPrintKitchenBarID(kitchenId);
        od.setSendKitchenBarDate(Calendar.getInstance().getTime());
        od.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        od.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_22));
        od.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_22)));
        od.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_23));
        od.setQuantity(3d);
        od.setOrderDetailID(MISACommon.generateUuid());
        od.setTimesToSendKitchenInOrder(2);
        od.setVisibleBottomSeparateTimes(true);
        od.setPrintSameKitchenBar(true);
        sampleOrderDetails.add(od);
        // 3
        od = new OrderDetail();
        od.setOrderID(orderId);
        od.setPrintKitchenBarID(kitchenId);
        // The UUID is kept in a local because the two combo component rows below use it as their
        // ParentID.
        String generateUuid = MISACommon.generateUuid();
        od.setSendKitchenBarDate(Calendar.getInstance().getTime());
        od.setSenderName(this.getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        od.setOrderDetailID(generateUuid);
        od.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_25));
        od.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_25)));
        od.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_26));
        od.setQuantity(1d);
        // Marking this row as COMBO sends it through filterOrderDetails' component branch: it is
        // kept only if at least one of its two children matches the kitchen.
        od.setEInventoryItemType(InventoryItemType.COMBO);
        od.setTimesToSendKitchenInOrder(3);
        od.setPrintSameKitchenBar(true);
        sampleOrderDetails.add(od);
        // 3-1
        od = new OrderDetail();
        od.setPrintKitchenBarID(kitchenId);
        // tên mặt hàng
        od.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_28));
        od.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_28)));
        // Đơn vị tính
        od.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_29));
        // mô tả
        od.setDescription(getString(R.string.lan_print_kitchen_example_k80_preview1_31).replace("(", "").replace(")", ""));
        od.setQuantity(1d);
        od.setParentID(generateUuid);
        od.setTimesToSendKitchenInOrder(3);
        od.setPrintSameKitchenBar(true);
        sampleOrderDetails.add(od);

        // 3-2
        od = new OrderDetail();
        od.setPrintKitchenBarID(kitchenId);
        od.setParentID(generateUuid);
        // tên mặt hàng
        od.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_32));
        od.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_32)));
        od.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_33)); // Đơn vị tính
        od.setQuantity(1d);
        od.setTimesToSendKitchenInOrder(3);
        // The last child of the last round turns the bottom separator off, so no separator is
        // drawn after the final row.
        od.setVisibleBottomSeparateTimes(false);
        od.setPrintSameKitchenBar(true);
        sampleOrderDetails.add(od);

    }

    /**
     * chuẩn bị dữ liệu đơn hàng mẫu
     */
    private void createSampleOrder() {
        sampleOrder = new Order();
        sampleOrder.setOrderID(MISACommon.generateUuid());
        sampleOrder.setOrderType(OrderType.DELIVERY.getValue());
        sampleOrder.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
        // The guest count is parsed from a string resource and throws NumberFormatException if
        // that text is not an integer.
        sampleOrder.setNumberOfPeople(Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
        sampleOrder.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
        sampleOrder.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
        sampleOrder.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
        sampleOrder.setEmployeeName(this.getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        sampleOrder.setOrderPartnerCode("GF1000");
        sampleOrder.setDeliveryPartnerName(getString(R.string.delivery_restaurant));
    }

    /**
     * đọc cấu hình máy in đã lưu
     */
    private void loadPrintInfo() {
        try {
            printInfoList = new PrintInfoList();
            printDataList = new ArrayList<>();
            printInfo = new PrintInfo();
            String jsonInfo = CukcukCache.getInstance().getStringOrDefault("CACHED_LIST_PRINT_INFO", "");
            if (!TextUtils.isEmpty(jsonInfo)) {
                // A missing or empty cache string skips parsing, so the empty defaults created
                // above are kept.
                PrintInfoList cachedList = GsonHelper.getGson().fromJson(jsonInfo, PrintInfoList.class);
                if (cachedList != null) {
                    printInfoList = cachedList;
                }
                if (cachedList != null && cachedList.getPrintDatas() != null) {
                    printDataList = cachedList.getPrintDatas();
                }
                // Only the first entry with a matching kitchen ID is used. With no match, the
                // title is left unchanged and printInfo stays the fresh default.
                for (PrintData printDatum : printDataList) {
                    if (TextUtils.equals(printDatum.getKitchenID(), kitchenId)) {
                        tvTitle.setText(getString(R.string.lan_print_kitchen_label_title_screen, printDatum.getKitchenName()));
                        printInfo = printDatum.getPrintInfo();
                        break;
                    }
                }
            }
            loadPrintOptions();
            // The snapshot is taken after the option overlay, so it already includes the stored
            // option values the control fragment is compared against.
            initialPrintInfoJson = GsonHelper.getGson().toJson(printInfo);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * gán các tùy chọn in theo khổ giấy K58/K80 để máy in preview đúng layout
     */
    private void loadPrintOptions() {
        try {
            PrintOptionManager printOptionManager = PrintOptionManager.getInstance();
            k58OneTicketOptions = new ArrayList<>();
            k58OneTicketOptions.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, PageType.K58.getValue(), false));
            // A One-ticket list is applied only when printInfo is K58 and once-item is not chosen.
            // Boolean options become false only for the value "0", and any other value means true.
            if (k58OneTicketOptions.size() > 0 && printInfo.getEPageType() == PageType.K58 && !printInfo.isIsChoseOnceItem()) {
                for (PrintOptionDetailBase optionDetail : k58OneTicketOptions) {
                    switch (optionDetail.getOptionkey()) {
                        case "IsDisplayOrderDate58":
                            printInfo.setmIsDisplayOrderDateOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustom58":
                            printInfo.setmIsDisplayGuessQuantityOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServer58":
                            printInfo.setmIsDisplayServiceOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenName58":
                            printInfo.setmIsDisplayKitchenBarOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameAllInOne58":
                            printInfo.setDisplaySenderOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeader58":
                            printInfo.setBoldHeaderOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContent58":
                            printInfo.setBoldContentOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeader58":
                            // Size and item-type values are parsed as integers. A non-numeric
                            // value throws, and the outer catch skips every remaining option and
                            // list.
                            printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                        case "SizeTypeContent58":
                            printInfo.setSizeTypeContentOneTicket(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                        case "OrderViewItemTypeAllInOne58":
                            printInfo.setDisplayItemType(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                    }
                }
            }
            k58OnceItemOptions = new ArrayList<>();
            k58OnceItemOptions.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, PageType.K58.getValue(), true));
            // The once-item list is applied only when once-item is chosen. Its keys carry "ByItem"
            // and fill the OnceItem setters instead of the OneTicket ones.
            if (k58OnceItemOptions.size() > 0 && printInfo.getEPageType() == PageType.K58 && printInfo.isIsChoseOnceItem()) {
                for (PrintOptionDetailBase optionDetail : k58OnceItemOptions) {
                    switch (optionDetail.getOptionkey()) {
                        case "IsDisplayOrderDateByItem58":
                            printInfo.setmIsDisplayOrderDateOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustomByItem58":
                            printInfo.setIsDisplayGuessQuantityOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServerByItem58":
                            printInfo.setmIsDisplayServiceOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenNameByItem58":
                            printInfo.setIsDisplayKitchenBarOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameByItem58":
                            printInfo.setDisplaySenderOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeaderByItem58":
                            printInfo.setBoldHeaderOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContentByItem58":
                            printInfo.setBoldContentOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeaderByItem58":
                            printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                        case "SizeTypeContentByItem58":
                            printInfo.setSizeTypeContentOnceItem(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                        // Drink position is configured only in once-item mode.
                        case "IsDisplayOrderByDrink58":
                            printInfo.setDisplayPositionDrinkOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        // The item display type goes into the same setter as the one-ticket list,
                        // and only the list matching the current mode is applied.
                        case "OrderViewItemTypeByItem58":
                            printInfo.setDisplayItemType(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                    }
                }
            }
            k80OneTicketOptions = new ArrayList<>();
            k80OneTicketOptions.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, PageType.K80.getValue(), false));
            // Same rules as the K58 one-ticket block, with keys ending in 80.
            if (k80OneTicketOptions.size() > 0 && printInfo.getEPageType() == PageType.K80 && !printInfo.isIsChoseOnceItem()) {
                for (PrintOptionDetailBase optionDetail : k80OneTicketOptions) {
                    switch (optionDetail.getOptionkey()) {
                        case "IsDisplayOrderDate80":
                            printInfo.setmIsDisplayOrderDateOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustom80":
                            printInfo.setmIsDisplayGuessQuantityOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServer80":
                            printInfo.setmIsDisplayServiceOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenName80":
                            printInfo.setmIsDisplayKitchenBarOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameAllInOne80":
                            printInfo.setDisplaySenderOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeader80":
                            printInfo.setBoldHeaderOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContent80":
                            printInfo.setBoldContentOneTicket(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeader80":
                            printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                        case "SizeTypeContent80":
                            printInfo.setSizeTypeContentOneTicket(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                        case "OrderViewItemTypeAllInOne80":
                            printInfo.setDisplayItemType(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                    }
                }
            }
            k80OnceItemOptions = new ArrayList<>();
            k80OnceItemOptions.addAll(printOptionManager.getPrintOptionsForPage(kitchenId, PageType.K80.getValue(), true));
            // Same rules as the K58 once-item block, with keys ending in 80.
            if (k80OnceItemOptions.size() > 0 && printInfo.getEPageType() == PageType.K80 && printInfo.isIsChoseOnceItem()) {
                for (PrintOptionDetailBase optionDetail : k80OnceItemOptions) {
                    switch (optionDetail.getOptionkey()) {
                        case "IsDisplayOrderDateByItem80":
                            printInfo.setmIsDisplayOrderDateOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayQuantityCustomByItem80":
                            printInfo.setIsDisplayGuessQuantityOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayServerByItem80":
                            printInfo.setmIsDisplayServiceOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplayKitchenNameByItem80":
                            printInfo.setIsDisplayKitchenBarOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsDisplaySenderNameByItem80":
                            printInfo.setDisplaySenderOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsBoldHeaderByItem80":
                            printInfo.setBoldHeaderOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "IsBoldContentByItem80":
                            printInfo.setBoldContentOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "SizeTypeHeaderByItem80":
                            printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                        case "SizeTypeContentByItem80":
                            printInfo.setSizeTypeContentOnceItem(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                        case "IsDisplayOrderByDrink80":
                            printInfo.setDisplayPositionDrinkOnceItem(!optionDetail.getOptionValue().equals("0"));
                            break;
                        case "OrderViewItemTypeByItem80":
                            printInfo.setDisplayItemType(Integer.parseInt(optionDetail.getOptionValue()));
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * implement ấn chấp nhận lưu cấu hiình
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onAccept() {
        try {
            controlFragment.edtIP.requestFocus();
            KeyboardUtils.hideSoftInput(getActivity(), controlFragment.edtIP);
            controlFragment.onClickAccept();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * implement tắt màn hình
     */
    @OnClick(R.id.dialog_key_btnCancel)
    void onCancel() {
        try {
            controlFragment.edtIP.requestFocus();
            KeyboardUtils.hideSoftInput(getActivity(), controlFragment.edtIP);
            getActivity().finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * implement back màn hình
     */
    @OnClick(R.id.imgBtnBack)
    void onBack() {
        try {
            KeyboardUtils.hideSoftInputDelayed(getActivity(), imgBtnBack);
            controlFragment.confirmExit();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Render dữ liệu cho máy in sau một khoảng trễ
     */
    private void preview(PrintInfo printInfo) {
        pbLoading.setVisibility(View.VISIBLE);
        if (previewHandler == null) {
            previewHandler = new PreviewHandler(printInfo);
        }
        previewHandler.removeMessages(1);
        previewHandler.sendEmptyMessageDelayed(1, 300);

    }

    /**
     * vẽ bitmap từ View cho preview
     */
    public Bitmap captureViewBitmap(View view) {

        ArrayList<Bitmap> list = new ArrayList<>();
        Bitmap mBitmap = CommonHelper.captureViewBitmapWithSize(view, view.getMeasuredWidth(),
                view.getMeasuredHeight());

        list.add(mBitmap);
        int totalHeight = 0;
        Canvas canvas = new Canvas(mBitmap);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        Paint paint = new Paint();
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        // The list holds just the one captured bitmap, so the loop draws it once at top offset 0.
        // A null capture is skipped here but would fail on the getWidth call below.
        for (int i = 0; i < list.size(); i++) {
            Bitmap bmp = list.get(i);
            if (bmp == null) {
                continue;
            }
            canvas.drawBitmap(bmp, 0f, totalHeight, paint);
            totalHeight += bmp.getHeight();
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // chuyển ảnh sang đen trắng theo ngưỡng 128
        int gray;
        // The outer loop walks rows up to the height and the inner loop walks columns up to the
        // width, despite the x/y names. getPixel and setPixel therefore take the column first.
        for (int x = 0; x < height; x++) {
            for (int y = 0; y < width; y++) {
                // After desaturation the colour channels are equal, so the low byte (blue) stands
                // for the grey level. For example, a value of 100 becomes black and 200 becomes
                // white.
                gray = mBitmap.getPixel(y, x) & 0x000000FF;

                if (gray < 128)
                    mBitmap.setPixel(y, x, 0xFF000000);
                else
                    mBitmap.setPixel(y, x, 0xFFFFFFFF);
            }
        }
        return mBitmap;
    }

    @Override
    protected String getTAG() {
        return PrintKitchenSettingFragment.class.getSimpleName();
    }

    /**
     * lọc danh sách chi tiết đơn hàng
     */
    public List<OrderDetail> filterOrderDetails(List<OrderDetailWrapper> lsMaster, String kitchenID) {
        try {
            List<OrderDetail> lsNeeded = new ArrayList<>();
            if (lsMaster == null || lsMaster.isEmpty()) {

                return lsNeeded;
            }
            OrderDetail maseterDetail;
            List<OrderDetail> listChild;
            for (OrderDetailWrapper parentWrapper : lsMaster) {
                maseterDetail = parentWrapper.getOrderDetail();
                listChild = parentWrapper.getListChild();
                if (maseterDetail.getEInventoryItemType() == InventoryItemType.COMBO || maseterDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    // nếu là combo / hoặc món theo thành phần thì lọc các món thành phần
                    if (listChild == null || listChild.isEmpty()) {
                        // A combo or dish by material without children has nothing to print here
                        // and is dropped.
                        continue;
                    }
                    List<OrderDetail> lsChilds = new ArrayList<>();
                    for (OrderDetail child : listChild) {
                        if (TextUtils.equals(child.getPrintKitchenBarID(), kitchenID) ||
                                TextUtils.equals(child.getOtherPrintKitchenBarID(), kitchenID) ||
                                (TextUtils.isEmpty(child.getPrintKitchenBarID())
                                        && TextUtils.isEmpty(child.getOtherPrintKitchenBarID()) && TextUtils.equals(child.getInventoryItemKitchenID(), kitchenID))) {
                            lsChilds.add(child);
                        }
                    }
                    // The parent goes in directly before its matching children, so each group
                    // stays contiguous in the output.
                    if (!lsChilds.isEmpty()) {
                        // nếu sau khi lọc còn món thì mới add
                        lsNeeded.add(maseterDetail);
                        lsNeeded.addAll(lsChilds);
                    }

                } else {
                    // sản phẩm thường, sản phẩm công thức, sản phẩm dạng dịch vụ thì lọc sản phẩm cha
                    if (TextUtils.equals(maseterDetail.getPrintKitchenBarID(), kitchenID) ||
                            TextUtils.equals(maseterDetail.getOtherPrintKitchenBarID(), kitchenID) ||
                            (TextUtils.isEmpty(maseterDetail.getPrintKitchenBarID())
                                    && TextUtils.isEmpty(maseterDetail.getOtherPrintKitchenBarID()) && TextUtils.equals(maseterDetail.getInventoryItemKitchenID(), kitchenID))) {
                        lsNeeded.add(maseterDetail);
                        if (listChild != null && !listChild.isEmpty()) {
                            // add các item con
                            lsNeeded.addAll(listChild);
                        }
                    }
                }
            }
            return lsNeeded;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Delivers the delayed render on the Looper of the thread that constructs it. Only message 1
     * triggers renderPreview, and exceptions are logged so a failed render does not propagate out
     * of the handler.
     */
    @SuppressLint("HandlerLeak")
    private class PreviewHandler extends Handler {
        /**
         * Fixed when the handler is created. Every later render reuses this object, and
         * renderPreview merges it with the current form values.
         */
        private PrintInfo printInfo;

        public PreviewHandler(PrintInfo printInfo) {
            super();
            this.printInfo = printInfo;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    renderPreview(printInfo);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }
}
