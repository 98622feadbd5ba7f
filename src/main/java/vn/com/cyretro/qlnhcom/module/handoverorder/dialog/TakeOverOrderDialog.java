/*
 * Lets the user pick one employee from a searchable list and hands the orders and bookings given
 * through setHandOverOrderList over to that employee. initView loads the candidate employees from
 * the local store and wires the search box and row selection. The OK button stays disabled until a
 * row is picked. On OK, the entries are split into order IDs and booking IDs. A permission check
 * then picks one of two paths: a server request that saves sync data prepared before the call once
 * the server answers, or a direct update of the local store. Either path notifies
 * IHandOverCallBack and dismisses the dialog only after the hand-over is reported done.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder.dialog;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteEmployee;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.db.BookingDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.module.handoverorder.adapter.RecycleViewTakeOverOrderAdapter;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.object.HandOverOrderData;
import vn.com.cyretro.qlnhcom.object.service.SavingOrderDataResult;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.HandOverOrderParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.util_common.ExceptionUtils;

/**
 * Dialog chọn nhân viên nhận bàn giao order
 */
public class TakeOverOrderDialog extends BaseDialog {

    /**
     * Map các control trên view
     */
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.imgSearch)
    ImageView imgSearch;
    @BindView(R.id.imgBtnClearSearchText)
    ImageView imgBtnClearSearchText;
    @BindView(R.id.edSearch)
    AutoCompleteForRecycleViewAllOrder autoCompleteSearch;
    @BindView(R.id.rcTakeOver)
    RecyclerView rcTakeOver;
    /**
     * Holds the employee rows and the selected index. It is also given to the search box, so
     * searching works on the same rows the list shows.
     */
    private RecycleViewTakeOverOrderAdapter mTakeOverOrderAdapter;
    /**
     * The orders and bookings to hand over. While it is null, onAccept does nothing. An entry with
     * an empty order ID is treated as a booking.
     */
    private List<HandOverOrder> handOverOrderList;
    /**
     * The employee from the last row click. It is null until a row is clicked, and onAccept does
     * nothing while it is null.
     */
    private EmployeeBase mEmployeeBase;
    /**
     * Optional; when it is null, a successful hand-over just closes the dialog.
     */
    private IHandOverCallBack mIHandOverCallBack;

    /**
     * Hàm khởi tạo Instance
     */
    public static TakeOverOrderDialog newInstance() {
        return new TakeOverOrderDialog();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_take_over_order;
    }

    @Override
    protected int getDialogWidth() {
        // On a tablet the width is 60% of AppConfig.counter, truncated by the cast: 1001 gives
        // 600.6, which becomes 600. On a phone, or if reading the resource throws, the dialog
        // fills the width.
        try {
            if (getResources().getBoolean(R.bool.isTab)) {
                return (int) (AppConfig.counter * 0.6);
            }
            return ViewGroup.LayoutParams.MATCH_PARENT;

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getTAG() {
        return TakeOverOrderDialog.class.getSimpleName();
    }

    /**
     * Hàm khởi tạo view
     *
     * @param view view
     */
    @Override
    protected void initView(View view) {
        try {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            imgBack.setVisibility(View.GONE);
            // Tablets get the rounded button drawable and phones the one without corners.
            btnOk.setBackgroundResource(getResources().getBoolean(R.bool.isTab) ? R.drawable.selector_btn_blue_enable : R.drawable.selector_btn_blue_enable_no_corners);
            // Enabled again only by a row click, which also sets mEmployeeBase.
            btnOk.setEnabled(false);
            // The title shows the entry count, so 3 entries give the format filled with 3. With a
            // null or empty list the title keeps its text from the layout, which is why the list
            // must be set before the view is built.
            if (handOverOrderList != null && !handOverOrderList.isEmpty()) {
                tvTitle.setText(getString(R.string.handover_order_takeover_title, handOverOrderList.size()));
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rcTakeOver.setLayoutManager(linearLayoutManager);
            rcTakeOver.setHasFixedSize(true);
            mTakeOverOrderAdapter = new RecycleViewTakeOverOrderAdapter(getContext());
            rcTakeOver.setAdapter(mTakeOverOrderAdapter);
            mTakeOverOrderAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    try {
                        // The old index is read before setSelected, so only the old and new rows
                        // are redrawn rather than the whole list.
                        int prevItem = mTakeOverOrderAdapter.getSelected();
                        mTakeOverOrderAdapter.setSelected(position);
                        // The cast holds because the adapter is filled only with EmployeeBase rows
                        // further down.
                        mEmployeeBase = (EmployeeBase) mTakeOverOrderAdapter.getItem(position);
                        btnOk.setEnabled(true);
                        mTakeOverOrderAdapter.notifyItemChanged(prevItem);
                        mTakeOverOrderAdapter.notifyItemChanged(position);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });

            // With no user ID, no rows are loaded and search is not wired. No row can then be
            // clicked, so OK stays disabled.
            if (MISACommon.getUserId() != null) {
                // Candidates are looked up by the current user ID and the cached branch ID.
                List<EmployeeBase> lstEmployees = SQLiteEmployee.getInstance().getAllEmployeeForOrderHandover(MISACommon.getUserId(), MISACommon.getCachedBranchId());
                if (lstEmployees != null) {
                    // The same list is stored as the adapter's original list and added as its
                    // shown rows.
                    mTakeOverOrderAdapter.setListOriginal(lstEmployees);
                    mTakeOverOrderAdapter.addAll(lstEmployees);
                    autoCompleteSearch.setAdapter(mTakeOverOrderAdapter);
                    autoCompleteSearch.setRecyclerView(rcTakeOver);
                    // This callback only swaps the icons. Non-empty text shows the clear button
                    // and hides the search icon, and empty text does the reverse.
                    autoCompleteSearch.initSearch(true, new OnKeySearchChange() {
                        @Override
                        public void textSearchAction(int totalResult, String text) {
                            try {
                                if (!TextUtils.isEmpty(text)) {
                                    imgBtnClearSearchText.setVisibility(View.VISIBLE);
                                    imgSearch.setVisibility(View.GONE);
                                } else {
                                    imgBtnClearSearchText.setVisibility(View.GONE);
                                    imgSearch.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onFinish(int pos) {
                        }
                    }, getActivity());

                    // Posted so it runs after layout, once the measured height is known. It pins
                    // the list to that first height, so the dialog keeps its size when search
                    // changes the row count. These LayoutParams expect a LinearLayout parent.
                    rcTakeOver.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rcTakeOver.getMeasuredHeight());
                                rcTakeOver.setLayoutParams(lp);
                            } catch (Exception ex) {
                                ExceptionUtils.handleException(ex);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgBtnClearSearchText)
    void onClearSearchText() {
        try {
            autoCompleteSearch.clearText();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick(R.id.imgSearch)
    void onClickSearch() {
        try {
            // Focuses the search box, puts the cursor at the start and opens the keyboard.
            autoCompleteSearch.requestFocus();
            autoCompleteSearch.setSelection(0);
            MISACommon.showKeyboard(autoCompleteSearch, getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Call this before the view is built so the title shows the count. onAccept reads the list
     * again when OK is pressed.
     */
    public void setHandOverOrderList(List<HandOverOrder> orderList) {
        this.handOverOrderList = orderList;
    }

    /**
     * Bàn giao các order/booking cho nhân viên đã chọn
     *
     * @param view
     */
    @OnClick(R.id.btnOk)
    void onAccept(View view) {
        try {
            // The tapped OK button is disabled for a moment before the hand-over starts.
            MISACommon.disableViewTemporarily(view);
            KeyboardUtils.hideKeyboard(getActivity());
            if (handOverOrderList != null && mEmployeeBase != null) {
                List<String> lstOrderID = new ArrayList<>();
                List<String> lstBooKingID = new ArrayList<>();
                // Each entry goes to exactly one list: an empty order ID sends its booking ID to
                // bookings, and anything else sends its order ID to orders. For example, [{order
                // A}, {order "", booking B}] gives orders [A] and bookings [B].
                for (HandOverOrder handOverOrder : handOverOrderList) {
                    if (TextUtils.isEmpty(handOverOrder.getOrderID())) {
                        lstBooKingID.add(handOverOrder.getBookingID());
                    } else {
                        lstOrderID.add(handOverOrder.getOrderID());
                    }
                }
                // The permission decides between the server path and the local-only path.
                if (PermissionManager.getInstance().canServeMultiDishes()) {// gửi api
                    handOverOrderViaService(lstOrderID, lstBooKingID);
                } else {// cập nhật vào db local
                    handOverOrderViaSynchronize(lstOrderID, lstBooKingID);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * xử lý bàn giao order vs api
     *
     * @param lstOrderID
     */
    private void handOverOrderViaService(List<String> lstOrderID, List<String> lstBooKingID) {
        try {
            // Sync data is built from the local store before the request and captured by the
            // response callback. It is saved only if the server answers without error.
            HandOverOrderData handOverOrderData = SQLiteEmployee.getInstance().handOverOrderOrBookingByRefID(mEmployeeBase, lstOrderID, lstBooKingID);
            // Non-cancellable, so the user cannot act until onError or onResponse dismisses it.
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.show();
            HandOverOrderParam handOverOrderParam = new HandOverOrderParam();
            // The server is sent the chosen employee's ID and full name together with both ID
            // lists.
            handOverOrderParam.setUserID(mEmployeeBase.getEmployeeID());
            handOverOrderParam.setUserName(mEmployeeBase.getFullName());
            handOverOrderParam.setListOrderID(lstOrderID);
            handOverOrderParam.setListBookingID(lstBooKingID);
            CommonService.getInstance().handOverOrder(handOverOrderParam, new IRequestListener<SavingOrderDataResult>() {
                @Override
                public void onError(RequestError error, String msg) {
                    try {
                        progressDialog.dismiss();
                        new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponse(SavingOrderDataResult savingOrderDataResult) {
                    try {
                        progressDialog.dismiss();
                        try {
                            // Both saves run in one transaction. If either throws,
                            // setTransactionSuccessful is skipped and endTransaction rolls back
                            // both. The error is only logged, and the callback and dismiss still
                            // run afterwards.
                            MSDBManager.getSingleton().database.beginTransaction();
                            if (handOverOrderData != null) {
                                if (handOverOrderData.getOrderBaseToSyncList() != null) {
                                    OrderDB.getInstance().saveData(handOverOrderData.getOrderBaseToSyncList(), false);
                                }
                                if (handOverOrderData.getBookingBaseToSyncList() != null) {
                                    BookingDB.getInstance().saveData(handOverOrderData.getBookingBaseToSyncList(), false);
                                }
                            }
                            MSDBManager.getSingleton().database.setTransactionSuccessful();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        } finally {
                            MSDBManager.getSingleton().database.endTransaction();
                        }
                        if (mIHandOverCallBack != null) {
                            mIHandOverCallBack.onHandOverSuccess();
                        }
                        dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            // Covers failures while preparing or sending the request. The user sees the generic
            // error message.
            MISACommon.logException(ex);
            new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
        }
    }

    /**
     * xử lý bàn giao order (đồng bộ) local
     *
     * @param lstOrderID
     */
    private void handOverOrderViaSynchronize(List<String> lstOrderID, List<String> lstBooKingID) {
        try {
            // The local path updates the store directly. Only a true result fires the callback and
            // closes the dialog; false leaves it open with no message.
            boolean isUpdateEmployee = SQLiteEmployee.getInstance().updateEmployeeByListID(mEmployeeBase, lstOrderID, lstBooKingID);
            if (isUpdateEmployee) {
                if (mIHandOverCallBack != null) {
                    mIHandOverCallBack.onHandOverSuccess();
                }
                dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * button bỏ qua
     */
    @OnClick(R.id.btnCancel)
    void onCancel() {
        try {
            // Closes without handing anything over and without firing the callback.
            KeyboardUtils.hideKeyboard(getActivity());
            dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Fired at most once per hand-over, on either path, just before the dialog dismisses itself.
     */
    public interface IHandOverCallBack {
        void onHandOverSuccess();
    }

    /**
     * Set this before OK is pressed; without it, success only closes the dialog.
     */
    public void setIHandOverCallBack(IHandOverCallBack iHandOverCallBack) {
        this.mIHandOverCallBack = iHandOverCallBack;
    }
}
