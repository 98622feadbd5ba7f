/*
 * Shows a dialog that lists the additions stored for one order line's inventory item, with those
 * already chosen pre-checked, and reports the user's choice to a listener. The caller builds it
 * with the order line, the details already selected and a position, then registers an
 * OnClickDialogListener. The adapter is created in onCreate. In onActivityCreated the additions
 * are loaded from SQLite by the item's ID, matched against the selected details and handed to the
 * adapter. Accept returns the adapter's checked items only when at least one is checked; cancel
 * and close fire the negative callback.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailAdditionalAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog select topping
 */
public class DetailAdditionalDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView titleText;
    private Context context;
    private List<OrderDetail> selectedDetails;
    private LinearLayout closeButton;
    private OrderDetail orderDetail;
    private int position;
    private RecyclerView recyclerView;
    private List<InventoryItemDetailAddition> additionalItems;
    private RecycleViewDetailAdditionalAdapter adapter;
    private OnClickDialogListener listener;

    /**
     * With this constructor every field stays null, so onActivityCreated sees a null order line
     * and dismisses the dialog at once.
     */
    public DetailAdditionalDialog() {
    }

    /**
     * Starts additionalItems as an empty list, so it is non-null even if the database load later
     * fails.
     */
    @SuppressLint("ValidFragment")
    public DetailAdditionalDialog(Context context, OrderDetail orderDetail, List<OrderDetail> selectedDetails, int position) {
        try {
            this.position = position;
            this.context = context;
            this.orderDetail = orderDetail;
            this.selectedDetails = selectedDetails;
            this.additionalItems = new ArrayList<>();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Each selected detail is compared with every loaded addition by ID. On a match, the addition
     * is checked and takes that detail's quantity, and its description as note when that is
     * non-null; if two details share an ID, the later one wins. With no selected details, every
     * addition takes the order line's quantity instead, so an order line of 3 gives each row a
     * quantity of 3.
     */
    private void syncSelections() {
        // get các item đã check
        if (selectedDetails.size() > 0) {
            for (int i = 0; i < selectedDetails.size(); i++) {
                for (int j = 0; j < additionalItems.size(); j++) {
                    // nếu có topping trùng với topping đã check thì để cho nó là true
                    if (selectedDetails.get(i).getInventoryItemAdditionID().equals
                            (additionalItems.get(j).getInventoryItemDetailAdditionID())) {
                        additionalItems.get(j).setChecked(true);
                        additionalItems.get(j).setQuantity(selectedDetails.get(i).getQuantity());
                        if (selectedDetails.get(i).getDescription() != null) {
                            additionalItems.get(j).setNote(selectedDetails.get(i).getDescription());
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < additionalItems.size(); i++) {
                additionalItems.get(i).setQuantity(orderDetail.getQuantity());
            }
        }
    }

    public void setOnClickDialogListener(OnClickDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 60 percent of AppConfig.counter, truncated to int; a counter of 1000 gives 600.
        return (int) (AppConfig.counter * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_detail_additonal;
    }

    @Override
    public String getTAG() {
        return DetailAdditionalDialog.class.getSimpleName();
    }


    @Override
    public void initView(View view) {
        titleText = view.findViewById(R.id.tv_dialog_title);
        recyclerView = view.findViewById(R.id.dig_select_product_by_material_recycleview);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        closeButton = view.findViewById(R.id.btn_title_dialog_close);
        closeButton.setOnClickListener(this);
        // A click on the content area reaches the default branch and only hides the keyboard.
        view.findViewById(R.id.ln_content).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards against a dialog built without arguments, such as one made through the no-arg
        // constructor.
        if (orderDetail == null || selectedDetails == null) {
            dismiss();
            return;
        }
        try {
            // If the query throws, the empty list from the constructor remains and the dialog
            // shows no rows.
            additionalItems = SQLiteInventoryItemDetailAdditionBL.getInstance().
                    getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter already exists here because onCreate runs before onActivityCreated.
        recyclerView.setAdapter(adapter);
        // Must run before setData so the adapter receives the checked states, quantities and
        // notes.
        syncSelections();
        adapter.setData(additionalItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    MISACommon.hideKeyboardFromViewAndContext(titleText, getActivity());
                    if (listener != null) {
                        listener.clickButtonNegative(position);
                    }
                    dismiss();
                } catch (Exception ex) {
                    MISACommon.logError(ex, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // With nothing checked, a toast explains the empty choice and the dialog stays
                    // open.
                    List<InventoryItemDetailAddition> itemAddition = adapter.getCheckedItems();
                    if (itemAddition.size() > 0) {
                        MISACommon.hideKeyboardFromViewAndContext(titleText, getActivity());
                        if (listener != null) {
                            listener.clickButtonPositive(position, itemAddition, orderDetail);
                        }
                        dismiss();
                    } else {
                        ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.dialog_additional_msg_list_empty));
                        messageDialog.show();
                    }
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            default:
                MISACommon.hideKeyboardFromViewAndContext(titleText, getActivity());
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the context given to the constructor.
        adapter = new RecycleViewDetailAdditionalAdapter(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Runs before the null check in onActivityCreated, so a null order line throws here
            // and is only logged.
            titleText.setText(orderDetail.getItemName() + " - " + getString(R.string.dialog_detail_additional_title));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Callbacks receive the position passed to the constructor, so the caller can tell which row
     * the dialog was opened for.
     */
    public interface OnClickDialogListener {
        /**
         * callback khi đồng ý
         *
         * @param position
         * @param list
         * @param orderDetail
         */
        void clickButtonPositive(int position, List<InventoryItemDetailAddition> list, OrderDetail orderDetail);

        /**
         * callback khi hủy
         *
         * @param position
         */
        void clickButtonNegative(int position);
    }
}
