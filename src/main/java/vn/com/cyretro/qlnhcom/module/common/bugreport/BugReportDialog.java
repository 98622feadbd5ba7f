/*
 * Collects a bug report (name, phone, problem description and an optional database attachment) and
 * sends diagnostic logs. The Send button builds a text body from device, OS, app version and
 * company code, then hands the logs to RemoteLogUploader.zipAndUpload. If that upload fails, the
 * same body and the returned files are offered through an email intent instead. onClickSendDirect
 * is a second route: it zips the log folder and extra logs, gets a token with the stored login
 * credentials, and uploads the zip in numbered parts, splitting it when it is over 5 MB. The
 * fields mToken, fileList, currentIndexFile and mFileZip carry state between those asynchronous
 * callbacks, and one shared loading dialog spans each send.
 */
package vn.com.cyretro.qlnhcom.module.common.bugreport;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import app.remotelog.RemoteLogUploader;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.FileSplitter;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.firebase.IFirebaseStore;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.ServiceResultSendLog;
import vn.com.cyretro.qlnhcom.sync.entites.SynchronizeData;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.util_common.AppUtils;

/**
 * A BaseDialogFragment whose layout, width and tag come from the overrides below. ButterKnife
 * fills the view fields when initView runs, so they are null before that.
 */
public class BugReportDialog extends BaseDialogFragment {
    @BindView(R.id.dialog_key_btnAccept)
    Button btnContinue;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;

    @BindView(R.id.edFullname)
    EditText edFullname;
    @BindView(R.id.imgBtnClearFullname)
    ImageButton imgBtnClearFullname;

    @BindView(R.id.edPhoneNumber)
    EditText edPhoneNumber;
    @BindView(R.id.imgBtnClearPhoneNumber)
    ImageButton imgBtnClearPhoneNumber;

    @BindView(R.id.edBugDetail)
    EditText edBugDetail;
    @BindView(R.id.imgBtnClearBugDetail)
    ImageButton imgBtnClearBugDetail;

    @BindView(R.id.cbAttachDB)
    CheckBox cbAttachDB;

    @BindView(R.id.cbCheckMail)
    CheckBox cbCheckMail;

    /**
     * Fractions of the screen width used by getDialogWidth. The isTab boolean resource picks the
     * tablet or the phone fraction.
     */
    private static final double TABLET_RATIO_WIDTH_DIALOG = 0.6;
    private static final double MOBILE_RATIO_WIDTH_DIALOG = 0.96;

    /**
     * Counts taps on tv_forgetpassword. Each tap sets a timer that puts it back to zero three
     * seconds later.
     */
    private int clickCount;
    private MessageLoadingDialog dialogLoading;

    /**
     * Zip of the whole log folder built in onClickSendDirect. It is deleted only after the last
     * upload part succeeds.
     */
    private File mFileZip;
    /**
     * Token from CommonService.getToken. sendFile passes it to every part of one upload.
     */
    private String mToken;
    /**
     * Zero-based index into fileList of the part being uploaded. The part number sent to the
     * service is this index plus one.
     */
    private int currentIndexFile = 0;
    /**
     * Parts produced by FileSplitter.splitFile. Only a zip over 5 MB fills this list, and
     * sendAFileToService reads it to find the next part.
     */
    private List<File> fileList;
    private final String folderTemp = "/tempmisalog";

    @Override
    protected int getLayout() {
        return R.layout.dialog_bug_report;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getDialogWidth() {
        // The product is truncated by the int cast. For example, a 1080 px phone screen gives 1080
        // × 0.96 = 1036.8, so the width is 1036. A 1280 px tablet gives 1280 × 0.6 = 768.
        int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels * (getResources().getBoolean(R.bool.isTab) ? TABLET_RATIO_WIDTH_DIALOG : MOBILE_RATIO_WIDTH_DIALOG));
        return maxWidth;
    }

    @Override
    public String getTAG() {
        return BugReportDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View v) {
        try {
            // Binding must come first, because every annotated view field below is null until
            // ButterKnife fills it.
            ButterKnife.bind(this, v);
            btnContinue.setText(getString(R.string.introduce_5food_title_send));
            tvTitle.setText(R.string.bug_report_dialog_title);
            // The clear buttons start hidden. The text watchers and focus listeners below then
            // switch them on and off.
            imgBtnClearFullname.setVisibility(View.GONE);
            imgBtnClearPhoneNumber.setVisibility(View.GONE);
            imgBtnClearBugDetail.setVisibility(View.GONE);

            // The clear button shows only while the field holds text. A null or zero-length
            // Editable hides it. The same pattern repeats for the phone and detail fields.
            edFullname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null || s.length() == 0) {
                        imgBtnClearFullname.setVisibility(View.GONE);
                    } else {
                        imgBtnClearFullname.setVisibility(View.VISIBLE);
                    }
                }
            });
            edPhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null || s.length() == 0) {
                        imgBtnClearPhoneNumber.setVisibility(View.GONE);
                    } else {
                        imgBtnClearPhoneNumber.setVisibility(View.VISIBLE);
                    }
                }
            });
            edBugDetail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null || s.length() == 0) {
                        imgBtnClearBugDetail.setVisibility(View.GONE);
                    } else {
                        imgBtnClearBugDetail.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Setting empty text fires the field's afterTextChanged, which hides this clear
            // button. requestFocus keeps the cursor in the same field.
            imgBtnClearFullname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edFullname.setText("");
                    edFullname.requestFocus();
                }
            });
            imgBtnClearPhoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edPhoneNumber.setText("");
                    edPhoneNumber.requestFocus();
                }
            });
            imgBtnClearBugDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edBugDetail.setText("");
                    edBugDetail.requestFocus();
                }
            });

            // The clear button shows on focus even when the field is empty and hides on blur even
            // when it has text, so whichever of this listener and the text watcher fires last sets
            // its visibility. Marking the parent selected lets the enclosing container reflect
            // focus, and the keyboard opens only on gaining focus.
            edFullname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        imgBtnClearFullname.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) view.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                MISACommon.showKeyboard(view, getContext());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            edPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        imgBtnClearPhoneNumber.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) view.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                MISACommon.showKeyboard(view, getContext());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            edBugDetail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        imgBtnClearBugDetail.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                        ((View) view.getParent()).setSelected(hasFocus);
                        if (hasFocus) {
                            try {
                                MISACommon.showKeyboard(view, getContext());
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Prefills the form from the logged-in employee. If AppController.employee is null,
            // the NullPointerException is caught and logged, and the fields stay as the user left
            // them.
            String fullName = AppController.employee.getFullName();
            if (!TextUtils.isEmpty(fullName)) {
                edFullname.setText(fullName);
            }
            String homeTel = AppController.employee.getHomeTel();
            if (!TextUtils.isEmpty(homeTel)) {
                edPhoneNumber.setText(homeTel);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick({R.id.im_close, R.id.dialog_key_btnClose})
    void clickClose(View v) {
        try {
            // Hides the soft keyboard before dismissing, using the clicked view.
            KeyboardUtils.hideSoftInput(getContext(), v);
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void clickContinue() {
        try {
            // The loading dialog goes up before the synchronous setup below. Every failure path
            // hides it again.
            showLoading();
            MISACommon.disableViewTemporarily(btnContinue);

            // getPackageInfo can throw NameNotFoundException. The outer catch then hides loading
            // and leaves the dialog open.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String device = Build.BRAND + " " + Build.DEVICE;
            String osVersion = "Android " + Build.VERSION.RELEASE;
            String version = String.format(getString(R.string.more_setting_log_crash_body_version), info.versionName);
            // Appends the revision to the formatted version name. For example, revision 123 adds "
            // (R123)".
            version += " (R" + AppConfig.femobileRevision + ")";
            // When a login type is set and the offline cache key holds a value, it is joined with
            // a hyphen. For example, codes "abc" and "xyz" give "abc-xyz".
            String inviteCode = MISACommon.getOfflineCompanyCode();
            if (!MISACommon.isLoginTypeUnset()) {
                String cacheOffline = CukcukCache.getInstance().getString("CACHE_COMPANY_CODE_FOR_OFFLINE");
                if (!MISACommon.isNullOrEmpty(cacheOffline)) {
                    inviteCode += "-" + cacheOffline;
                }
            }
            String subDomain = ServerUrls.buildHttpsUrl(inviteCode, null);
            String bugDetail = edBugDetail.getText().toString();
            String fullName = edFullname.getText().toString();
            String phoneNumber = edPhoneNumber.getText().toString();

            String androidId = MISACommon.getAndroidId();
            // The eight arguments must stay in the order the string resource's placeholders
            // expect. The same body is reused by the email fallback.
            String body = String.format(
                    getString(R.string.more_setting_log_crash_body_content),
                    bugDetail, device, androidId, osVersion,
                    version, subDomain, fullName, phoneNumber);

            // Logs go through RemoteLogUploader.zipAndUpload first. If that fails, the same body text
            // and the returned files are offered by email instead.
            RemoteLogUploader.zipAndUpload(false, requireContext(), new IFirebaseStore() {
                // On upload success the loading dialog is hidden and the report dialog closes. No
                // thread switch is made here, unlike in onFail.
                @Override
                public void onSuccess() {
                    hideLoading();
                    dismiss();
                }

                @Override
                public void onFail(List<File> files) {
                    // Email composition and dismissal touch UI, so they are posted to the
                    // activity's UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String subject = null;
                                // Send email.
                                String companyCode = CukcukCache.getInstance().getString(
                                        "Cache_CompanyCode");
                                if (!MISACommon.isLoginTypeUnset()) {
                                    String cacheOffline = CukcukCache.getInstance().getString(
                                            "CACHE_COMPANY_CODE_FOR_OFFLINE");
                                    if (!MISACommon.isNullOrEmpty(cacheOffline)) {
                                        companyCode += "-" + cacheOffline;
                                    }
                                }
                                subject = getString(R.string.more_setting_log_crash_subject, companyCode);
                                String[] emailAddress;
                                // The recipient list depends on the national type: one list for
                                // Germany, one for Vietnam and a default for the rest. The Germany
                                // list has three entries; the others have four.
                                if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                                    emailAddress = new String[]{
                                            "support-eu@vendor.example",
                                            "mobile-team@mail.example",
                                            "developer@mail.example",
                                    };
                                } else {
                                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                                        emailAddress = new String[]{
                                                "support-vn@vendor.example",
                                                "customer-care@vendor.example",
                                                "mobile-team@mail.example",
                                                "developer@mail.example",
                                        };

                                    } else {
                                        emailAddress = new String[]{
                                                "sales@vendor.example",
                                                "customer-care@vendor.example",
                                                "mobile-team@mail.example",
                                                "developer@mail.example",
                                        };
                                    }
                                }
                                // The files the failed upload returned are attached together with
                                // the body built before the upload began.
                                AppUtils.shareEmail(getActivity(), emailAddress, subject, body, files);
                                hideLoading();
                                dismiss();
                            } catch (Exception e) {
                                // On failure only the loading dialog is hidden, so the report
                                // dialog stays open for another try.
                                hideLoading();
                                MISACommon.logException(e);
                            }

                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any failure before the upload starts hides loading and leaves the dialog open.
            hideLoading();
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tv_forgetpassword)
    void tvTrickInstallApkClicked(View v) {
        try {
            // Each tap starts its own Timer, so the count resets three seconds after the earliest
            // pending tap. For example, taps at 0 s, 1 s and 2 s reach 3, and the first timer sets
            // it back to 0 at 3 s.
            clickCount++;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer cancels itself inside run so its background thread ends after this
                    // single firing.
                    timer.cancel();
                    try {
                        clickCount = 0;
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, 3000);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Zips the main database file into a DB_ERROR_REPORT folder under the log folder and returns
     * the File for the expected zip path. The zip callback is empty, so the returned File comes
     * from that path and not from the zip result. Any exception is logged and turns into null.
     */
    private File getDatabaseFile() {
        try {
            // file DB:
            List<File> fileList = new ArrayList<>();
            File dbFile = new File(MSDBManager.getSingleton().getFullPath());
            fileList.add(dbFile);
            String folderZipDB = MISALogger.getLogFolderPath(requireContext()) + "/DB_ERROR_REPORT"; ;
            File folderDBPath = new File(folderZipDB);
            // mkdirs also creates missing parent folders. Its result is not checked.
            if (!folderDBPath.exists()) {
                folderDBPath.mkdirs();
            }
            MSDBManager.getSingleton().deleteFolder(folderDBPath);
            // The name carries today's date in yyyyMMdd form, so a second report on the same day
            // targets the same zip name.
            String fileName = "DBCukcuk" + "_" + DateTimeUtils.formatDate(new Date(), "yyyyMMdd");
            fileName = fileName + ".zip";
            ZipHelper zipHelper = new ZipHelper(MyApplication.getAppContext());
            zipHelper.zipFile(fileList, folderZipDB, fileName, (isSuccess, fileZip) -> {
            });
            File fileZipDB = new File(folderZipDB + "/" + fileName);
            return fileZipDB;
        }catch (Exception ex){
            MISACommon.logException(ex);
            return null;
        }
    }

    /**
     * Builds the upload zip name as company code, timestamp, "Android R" plus
     * AppConfig.defaultPort, and brand plus device, joined by underscores. The pattern uses the
     * device's default locale.
     */
    private String getNameOfFileError() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");//Lấy format ngày tháng

        Calendar calendar = Calendar.getInstance();
        // The pattern has no slashes, so this replace leaves the timestamp unchanged.
        String strDate = format.format(calendar.getTime()).replace("/", "");
        strDate = String.format("%s_%s_Android R%s_%s.zip",
                MISACommon.getOfflineCompanyCode(),
                strDate,
                AppConfig.defaultPort,
                Build.BRAND + " " + Build.DEVICE);
        return strDate;
    }

    /**
     * Runs the dbo.Proc_SelectSynchronizeData procedure with no parameters. It writes a header and
     * the JSON of any returned rows into a dated .log file in the log folder, and returns that
     * file. On any exception it logs the error and returns null.
     */
    private File getSyncDataLogFile() {
        try {
            ArrayList<String> arrayListPramater = new ArrayList<>();
            List<SynchronizeData> listFile = MyApplication.getInstance()
                    .getDao()
                    .excuteDataTable(
                            "dbo.Proc_SelectSynchronizeData",
                            arrayListPramater,
                            SynchronizeData.class);

            String logPath = MISALogger.getLogFolderPath(requireContext())
                    .concat("/")
                    .concat("SynchronizeData")
                    .concat("_")
                    .concat(DateTimeUtils.formatDate(new Date(), "yyyyMMdd"))
                    .concat(".log");
            // Header lines are separated by CRLF. The row JSON is appended only when the procedure
            // returned at least one row.
            String writeLog = "SyncDeviceID:" + CukcukCache.getInstance().getString("Cache_DeviceID") +
                    "\r\nHardwareID:" + MISACommon.getAndroidId() +
                    "\r\nVersionFE:" + AppConfig.femobileRevision;
            if (listFile != null && !listFile.isEmpty()) {
                writeLog += "\r\n" + GsonHelper.getGson().toJson(listFile);
            }
            File f = new File(logPath);
            // FileWriter truncates an existing file, so a second run on the same day overwrites
            // that day's log.
            FileWriter fileWriter = new FileWriter(f);
            fileWriter.write(writeLog);
            fileWriter.close();
            // The file is returned only if it exists after writing. Otherwise the method falls
            // through to null.
            if (f.exists()) {
                return f;
            }
        }catch (Exception ex){
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * The null check covers calls made before showLoading ever ran. hide is used, not dismiss, so
     * showLoading can reuse the same instance.
     */
    private void hideLoading(){
        if (dialogLoading != null){
            dialogLoading.hide();
        }
    }

    /**
     * Gửi báo cáo bugreport trực tiếp
     */
    private void onClickSendDirect() {
        // Zips the whole log folder first. The callback then gathers that zip and any optional
        // extras, and sendToService zips all of them again into one upload file.
        try {
            showLoading();
            ZipHelper zipHelper = new ZipHelper(getActivity());
            zipHelper.zipFile(MISALogger.getLogFolderPath(requireContext()),
                    MISACommon.buildCrashLogFileName(MyApplication.getAppContext()),
                    (isSuccess, file) -> {
                        try {
                            // Keeps the folder zip so sendAFileToService can delete it after the
                            // last part succeeds.
                            mFileZip = file;
                            List<File> filesToZip = new ArrayList<>();
                            // Only a non-null, existing zip is added. The isSuccess flag itself is
                            // not checked.
                            if(file != null && file.exists()){
                                filesToZip.add(file);
                            }
                            // The event-sourcing file is added only when that feature's cached
                            // flag is on and a current file exists.
                            if (AppConfig.cachedEventSourcingEnabled) {
                                File mapFile = MSDBManagerEventSourcing.getSingleton().getCurrentFile();
                                if (mapFile != null) {
                                    filesToZip.add(mapFile);
                                }
                            }
                            try {
                                if (AppConfig.isFirebaseConnectionLogEnabled()) {
                                    File connectionLogFile = MSDBManagerConnectionLog.getSingleton().getConnectionLogFileZip();
                                    if (connectionLogFile != null) {
                                        filesToZip.add(connectionLogFile);
                                    }
                                }
                            }catch (Exception ex){
                                hideLoading();
                                MISACommon.logException(ex);
                            }
                            try{//Zip log SQLCommand trong bảng SynchronizeData
                                File fileSynchronizeLog = getSyncDataLogFile();
                                if(fileSynchronizeLog != null){
                                    filesToZip.add(fileSynchronizeLog);
                                }
                            }catch (Exception ex){
                                MISACommon.logException(ex);
                                hideLoading();
                            }
                            // A failure while attaching the database also skips sendToService,
                            // because both sit in the same try.
                            try {
                                if (cbAttachDB.isChecked()) {
                                    File dbFile = getDatabaseFile();
                                    if (dbFile != null) {
                                        filesToZip.add(dbFile);
                                    }
                                }
                                sendToService(filesToZip);
                            }catch (Exception e){
                                hideLoading();
                                MISACommon.logException(e);
                            }
                        } catch (Exception e) {
                            hideLoading();
                            MISACommon.logException(e);
                        }
                    });
        } catch (Exception e) {
            hideLoading();
            showUploadFileError();
            MISACommon.logException(e);
        }
    }

    /**
     * Gửi 1 file báo cáo lên service
     */
    @SuppressLint("all")
    private void sendAFileToService(String token,File fileZip, int partNo, int size) {
        // The field text is read on the calling thread before the task starts, since
        // doInBackground must not touch views.
        String bugDetail = edBugDetail.getText().toString();
        String fullName = edFullname.getText().toString();
        String phoneNumber = edPhoneNumber.getText().toString();
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                // Uploads one part with its 1-based number and the total part count, plus the form
                // text and the token, on a background thread.
                return CommonService.getInstance().uploadCollectLog(fileZip, fileZip.getName(), bugDetail, partNo, size, fullName, phoneNumber, token);
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // A null response is treated as a failed upload.
                if (jsonObject != null) {
                    try {
                        // The part file is deleted once any non-null response arrives, even before
                        // success is checked. For an unsplit upload this is the sendToService zip
                        // itself.
                        fileZip.delete();
                        ServiceResultSendLog serviceResultSendLog = GsonHelper.getGson().fromJson(
                                jsonObject.get("Data").toString(),
                                ServiceResultSendLog.class);
                        if (serviceResultSendLog.isSuccess()) {
                            // Parts are sent one after another, each started from the previous
                            // part's success. With 3 parts: index 0 sends part 1/3, index 1 sends
                            // part 2/3, and index 2 sends part 3/3. Then partNo equals size, which
                            // ends the chain with cleanup and a success message.
                            if (partNo == size) {
                                if (mFileZip != null) {
                                    mFileZip.delete();
                                }
                                showUploadFileSuccess();
                                dismiss();
                            } else {
                                currentIndexFile++;
                                // This branch runs only when size is over 1, which happens only
                                // after sendFile filled fileList by splitting.
                                sendAFileToService(token, fileList.get(currentIndexFile), currentIndexFile + 1, size);
                            }
                        } else {
                            showUploadFileError();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        showUploadFileError();
                    }
                } else {
                    showUploadFileError();
                }
            }
        }.execute();
    }

    /**
     * cắt file ra thành các phần nhỏ khi file lớn hơn 5MB
     * @param file file
     */
    private void sendFile(File file){
        try {
            // 5 << 20 is 5,242,880 bytes. Only files strictly larger are split, so a file of
            // exactly that size goes up whole as part 1 of 1.
            if (file.length() > 5 << 20) {
                fileList = FileSplitter.splitFile(file);
                currentIndexFile = 0;
                sendAFileToService(mToken,fileList.get(currentIndexFile), currentIndexFile + 1, fileList.size());
            } else {
                sendAFileToService(mToken, file, 1, 1);
            }
        } catch (IOException e) {
            // An IOException from splitting hides loading and prints the stack trace, with no
            // error message shown.
            hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Gửi báo cáo lên service thay vì gửi qua mail
     *
     * @param filesToZip danh sách các file cần zip để gửi lên
     */
    private void sendToService(List<File> filesToZip) {
        // Zips the collected files under the name from getNameOfFileError. On success it gets a
        // token with the saved username and password, which default to empty strings when absent.
        ZipHelper zipHelper = new ZipHelper(getActivity());
        zipHelper.zipFile(filesToZip, MISALogger.getLogFolderPath(requireContext()), getNameOfFileError(), (isSuccess, fileZip) -> {
            if (isSuccess) {
                // Mode 0 is Context.MODE_PRIVATE. The preferences file name must match the one the
                // login screen writes.
                SharedPreferences preferences = MyApplication.getAppContext().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", 0);
                String username = preferences.getString("pref_username", "");
                String password = preferences.getString("pref_password", "");
                CommonService.getInstance().getToken(new CommunicateService() {
                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            // The token is the Data field of the service output. Null or empty
                            // means failure.
                            MISAServiceOutput output = GsonHelper.getGson().fromJson(result.toString(), MISAServiceOutput.class);
                            String token = output.getData();
                            if (TextUtils.isEmpty(token)) {
                                showUploadFileError();
                            } else {
                                // Resetting the index here lets a new upload restart from part 1.
                                mToken = token;
                                currentIndexFile = 0;
                                sendFile(fileZip);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                            hideLoading();
                        }
                    }

                    @Override
                    public void onErrorService(String err) {
                        // Service-level and network-level errors both end in the same warning
                        // message.
                        showUploadFileError();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showUploadFileError();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public String getTag() {
                        return null;
                    }
                }, username, password);
            } else {
                showUploadFileError();
            }
        });


    }

    /**
     * Loading
     */
    private void showLoading() {
        // A single MessageLoadingDialog is created on first use and reused afterwards, so show and hide
        // always act on the same instance.
        if (dialogLoading == null) {
            // Created once with this fragment's context and reused by later showLoading calls.
            dialogLoading = new MessageLoadingDialog(this.getContext());
            dialogLoading.setMessage(this.getString(R.string.coupon_msg_please_wait));
        }
        dialogLoading.show();
    }

    /**
     * loading gửi file lỗi
     */
    private void showUploadFileError() {
        // Posted to the UI thread because it is called from zip, token and upload callbacks. It
        // hides loading and shows a warning, and leaves the report dialog open.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.common_msg_error), ToastMessageDialog.MessageType.WARNING);
                messageDialog2.show();
            }
        });
    }

    /**
     * loading gửi file thành công
     */
    private void showUploadFileSuccess() {
        // Called from onPostExecute just before dismiss. runOnUiThread runs at once when already
        // on the UI thread, so the message is shown before the dialog closes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                ToastMessageDialog messageDialog2 = new ToastMessageDialog(getContext(), getString(R.string.message_send_bug_report_success), ToastMessageDialog.MessageType.INFO);
                messageDialog2.show();
            }
        });
    }
}
