/*
 * Dialog that chooses which order types (dine-in, delivery, take-away) are sent to the kitchen or
 * bar on checkout. When the views are bound, the stored "AutoSendKitchenBarWhenCheckout" option is
 * read and each check box is ticked if its type name appears in the value. Accept joins the ticked
 * types with ";", saves them to the database option, updates the in-memory option cache and closes
 * the dialog. Cancel and the title close button only dismiss, so nothing is saved.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.DBOption;

/**
 * Màn hình dialog cấu hình khi thanh toán thì gửi bep bar chưa
 */
public class SendKitchenBarPaymentDialog extends BaseDialogFragment {

    /**
     * View fields are bound in initView and are null until then.
     */
    TextView titleText;
    CheckBox serveTableCheckBox;
    CheckBox deliveryCheckBox;
    CheckBox takeAwayCheckBox;
    Button acceptButton;
    Button cancelButton;
    LinearLayout closeLayout;

    @Override
    protected int getDialogWidth() {
        // On tablets the width is 60% of AppConfig.counter, for example 1000 gives 600, while
        // phones use the full parent width.
        if (getResources().getBoolean(R.bool.isTab))
            return (int) (AppConfig.counter * 0.6);
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getTAG() {
        return SendKitchenBarPaymentDialog.class.getName();
    }

    @Override
    protected void initView(View view) {
        titleText = view.findViewById(R.id.tv_dialog_title);
        serveTableCheckBox = view.findViewById(R.id.cb_serve_table);
        deliveryCheckBox = view.findViewById(R.id.cb_delivery);
        takeAwayCheckBox = view.findViewById(R.id.cb_bring_home);
        acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
        cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
        closeLayout = view.findViewById(R.id.btn_title_dialog_close);


        titleText.setText(getString(R.string.send_kitchen_bar_when_payment_setting));
        // Thiết lập cấu hình khi thanh toán thì có gửi bếp bar hay không
        loadOptions();
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean isServeTable = serveTableCheckBox.isChecked();
                    boolean isDelivery = deliveryCheckBox.isChecked();
                    boolean isTakeAway = takeAwayCheckBox.isChecked();

                    /*get list orderType is selected*/
                    List<String> orderTypeSelected = new ArrayList<>();
                    // Type names are added in a fixed order: dine-in, delivery, then take-away.
                    if (isServeTable) orderTypeSelected.add("DinningTableOrder");
                    if (isDelivery) orderTypeSelected.add("DeliveryOrder");
                    if (isTakeAway) orderTypeSelected.add("TakeAwayOrder");
                    StringBuilder stringOrderTypeValue = new StringBuilder();
                    if(!orderTypeSelected.isEmpty()){
                        // Adds a separator after every name except the last, so dine-in plus
                        // take-away gives "DinningTableOrder;TakeAwayOrder", one type gives just
                        // its name, and none gives an empty string.
                        for (int i = 0; i < orderTypeSelected.size(); i++) {
                            if(i < orderTypeSelected.size() - 1) {
                                stringOrderTypeValue.append(orderTypeSelected.get(i)).append(";");
                            } else {
                                stringOrderTypeValue.append(orderTypeSelected.get(i));
                            }
                        }
                    }

                    // saveOptions catches its own exceptions, so the dialog is still dismissed
                    // when saving fails.
                    saveOptions(orderTypeSelected, stringOrderTypeValue.toString());
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Lưu tùy chọn khi thanh toán thì có gửi bếp bar hay không
     */
    private void saveOptions(List<String> orderTypeValue, String value) {
        try {
            /*Tìm option nếu có rồi thì thiết lập EditMode == Edit
            ngược lại thì tạo mới*/
            DBOption option = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("AutoSendKitchenBarWhenCheckout");
            // If no option exists yet, a new record is built with a fresh UUID, the current user
            // and ADD mode. Otherwise the existing record keeps its fields and is switched to EDIT
            // mode.
            if (option == null) {
                option = new DBOption();
                option.setDBOptionID(MISACommon.generateUuid());
                option.setOptionID("AutoSendKitchenBarWhenCheckout");
                option.setUserID(MISACommon.getUserId());
                option.setValueType(1);
                option.setIsDefault(false);
                option.setDescription(getString(R.string.send_kitchen_bar_when_payment_setting));
                option.setIsUserOption(true);
                option.setIsSynchronizeOption(true);
                option.setEditMode(EditMode.ADD.getValue());
                option.setCreatedDate(MISACommon.getCurrentDate());
                option.setCreatedBy(MISACommon.getCachedUserFullName());
            } else {
                option.setEditMode(EditMode.EDIT.getValue());
            }
            // An empty value, saved when no box is ticked, is read back by loadOptions as all
            // boxes unchecked.
            option.setOptionValue(value);

            SQLiteDBOptionBL.getInstance().saveDBOption(option);
            // The cache receives the list rather than the joined string, and it is updated only if
            // saveDBOption returned without throwing.
            MISACommon.dbOptionValues.setAutoSendKitchenBarWhenCheckout(orderTypeValue);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Load các tùy chọn khi thanh toán thì có gửi bếp bar hay không
     */
    private void loadOptions() {
        try {
            boolean isServeTable = false, isDelivery = false, isTakeAway = false;

            DBOption autoSendKitchenBarWhenCheckout = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("AutoSendKitchenBarWhenCheckout");
            // A missing option or an empty value leaves all three flags false.
            if (autoSendKitchenBarWhenCheckout != null && !MISACommon.isNullOrEmpty(autoSendKitchenBarWhenCheckout.getOptionValue())) {
                String optionValue = autoSendKitchenBarWhenCheckout.getOptionValue();
                // A substring check is used, so the order of names and the separator do not affect
                // the result.
                isServeTable = optionValue.contains("DinningTableOrder");
                isDelivery = optionValue.contains("DeliveryOrder");
                isTakeAway = optionValue.contains("TakeAwayOrder");
            }

            serveTableCheckBox.setChecked(isServeTable);
            deliveryCheckBox.setChecked(isDelivery);
            takeAwayCheckBox.setChecked(isTakeAway);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_send_kitchen_when_payment_setting;
    }

    /**
     * Left empty because each button has its own listener set in initView.
     */
    @Override
    public void onClick(View v) {

    }
}
