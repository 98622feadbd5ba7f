/*
 * Lists the cash payments of the shift now open and lets the user add, edit, print or delete them.
 * onCreateData reads the current shift record, and initView builds the adapter, the empty-list
 * text and the add button. loadData, run from onViewCreated, depends on all three. Adding and
 * editing both go through showPaymentDialog, whose add, edit and delete callbacks each reload the
 * whole list from the database. A delete asks for confirmation and sends the payment to the
 * server. Only after a successful reply and a successful local delete is that single row taken out
 * of the adapter.
 */
package vn.com.cyretro.qlnhcom;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CashPaymentInDrawerAdapter;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAPaymentBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.AddEditCashPaymentInDrawerDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.CAPaymentDB;
import vn.com.cyretro.qlnhcom.mobile.db.CAPaymentDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAPaymentBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CAPaymentDetailBase;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;
import vn.com.cyretro.qlnhcom.object.ObjectReceiver;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintCashPaymentBusiness;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.CAPaymentServiceResult;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Cash paid out of the drawer during the shift now open: the payments made, added and edited in
 * their dialog, printed, or deleted after a confirmation (on the server first, then here).
 */
public class CashPaymentActivity extends BaseActivity implements CashPaymentInDrawerAdapter.CashPaymentOptionListener {

    /**
     * Holds the rows on screen: loadData replaces all of its data, while deletePayment removes one
     * row from it.
     */
    private CashPaymentInDrawerAdapter adapter;
    private TextView tvNoData;
    /**
     * The shift open when the screen was created, or null if reading it failed. While it is null,
     * loadData shows no payments and new payments carry no shift id.
     */
    private ShiftRecord shiftRecord;

    @Override
    public int getLayout() {
        return R.layout.activity_cash_payment;
    }

    @Override
    public void onCreateData() {
        try {
            shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void initView() {
        try {
            ((TextView) findViewById(R.id.tvTitle)).setText(R.string.cash_payment_title);
            setBackClosesScreen();
            findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MISACommon.disableViewTemporarily(v);
                    // A new payment starts with a fresh id and an empty detail list, and true
                    // tells the dialog it is adding rather than editing.
                    showPaymentDialog(createPayment(), new ArrayList<CAPaymentDetail>(), true);
                }
            });
            tvNoData = findViewById(R.id.tvNoData);
            // Starts with no rows; this activity is passed twice and, as a
            // CashPaymentOptionListener, receives the rows' onEdit, onPrint and onDelete calls.
            adapter = new CashPaymentInDrawerAdapter(new ArrayList<CAPayment>(), this, this);
            RecyclerView rvData = findViewById(R.id.rvData);
            rvData.setLayoutManager(new LinearLayoutManager(this));
            rvData.setAdapter(adapter);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated() {
        loadData();
    }

    /**
     * Reads the payments of the shift from the database, newest first.
     */
    private void loadData() {
        try {
            List<CAPayment> payments = new ArrayList<>();
            // Every stored payment is read and then filtered in memory below; the filter keeps the
            // RefDate DESC order of the query.
            List<CAPaymentBase> bases = CAPaymentDB.getInstance().getAll("SELECT * FROM CAPayment ORDER BY RefDate DESC");
            // With no shift record, nothing is added, so the list comes out empty and the no-data
            // text shows.
            if (bases != null && shiftRecord != null) {
                for (CAPaymentBase base : bases) {
                    // Kept only if it belongs to the current shift and is not in edit mode DELETE,
                    // so payments marked deleted but still stored stay hidden.
                    if (TextUtils.equals(base.getShiftRecordID(), shiftRecord.getShiftRecordID()) && base.getEditMode() != EditMode.DELETE.getValue()) {
                        payments.add(EntityMapper.copyProperties(new CAPayment(), base));
                    }
                }
            }
            adapter.setData(payments);
            // The no-data text shows exactly when nothing passed the filter; if an exception is
            // thrown before setData, the adapter keeps its previous rows.
            tvNoData.setVisibility(payments.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reads every detail row and keeps those whose RefID equals refId. An unknown or null refId
     * gives an empty list, never null.
     */
    private List<CAPaymentDetail> loadDetails(String refId) {
        List<CAPaymentDetail> details = new ArrayList<>();
        List<CAPaymentDetailBase> bases = CAPaymentDetailDB.getInstance().getAll("SELECT * FROM CAPaymentDetail");
        if (bases != null) {
            for (CAPaymentDetailBase base : bases) {
                if (TextUtils.equals(base.getRefID(), refId)) {
                    details.add(EntityMapper.copyProperties(new CAPaymentDetail(), base));
                }
            }
        }
        return details;
    }

    /**
     * Fills a new payment in edit mode ADD for the current user, branch, device and time, with a
     * new UUID as RefID. The shift id is set only when a shift record was read, which is what lets
     * loadData show the payment in this shift's list.
     */
    private CAPayment createPayment() {
        CAPayment payment = new CAPayment();
        payment.setRefID(MISACommon.generateUuid());
        payment.setRefDate(MISACommon.getCurrentDate());
        payment.setBranchID(MISACommon.getCachedBranchId());
        if (shiftRecord != null) {
            payment.setShiftRecordID(shiftRecord.getShiftRecordID());
        }
        payment.setEmployeeID(MISACommon.getUserId());
        payment.setEmployeeName(MISACommon.getCachedUserFullName());
        payment.setDeviceID(MISACommon.getDeviceID());
        payment.setCreatedBy(MISACommon.getCachedUserFullName());
        payment.setCreatedDate(MISACommon.getCurrentDate());
        payment.setEEditMode(EditMode.ADD);
        return payment;
    }

    /**
     * The dialog gets an empty receiver list. Whatever it reports (add, edit or delete), the list
     * is reloaded from the database rather than patched with the payment it passes back.
     */
    private void showPaymentDialog(CAPayment payment, List<CAPaymentDetail> details, boolean isNew) {
        try {
            new AddEditCashPaymentInDrawerDialog(payment, details, new ArrayList<ObjectReceiver>(), isNew,
                    new AddEditCashPaymentInDrawerDialog.OnActionCashPaymentSuccess() {
                        @Override
                        public void onAddSuccess(CAPayment caPayment) {
                            loadData();
                        }

                        @Override
                        public void onEditSuccess(CAPayment caPayment) {
                            loadData();
                        }

                        @Override
                        public void onDeleteSuccess(CAPayment caPayment) {
                            loadData();
                        }
                    }).show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onEdit(CAPayment payment) {
        try {
            // Editing passes false and the payment's stored detail rows, found by its RefID.
            showPaymentDialog(payment, loadDetails(payment.getRefID()), false);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onPrint(final CAPayment payment) {
        try {
            // Printing starts only from the success callback of the printer connection check, so
            // nothing is printed here when the check does not succeed.
            PrintCashPaymentBusiness.validatePrintConnection(this, new PrintCashPaymentBusiness.ValidatePrintSuccess() {
                @Override
                public void onSuccess() {
                    PrintCashPaymentBusiness.printCashPaymentOrNotify(payment, CashPaymentActivity.this, CashPaymentActivity.this);
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDelete(final CAPayment payment) {
        try {
            // The delete runs only from the positive button; the negative button does nothing
            // more.
            new ConfirmDialog(this, getString(R.string.confirm_delete_ca_payment), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int caseCode) {
                    deletePayment(payment);
                }

                @Override
                public void clickButtonNegative(int caseCode) {
                }
            }).show(getSupportFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The server deletes the payment (a save with edit mode DELETE); then the local copy goes.
     */
    private void deletePayment(final CAPayment payment) {
        // A save with edit mode DELETE is how the server is asked to delete. The mode is set on
        // the passed payment before sending and stays set whatever the answer.
        payment.setEEditMode(EditMode.DELETE);
        CommonService.getInstance().saveCaPayment(this, payment, null, new CommunicateService() {
            @Override
            public void onStartService() {
            }

            @Override
            public void onResponse(JSONObject object) {
                try {
                    // The reply's Data field is decompressed before it is parsed into a
                    // CAPaymentServiceResult.
                    String data = MISACommon.decompress(object.getString("Data"));
                    CAPaymentServiceResult result = GsonHelper.getGson().fromJson(data, CAPaymentServiceResult.class);
                    // Both conditions must hold, in this order: the server reports success, then
                    // the local delete returns true. Otherwise an error toast shows and the row
                    // stays in the list.
                    if (result != null && result.isSuccess() && SQLiteCAPaymentBL.getInstance().deleteCAPayment(payment)) {
                        adapter.removePayment(payment);
                        // The no-data text is updated from the adapter's remaining count, with no
                        // reload from the database.
                        tvNoData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        new ToastMessageDialog(CashPaymentActivity.this, getString(R.string.common_msg_error)).show();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    new ToastMessageDialog(CashPaymentActivity.this, getString(R.string.common_msg_error)).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level failures get the connection message; service errors, failed
                // results and parse exceptions get the general error.
                new ToastMessageDialog(CashPaymentActivity.this, getString(R.string.common_msg_error_connection_internet)).show();
            }

            @Override
            public void onErrorService(String s) {
                new ToastMessageDialog(CashPaymentActivity.this, getString(R.string.common_msg_error)).show();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public String getTag() {
                return "SaveCAPayment";
            }
        });
    }
}
