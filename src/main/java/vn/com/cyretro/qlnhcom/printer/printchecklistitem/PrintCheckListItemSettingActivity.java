/*
 * Hosts the check-list print settings fragment and shows a live preview of a sample printout that
 * follows the settings. When the fragment reports a change, a fixed sample order and item list are
 * laid out in a K80 or K58 check-list view. That view is captured to a bitmap and scaled on a
 * worker thread, then posted back to the main thread for display. Accept asks the fragment to save
 * and closes with RESULT_OK only when saving succeeds; cancel and back just close. The title
 * depends on the connection type passed in the launching intent.
 */
package vn.com.cyretro.qlnhcom.printer.printchecklistitem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Registered with the fragment in initView, so each settings change reaches onPrintSettingChange.
 */
public class PrintCheckListItemSettingActivity extends BaseActivity implements PrintCheckListItemSettingFragment.OnPrintSettingChangeListener {

    private TextView titleView;
    /**
     * Shown until a preview image first arrives; nothing in this class makes it visible again.
     */
    private ProgressBar loadingBar;
    private ImageView previewImage;
    private Button acceptButton;
    private Button cancelButton;
    private ImageView backButton;

    /**
     * Builds a new sample header each call, stamped with the current time, so every preview shows
     * the time it was rendered.
     */
    public static Order createSampleOrder() {
        Order order = new Order();
        order.setOrderNo("2.12");
        order.setOrderDate(new Date(System.currentTimeMillis()));
        order.setWaiterEmployeeName("Trần Minh");
        order.setTableName("Bàn 2 phòng 101");
        return order;
    }

    /**
     * Returns 13 sample entries that mix drink, other, dish, weighed-dish, combo and
     * other-different types, so the preview shows each kind of line. Each call builds fresh
     * objects.
     */
    public static List<OrderDetailPrintData> createSampleItems() {
        List<OrderDetailPrintData> printData = new ArrayList<>();
        OrderDetailPrintData dataTemp;
        OrderDetail detailTemp;
        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        // The detail is attached to its wrapper before its fields are set; later setter calls
        // still reach the wrapper because it holds the same object.
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.DRINK.getValue());
        detailTemp.setItemName("Bia Hà Nội");
        detailTemp.setUnitName("Chai");
        detailTemp.setQuantity(30);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        // Marked as a take-away line; the weighed lobster and the combo below are the other
        // take-away entries.
        detailTemp.setTakeAwayItem(true);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.DRINK.getValue());
        detailTemp.setItemName("Nước Aquafina");
        detailTemp.setUnitName("Chai");
        detailTemp.setQuantity(5);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.OTHER.getValue());
        detailTemp.setItemName("Khăn lạnh");
        detailTemp.setUnitName("Cái");
        detailTemp.setQuantity(9);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.OTHER.getValue());
        detailTemp.setItemName("Lạc rang");
        detailTemp.setUnitName("Đĩa");
        detailTemp.setQuantity(2);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.OTHER.getValue());
        detailTemp.setItemName("Đĩa hoa quả");
        detailTemp.setUnitName("Đĩa");
        detailTemp.setQuantity(2);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.DISH.getValue());
        detailTemp.setItemName("Canh ngao nấu chua");
        detailTemp.setUnitName("Bát");
        detailTemp.setQuantity(2);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setTakeAwayItem(true);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.DISH_BY_MATERIAL.getValue());
        detailTemp.setItemName("Tôm hùm");
        detailTemp.setUnitName("Kg");
        // Gets a fractional requested quantity (3.2 kg) rather than a whole-number quantity,
        // unlike the other entries.
        detailTemp.setQuantityRequest(3.2);

        // Child lines are built as plain details and attached to the wrapper, not to the parent
        // detail, so the preview can list them under the lobster line.
        List<OrderDetail> detailList = new ArrayList<>();
        OrderDetail orderDetailTemp = new OrderDetail();
        orderDetailTemp.setItemName("Tôm hùm nướng than hoa");
        orderDetailTemp.setUnitName("Đĩa");
        orderDetailTemp.setQuantity(1);
        detailList.add(orderDetailTemp);
        orderDetailTemp = new OrderDetail();
        orderDetailTemp.setItemName("Tôm hùm nấu cháo đậu xanh");
        orderDetailTemp.setUnitName("Đĩa");
        orderDetailTemp.setQuantity(1);
        detailList.add(orderDetailTemp);
        orderDetailTemp = new OrderDetail();
        orderDetailTemp.setItemName("Tôm hùm mù tạt");
        orderDetailTemp.setUnitName("Đĩa");
        orderDetailTemp.setQuantity(1);
        detailList.add(orderDetailTemp);
        dataTemp.setDetails(detailList);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.DISH.getValue());
        detailTemp.setItemName("Cơm trắng lớn");
        detailTemp.setUnitName("Bát");
        detailTemp.setQuantity(3);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.DISH.getValue());
        detailTemp.setItemName("Rau xào");
        detailTemp.setUnitName("Đĩa");
        detailTemp.setQuantity(2);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.DISH.getValue());
        detailTemp.setItemName("Súp gà ngô non");
        detailTemp.setUnitName("Bát");
        detailTemp.setQuantity(12);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.DISH.getValue());
        detailTemp.setItemName("Thịt ba chỉ rang");
        detailTemp.setUnitName("Đĩa");
        detailTemp.setQuantity(2);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setTakeAwayItem(true);
        // Combo entry whose three child dishes are attached to the wrapper the same way as the
        // lobster's.
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.COMBO.getValue());
        detailTemp.setItemName("Gà mẹt");
        detailTemp.setUnitName("Mẹt");
        detailTemp.setQuantity(2);

        List<OrderDetail> details = new ArrayList<>();
        OrderDetail detail = new OrderDetail();
        detail.setItemName("Gà rang muối");
        detail.setUnitName("Đĩa");
        detail.setQuantity(2);
        details.add(detail);
        detail = new OrderDetail();
        detail.setItemName("Gà hấp");
        detail.setUnitName("Đĩa");
        detail.setQuantity(2);
        details.add(detail);
        detail = new OrderDetail();
        detail.setItemName("Gà nướng");
        detail.setUnitName("Đĩa");
        detail.setQuantity(2);
        details.add(detail);
        dataTemp.setDetails(details);
        printData.add(dataTemp);

        dataTemp = new OrderDetailPrintData();
        detailTemp = new OrderDetail();
        dataTemp.setOrderDetail(detailTemp);
        detailTemp.setInventoryItemTypeOrigin(InventoryItemType.OTHER_DIFFERENT.getValue());
        // Both the origin type and the current type are set here, while every other entry sets
        // only the origin type.
        detailTemp.setInventoryItemType(InventoryItemType.OTHER_DIFFERENT.getValue());
        detailTemp.setItemName("Mì hảo hảo");
        detailTemp.setUnitName("Gói");
        detailTemp.setQuantity(2);
        printData.add(dataTemp);

        return printData;
    }

    /**
     * Builds the check-list view for the chosen paper size on the calling thread, then captures
     * and scales it on a new thread. Each call starts its own thread, and each finished render
     * replaces the image currently shown.
     */
    private void showPrintPreview(PrintInfo printInfo) {
        try {
            View view = null;
            // Any page type other than K80 falls through to the K58 layout.
            if (printInfo.getEPageType() == PageType.K80) {
                K80CheckListItemView k80PrintView = new K80CheckListItemView(this, printInfo, createSampleOrder(), createSampleItems());
                view = k80PrintView.getView();
            } else {
                K58CheckListItemView k58PrintView = new K58CheckListItemView(this, printInfo, createSampleOrder(), createSampleItems());
                view = k58PrintView.getView();
            }

            // Copied into a final local so the worker lambda can capture it, since view is
            // reassigned in the branches.
            final View printView = view;
            // Render the preview bitmap off the main thread
            new Thread(() -> {
                renderPreviewBitmap(printView, printInfo);
            }).start();
        } catch (Exception e) {
            // On failure the error is only logged and the previous preview, or the loading bar,
            // stays on screen.
            MISACommon.logException(e);
        }
    }

    /**
     * Must run on the main thread; renderPreviewBitmap reaches it only through a main-looper post.
     */
    private void showPreviewImage(Bitmap bitmap) {
        loadingBar.setVisibility(View.GONE);
        previewImage.setImageBitmap(bitmap);
    }

    /**
     * Runs on the worker thread. It captures the view, picks the preview width for the page type,
     * scales the bitmap and hands it to the main thread.
     */
    private void renderPreviewBitmap(View printView, PrintInfo printInfo) {
        try {
            final Bitmap captureBitmap = CommonHelper.captureViewBitmap(printView);
            // A null capture ends the render silently, so the loading bar keeps showing.
            if (captureBitmap != null) {
                int imageWidth;
                if (printInfo.getEPageType() == PageType.K80) {
                    imageWidth = getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80);
                } else {
                    imageWidth = getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58);
                }
                // The width is capped by the configured paper size. For example, with a 400 px
                // preview dimension and a 576 paper size the width stays 400. A 600x1500 capture
                // then scales to 400 wide and 400*1500/600 = 1000 tall, with the fractional part
                // dropped by the int cast.
                imageWidth = Math.min(printInfo.getPaperSize(), imageWidth);

                // Scale to the preview width, keeping the aspect ratio
                final Bitmap previewBitmap = Bitmap.createScaledBitmap(captureBitmap, imageWidth,
                        (int) PreciseNumber.multiply(imageWidth, captureBitmap.getHeight()).dividedBy(captureBitmap.getWidth()).getValue(), true);
                // The scaled bitmap is set on the ImageView from the main looper because views may
                // only be changed on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    showPreviewImage(previewBitmap);
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Delegates so the click listener stays a simple method reference.
     */
    private void onAcceptClicked(View v) {
        acceptSettings();
    }

    private void onCancelClicked(View v) {
        closeActivity();
    }

    private void onBackClicked(View v) {
        closeActivity();
    }

    /**
     * Closes without setting a result, so the caller sees the default cancelled result.
     */
    private void closeActivity() {
        try {
            finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Looks up the fragment by the tag used in initView. The two tags must stay identical or
     * accepting does nothing.
     */
    private void acceptSettings() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PrintCheckListItemSettingFragment");
            if (fragment instanceof PrintCheckListItemSettingFragment) {
                // If saving returns false the activity stays open, so the user can correct the
                // settings.
                if (((PrintCheckListItemSettingFragment) fragment).saveSettings()) {
                    // The result carries an empty Intent; the caller learns only that settings
                    // were saved.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_print_check_list_item_setting;
    }

    /**
     * Nothing needs loading before the views are built; all preview data comes from the static
     * sample builders.
     */
    @Override
    public void onCreateData() {
        //No thing
    }

    /**
     * Binds the views and installs a new settings fragment. The fragment is given this activity as
     * its listener before the transaction commits.
     */
    @Override
    public void initView() {
        try {
            titleView = (TextView) findViewById(R.id.tv_title);
            loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
            previewImage = (ImageView) findViewById(R.id.iv_preview);

            cancelButton = (Button) findViewById(R.id.dialog_key_btnCancel);
            acceptButton = (Button) findViewById(R.id.dialog_key_btnAccept);
            backButton = (ImageView) findViewById(R.id.ivBack);

            PrintCheckListItemSettingFragment checkListPrinterFragment = new PrintCheckListItemSettingFragment();
            checkListPrinterFragment.setOnPrintSettingChangeListener(this);
            // replace swaps out any fragment already in the container. The tag given here is the
            // one acceptSettings searches for.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container_print_setting, checkListPrinterFragment, "PrintCheckListItemSettingFragment").commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Each change triggers a full rebuild of the sample view and a new background render.
     */
    @Override
    public void onPrintSettingChange(PrintInfo printInfo) {
        showPrintPreview(printInfo);
    }

    /**
     * Sets the title and wires the three buttons. The fields used here are assigned in initView;
     * if they are still null, the exception is caught and only logged.
     */
    @Override
    public void onViewCreated() {
        try {
            // When the intent has no connection-type extra, the default is WiFi, which selects the
            // LAN settings title.
            if (ConnectType.getConnectType(getIntent().getIntExtra("KeyConnectPrintType",
                    ConnectType.WIFI.getValue())) == ConnectType.WIFI) {
                titleView.setText(getString(R.string.setting_print_lan));
            } else {
                titleView.setText(getString(R.string.setting_print));
            }
            acceptButton.setOnClickListener(this::onAcceptClicked);
            cancelButton.setOnClickListener(this::onCancelClicked);
            backButton.setOnClickListener(this::onBackClicked);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
