/*
 * Renders a sample kitchen ticket for the current PrintInfo and shows it as a scaled bitmap in one
 * of two ImageViews, one for K58 paper and one for K80. loadInvoicePreview hosts a
 * PrintInvoiceFragment in containerToPreview and posts a PrintPreviewTask, whose PrintInitListener
 * later fills the ImageView and bitmapCache. buildPreviewView and previewPrintLayout instead build
 * a ticket view from sample data and capture it to a bitmap on a worker thread. They then scale
 * that bitmap and hand it back to the main thread through showPreviewBitmap. The bound views must
 * be set by initView before any of these paths run.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.printing.PrintSampleFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import base.BaseFragment;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printcheckitemview.PrintCheckItemK58View;
import vn.com.cyretro.qlnhcom.printer.printcheckitemview.PrintCheckItemK80View;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemSettingActivity;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.K58CheckListItemView;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.K80CheckListItemView;

public class MobilePrintPreviewFragment extends BaseFragment {
    /**
     * PrintInitListener fills this with the latest scaled preview under "TYPE_58" or "TYPE_80", so
     * each key holds at most one bitmap and the newest replaces the older one.
     */
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Set by newInstance, setPrintInfo or updatePrintInfo and held only in this field, not in the
     * arguments Bundle; onActivityCreated draws a preview only when it is non-null.
     */
    private PrintInfo printInfo;
    @BindView(R.id.containerToPreview)
    LinearLayout containerToPreview;
    @BindView(R.id.ivInvoicePreviewK58)
    ImageView ivInvoicePreviewK58;
    @BindView(R.id.ivInvoicePreviewK80)
    ImageView ivInvoicePreviewK80;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    /**
     * Builds six sample lines in three kitchen send rounds (1, 1, 2, 3, 3, 3): a dish with one
     * addition, a second dish, and a combo with two children. Each child is linked to its parent
     * by setting ParentID to the parent's OrderDetailID. Each InventoryItemCode is
     * PrintSampleFactory.toAcronym of the item name.
     */
    private List<OrderDetailPrintData> buildPreviewItems(Order order) {
        List<OrderDetailPrintData> previewItems = new ArrayList<>();
        String orderID = order.getOrderID();
        OrderDetail firstDish = new OrderDetail();
        firstDish.setOrderID(orderID);
        firstDish.setSendKitchenBarDate(Calendar.getInstance().getTime());
        firstDish.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        firstDish.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
        firstDish.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
        firstDish.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
        // The quantity is parsed from a string resource, so a non-numeric translation throws
        // NumberFormatException, which the callers' try blocks catch and log.
        firstDish.setQuantity(Double.parseDouble(getString(R.string.lan_print_kitchen_example_k80_preview1_20)));
        firstDish.setDescription(getString(R.string.lan_print_kitchen_example_k58_preview2_6).replace("+ ", ""));
        firstDish.setOrderDetailID(MISACommon.generateUuid());
        firstDish.setTimesToSendKitchenInOrder(1);
        firstDish.setPrintSameKitchenBar(true);
        previewItems.add(new OrderDetailPrintData(firstDish, null, null));
        OrderDetail firstDishAddition = new OrderDetail();
        firstDishAddition.setItemName(getString(R.string.print_kitchen_example_preview_inventory_item_addition));
        firstDishAddition.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.print_kitchen_example_preview_inventory_item_addition)));
        // Ties the addition to firstDish through the OrderDetailID generated just above; the
        // addition itself gets an InventoryItemAdditionID instead of an OrderDetailID.
        firstDishAddition.setParentID(firstDish.getOrderDetailID());
        firstDishAddition.setMenu(true);
        firstDishAddition.setQuantity(2);
        firstDishAddition.setInventoryItemAdditionID(MISACommon.generateUuid());
        firstDishAddition.setTimesToSendKitchenInOrder(1);
        // Of the entries that end a send round, the addition (round 1) and secondDish (round 2)
        // set this to true, while comboSecondChild (round 3) sets it to false.
        firstDishAddition.setVisibleBottomSeparateTimes(true);
        firstDishAddition.setPrintSameKitchenBar(true);
        previewItems.add(new OrderDetailPrintData(firstDishAddition, null, null));

        OrderDetail secondDish = new OrderDetail();
        secondDish.setOrderID(orderID);
        secondDish.setSendKitchenBarDate(Calendar.getInstance().getTime());
        secondDish.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        secondDish.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_22));
        secondDish.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_22)));
        secondDish.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_23));
        secondDish.setQuantity(3);
        secondDish.setOrderDetailID(MISACommon.generateUuid());
        secondDish.setTimesToSendKitchenInOrder(2);
        secondDish.setVisibleBottomSeparateTimes(true);
        secondDish.setPrintSameKitchenBar(true);
        previewItems.add(new OrderDetailPrintData(secondDish, null, null));
        OrderDetail comboDish = new OrderDetail();
        comboDish.setOrderID(orderID);
        // This UUID becomes the combo's OrderDetailID and both children's ParentID, which is what
        // groups the two children under the combo.
        String inventoryItemIDCombo = MISACommon.generateUuid();
        comboDish.setSendKitchenBarDate(Calendar.getInstance().getTime());
        comboDish.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        comboDish.setOrderDetailID(inventoryItemIDCombo);
        comboDish.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_25));
        comboDish.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_25)));
        comboDish.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_26));
        comboDish.setQuantity(1);
        comboDish.setEInventoryItemType(InventoryItemType.COMBO);
        comboDish.setTimesToSendKitchenInOrder(3);
        comboDish.setPrintSameKitchenBar(true);
        previewItems.add(new OrderDetailPrintData(comboDish, null, null));
        OrderDetail comboFirstChild = new OrderDetail();
        comboFirstChild.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_28));
        comboFirstChild.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_28)));
        comboFirstChild.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_29));
        comboFirstChild.setDescription(getString(R.string.lan_print_kitchen_example_k80_preview1_31).replace("(", "").replace(")", ""));
        comboFirstChild.setQuantity(1);
        comboFirstChild.setParentID(inventoryItemIDCombo);
        comboFirstChild.setTimesToSendKitchenInOrder(3);
        comboFirstChild.setPrintSameKitchenBar(true);
        previewItems.add(new OrderDetailPrintData(comboFirstChild, null, null));
        OrderDetail comboSecondChild = new OrderDetail();
        comboSecondChild.setParentID(inventoryItemIDCombo);
        comboSecondChild.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_32));
        comboSecondChild.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_32)));
        comboSecondChild.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_33));
        comboSecondChild.setQuantity(1);
        comboSecondChild.setTimesToSendKitchenInOrder(3);
        comboSecondChild.setVisibleBottomSeparateTimes(false);
        comboSecondChild.setPrintSameKitchenBar(true);
        previewItems.add(new OrderDetailPrintData(comboSecondChild, null, null));
        return previewItems;
    }

    /**
     * Builds an at-restaurant order with a fresh UUID and display values from string resources;
     * buildPreviewItems copies its OrderID onto the top-level sample lines.
     */
    private Order buildSampleOrder() {
        Order order = new Order();
        order.setOrderID(MISACommon.generateUuid());
        order.setOrderType(OrderType.AT_RESTAURANT.getValue());
        order.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
        // Integer.parseInt throws NumberFormatException if this resource is not a plain integer;
        // buildPreviewView catches and logs it.
        order.setNumberOfPeople(Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
        order.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
        order.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
        order.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
        order.setEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        order.setGuestCheckTurn(1);
        return order;
    }

    @Override
    public void initView(View view) {
        // Populates the @BindView fields through MobilePrintPreviewFragment_ViewBinding; every
        // other method dereferences those fields.
        ButterKnife.bind(this, view);
    }


    /**
     * The arguments Bundle stays empty; printInfo is stored directly in the field, and
     * onActivityCreated draws the preview from it.
     */
    public static MobilePrintPreviewFragment newInstance(PrintInfo printInfo) {
        Bundle args = new Bundle();
        MobilePrintPreviewFragment fragment = new MobilePrintPreviewFragment();
        fragment.setArguments(args);
        fragment.setPrintInfo(printInfo);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mobile_print_preview;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Without a PrintInfo nothing is drawn here, and a later updatePrintInfo call draws
            // it; any failure is only logged.
            if (printInfo != null) {
                //Xem truoc
                loadInvoicePreview();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void updatePrintInfo(PrintInfo printInfo) {
        // A null argument is ignored, so the previous info and preview stay in place.
        if (printInfo != null) {
            this.printInfo = printInfo;
            loadInvoicePreview();
        }
    }


    /**
     * //dung de render view
     */
    private void loadInvoicePreview() {
        try {
            // Every existing child fragment is removed and a fresh PrintInvoiceFragment is put in
            // containerToPreview in the same transaction, so repeated calls leave just the newest
            // invoice fragment hosted.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment frag : getChildFragmentManager().getFragments()) {
                transaction.remove(frag);
            }
            PrintInvoiceFragment printInvoiceFragment = PrintInvoiceFragment.newInstance();
            transaction.replace(R.id.containerToPreview, printInvoiceFragment, PrintInvoiceFragment.class.getSimpleName());
            // commit only schedules the transaction, so the task that configures the new fragment
            // is posted to the container's queue instead of being run directly here.
            transaction.commit();
            // The PrintInfo in effect now is captured and handed to the task with its page type,
            // so a later change to the field does not alter the render already queued.
            PrintInfo printInfo = this.printInfo;
            PageType pageType = printInfo.getEPageType();
            containerToPreview.post(new PrintPreviewTask(this, printInvoiceFragment, printInfo, pageType));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Inflates the K80 check-item view, or the K58 one for any other page type, for a sample order
     * and its six lines. It sizes the view to the paper width and schedules a background capture.
     * Exceptions, including those from the sample builders, are logged and nothing is shown.
     */
    public void buildPreviewView(PrintInfo printInfo) {
        try {
            Order order = buildSampleOrder();
            List<OrderDetailPrintData> previewItems = buildPreviewItems(order);
            containerToPreview.removeAllViews();
            if (printInfo.getEPageType() == PageType.K80) {
                containerToPreview.addView(new PrintCheckItemK80View(getContext(), printInfo, false).getView(order, previewItems));
            } else {
                containerToPreview.addView(new PrintCheckItemK58View(getContext(), printInfo, false).getView(order, previewItems));
            }
            View viewToCapture = containerToPreview.getChildAt(0);
            // The width is set to printInfo.getPaperSize() pixels with wrapped height, so the view
            // is laid out at the paper's width rather than the container's.
            viewToCapture.setLayoutParams(new LinearLayout.LayoutParams(printInfo.getPaperSize(), LinearLayout.LayoutParams.WRAP_CONTENT));
            // The capture is posted rather than run at once, so it starts after this main-thread
            // pass and the new child has had a chance to be measured and laid out.
            containerToPreview.post(() -> renderInBackground(viewToCapture, printInfo));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Runs on the main thread. It shows the progress bar and hides both previews before the worker
     * thread starts, so an old image is not shown while the new one renders.
     */
    private void renderInBackground(View viewToCapture, PrintInfo printInfo) {
        pbLoading.setVisibility(View.VISIBLE);
        ivInvoicePreviewK58.setVisibility(View.GONE);
        ivInvoicePreviewK80.setVisibility(View.GONE);
        new Thread(() -> renderPreviewBitmap(viewToCapture, printInfo)).start();
    }

    /**
     * Runs on the worker thread and scales the capture to the container's width, keeping the
     * aspect ratio. For example, a 576x1200 capture in a 720-pixel container gives 720*1200/576 =
     * 1500, so the preview is 720x1500. A null capture returns without posting anything, leaving
     * the progress bar shown.
     */
    private void renderPreviewBitmap(View viewToCapture, PrintInfo printInfo) {
        try {
            Bitmap bitmap = CommonHelper.captureViewBitmap(viewToCapture);
            if (bitmap == null) return;
            // Read off the main thread; a width of 0 makes createScaledBitmap throw, which is
            // caught and logged below.
            int targetWidth = containerToPreview.getWidth();
            PreciseNumber heightNum = PreciseNumber.multiply(targetWidth, bitmap.getHeight());
            PreciseNumber heightScaled = heightNum.dividedBy(bitmap.getWidth());
            int targetHeight = (int) heightScaled.getValue();
            Bitmap preview = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            // ImageViews must be updated on the main thread, so the result is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> showPreviewBitmap(printInfo, preview));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Reached only through main-looper posts. K80 goes to the K80 image and every other page type
     * to the K58 image; the image not chosen is left as it is.
     */
    private void showPreviewBitmap(PrintInfo printInfo, Bitmap preview) {
        pbLoading.setVisibility(View.GONE);
        if (printInfo.getEPageType() == PageType.K80) {
            ivInvoicePreviewK80.setImageBitmap(preview);
            ivInvoicePreviewK80.setVisibility(View.VISIBLE);
        } else {
            ivInvoicePreviewK58.setImageBitmap(preview);
            ivInvoicePreviewK58.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds a K80 or K58 check-list view on the calling thread from
     * PrintCheckListItemSettingActivity's sample order and items, then captures and scales it on a
     * new thread. Unlike buildPreviewView, it neither shows the progress bar nor hides the
     * previews first.
     */
    public void previewPrintLayout(PrintInfo printInfo){
        try {
            View viewToCapture = printInfo.getEPageType() == PageType.K80
                    ? new K80CheckListItemView(
                            getContext(), printInfo,
                            PrintCheckListItemSettingActivity.createSampleOrder(),
                            PrintCheckListItemSettingActivity.createSampleItems()).getRootView()
                    : new K58CheckListItemView(
                            getContext(), printInfo,
                            PrintCheckListItemSettingActivity.createSampleOrder(),
                            PrintCheckListItemSettingActivity.createSampleItems()).getRootView();

            // Render bitmap trên luồng phụ
            new Thread(() -> renderScaledPreview(viewToCapture, printInfo)).start();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The width is min(paper size, preview dimension for the page type), and the height keeps the
     * aspect ratio. For a 576-pixel paper and a 400-pixel dimension the width is 400, so a 576x900
     * capture becomes 400x625. A null capture returns without updating the UI.
     */
    private void renderScaledPreview(View view, PrintInfo printInfo) {
        try {
            Bitmap bitmap = CommonHelper.captureViewBitmap(view);
            if (bitmap == null) return;

            int finalWidth = Math.min(printInfo.getPaperSize(),
                    printInfo.getEPageType() == PageType.K80
                            ? getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80)
                            : getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58));
            PreciseNumber newHeight = PreciseNumber.multiply(finalWidth, bitmap.getHeight());
            newHeight = newHeight.dividedBy(bitmap.getWidth());
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, finalWidth, (int) newHeight.getValue(), true);

            // Quay về luồng UI để hiển thị ảnh
            new Handler(Looper.getMainLooper()).post(() -> showPreviewBitmap(printInfo, resized));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hides the progress bar and sets the bitmap on the K80 image only, without changing that
     * view's visibility or touching the K58 image.
     */
    private void showK80Bitmap(Bitmap bitmap) {
        pbLoading.setVisibility(View.GONE);
        ivInvoicePreviewK80.setImageBitmap(bitmap);
    }


    /**
     * Only stores the value; unlike updatePrintInfo, it does not redraw the preview.
     */
    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }
}
