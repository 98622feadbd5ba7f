/*
 * A dialog that hosts a table-diagram child fragment for choosing tables for an order. newInstance
 * sets booking mode, which builds the diagram with booking date and note, reports through
 * IBookingDialogListener and dismisses on accept. The constructor path builds a plain selection
 * diagram and reports through OnClickDialogListener without dismissing. All state lives in fields
 * rather than in the arguments Bundle. selectedPosition is handed to the diagram as its customer
 * quantity and read back when the user accepts.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragmentAddOrder;
import vn.com.cyretro.qlnhcom.object.MapObject;

public class AddOrderSelectTableDialog extends BaseDialogFragment implements View.OnClickListener {
    private DiagramFragmentAddOrder tableDiagram;
    /**
     * Passed into the diagram when it is created, and replaced on accept by the diagram's current
     * selection.
     */
    private List<MapObject> selectedTables;
    private String orderId = null;
    private Calendar bookingDate;
    private String bookingNote;
    private IBookingDialogListener bookingListener;
    private boolean bookingMode = false;
    private boolean selectionOnly = false;
    private OnClickDialogListener clickListener;
    /**
     * Set before showing, passed to the diagram through setCustomerQuantity, and overwritten with
     * the diagram's value on accept.
     */
    private int selectedPosition;

    public interface IBookingDialogListener {
        void onClickAccept(List<MapObject> tableIds, String note);

        void onClickCancel();
    }

    /**
     * The system uses this constructor when it recreates the fragment; the fields then keep their
     * defaults, and onCreate closes that instance.
     */
    public AddOrderSelectTableDialog() {
    }

    @SuppressLint("ValidFragment")
    public AddOrderSelectTableDialog(List<MapObject> selectedTables, String orderId) {
        this.selectedTables = selectedTables;
        this.orderId = orderId;
    }

    /**
     * A null list becomes an empty one, and booking mode is switched on. The Bundle stays empty,
     * so none of these values survive recreation.
     */
    public static AddOrderSelectTableDialog newInstance(List<MapObject> selectedItems, Calendar bookingDate, String bookingNote,
                                                        IBookingDialogListener listener, String orderId) {
        Bundle arguments = new Bundle();
        AddOrderSelectTableDialog dialog = new AddOrderSelectTableDialog();
        if (null == selectedItems) {
            dialog.selectedTables = new ArrayList<>();
        } else {
            dialog.selectedTables = selectedItems;
        }
        dialog.bookingDate = bookingDate;
        dialog.bookingListener = listener;
        dialog.bookingNote = bookingNote;
        dialog.setBookingMode(true);
        dialog.orderId = orderId;
        dialog.setArguments(arguments);

        return dialog;
    }

    public List<MapObject> getSelectedTables() {
        return selectedTables;
    }

    /**
     * Returns "" if the diagram has not been created yet or the call throws.
     */
    public String getTableLabel() {
        try {
            return tableDiagram.getNote();
        } catch (Exception e) {
            MISACommon.logException(e);
            return "";
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectionOnly(boolean selectionOnly) {
        this.selectionOnly = selectionOnly;
    }
    public void setClickListener(OnClickDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected int getDialogWidth() {
       // 97% of AppConfig.counter; for example, 1000 gives 970. onStart applies the same width
       // again to the window.
       return (int) (AppConfig.counter * 0.97);
    }

    @Override
    public String getTAG() {
        return AddOrderSelectTableDialog.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_table;
    }

    public void setBookingMode(boolean bookingMode) {
        this.bookingMode = bookingMode;
    }

    @Override
    protected void initView(View v) {
        v.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        v.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init table diagram fragment
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (bookingMode) {
            tableDiagram = DiagramFragmentAddOrder.createForOrder(selectedTables, true, bookingDate, bookingNote, orderId);
        } else {
            tableDiagram = DiagramFragmentAddOrder.createForDialog(true, selectedTables, selectionOnly, orderId);
        }
        tableDiagram.setCustomerQuantity(selectedPosition);

        fragmentTransaction.add(R.id.dialog_select_table_content, tableDiagram);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    selectedPosition = tableDiagram.getCustomerQuantity();
                    selectedTables = tableDiagram.getTableMapView().getListSelecteds();
                    // In booking mode the dialog closes only when a booking listener exists;
                    // without one, accept just records the selection.
                    if (bookingMode) {
                        if (null != bookingListener) {
                            bookingListener.onClickAccept(selectedTables, getTableLabel());
                            dismiss();
                        }
                    } else {
                        // Outside booking mode the click listener gets index 0 and the dialog
                        // stays open, leaving closing to the caller.
                        if (clickListener != null)
                            clickListener.clickButtonPositive(0);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            case R.id.dialog_key_btnCancel:
                try {
                    // Cancel notifies whichever listeners are set, then always dismisses.
                    if (null != bookingListener)
                        bookingListener.onClickCancel();
                    if (clickListener != null)
                        clickListener.clickButtonNegative(0);
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the tables,
        // mode and listeners its caller set, so it is closed; the user opens it again from the
        // screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout( (int) (AppConfig.counter * 0.97), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Back presses and outside touches no longer close the dialog, so it closes only
            // through its buttons.
            setCancelable(false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
