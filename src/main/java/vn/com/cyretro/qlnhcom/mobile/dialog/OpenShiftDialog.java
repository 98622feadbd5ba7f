/*
 * Shows a dialog for opening a cash shift: it loads the branch's shifts from the local SQLite
 * store, picks a starting shift, lets the user change the shift and the opening cash, and on
 * Accept stamps and saves a ShiftRecord. onCreate creates the record, initView decides the mode,
 * and onActivityCreated fills one of two layouts: a shift spinner, or, when the national type is
 * GERMANY and AppController.isConnectServerOffline is set, a layout with no spinner. In that mode
 * Accept first resolves a cashier, locally or through CommonService, and asks the server whether
 * that cashier already has an open record, which is then adopted instead of the new one. Every
 * save ends in saveShiftRecord, which reports to the IOnClickListener and posts a
 * ShiftChangedEvent.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.closeshift.ShiftChangedEvent;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ShiftSpinnerAdapter;
import vn.com.cyretro.qlnhcom.butterbase.BaseDialog;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.OpenShiftEventBuilder;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.object.Cashier;
import vn.com.cyretro.qlnhcom.object.Shift;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.CheckOpenShiftRecordResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class OpenShiftDialog extends BaseDialog {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.tvFromTime)
    TextView tvFromTime;
    @BindView(R.id.tvToTime)
    TextView tvToTime;
    @BindView(R.id.tvMoneyFirstShift)
    TextView tvMoneyFirstShift;
    @BindView(R.id.spnShift)
    Spinner spnShift;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.lnContentOtherNational)
    LinearLayout lnContentOtherNational;
    @BindView(R.id.lnContentGermany)
    LinearLayout lnContentGermany;
    @BindView(R.id.tvGermanyCashierTitle)
    TextView tvGermanyCashierTitle;
    @BindView(R.id.tvGermanyOpeningCash)
    TextView tvGermanyOpeningCash;

    /**
     * The record being opened, created in onCreate with a fresh UUID and ADD edit mode; the
     * spinner, the keyboard dialogs and the fill step all write into it, and the server check can
     * replace it wholesale.
     */
    private ShiftRecord shiftRecord;
    private IOnClickListener listener;
    /**
     * Read in initView and passed to loadShiftData from onActivityCreated; if it is still null
     * there, the non-Germany layout is used, because null never equals GERMANY.
     */
    private NationalLanguage2 nationality;
    private List<Shift> shifts;
    private ShiftSpinnerAdapter adapter;
    private Shift selectedShift;
    /**
     * Computed once in initView; it decides which Accept path runs and whether fillAndSaveRecord
     * goes through saveWithCashier.
     */
    private boolean germanyMode;

    /**
     * Callbacks to the host: onClickAccept receives the saved record and the flag returned by the
     * SQLite save, and onClickCancel is the only reaction to the Cancel button.
     */
    public interface IOnClickListener {
        void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean isStartService);

        void onClickCancel(OpenShiftDialog dialog);

        void onForceFinish(OpenShiftDialog dialog);
    }

    public void setListener(IOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        try {
            nationality = PermissionManager.getNationalType();
            // The offline flag is read at this moment only; loadShiftData reads it again on its
            // own, so both checks must agree for the Germany layout and the Germany Accept path to
            // match.
            germanyMode = (nationality == NationalLanguage2.GERMANY && AppController.isConnectServerOffline);
            btnAccept.setText(getString(R.string.open_shift_open_shift));
            tvTitle.setText(getString(R.string.open_shift_title_phone));
            // The subtitle shows the current GMT time in 12-hour form, for example "02:30 PM".
            tvSubTitle.setText(String.format(getString(R.string.phone_open_shift_datetime),
                    DateTimeUtils.formatDate(DateTimeUtils.getCurrentGmtDate(), "hh:mm a")));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_open_shift;
    }

    /**
     * Asks the server for this cashier's shift record and decides between adopting it and saving
     * the dialog's own record. Without a network connection it only shows a toast and saves
     * nothing. The progress dialog is shown from onStartService and dismissed on each error,
     * response and exception path.
     */
    private void checkShiftRecordOnServer(String cashierID) {
        try {
            if (MISACommon.isNetworkConnected(getContext())) {
                final ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.open_shift_record_progress));
                CommonService.getInstance().checkOpenShiftRecord(cashierID, new CommunicateService() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progressDialog.dismiss();
                            (new ToastMessageDialog(getActivity(), getString(R.string.error_open_shift_record))).show();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onErrorService(String error) {
                        try {
                            progressDialog.dismiss();
                            (new ToastMessageDialog(getActivity(), getString(R.string.error_open_shift_record))).show();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onResponse(final JSONObject responseObj) {
                        try {
                            progressDialog.dismiss();
                            // An empty or missing body, or one Gson cannot turn into a response,
                            // counts as an error and nothing is saved.
                            if (responseObj == null || MISACommon.isNullOrEmpty(responseObj.toString())) {
                                (new ToastMessageDialog(getActivity(), getString(R.string.error_open_shift_record))).show();
                                return;
                            }
                            CheckOpenShiftRecordResponse response = GsonHelper.getGson().fromJson(responseObj.toString(), CheckOpenShiftRecordResponse.class);
                            if (response == null) {
                                (new ToastMessageDialog(getActivity(), getString(R.string.error_open_shift_record))).show();
                                return;
                            }

                            // The server record is adopted only when the call succeeds, it returns
                            // data, that record has no end time, and the local copy with the same
                            // ID is either absent or also has no end time. Every other outcome,
                            // including an unsuccessful response, fills and saves the new local
                            // record.
                            if (response.isSuccess()) {
                                if (response.getData() != null) {
                                    ShiftRecord record = response.getData();
                                    if (record.getEndTime() != null) {
                                        fillAndSaveRecord(cashierID);
                                    } else {
                                        ShiftRecord localShiftRecord = SQLiteSAInvoiceBL.getInstance().getShiftRecordByShiftRecordID(record.getShiftRecordID());
                                        if (localShiftRecord == null || localShiftRecord.getEndTime() == null) {
                                            // Adopting replaces the whole record, so the shift and
                                            // opening cash chosen in this dialog are dropped, and
                                            // it is saved without the fill step (false).
                                            shiftRecord = record;
                                            saveShiftRecord(false);
                                        } else {
                                            fillAndSaveRecord(cashierID);
                                        }
                                    }
                                } else {
                                    fillAndSaveRecord(cashierID);
                                }
                            } else {
                                fillAndSaveRecord(cashierID);
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            (new ToastMessageDialog(getActivity(), getString(R.string.error_open_shift_record))).show();
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onStartService() {
                        try {
                            progressDialog.show();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public String getTag() {
                        return null;
                    }
                });
            } else {
                (new ToastMessageDialog(getActivity(), getString(R.string.common_msg_error_connection_internet))).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns the list entry whose shift ID equals that of currentShift, compared with
     * TextUtils.equals so null IDs match only null IDs; it returns null on an empty list or no
     * match. currentShift must not be null.
     */
    private Shift findMatchingShift(Shift currentShift) {
        if (shifts == null || shifts.isEmpty()) return null;
        for (int i = 0; i < shifts.size(); i++) {
            Shift item = shifts.get(i);
            if (item != null && TextUtils.equals(currentShift.getShiftID(), item.getShiftID())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Picks the first shift, in list order, whose start minutes, converted by
     * DateTimeUtils.minutesToDate, fall after the current time. For starts of 480 and 840 with the
     * time between their converted dates, the 840 shift is chosen. On an empty list it returns
     * without calling back.
     */
    private void findCurrentShift(ICurrentShiftResult result) {
        if (shifts == null || shifts.isEmpty()) return;
        Shift current = null;
        Date currentTime = MISACommon.getCurrentDate();
        for (int i = 0; i < shifts.size(); i++) {
            Shift item = shifts.get(i);
            Date shiftTime = DateTimeUtils.minutesToDate(item.getStartTimeAsInt());
            if (shiftTime.after(currentTime)) {
                current = item;
                break;
            }
        }
        // When no shift starts later than now, the first shift in the list is used.
        if (current == null) current = shifts.get(0);
        if (result != null) result.onFindSuccess(current, currentTime);
    }

    public interface ICurrentShiftResult {
        void onFindSuccess(Shift shift, Date currentTime);
        void onFindFailed();
    }

    /**
     * Fills the spinner and preselects a shift. With a stored current shift, the entry with the
     * same ID is chosen; otherwise it takes the first shift starting after now. Each match copies
     * the shift ID into the record and sets the start time to now. If nothing matches,
     * selectedShift and the record's shift ID stay unset.
     */
    private void setupShiftSpinner(Shift currentShift) {
        try {
            adapter = new ShiftSpinnerAdapter(getActivity(), shifts);
            spnShift.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            if (shifts != null) {
                if (currentShift != null) {
                    for (int i = 0; i < shifts.size(); i++) {
                        Shift item = shifts.get(i);
                        if (TextUtils.equals(currentShift.getShiftID(), item.getShiftID())) {
                            selectedShift = item;
                            spnShift.setSelection(i);
                            if (selectedShift != null) {
                                shiftRecord.setShiftID(selectedShift.getShiftID());
                                Calendar c = MISACommon.getCurrentCalendar();
                                shiftRecord.setStartTime(c.getTime());
                            }
                            showShiftTimes(selectedShift);
                            break;
                        }
                    }
                } else {
                    // Unlike findCurrentShift, this branch has no fallback to the first shift when
                    // none starts after now.
                    Date currentTime = MISACommon.getCurrentDate();
                    for (int i = 0; i < shifts.size(); i++) {
                        Shift item = shifts.get(i);
                        Date shiftTime = DateTimeUtils.minutesToDate(item.getStartTimeAsInt());
                        if (shiftTime.after(currentTime)) {
                            selectedShift = item;
                            spnShift.setSelection(i);
                            if (selectedShift != null) {
                                shiftRecord.setShiftID(selectedShift.getShiftID());
                                shiftRecord.setStartTime(currentTime);
                            }
                            showShiftTimes(selectedShift);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Loads all shifts of the cached branch plus the stored current shift, then sets up one of the
     * two layouts. In Germany offline mode the shift is chosen automatically from the stored shift
     * or findCurrentShift, and only its name is shown. Otherwise the spinner is filled. Both
     * layouts show an opening cash of 0 until the user enters one.
     */
    private void loadShiftData(NationalLanguage2 nationalType) {
        try {
            shifts = SQLiteSAInvoiceBL.getInstance().getAllShift(MISACommon.getCachedBranchId());
            Shift currentShift = SQLiteSAInvoiceBL.getInstance().getCurrentShift(MISACommon.getCachedBranchId());

            if (nationalType == NationalLanguage2.GERMANY && AppController.isConnectServerOffline) {
                lnContentGermany.setVisibility(View.VISIBLE);
                lnContentOtherNational.setVisibility(View.GONE);

                if (currentShift != null) {
                    Shift matched = findMatchingShift(currentShift);
                    selectedShift = matched;
                    if (matched != null) {
                        shiftRecord.setShiftID(selectedShift.getShiftID());
                        Calendar c = MISACommon.getCurrentCalendar();
                        shiftRecord.setStartTime(c.getTime());
                    }
                } else {
                    findCurrentShift(new ICurrentShiftResult() {
                        @Override
                        public void onFindSuccess(Shift currentShift, Date currentTime) {
                            if (currentShift != null) {
                                selectedShift = currentShift;
                                shiftRecord.setShiftID(selectedShift.getShiftID());
                                shiftRecord.setStartTime(currentTime);
                            }
                        }
                        @Override
                        public void onFindFailed() {
                        }
                    });
                }

                // An empty label means no shift could be chosen, and the record then has no shift
                // ID.
                tvGermanyCashierTitle.setText(selectedShift != null ? selectedShift.getShiftName() : "");
                tvGermanyOpeningCash.setText(MISACommon.formatAmountWithMinDigits(0D));
                tvSubTitle.setVisibility(View.GONE);
            } else {
                tvSubTitle.setVisibility(View.VISIBLE);
                lnContentGermany.setVisibility(View.GONE);
                lnContentOtherNational.setVisibility(View.VISIBLE);

                // The selection listener is attached after the preselection, so the preselection
                // above does its own copy into the record.
                setupShiftSpinner(currentShift);
                setupShiftSelection();
                tvMoneyFirstShift.setText(MISACommon.formatAmountWithMinDigits(0D));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Each user choice in the spinner updates selectedShift, the shown times and the record's
     * shift ID and start time.
     */
    private void setupShiftSelection() {
        try {
            spnShift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        Shift shift = adapter.getItem(i);
                        selectedShift = shift;
                        showShiftTimes(selectedShift);
                        // keep shiftRecord in sync when shift changes
                        syncShiftToRecord();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The listener and the shift-changed event are notified only when a listener is set. The
     * open-shift event is sent in the background only when the save succeeds.
     */
    private void saveShiftRecord(boolean fillShiftRecord) {
        try {
            // The flag returned by the SQLite save goes both to the listener and to the decision
            // to send the open-shift event. fillShiftRecord is true for a record built here and
            // false for an adopted server record.
            boolean isStartService = SQLiteSAInvoiceBL.getInstance().saveShiftRecord(shiftRecord, new ArrayList<>(), fillShiftRecord);
            if (listener != null) {
                listener.onClickAccept(OpenShiftDialog.this, shiftRecord, isStartService);
                EventBus.getDefault().post(new ShiftChangedEvent());
            }
            if (isStartService) {
                new OpenShiftEventBuilder().setShiftRecord(shiftRecord).sendInBackground();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sets the cashier ID, then saves with the fill flag set; fillAndSaveRecord has already set
     * the same ID before calling this.
     */
    private void saveWithCashier(String cashierId) {
        try {
            shiftRecord.setCashierID(cashierId);
            saveShiftRecord(true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Stamps the new record with the cashier, the user and employee, the creation and modification
     * time and name, the branch, and this device's identifiers, then saves it with the fill flag
     * set.
     */
    private void fillAndSaveRecord(String cashier) {
        try {
            shiftRecord.setCashierID(cashier);
            shiftRecord.setUserID(MISACommon.getUserId());
            // The phone picks no employee: the shift is the logged-in user's (the close-shift
            // screen's hand-over name is this employee's).
            shiftRecord.setEmployeeID(MISACommon.getCachedEmployeeId());
            shiftRecord.setCreatedDate(MISACommon.getCurrentDate());
            shiftRecord.setCreatedBy(MISACommon.getCachedUserFullName());
            shiftRecord.setModifiedBy(MISACommon.getCachedUserFullName());
            shiftRecord.setModifiedDate(MISACommon.getCurrentDate());
            shiftRecord.setBranchID(MISACommon.getCachedBranchId());
            // The cached device ID is used both as the device ID and as the ID of the device that
            // opened the shift.
            String deviceID = CukcukCache.getInstance().getString("Cache_DeviceID");
            shiftRecord.setDeviceID(deviceID);
            shiftRecord.setOpenDeviceID(deviceID);
            shiftRecord.setDeviceName(MISACommon.getDeviceManufacturerAndModel());
            shiftRecord.setHardwareID(MISACommon.getAndroidId());
            // Both branches end in saveShiftRecord(true); the Germany branch only sets the cashier
            // ID a second time first.
            if (germanyMode) {
                saveWithCashier(cashier);
            } else {
                saveShiftRecord(true);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // keeps shiftRecord in sync with selectedShift
    private void syncShiftToRecord() {
        // The start time is reset to now on every change, so it records when the last selection
        // was made, not when the shift starts.
        if (shiftRecord != null && selectedShift != null) {
            shiftRecord.setShiftID(selectedShift.getShiftID());
            Calendar c = MISACommon.getCurrentCalendar();
            shiftRecord.setStartTime(c.getTime());
        }
    }

    /**
     * Formats the shift's start and end minutes of day with the 12-hour pattern "hh:mm a"; shift
     * must not be null.
     */
    private void showShiftTimes(Shift shift) {
        String fromTime = DateTimeUtils.formatMinutesOfDay(shift.getStartTimeAsInt(), "hh:mm a");
        String toTime = DateTimeUtils.formatMinutesOfDay(shift.getEndTimeAsInt(), "hh:mm a");
        tvFromTime.setText(fromTime);
        tvToTime.setText(toTime);
    }

    @Override
    protected int getDialogWidth() {
        // Truncates 90 percent of AppConfig.counter to an int, for example 1080 gives 972.
        return (int) (AppConfig.counter * 0.9);
    }

    @Override
    public String getTAG() {
        return OpenShiftDialog.class.getSimpleName();
    }

    /**
     * Accept needs at least one shift. In Germany mode it looks up the cashier for the cached
     * employee, falling back to a server lookup by user ID, and then runs the server check.
     * Otherwise it saves at once.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onClickAccept() {
        try {
            if (shifts == null || shifts.isEmpty()) {
                (new ToastMessageDialog(getActivity(), getString(R.string.open_shift_no_setting_working_shift_avaiable))).show();
            } else if (germanyMode) {
                Cashier cashier = SQLiteSAInvoiceBL.getInstance().getCashierByEmployeeID(MISACommon.getCachedEmployeeId());
                if (cashier != null) {
                    checkShiftRecordOnServer(cashier.getCashierID());
                } else {
                    // With no local cashier the server is asked; a null cashier or an error only
                    // shows a toast, and the dialog stays open.
                    String userID = MISACommon.getUserId();
                    CommonService.getInstance().getCashierByUser(userID, new IRequestListener<Cashier>() {

                        @Override
                        public void onResponse(Cashier data) {
                            try {
                                if (data != null) {
                                    checkShiftRecordOnServer(data.getCashierID());
                                } else {
                                    (new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong))).show();
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String messageError) {
                            try {
                                (new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong))).show();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
            } else {
                // Outside Germany mode no cashier is resolved and no server check is made; the
                // record is saved with this fixed cashier ID.
                fillAndSaveRecord("00000000-0000-0000-0000-000000000000");
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cancel only calls the listener; the dialog does not dismiss itself here, so without a
     * listener the button does nothing.
     */
    @OnClick(R.id.dialog_key_btnCancel)
    void onClickCancel() {
        if (listener != null) {
            listener.onClickCancel(this);
        }
    }

    /**
     * Opens a money keyboard seeded with the record's current opening cash; only Accept writes the
     * value back.
     */
    @OnClick(R.id.tvMoneyFirstShift)
    void onClickFirstMoney() {
        new KeyboardGeneralDialog(getActivity(), shiftRecord.getOpeningCash(), 0D, getString(R.string.open_shift_txt_money),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double value) {
                        // The value is stored first, and the label then shows the stored amount,
                        // so the text always reflects the record.
                        shiftRecord.setOpeningCash(value);
                        tvMoneyFirstShift.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getOpeningCash()));
                        keyboardDialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {
                        keyboardDialog.dismiss();
                    }
                }, ValueFormatType.MONEY).show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    // Germany opening cash click
    @OnClick(R.id.tvGermanyOpeningCash)
    void onClickGermanyOpeningCash() {
        // Same flow as onClickFirstMoney, but the result is shown on the Germany layout's label.
        new KeyboardGeneralDialog(getActivity(), shiftRecord.getOpeningCash(), 0D, getString(R.string.open_shift_txt_money),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double value) {
                        shiftRecord.setOpeningCash(value);
                        tvGermanyOpeningCash.setText(MISACommon.formatAmountWithMinDigits(shiftRecord.getOpeningCash()));
                        keyboardDialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double value) {
                        keyboardDialog.dismiss();
                    }
                }, ValueFormatType.MONEY).show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Creates the record before any view code runs, since most methods here dereference
     * shiftRecord without a null check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            shiftRecord = new ShiftRecord();
            shiftRecord.setEditMode(EditMode.ADD.getValue());
            // A new UUID per dialog, so each opening of the dialog starts a distinct record unless
            // the server check adopts an existing one.
            shiftRecord.setShiftRecordID(MISACommon.generateUuid());
            shiftRecord.setRecordVersion(AppConfig.defaultPort);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Shift loading runs here, after initView has set nationality, which loadShiftData receives as
     * its parameter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            loadShiftData(nationality);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
