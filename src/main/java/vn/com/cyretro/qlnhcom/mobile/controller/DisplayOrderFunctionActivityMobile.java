/*
 * Shows the order-screen function buttons for the current login role and lets the user drag them
 * into a new order and choose which ones appear in the order list. onCreate looks up the views,
 * then setupViews loads the ordered list from a stored option or from built-in defaults, marks
 * visibility from a second option, and binds a drag-enabled adapter. Confirming requires at least
 * one visible function; it then saves the visibility option and the order option, and posts the
 * order option on EventBus. The list and the order option are fields shared by the loading, reset
 * and save paths.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import base.BaseActivity;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.OrderFunctionAdapter;
import vn.com.cyretro.qlnhcom.common.AdapterDragCallback;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.OrderFunction;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class DisplayOrderFunctionActivityMobile extends BaseActivity implements View.OnClickListener {
    private TextView toolbarTitle,saveText;
    private ImageView backButton;
    private RecyclerView orderRecyclerView;
    private Button okButton, cancelButton;
    private LinearLayout restoreDefaultLayout;
    private OrderFunctionAdapter orderFunctionAdapter;
    /**
     * Built once in setupViews and passed to the adapter; applyVisibilitySettings,
     * showAllFunctions and resetOrderFunctions change its entries in place.
     */
    private ArrayList<OrderFunction> orderFunctions;
    /**
     * The order option row. loadOrderFunctionList finds or creates it,
     * loadOrderFunctionsFromOption may save it at once, and saveOrderFunctions writes it again. It
     * stays null if the lookup throws, and then the later saves fail and are only logged.
     */
    private DBOption dbOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Exceptions are only logged, so a failure here leaves the screen partly set up instead of
        // closing it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.mobile_activity_display_order_function);
            // Must run before setupViews, which attaches listeners to the views found here.
            initView();
            setupViews();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void initView() {
        try {
            toolbarTitle = findViewById(R.id.title_toolbar);
            saveText = findViewById(R.id.tvSave);
            backButton = findViewById(R.id.btnLeft);
            orderRecyclerView = findViewById(R.id.rvDisplayOrder);
            okButton = findViewById(R.id.btnOk);
            cancelButton = findViewById(R.id.btnCancel);
            restoreDefaultLayout = findViewById(R.id.btn_restore_default);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The order of steps matters. The list must be loaded before applyVisibilitySettings reads it,
     * and visibility is set before the adapter exists. An exception from applyVisibilitySettings,
     * such as a non-numeric id, skips the remaining steps, so no adapter is attached.
     */
    private void setupViews() {
        try {
            backButton.setOnClickListener(this);
            saveText.setOnClickListener(this);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            restoreDefaultLayout.setOnClickListener(this);
            toolbarTitle.setText(getString(R.string.mobile_display_order_title));
            // Marquee scrolling of a single-line TextView only runs while the view is selected.
            toolbarTitle.setSelected(true);
            toolbarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            toolbarTitle.setSingleLine(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            orderRecyclerView.setLayoutManager(linearLayoutManager);
            orderFunctions = loadOrderFunctionList();
            applyVisibilitySettings();
            orderFunctionAdapter = new OrderFunctionAdapter(this, orderFunctions);
            // The drag callback works on the adapter, so a drag reorders the adapter's data. The
            // same helper is also handed to the adapter.
            AdapterDragCallback callback = new AdapterDragCallback(orderFunctionAdapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(orderRecyclerView);
            orderFunctionAdapter.setItemTouchHelper(touchHelper);
            orderRecyclerView.setAdapter(orderFunctionAdapter);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Builds the built-in order. ORDER_PAYMENT gets CALCULATE_MONEY first, then ten fixed
     * functions follow, and the 5Food draft-bill button is added last when that permission holds.
     * For example, ORDER_PAYMENT without that permission gets 11 entries, and any other role with
     * it also gets 11. Any exception returns the entries added so far.
     */
    private ArrayList<OrderFunction> createDefaultOrderFunctions() {
        ArrayList<OrderFunction> functions = new ArrayList<>();
        try {
            if (AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
                functions.add(new OrderFunction(OrderButtonType.CALCULATE_MONEY.getValue(), OrderButtonType.CALCULATE_MONEY.getName(this)));

            }
            functions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(), OrderButtonType.DETAIL_ORDER.getName(this)));
            functions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(), OrderButtonType.CHECK_OUT_ITEM.getName(this)));
            functions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT.getValue(), OrderButtonType.REQUEST_CHECK_OUT.getName(this)));
            functions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(this)));
            functions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue(), OrderButtonType.REQUEST_CHECK_OUT_NOTE.getName(this)));
            functions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(), OrderButtonType.FORWARD_TABLE.getName(this)));
            functions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(), OrderButtonType.MERGER_ORDER.getName(this)));
            functions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(), OrderButtonType.CANCEL_ORDER.getName(this)));
            functions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(), OrderButtonType.SPLIT_ORDER.getName(this)));
            functions.add(new OrderFunction(OrderButtonType.PRINT_ITEM_CHECKING.getValue(), OrderButtonType.PRINT_ITEM_CHECKING.getName(this)));
            if (PermissionManager.getInstance().isPublish5FoodOrMembership()) {
                functions.add(new OrderFunction(OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue(), OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getName(this)));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return functions;
    }


    /**
     * Turns a semicolon-separated id string into functions in the same order. Each name comes from
     * OrderButtonType.getName. A non-numeric piece stops parsing, and the entries built so far are
     * returned; a null string gives an empty list. Expects dbOption to be set already, because the
     * repair step below saves it.
     */
    private ArrayList<OrderFunction> loadOrderFunctionsFromOption(String strOrderFunction) {
        ArrayList<OrderFunction> functions = new ArrayList<>();
        try {
            String[] strArray = strOrderFunction.split(";");
            for (String s : strArray) {
                int id = Integer.parseInt(s);
                OrderButtonType buttonType = OrderButtonType.getButtonType(id);
                // Unknown ids, for which getButtonType returns null, and NONE are dropped rather
                // than shown.
                if (buttonType != null && buttonType.getValue() != OrderButtonType.NONE.getValue()) {
                    functions.add(new OrderFunction(id, OrderButtonType.getButtonType(id).getName(this)));
                }
            }
            // The ORDER role cannot use CALCULATE_MONEY, so it is stripped even if stored. Removal
            // goes through the iterator to avoid a ConcurrentModificationException.
            if (AppController.currentRole == LoginRoleType.ORDER) {
                Iterator<OrderFunction> iterator = functions.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == OrderButtonType.CALCULATE_MONEY.getValue()) {
                        iterator.remove();
                    }
                }
            }
            boolean hasSendToKitchen = false;
            for (OrderFunction item : functions) {
                if (item.getId() == OrderButtonType.SEND_TO_KITCHEN_BAR.getValue()) {
                    hasSendToKitchen = true;
                    break;
                }
            }
            // A missing SEND_TO_KITCHEN_BAR is inserted at position 3 and the option is saved again
            if (!hasSendToKitchen) {
                // Needs at least three entries already in the list. With fewer, add throws
                // IndexOutOfBoundsException, which is logged, and the list is returned without the
                // entry and without saving.
                functions.add(3, new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName(this)));
                String optionValue = joinFunctionIds(functions);
                // Saved with whatever edit mode dbOption carries at this point, and posted so
                // other listeners receive the repaired order.
                dbOption.setOptionValue(optionValue);
                SQLiteDBOptionBL.getInstance().saveDBOption(dbOption);
                EventBus.getDefault().post(dbOption);
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return functions;
    }

    /**
     * Picks the option by role: ORDER and ORDER_PAYMENT use the order option ID, every other role
     * uses the cashier ID. A stored value goes through the checks below. A missing option yields
     * an unsaved new option and the default list.
     */
    private ArrayList<OrderFunction> loadOrderFunctionList() {

        ArrayList<OrderFunction> functions = new ArrayList<>();
        try {
            String strOrderFunctionDefault;
            if (vn.com.cyretro.qlnhcom.controller.AppController.currentRole == LoginRoleType.ORDER || vn.com.cyretro.qlnhcom.controller.AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_order));
            } else {
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_casher));
            }
            if (dbOption != null) {
                strOrderFunctionDefault = dbOption.getOptionValue();

                // Only when AppConfig.defaultPort is at most 80 is the stored list checked for
                // PRINT_ITEM_CHECKING.
                if (vn.com.cyretro.qlnhcom.common.AppConfig.defaultPort <= 80) {

                    String[] strings = strOrderFunctionDefault.split(";");
                    List<Integer> listResult = new ArrayList<>();
                    for (String strId : strings) {
                        // A non-numeric id throws here; the catch at the end then returns an empty
                        // list.
                        int orderFunctionId = Integer.parseInt(strId);
                        listResult.add(orderFunctionId);
                    }
                    boolean checkContainPrintItemChecking = false;
                    for (int value : listResult) {
                        if (OrderButtonType.getButtonType(value) == OrderButtonType.PRINT_ITEM_CHECKING) {
                            checkContainPrintItemChecking = true;
                            break;
                        }
                    }
                    // Without PRINT_ITEM_CHECKING the option is recreated as the user's own, the
                    // stored functions followed by that function
                    if (!checkContainPrintItemChecking) {
                        // Replaces the fetched row with a new user option. The extended id string
                        // is not put into it here: it is saved either by the repair in
                        // loadOrderFunctionsFromOption or when the user confirms.
                        dbOption = new DBOption();
                        dbOption.setDBOptionID(MISACommon.generateUuid());
                        if (vn.com.cyretro.qlnhcom.controller.AppController.currentRole == LoginRoleType.ORDER || vn.com.cyretro.qlnhcom.controller.AppController.currentRole == LoginRoleType.ORDER_PAYMENT)
                            dbOption.setOptionID(getString(R.string.db_option_id_order));
                        else dbOption.setOptionID(getString(R.string.db_option_id_casher));
                        dbOption.setUserID(MISACommon.getUserId());
                        dbOption.setValueType(1);
                        dbOption.setIsDefault(false);
                        dbOption.setDescription(getString(R.string.db_option_description));
                        dbOption.setIsUserOption(true);
                        dbOption.setIsSynchronizeOption(true);
                        dbOption.setEditMode(EditMode.ADD.getValue());
                        Date curDate = MISACommon.getCurrentDate();
                        dbOption.setCreatedDate(curDate);
                        dbOption.setCreatedBy(MISACommon.getCachedUserFullName());
                        strOrderFunctionDefault = strOrderFunctionDefault + ";" + OrderButtonType.PRINT_ITEM_CHECKING.getValue();
                    }
                }
                if (dbOption.getEditMode() != EditMode.ADD.getValue()) {
                    dbOption.setEditMode(EditMode.EDIT.getValue());
                }
                // Both branches above end here with the stored list (or the one just rebuilt).
                // A stored option is switched to EDIT, so a later save updates it; one just
                // recreated above stays in ADD mode, so a later save adds it.
                functions = loadOrderFunctionsFromOption(strOrderFunctionDefault);
                // ORDER_PAYMENT must always offer CALCULATE_MONEY, so it is put first when
                // missing. Its label is read from a string array indexed by the enum value, not
                // from getName.
                if (vn.com.cyretro.qlnhcom.controller.AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
                    if (functions != null) {
                        boolean isContainCalculate = false;
                        for (OrderFunction orderFunction : functions) {
                            if (orderFunction.getId() == 1) {
                                isContainCalculate = true;
                                break;
                            }

                        }
                        if (!isContainCalculate) {
                            String[] arrayOrderFunction = getResources().getStringArray(R.array.more_setting_general_array_order_function);
                            functions.add(0, new OrderFunction(OrderButtonType.CALCULATE_MONEY.getValue(), arrayOrderFunction[OrderButtonType.CALCULATE_MONEY.getValue()]));
                        }
                    }
                }
            } else {

                // No stored option exists, so a new one in ADD mode is prepared but not saved. It
                // is written only on confirm, with the ids of the default list.
                dbOption = new DBOption();
                dbOption.setDBOptionID(MISACommon.generateUuid());
                if (vn.com.cyretro.qlnhcom.controller.AppController.currentRole == LoginRoleType.ORDER || vn.com.cyretro.qlnhcom.controller.AppController.currentRole == LoginRoleType.ORDER_PAYMENT)
                    dbOption.setOptionID(getString(R.string.db_option_id_order));
                else dbOption.setOptionID(getString(R.string.db_option_id_casher));
                dbOption.setUserID(MISACommon.getUserId());
                dbOption.setValueType(1);
                dbOption.setIsDefault(false);
                dbOption.setDescription(getString(R.string.db_option_description));
                dbOption.setIsUserOption(true);
                dbOption.setIsSynchronizeOption(true);
                dbOption.setEditMode(EditMode.ADD.getValue());
                functions = createDefaultOrderFunctions();
            }
        } catch (
                Exception ex) {
            MISACommon.logException(ex);
        }
        return functions;
    }

    /**
     * Reads the role's visibility option, a semicolon-separated id list. A function is visible
     * exactly when its id appears there. For example, "3;7" against functions with ids 3, 5 and 7
     * leaves 3 and 7 visible and hides 5. Parse errors propagate to setupViews.
     */
    private void applyVisibilitySettings() throws Exception {
        String optionValue = null;
        DBOption optionVisible;
        if (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
            optionVisible = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
        } else {
            optionVisible = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
        }
        if (optionVisible == null || optionVisible.getOptionValue().isEmpty()) {
            // When called from setupViews the adapter does not exist yet, so this only sets the
            // flags.
            showAllFunctions();
            return;
        }
        optionValue = optionVisible.getOptionValue();
        String[] values = optionValue.split(";");
        if (values.length > 0 && orderFunctions != null && !orderFunctions.isEmpty()) {
            for (OrderFunction function : orderFunctions) {
                boolean isVisible = false;
                for (String value : values) {
                    int functionId = Integer.parseInt(value);
                    if (functionId == function.getId()) {
                        isVisible = true;
                        break;
                    }
                }
                function.setVisibleInOrderList(isVisible);

            }
        }
    }

    /**
     * Refills the same list instance rather than assigning a new one, so the object passed to the
     * adapter is the one that changes. Nothing is persisted until the user confirms.
     */
    private void resetOrderFunctions() {
        orderFunctions.clear();
        ArrayList<OrderFunction> defaultList = createDefaultOrderFunctions();
        orderFunctions.addAll(defaultList);
    }

    /**
     * The adapter is notified only when it exists and the list is non-empty.
     */
    private void showAllFunctions() {
        if (orderFunctions != null && !orderFunctions.isEmpty()) {
            for (OrderFunction function : orderFunctions) {
                function.setVisibleInOrderList(true);
            }

            if (orderFunctionAdapter != null) {
                orderFunctionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The id string comes from the adapter, so it follows the order after dragging. The posted
     * option lets EventBus subscribers pick up the new order.
     */
    private void saveOrderFunctions() {
        try {
            String optionValue = orderFunctionAdapter.joinFunctionIds();
            dbOption.setOptionValue(optionValue);
            SQLiteDBOptionBL.getInstance().saveDBOption(dbOption);
            EventBus.getDefault().post(dbOption);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Finds or creates the role's visibility option and stores the currently visible ids. An
     * existing row switches to EDIT and a new one stays in ADD. The value is also written into
     * MISACommon.dbOptionValues, so readers of that cache see it without reloading.
     */
    private void saveVisibleSettings() {
        try {
            String optionId;
            DBOption visibleOption = null;
            if (AppController.currentRole == LoginRoleType.ORDER || AppController.currentRole == LoginRoleType.ORDER_PAYMENT) {
                optionId = "VisibleOrderFunctionInOrderListSettingOrder";
            } else {
                optionId = "VisibleOrderFunctionInOrderListSettingCashier";
            }
            visibleOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(optionId);
            if (visibleOption == null) {
                visibleOption = new DBOption();
                visibleOption.setDBOptionID(MISACommon.generateUuid());
                visibleOption.setOptionID(optionId);
                visibleOption.setUserID(MISACommon.getUserId());
                visibleOption.setValueType(1);
                visibleOption.setIsDefault(false);
                visibleOption.setDescription(getString(R.string.custom_button_function_add_order_screen));
                visibleOption.setIsUserOption(true);
                visibleOption.setIsSynchronizeOption(true);
                visibleOption.setEditMode(EditMode.ADD.getValue());
                visibleOption.setCreatedDate(MISACommon.getCurrentDate());
                visibleOption.setCreatedBy(MISACommon.getCachedUserFullName());
            } else {
                visibleOption.setEditMode(EditMode.EDIT.getValue());
            }
            String visibleName = getVisibleFunctionIds();
            visibleOption.setOptionValue(visibleName);
            SQLiteDBOptionBL.getInstance().saveDBOption(visibleOption);
            MISACommon.dbOptionValues.setVisibleOrderFunctionInOrderListSetting(visibleName);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Joins the visible ids in list order. For example, ids 2, 4 and 6 with 4 hidden give "2;6".
     * An empty builder decides that no separator comes first, and a null or empty list gives "".
     */
    private String getVisibleFunctionIds() {
        if (orderFunctions == null || orderFunctions.isEmpty()) {
            return "";
        }

        StringBuilder joinedValue = new StringBuilder();
        for (int i = 0; i < orderFunctions.size(); i++) {
            if (orderFunctions.get(i).isVisibleInOrderList()) {
                if (joinedValue.toString().isEmpty()) {
                    joinedValue.append(orderFunctions.get(i).getId());
                } else {
                    joinedValue.append(";").append(orderFunctions.get(i).getId());
                }
            }
        }
        return joinedValue.toString();
    }

    /**
     * Serves as the gate for saving: false for a null or empty list, or when every function is
     * hidden.
     */
    private boolean hasVisibleFunction() {
        if (orderFunctions == null || orderFunctions.isEmpty()) {
            return false;
        }

        for (OrderFunction function : orderFunctions) {
            if (function.isVisibleInOrderList()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Joins every id with ";" regardless of visibility. For example, ids 5, 2 and 9 give "5;2;9",
     * and an empty list gives "". A null list throws inside the try, and "" is returned after
     * logging.
     */
    public String joinFunctionIds(ArrayList<OrderFunction> orderFunctions) {
        try {
            StringBuilder orderFunctionSave = new StringBuilder();
            for (int i = 0; i < orderFunctions.size(); i++) {
                if (i == 0)
                    orderFunctionSave.append(orderFunctions.get(i).getId());
                else {
                    orderFunctionSave.append(";").append(orderFunctions.get(i).getId());
                }
            }
            return orderFunctionSave.toString();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnLeft:
                case R.id.btnCancel:
                    onBackPressed();
                    break;
                case R.id.btnOk:
                case R.id.tvSave:
                    // With no visible function a warning is shown, nothing is saved, and the
                    // screen stays open.
                    if (!hasVisibleFunction()) {
                        new ToastMessageDialog(this, getString(R.string.message_error_setting_order_function_visible), ToastMessageDialog.MessageType.WARNING).show();
                    } else {
                        // Visibility is saved before order, and the screen closes after both have
                        // been attempted. Each save logs its own failures, so the screen closes
                        // even if one fails.
                        saveVisibleSettings();
                        saveOrderFunctions();
                        onBackPressed();
                    }
                    break;

                case R.id.btn_restore_default:
                    // Restores the default order and makes every function visible.
                    // showAllFunctions is what refreshes the adapter; the change is kept only if
                    // the user then confirms.
                    resetOrderFunctions();
                    showAllFunctions();
                    break;
            }
        } catch (Exception
                ex) {
            MISACommon.logException(ex);
        }
    }
}
