/*
 * Shows a dialog announcing a newer app version and lets the user open the store listing, skip, or
 * close. The host must call setVersionInfo and setActivity before the dialog is shown.
 * onCreateView reads the version info to build the version label and to decide whether the skip
 * link appears, and the update click uses the activity to start the store. Each button exit
 * records the current time in CukcukCache under one fixed key; the update path dismisses first and
 * the other two dismiss last.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Calendar;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.service.entites.CheckLastestVersionAppResponse;

public class NotifyUpdateNewVersionDialog extends BaseDialogFragment {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.btnUpdate)
    Button btnUpdate;
    @BindView(R.id.tvSkip)
    TextView tvSkip;
    @BindView(R.id.tvVersionName)
    TextView tvVersionName;
    @BindView(R.id.tvMessageUpdate)
    TextView tvMessageUpdate;
    @BindView(R.id.btnClose)
    RelativeLayout btnClose;
    /**
     * Holds the binding created in onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;

    /**
     * Supplies the latest and the minimum supported version strings; it must be set before
     * onCreateView, which reads it outside any try block.
     */
    private CheckLastestVersionAppResponse versionInfo;
    /**
     * Used only to start the store intent; if it was never set, the null access in openStore is
     * caught and logged, so the update tap just dismisses.
     */
    private Activity activity;

    /**
     * open store
     */
    private void openStore() {
        try {
            // Opens this app's store page through the market scheme in a new task; if no app
            // handles that scheme, the exception is caught and logged.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(browserIntent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void saveLastShowTime() {
        try {
            Calendar currentTime = Calendar.getInstance();
            // Stores epoch milliseconds and overwrites any earlier value under the same key.
            CukcukCache.getInstance().putLong("IS_SHOW_NOTIFY_UPDATE_NEW_VERSION", currentTime.getTimeInMillis());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_notify_update_version;
    }


    public void setVersionInfo(CheckLastestVersionAppResponse versionInfo) {
        this.versionInfo = versionInfo;
    }



    @Override
    protected int getDialogWidth() {
        // Tablets get a fixed 670dp width, other devices 95% of AppConfig.counter truncated to
        // int, e.g. 1080 gives 1026.
        boolean isTap = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        if (isTap) {
            return (int) (MISACommon.dpToPx(670));
        }
        return (int) (AppConfig.counter * 0.95);
    }

    @Override
    public String getTAG() {
        return NotifyUpdateNewVersionDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try{
            // Back press and touches outside both dismiss the dialog without going through
            // onViewClicked, so no show time is saved on those paths.
            setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        } catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come first because every view field used below is assigned here.
        unbinder = ButterKnife.bind(this, view);
        // Keeps only the text before the first dot of the latest version, e.g. 10.2.1 yields the
        // suffix R10; a version without dots is used whole.
        String versionName =  String.format("CUKCUK R%s", versionInfo.getLastestVersion().split("\\.")[0]);
        tvVersionName.setText(versionName);
        boolean isTap = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        // On tablets the version moves into the title and its own label is hidden.
        if(isTap){
            tvVersionName.setVisibility(View.GONE);
            String update = getString(R.string.update_new_version_title);
            String newVersion = String.format("%s %s",update, versionName);
            tvTitle.setText(newVersion);
        }else {
            tvVersionName.setVisibility(View.VISIBLE);
        }
        // The message string resource is parsed as HTML so its tags render as formatting.
        tvMessageUpdate.setText(Html.fromHtml(getContext().getResources().getString(R.string.text_message_update_new_version)));

        //kiem tra su hien thi cua button bo qua
        String minVersion = versionInfo.getMinSupportVersions();
        String currentVersion = AppConfig.appVersion;// Phien ban hien tai
        // Ends true when the current version is equal to or below the minimum, compared part by
        // part from the left; true hides the skip link, leaving only update or close.
        boolean isSkip;
        if(!MISACommon.isNullOrEmpty(minVersion)){
            /**
             * quy uoc dinh dang phien ban 1.2.3.4.....
             */
            String[] arrMinVersion = minVersion.split("\\.");
            String[] arrCurrentVersion = currentVersion.split("\\.");
            // Example: min 2.3 and current 2.4 are equal in the first part, then 3 < 4 sets false,
            // so the link shows. Min 2.3 and current 2.1 stop at 3 > 1 with true, so it is hidden.
            // Min 2.3.1 and current 2.3 compare 1 with 0, so it is hidden.
            isSkip = true;
            // Loops over the parts of minVersion only; a missing part of the current version
            // counts as 0. Every part must parse as an int, otherwise the call throws.
            for(int i = 0; i < arrMinVersion.length; i++){
                int minVersionVal = Integer.parseInt(arrMinVersion[i]);
                int currentVersionVal = i < arrCurrentVersion.length ? Integer.parseInt(arrCurrentVersion[i]) : 0;
                if(minVersionVal < currentVersionVal){
                    isSkip = false;
                    break;
                }
                if(minVersionVal > currentVersionVal){
                    // The first minimum part that is larger decides; later parts are not compared.
                    break;
                }
            }
            if(isSkip){
                tvSkip.setVisibility(View.GONE);
            } else {
                tvSkip.setVisibility(View.VISIBLE);
            }
        } else {
            // With no minimum version the skip link is always offered.
            tvSkip.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their click listeners; a second unbind would throw.
        unbinder.unbind();
    }

    @OnClick({R.id.btnClose, R.id.btnUpdate, R.id.tvSkip, R.id.tvMessage})
    public void onViewClicked(View view) {
        try{
            MISACommon.disableViewTemporarily(view);
            switch (view.getId()) {
                case R.id.tvMessage:
                    // Message taps are bound but have no action.
                    break;
                case R.id.btnUpdate:
                    // Dismisses before saving and opening the store; failures in either helper are
                    // logged inside it, so the dialog is already gone.
                    dismiss();
                    saveLastShowTime();
                    openStore();
                    break;
                case R.id.tvSkip:
                    // Skip and close behave the same: save the time, then dismiss.
                    saveLastShowTime();
                    dismiss();
                    break;
                case R.id.btnClose:
                    saveLastShowTime();
                    dismiss();
            }
        } catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
