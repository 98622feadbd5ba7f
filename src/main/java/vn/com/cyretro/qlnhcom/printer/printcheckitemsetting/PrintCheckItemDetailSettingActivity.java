/*
 * Builds a settings screen for the detailed check slip that shows a printer-like preview of a
 * sample order. initView creates the sample order and then its lines, picks the connection type
 * from the intent, and hosts a control fragment; each setting change in that fragment calls
 * schedulePreview. PreviewHandler debounces those calls, renderPreview lays the sample out for K80
 * or K58 paper, and showPreview captures the layout as a black-and-white bitmap, gives it to the
 * fragment and scales it into ivPreview. The back, cancel and accept buttons forward to the
 * fragment that initView creates.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemsetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.printing.PrintSampleFactory;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintOrderUtils;

/**
 * cài đặt in phiếu tạm tính chi tiết theo món ăn
 */
public class PrintCheckItemDetailSettingActivity extends BaseActivity {

    @BindView(R.id.pbLoading)
    ProgressBar pbLoadingPreview;
    @BindView(R.id.lnPrint)
    LinearLayout lnPrint;
    @BindView(R.id.ivPreview)
    ImageView ivPreview;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Created in initView; it receives each captured preview bitmap and handles the accept and
     * cancel actions.
     */
    private PrintCheckItemDetailSettingControlFragment controlFragment;
    /**
     * Sample lines built once by createSampleItems and read by every render.
     */
    private List<OrderDetailPrintData> items;
    /**
     * Sample order; it must exist before createSampleItems runs, because that method copies its ID
     * into the top-level lines.
     */
    private Order order;
    /**
     * handler để hiển thị lại bản xem trước
     */
    private PreviewHandler previewHandler;

    @Override
    public int getLayout() {
        return R.layout.activity_print_check_item_detail_setting;
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onViewCreated() {

    }

    /**
     * hiển thị bản xem trước khi nhận được message
     */
    private class PreviewHandler extends Handler {

        /**
         * The PrintInfo supplied when the handler was built; each render reads this instance.
         */
        private PrintInfo printInfo;

        public PreviewHandler(PrintInfo printInfo) {
            this.printInfo = printInfo;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // What 1 is the only code schedulePreview posts; any other message is ignored.
                if (msg.what == 1) {
                    renderPreview(printInfo);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    @Override
    public void initView() {
        try {
            ButterKnife.bind(this);
            // tạo đơn hàng mẫu
            createSampleOrder();
            // tạo ra danh sách món ăn mẫu
            createSampleItems();
            Intent intent = getIntent();
            // A missing extra falls back to the WIFI value. The title uses the LAN text only for
            // WIFI, so every other type gets the Bluetooth text.
            ConnectType connectType = ConnectType.getConnectType(intent.getIntExtra("KEY_CONNECT_PRINT_TYPE", ConnectType.WIFI.getValue()));
            tvTitle.setText(connectType == ConnectType.WIFI ? R.string.setting_print_lan_check_item : R.string.setting_print_bluetooth_check_item);

            PrintInfo printInfo = MISACommon.getCachedPrintInfo();
            // Cached settings are reused only when they were saved for the same connection type.
            // Otherwise a fresh PrintInfo is used, set to WIFI if the type could not be resolved.
            if (printInfo == null || printInfo.getEConnectType() != connectType) {
                printInfo = new PrintInfo();
                printInfo.setEConnectType(connectType != null ? connectType : ConnectType.WIFI);
            }
            controlFragment = PrintCheckItemDetailSettingControlFragment.newInstance(printInfo);
            // Every setting change in the fragment leads to a debounced re-render of the preview.
            controlFragment.setSettingChangeListener(printInfo1 -> {
                schedulePreview(printInfo1);
            });
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.containerControlFrag, controlFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * lập lịch render lại bản xem trước
     */
    private void schedulePreview(PrintInfo printInfo) {
        try {
            // The spinner shows at once; showPreview hides it after the capture finishes.
            pbLoadingPreview.setVisibility(View.VISIBLE);
            if (previewHandler == null) {
                previewHandler = new PreviewHandler(printInfo);
            }
            // Removing the pending render before posting a new one debounces changes. For example,
            // changes at 0, 100 and 250 ms produce a single render at about 550 ms.
            previewHandler.removeMessages(1);
            previewHandler.sendEmptyMessageDelayed(1, 300); // đợi 300ms
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * render ra view bản mẫu
     */
    private void renderPreview(PrintInfo printInfo) {
        try {
            // Rendering works from a copy, so the layout and the later capture use a fixed
            // snapshot even if printInfo is edited in the meantime.
            PrintInfo preferInfo = MISAClonator.getInstance().cloneObject(printInfo, PrintInfo.class);
            PageType pageType = preferInfo.getEPageType();
            // The previous sample is removed so that only the new layout is drawn.
            lnPrint.removeAllViews();
            if (pageType == PageType.K80) {
                PrintOrderUtils.addK80View(this, lnPrint, preferInfo, items, order, false);
            } else {
                PrintOrderUtils.addK58View(this, lnPrint, preferInfo, items, order, false);
            }
            // set độ rộng view theo khổ giấy
            int widthPrint = preferInfo.getPaperSize();
            // This assumes addK80View or addK58View added exactly one root view to lnPrint.
            // removeAllViews above keeps it as the only child.
            View containerView = lnPrint.getChildAt(0);
            // The paper size is used directly as the pixel width, so the sample lays out at
            // printer width rather than screen width.
            containerView.setLayoutParams(new LinearLayout.LayoutParams(widthPrint, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The capture is posted to run after this call returns, which gives the view a chance
            // to be measured with its new width. makeMonochromeBitmap relies on that measured
            // size.
            lnPrint.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showPreview(containerView, pageType, preferInfo);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * tạo ra bitmap và hiển thị lên ivPreview
     */
    private void showPreview(View containerView, PageType pageType, PrintInfo preferInfo) {
        try {
            // lấy ảnh bitmap
            Bitmap bitmap = makeMonochromeBitmap(containerView);
            // The fragment is handed the bitmap even when a failed capture returned null.
            if (controlFragment != null) {
                controlFragment.setBitmap(bitmap);
            }
            // nếu lấy bitmap thực sự có thì mới hiển thị
            if (bitmap != null) {
                int widthConfigPaper = preferInfo.getPaperSize();
                // độ rộng muốn mở rộng ra toàn bộ xem trước, nhưng không đc vượt quá giới hạn khung xem trước
                int previewWidth = pageType == PageType.K80 ? getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80) :
                    getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58);
                // The display width is the paper width capped at the preview frame; for example,
                // paper of 576 px and a frame of 400 px give 400.
                int widthPrint = Math.min(widthConfigPaper, previewWidth);
                // chiều cao tỉ lệ theo độ rộng ở trên
                double previewHeight = PreciseNumber.multiply(widthPrint, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue();
                // vẽ lại bitmap đã scale theo bitmap ban đầu
                bitmap = Bitmap.createScaledBitmap(bitmap, widthPrint, (int) previewHeight, true);
                ivPreview.setImageBitmap(bitmap);
                ivPreview.setLayoutParams(new FrameLayout.LayoutParams(widthPrint, (int) previewHeight));
            }
            // The spinner is hidden whether or not a bitmap was produced.
            pbLoadingPreview.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tạo ra list món ăn mẫu
     */
    private void createSampleItems() {
        // Builds six sample lines: a dish with one topping, a second dish, and a combo with two
        // child dishes. Each line is wrapped with null extra data.
        items = new ArrayList<>();
        String orderID = order.getOrderID();
        // món 1
        OrderDetail item1 = new OrderDetail();
        item1.setOrderID(orderID);
        item1.setSendKitchenBarDate(Calendar.getInstance().getTime());
        item1.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        item1.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
        item1.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
        item1.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
        item1.setQuantity(Double.parseDouble(getString(R.string.lan_print_kitchen_example_k80_preview1_20)));
        // The sample description drops every "+ " found in the resource text.
        item1.setDescription(getString(R.string.lan_print_kitchen_example_k58_preview2_6).replace("+ ", ""));
        item1.setOrderDetailID(MISACommon.generateUuid());
        items.add(new OrderDetailPrintData(item1, null, null));
        // topping món 1
        OrderDetail toppingItem1 = new OrderDetail();
        toppingItem1.setItemName(getString(R.string.print_kitchen_example_preview_inventory_item_addition));
        toppingItem1.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.print_kitchen_example_preview_inventory_item_addition)));
        // ParentID ties the topping to item1's generated ID, so item1's ID must be assigned before
        // this line runs.
        toppingItem1.setParentID(item1.getOrderDetailID());
        toppingItem1.setMenu(true);
        toppingItem1.setQuantity(2);
        toppingItem1.setInventoryItemAdditionID(MISACommon.generateUuid());
        toppingItem1.setTimesToSendKitchenInOrder(1);
        toppingItem1.setVisibleBottomSeparateTimes(true);
        toppingItem1.setPrintSameKitchenBar(true);
        items.add(new OrderDetailPrintData(toppingItem1, null, null));

        // món 2
        OrderDetail item2 = new OrderDetail();
        item2.setOrderID(orderID);
        item2.setSendKitchenBarDate(Calendar.getInstance().getTime());
        item2.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        item2.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_22));
        item2.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_22)));
        item2.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_23));
        item2.setQuantity(3);
        item2.setOrderDetailID(MISACommon.generateUuid());
        // The first dish's topping is given send count 1, this dish 2, and the whole combo group
        // 3, so the sample spans several send counts.
        item2.setTimesToSendKitchenInOrder(2);
        item2.setVisibleBottomSeparateTimes(true);
        item2.setPrintSameKitchenBar(true);
        items.add(new OrderDetailPrintData(item2, null, null));

        // món combo
        OrderDetail item3 = new OrderDetail();
        item3.setOrderID(orderID);
        // The combo ID is kept in a local so that both child lines below can point to it through
        // ParentID.
        String comboID = MISACommon.generateUuid();
        item3.setSendKitchenBarDate(Calendar.getInstance().getTime());
        item3.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        item3.setOrderDetailID(comboID);
        item3.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_25));
        item3.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_25)));
        item3.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_26));
        item3.setQuantity(1);
        item3.setEInventoryItemType(InventoryItemType.COMBO);
        item3.setTimesToSendKitchenInOrder(3);
        item3.setPrintSameKitchenBar(true);
        items.add(new OrderDetailPrintData(item3, null, null));

        // món con của combo
        OrderDetail item4 = new OrderDetail();
        item4.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_28));
        item4.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_28)));
        item4.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_29));
        // xoá đi ( )
        item4.setDescription(getString(R.string.lan_print_kitchen_example_k80_preview1_31).replace("(", "").replace(")", ""));
        item4.setQuantity(1);
        item4.setParentID(comboID);
        item4.setTimesToSendKitchenInOrder(3);
        item4.setPrintSameKitchenBar(true);
        items.add(new OrderDetailPrintData(item4, null, null));

        // món con của combo
        OrderDetail item5 = new OrderDetail();
        item5.setParentID(comboID);
        item5.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_32));
        item5.setInventoryItemCode(PrintSampleFactory.toAcronym(getString(R.string.lan_print_kitchen_example_k80_preview1_32)));
        item5.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_33));
        item5.setQuantity(1);
        item5.setTimesToSendKitchenInOrder(3);
        item5.setVisibleBottomSeparateTimes(false);
        item5.setPrintSameKitchenBar(true);
        items.add(new OrderDetailPrintData(item5, null, null));
    }

    /**
     * Captures the view at its measured size, turns it to grayscale, then sets each pixel to pure
     * black or pure white to imitate a thermal printout. It returns null if any step throws.
     */
    public Bitmap makeMonochromeBitmap(View view) {
        try {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            Bitmap bitmapMerge = CommonHelper.captureViewBitmapWithSize(view, view.getMeasuredWidth(), view.getMeasuredHeight());
            bitmaps.add(bitmapMerge);
            int position = 0;
            Canvas canvas = new Canvas(bitmapMerge);
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 makes the paint a grayscale filter, so red, green and blue come out
            // equal and one channel is enough to judge brightness.
            colorMatrix.setSaturation(0);
            Paint paint = new Paint();
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(f);
            for (int index = 0; index < bitmaps.size(); index++) {
                Bitmap bitmap = bitmaps.get(index);
                if (bitmap == null) {
                    continue;
                }
                // Redraws the capture onto its own canvas through the grayscale paint. With only
                // one bitmap in the list, position stays 0.
                canvas.drawBitmap(bitmap, 0, position, paint);
                position += bitmap.getHeight();
            }
            int ww = bitmapMerge.getWidth();
            int hh = bitmapMerge.getHeight();
            int[] pixels = new int[ww * hh];
            bitmapMerge.getPixels(pixels, 0, ww, 0, 0, ww, hh);
            for (int y = 0; y < hh; y++) {
                for (int x = 0; x < ww; x++) {
                    int ppp = bitmapMerge.getPixel(x, y);
                    // lấy giá trị kênh blue của pixel
                    int g = ppp & 0xFF;
                    // The threshold is mid-gray: a channel value of 127 becomes black and 128
                    // becomes white.
                    int outp = g < 128 ? 0xFF000000 : 0xFFFFFFFF;
                    bitmapMerge.setPixel(x, y, outp);
                }
            }
            return bitmapMerge;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * The back arrow and the cancel button both go through the fragment's cancel handling.
     */
    @OnClick(R.id.ivBack)
    void onBack(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            controlFragment.onClickCancel();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    void onCancel(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            controlFragment.onClickCancel();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Accept is passed to the fragment's onClickAccept.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onAccept(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            controlFragment.onClickAccept();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * tạo ra đơn hàng mẫu
     */
    public void createSampleOrder() {
        // The sample order is a dine-in order. If the people-count resource is not an integer,
        // parsing throws and the error is logged, leaving the order only partly filled and without
        // a guest check turn.
        try {
            order = new Order();
            order.setOrderID(MISACommon.generateUuid());
            order.setOrderType(OrderType.AT_RESTAURANT.getValue());//ăn tại bàn
            order.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
            order.setNumberOfPeople(Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
            order.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
            order.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
            order.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
            order.setEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
            order.setGuestCheckTurn(1);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


}
