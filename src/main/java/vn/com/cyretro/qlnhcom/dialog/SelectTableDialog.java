/*
 * Shows a table-picking dialog that embeds DiagramFragmentSelectTable and turns its selection into
 * callbacks. The static factories set booking mode and keep a Gson deep copy of the starting
 * tables; the constructors leave plain mode. Setters have to run before onActivityCreated, which
 * builds the embedded fragment from the stored mode, tables and options. Accept reads the
 * selection and guest count back from the fragment and reports them to IBookingDialogListener in
 * booking mode, or to OnClickDialogListener otherwise. In booking mode, cancel asks for
 * confirmation only when the selection differs from the starting copy.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragmentSelectTable;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;

/**
 * Màn hình dialog Chọn bàn
 */
public class SelectTableDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Starts as the caller's list and is replaced on accept by the diagram's selected list.
     */
    private List<MapObject> selectedTables;
    /**
     * Separate copy of the starting tables, compared with the current selection on a booking-mode
     * cancel.
     */
    private List<MapObject> originalTables;
    private boolean bookingMode = false;
    private OnClickDialogListener clickListener;
    /**
     * Guest count: given to the diagram as its customer quantity when the diagram is built, and
     * read back from it on accept.
     */
    private int selectedIndex;
    private Calendar calendar;
    private String bookingTag;
    private boolean multiSelectEnabled = false;
    /**
     * Forwarded to the diagram as its create-order mode.
     */
    private boolean readOnly = false;
    private boolean showEmptyTables = false;
    private String orderTag = null;

    public SelectTableDialog() {
    }

    /**
     * Booking-mode factory. The arguments Bundle stays empty, so every value lives only in fields,
     * and a null list becomes two empty lists.
     */
    public static SelectTableDialog newInstance(List<MapObject> listTables, Calendar calendar, String tag, IBookingDialogListener bookingListener) {
        Bundle bundle = new Bundle();
        SelectTableDialog fragment = new SelectTableDialog();
        if (listTables == null) {
            fragment.selectedTables = new ArrayList<>();
            fragment.originalTables = new ArrayList<>();
        } else {
            fragment.selectedTables = listTables;
            // sao chép danh sách bàn ban đầu
            Type listType = new TypeToken<List<MapObject>>() {
            }.getType();
            Gson gson = GsonHelper.getGson();
            // Serialising and parsing back builds new MapObject instances, so later changes to the
            // caller's objects do not reach originalTables.
            fragment.originalTables = gson.fromJson(gson.toJson(listTables), listType);
        }
        fragment.calendar = calendar;
        fragment.bookingListener = bookingListener;
        fragment.bookingTag = tag;
        fragment.setBookingMode(true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance, but also sets the order tag handed to the diagram.
     */
    public static SelectTableDialog newInstanceWithTag(List<MapObject> listTables, Calendar calendar, String tag, IBookingDialogListener bookingListener, String orderTag) {
        Bundle bundle = new Bundle();
        SelectTableDialog fragment = new SelectTableDialog();
        if (listTables == null) {
            fragment.selectedTables = new ArrayList<>();
            fragment.originalTables = new ArrayList<>();
        } else {
            fragment.selectedTables = listTables;
            // sao chép danh sách bàn ban đầu
            Type listType = new TypeToken<List<MapObject>>() {
            }.getType();
            Gson gson = GsonHelper.getGson();
            fragment.originalTables = gson.fromJson(gson.toJson(listTables), listType);
        }
        fragment.calendar = calendar;
        fragment.bookingListener = bookingListener;
        fragment.bookingTag = tag;
        fragment.setBookingMode(true);
        fragment.orderTag = orderTag;
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @SuppressLint("ValidFragment")
    public SelectTableDialog(List<MapObject> listTables) {
        // Plain-mode constructor; a failure while copying is logged and leaves originalTables
        // unset.
        try {
            this.selectedTables = listTables;
            // sao chép danh sách bàn ban đầu
            Type listType = new TypeToken<List<MapObject>>() {
            }.getType();
            Gson gson = GsonHelper.getGson();
            this.originalTables = gson.fromJson(gson.toJson(listTables), listType);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @SuppressLint("ValidFragment")
    public SelectTableDialog(List<MapObject> listTables, String tag) {
        // Plain-mode constructor that also sets the order tag.
        try {
            this.selectedTables = listTables;
            this.orderTag = tag;
            // sao chép danh sách bàn ban đầu
            Type listType = new TypeToken<List<MapObject>>() {
            }.getType();
            Gson gson = GsonHelper.getGson();
            this.originalTables = gson.fromJson(gson.toJson(listTables), listType);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public List<MapObject> getSelectedTables() {
        // Before accept this is the list passed in; after accept it is the diagram's selected
        // list.
        return selectedTables;
    }

    public String getSelectedTag() {
        // Reads the diagram's note text, so it needs the diagramFragment that onActivityCreated
        // creates.
        return diagramFragment.getNoteText();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected int getDialogWidth() {
        // 97% of AppConfig.counter, the same width onStart sets on the window.
        return (int) (AppConfig.counter * 0.97);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_table;
    }

    @Override
    public String getTAG() {
        return SelectTableDialog.class.getSimpleName();
    }

    private DiagramFragmentSelectTable diagramFragment;
    private IBookingDialogListener bookingListener;

    public void setBookingListener(IBookingDialogListener bookingListener) {
        this.bookingListener = bookingListener;
    }

    @Override
    protected void initView(View v) {
        try {
            ((Button) v.findViewById(R.id.dialog_key_btnAccept)).setOnClickListener(this);
            ((Button) v.findViewById(R.id.dialog_key_btnCancel)).setOnClickListener(this);
        }catch (Exception ex){
            MISACommon.logException(ex);
        }
    }

    /**
     * Init showTables
     *
     * @param showTables
     */
    public void setShowEmptyTables(boolean showTables) {
        this.showEmptyTables = showTables;
    }

    public void setOrderTag(String tag) {
        orderTag = tag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The diagram is built here, so options set after this point do not reach it.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (bookingMode) {
            diagramFragment = DiagramFragmentSelectTable.newInstanceWithTimeRange(selectedTables, true, calendar, bookingTag, orderTag);
        } else {
            diagramFragment = DiagramFragmentSelectTable.newInstanceForDialog(true, selectedTables, showEmptyTables, orderTag);
        }
        // multiSelectEnabled becomes the diagram's auto pax display, selectedIndex its customer
        // quantity, and readOnly its create-order mode.
        diagramFragment.setAutoDisplayPax(multiSelectEnabled);
        diagramFragment.setCustomerQuantity(selectedIndex);
        diagramFragment.setCreateOrderMode(readOnly);
        transaction.add(R.id.dialog_select_table_content, diagramFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        try {
            MISACommon.disableViewTemporarily(v);
            switch (v.getId()) {
                case R.id.dialog_key_btnAccept:
                    onClickAccept();
                    break;
                case R.id.dialog_key_btnCancel:
                    onClickCancel();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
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
            if (getDialog() != null && getDialog().getWindow() != null)
                getDialog().getWindow().setLayout((int) (AppConfig.counter * 0.97), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Not cancelable, so back and outside taps do not close the dialog; only the buttons
            // do.
            setCancelable(false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setClickDialogListener(OnClickDialogListener clickListener) {
        this.clickListener = clickListener;
    }



    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Used in booking mode only: when false, the dialog stays open after reporting the selection.
     */
    private boolean dismissOnAccept = true;

    public void setDismissOnAccept(boolean dismissOnAccept) {
        this.dismissOnAccept = dismissOnAccept;
    }

    public void setBookingMode(boolean isBookingMode) {
        this.bookingMode = isBookingMode;
    }

    public void setMultiSelectEnabled(boolean multiSelect) {
        this.multiSelectEnabled = multiSelect;
    }
    private void onClickAccept() {
        try {
            // Selection and guest count are stored in fields first, so getSelectedTables and
            // getSelectedIndex return them in either mode.
            selectedTables = diagramFragment.getTableMapView().getListSelecteds();
            this.selectedIndex = diagramFragment.getCustomerQuantity();
            // Plain mode calls only clickButtonPositive(0) and does not dismiss here.
            if (bookingMode) {
                // Without a bookingListener, nothing is reported, no event is posted and the
                // dialog stays open.
                if (bookingListener != null) {
                    bookingListener.onClickAccept(selectedTables, this.selectedIndex, diagramFragment.getNoteText());
                    // Posted on the default EventBus right after the listener returns.
                    EventBus.getDefault().post(new OnChangeDetailOrder());
                    if (dismissOnAccept)
                        dismiss();
                }
            } else if (clickListener != null)
                clickListener.clickButtonPositive(0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onClickCancel() {
        try {
            // Plain mode reports the cancel and closes at once, with no comparison.
            if (!bookingMode) {
                if (clickListener != null)
                    clickListener.clickButtonNegative(0);
                dismiss();
                return;
            }
            // nếu không có update thì tắt đi , không cần confirm gì cả
            if (CommonHelper.isSameMapObjects(diagramFragment.getTableMapView().getListSelecteds(), originalTables)) {
                if (clickListener != null)
                    clickListener.clickButtonNegative(0);
                dismiss();
                return;
            }
            // Yes reports the cancel and closes; No leaves the dialog and the changed selection as
            // they are.
            String msg = getString(R.string.create_order_msg_confirm_cancel_arrange_table);
            new ConfirmDialog(getContext(), msg,
                    getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int position) {
                            try {
                                if (clickListener != null)
                                    clickListener.clickButtonNegative(0);
                                dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int position) {
                        }
                    }).show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * onClickAccept receives the selected tables, the guest count and the diagram's note text.
     */
    public interface IBookingDialogListener {
        public void onClickAccept(List<MapObject> listSelected, int customerQuantity, String tag);

        public void onClickCancel();
    }
}
