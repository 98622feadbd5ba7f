/*
 * Hosts the label printer settings screen for one kitchen. It reads a PrintLabelData from its
 * arguments, fills in defaults, and builds a one-item sample order eaten at the restaurant. It
 * places two child fragments: a control fragment and a preview fragment, which it hands itself as
 * the IPrintLabelSettingProvider. preview() refreshes the preview from getPrintLabelArguments.
 * getPrintInfo returns the object held inside printLabelData, so Accept saves that same object and
 * closes the activity with RESULT_OK. Back and Cancel close it without saving or setting a result.
 */
package vn.com.cyretro.qlnhcom.printer.printlabelsetting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import printlabel.PrintLabelOrderData;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.fragment.printorder.OrderDetailPrintData;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelData;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelInfo;
import vn.com.cyretro.qlnhcom.printer.printchecklistitem.PrintCheckListItemSettingActivity;

/**
 * Thiết lập máy in tem của một bếp/bar: the settings on one side and the preview of a sample label
 * on the other. The settings are edited on the copy given to newInstance; Accept saves them for
 * the kitchen, Cancel and back leave them as they were.
 */
public class PrintLabelSettingFragment extends BaseFragment implements IPrintLabelSettingProvider {

    /**
     * Bundle key under which newInstance stores the settings and onCreate reads them back.
     */
    private static final String ARG_PRINT_LABEL_DATA = "ARG_PRINT_LABEL_DATA";

    /**
     * Set in onCreate and never null after it; savePrintInfo stores this whole object, including
     * any edits to its print info.
     */
    private PrintLabelData printLabelData;
    /**
     * Kept so preview() can reach the same instance that was put into the preview container.
     */
    private PrintLabelPreviewFragment previewFragment;
    private Order sampleOrder;
    private List<OrderDetailPrintData> sampleItems;

    public static PrintLabelSettingFragment newInstance(PrintLabelData printLabelData) {
        PrintLabelSettingFragment fragment = new PrintLabelSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRINT_LABEL_DATA, printLabelData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments are read in onCreate, before initView, so the title and the child
            // fragments always see a non-null object.
            printLabelData = (PrintLabelData) getArguments().getSerializable(ARG_PRINT_LABEL_DATA);
        }
        // A missing argument becomes an empty PrintLabelData, and a missing print info an empty
        // PrintLabelInfo. This lets getPrintInfo be marked NonNull and keeps initView and
        // savePrintInfo free of null checks.
        if (printLabelData == null) {
            printLabelData = new PrintLabelData();
        }
        if (printLabelData.getPrintInfo() == null) {
            printLabelData.setPrintInfo(new PrintLabelInfo());
        }
        // The sample order is built once per fragment, so every preview shows the same order.
        sampleOrder = PrintCheckListItemSettingActivity.createSampleOrder();
        sampleOrder.setEOrderType(OrderType.AT_RESTAURANT);
        // one label: the sample's first dish, once
        sampleItems = PrintCheckListItemSettingActivity.createSampleItems().subList(0, 1);
        sampleItems.get(0).getOrderDetail().setQuantity(1);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_label_setting;
    }

    @Override
    protected String getTAG() {
        return PrintLabelSettingFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            String kitchenName = printLabelData.getKitchenName();
            // With no kitchen name the title is the plain string; with a name such as "Bar 1" it
            // becomes the title, " - ", then "Bar 1".
            tvTitle.setText(MISACommon.isNullOrEmpty(kitchenName) ? getString(R.string.print_label_setting_title)
                    : getString(R.string.print_label_setting_title) + " - " + kitchenName);
            view.findViewById(R.id.imgBtnBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPress();
                }
            });
            view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPress();
                }
            });
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The result is set and the activity finished only after the save returns;
                        // if savePrintInfo throws, the screen stays open and the error is only
                        // logged.
                        savePrintInfo();
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // Both child fragments go in one transaction. Until it commits and the preview is
            // added, preview() does nothing.
            previewFragment = PrintLabelPreviewFragment.newInstance(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.containerControlFrag, PrintLabelSettingControlFragment.newInstance(),
                            PrintLabelSettingControlFragment.class.getSimpleName())
                    .replace(R.id.containerPreviewFrag, previewFragment, PrintLabelPreviewFragment.class.getSimpleName())
                    .commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Quay lại: the changes are dropped
     */
    public void onBackPress() {
        // Only finishes the activity: no result is set and printLabelData is not saved, so the
        // edits are dropped.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void preview() {
        try {
            // The isAdded check skips calls that arrive before the child transaction has attached
            // the preview, or after it is gone; errors are logged, not thrown.
            if (previewFragment != null && previewFragment.isAdded()) {
                previewFragment.loadPreview(getPrintLabelArguments());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Lưu thiết lập máy in tem của bếp
     */
    @Override
    public void savePrintInfo() {
        PrintLabelManager.updatePrintLabelData(printLabelData);
    }

    /**
     * Tem mẫu để xem trước và in thử
     */
    @NonNull
    @Override
    public PrintLabelOrderData getPrintLabelArguments() {
        // A null phone number or restaurant name is passed as an empty string, so the label data
        // never receives null for either.
        String restaurantTel = MISACommon.dbOptionValues.getRestaurantTel();
        String restaurantName = MISACommon.getRestaurantName();
        return new PrintLabelOrderData(getPrintInfo(), restaurantTel != null ? restaurantTel : "",
                restaurantName != null ? restaurantName : "", sampleOrder, sampleItems);
    }

    @NonNull
    @Override
    public PrintLabelInfo getPrintInfo() {
        return printLabelData.getPrintInfo();
    }
}
