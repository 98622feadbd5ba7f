/*
 * A dialog that asks for one free-text item name and hands it to a listener when the user accepts.
 * When isDetailMode is true, accept turns the trimmed text into a new addition for orderDetail,
 * saves it through the inventory store, and passes it to the six-argument callback. Otherwise only
 * the trimmed text goes to the one-argument callback. Both the cancel button and the title close
 * view run onCancel, which notifies the negative callback. Accept dismisses the dialog whether or
 * not any callback ran.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IRequestOtherDialogArgs;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;

public class OtherAddOrderItemDialog extends BaseDialog {

    /**
     * Optional receiver of the results. Every call to it is null-checked, so a dialog with no
     * listener still closes normally.
     */
    private OnClickDialogListener listener;

    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.edInventoryItem)
    TextView edInventoryItem;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout lnClose;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    /**
     * Chooses which clickButtonPositive overload onClickAccept calls. The constructor resets it to
     * false.
     */
    private boolean isDetailMode = false;
    private List<OrderDetail> orderDetails = new ArrayList<>();
    /**
     * Provides the item ID for buildAddition, so it must be non-null whenever isDetailMode is
     * true.
     */
    private OrderDetail orderDetail;
    private int position;
    /**
     * Dereferenced without a null check in the detail branch. If it is null, accept throws, the
     * exception is only logged, and dismiss is skipped.
     */
    private IRequestOtherDialogArgs requestArgs;
    public OtherAddOrderItemDialog() {
        isDetailMode = false;
    }

    /**
     * The two positive overloads match the two accept modes. clickButtonNegative is for cancel and
     * close.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(String value);

        void clickButtonPositive(int positionRow, List<InventoryItemDetailAddition> value,
                                 InventoryItemDetailAddition selectedAddition, OrderDetail orderDetail,
                                 List<String> additionItem, OrderDetailWrapper orderDetailWrapper);

        void clickButtonNegative();
    }

    /**
     * Builds a fresh addition with a new UUID, zero price and zero use count. It is already
     * checked and is tied to the current order detail's item.
     */
    private InventoryItemDetailAddition buildAddition(String name) {
        InventoryItemDetailAddition addition = new InventoryItemDetailAddition();
        addition.setDescription(name);
        addition.setInventoryItemDetailAdditionID(MISACommon.generateUuid());
        addition.setPrice(0.0);
        addition.setInventoryItemID(orderDetail.getItemID());
        addition.setUsedCount(0);
        addition.setChecked(true);


        return addition;
    }
    /**
     * Hides the keyboard first, then notifies, then dismisses. If anything throws, the error is
     * logged and the dialog stays open.
     */
    private void onCancel() {
        try {
            MISACommon.hideKeyboardFromViewAndContext(tvTitle, getActivity());
            if (listener != null) {
                listener.clickButtonNegative();
            }
            dismiss();
        } catch (Exception e) {
            MISACommon.logError(e, "Error");
        }

    }

    @OnClick(R.id.btn_title_dialog_close)
    void onClickClose() {
        onCancel();
    }

    @OnClick(R.id.dialog_key_btnCancel)
    void onClickCancel() {
        onCancel();
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void onClickAccept() {
        try {
            MISACommon.hideKeyboardFromViewAndContext(tvTitle, getActivity());
            String value = edInventoryItem.getText().toString();
            // Whitespace-only input such as "   " passes the first isEmpty test but fails the
            // trimmed one, so no callback runs. The dialog is still dismissed.
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())
                    && listener != null) {
                if (isDetailMode) {
                    List<InventoryItemDetailAddition> list = new ArrayList<>();
                    InventoryItemDetailAddition addition = buildAddition(value.trim());
                    // The addition is saved before the listener sees it. saveAddition only logs
                    // failures, so the listener is still called even when saving fails.
                    saveAddition(addition);
                    list.add(addition);
                    // The addition list holds only the new addition, and the string list passed is
                    // always empty.
                    listener.clickButtonPositive(position, list, addition, orderDetail, new ArrayList<>(), requestArgs.IGetOrderDetailWrapper());
                } else {
                    listener.clickButtonPositive(value.trim());
                }
            }
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return OtherAddOrderItemDialog.class.getSimpleName();
    }

    @Override
    protected int getDialogWidth() {
        try {
            // On tablets the width is half of AppConfig.counter. On phones it is 90% of the screen
            // width, so a 1080 px screen gives 972. Any error returns 0.
            if (getContext().getResources().getBoolean(R.bool.isTab)) {
                return (int) (AppConfig.counter * 0.5);
            } else {
                return (int) (MISACommon.getScreenWidth(getActivity()) * 0.9);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            return 0;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_other_add_order_item;
    }

    @Override
    protected void initView(View view) {
        try {
            // Hides the title-bar close view, leaving only the cancel and accept buttons.
            lnClose.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.other_add_order_item_title));
            btnAccept.setText(getString(R.string.common_btn_yes));
            // The IME action submits for every action id, and for key events only on key down.
            // Returning false lets the default editor handling run too.
            edInventoryItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        onClickAccept();
                    }
                    return false;
                }
            });
            // Shows the keyboard 100 ms later through the view's message queue. A failure there is
            // only logged.
            edInventoryItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MISACommon.showKeyboard(edInventoryItem, getContext());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 100);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    /**
     * Writes through the inventory store singleton. Exceptions are logged and not rethrown.
     */
    public void saveAddition(InventoryItemDetailAddition addition) {
        try {
            SQLiteInventoryItemBL.getInstance().saveInventoryItemDetailAddition(addition);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
