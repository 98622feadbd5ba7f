/*
 * Hosts the printer settings screen. It picks the cached print configuration for the requested
 * connection type and hands the same PrintInfo to a control fragment and a preview fragment. It
 * also wires the control fragment to notify the preview through IOnChangePrintSetting. Button
 * clicks, back presses and image results are forwarded to the control fragment, which handles
 * saving, footer images and back navigation. Exceptions in each entry point are logged rather than
 * propagated.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoicesetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import base.BaseButterKnifeActivity;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.DisplayLanguageType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.printer.object.PrintData;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;

public class PrintSettingActivity extends BaseButterKnifeActivity implements View.OnClickListener {

    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnClose;
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    @BindView(R.id.containerToPrint)
    FrameLayout containerToPrint;
    @BindView(R.id.containerToPreview)
    FrameLayout containerToPreview;
    private PrintSettingControlFragment controlFragment;
    private PrintSettingPreviewsFragment previewsFragment;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Cached bill print configuration list, or a new empty one when nothing is cached. It is
     * passed to the control fragment together with printInfo.
     */
    PrintInfoList printInfoList;
    /**
     * Configuration being edited: the cached entry matching the intent's connect type, or else a
     * new PrintInfo.
     */
    private PrintInfo printInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_print_invoice_settings;
    }

    @Override
    public void initViews() {
        try {
            // The static ImageHelper flag follows the isTab boolean resource each time the screen
            // is built.
            ImageHelper.useNewCropper = getResources().getBoolean(R.bool.isTab);
            // loadPrintInfo must run first, because both fragments and setupViews read printInfo.
            loadPrintInfo();
            controlFragment = PrintSettingControlFragment.newInstance();
            controlFragment.setData(printInfo, printInfoList);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.containerControlFrag, controlFragment, PrintSettingControlFragment.class.getSimpleName())
                    .commit();

            previewsFragment = PrintSettingPreviewsFragment.newInstance();
            previewsFragment.setPrintInfo(printInfo);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.containerToPreview, previewsFragment, PrintSettingPreviewsFragment.class.getSimpleName())
                    .commit();

            // Setting changes in the control fragment reach the preview through this listener. The
            // preview already holds printInfo from setPrintInfo, so its first render does not wait
            // for a change event.
            controlFragment.setChangeListener(previewsFragment);
            setupViews();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Forwards a picked image URI to the control fragment; nothing happens while controlFragment
     * is null.
     */
    public void onImagePicked(Uri resultUri) {
        try {
            if (controlFragment != null) {
                controlFragment.loadPickedImage(resultUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Codes 1001 and 1002 need RESULT_OK and non-null data, and both forward the returned
            // data URI. Code 1003 ignores the intent data and builds its URI from
            // controlFragment.tempImageFile.
            if (requestCode == 1001 && data != null && RESULT_OK == resultCode) {
                onImagePicked(data.getData());
            } else if (requestCode == 1002 && data != null && RESULT_OK == resultCode) {
                onImagePicked(data.getData());
            } else if (requestCode == 1003 && controlFragment != null) {
                if (RESULT_OK == resultCode) {
                    Uri realFooterUri;
                    // Below Android N a file URI is used. From N on, the file is exposed as a
                    // content URI through FileProvider under the authority '<package
                    // name>.provider', which must match a provider the app declares.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        realFooterUri = Uri.fromFile(controlFragment.tempImageFile);
                    } else {
                        realFooterUri = FileProvider.getUriForFile(this,
                                getPackageName() + ".provider", controlFragment.tempImageFile);
                    }
                    onImagePicked(realFooterUri);
                } else {
                    // When result 1003 is not OK, the temporary file is deleted if it exists, so
                    // an abandoned result leaves no file behind.
                    if (controlFragment.tempImageFile.exists()) {
                        controlFragment.tempImageFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // When a control fragment exists, back handling is delegated to it and super is not
        // called, so the activity is not finished here. Without a control fragment, the default
        // behaviour applies.
        if (controlFragment != null) {
            try {
                controlFragment.OnBackPressed();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Accept and Cancel first move focus to edtIP and hide the soft keyboard through that
            // view. Cancel restores the footer bitmap before finish(). The back image button hides
            // the keyboard with a delay and then uses the same fragment back handling as
            // onBackPressed.
            switch (v.getId()) {
                case R.id.dialog_key_btnAccept:
                    controlFragment.edtIP.requestFocus();
                    KeyboardUtils.hideSoftInput(this, controlFragment.edtIP);
                    controlFragment.onClickAccept();
                    break;
                case R.id.dialog_key_btnCancel:
                    controlFragment.edtIP.requestFocus();
                    KeyboardUtils.hideSoftInput(this, controlFragment.edtIP);
                    controlFragment.restoreFooterBitmap();
                    finish();
                    break;
                case R.id.imgBtnBack:
                    KeyboardUtils.hideSoftInputDelayed(this, v);
                    controlFragment.OnBackPressed();
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadPrintInfo() {
        // Example: with no KEY_CONNECT_PRINT_TYPE extra, printType is 0, so the first cached entry
        // whose PrintInfo has connect type 0 is chosen. Entries with a null PrintInfo are passed
        // over, and when nothing matches, the new PrintInfo stays.
        try {
            printInfo = new PrintInfo();
            printInfoList = MISACommon.getCachedBillPrintInfo();
            if (printInfoList != null) {
                int printType = 0;
                Intent intent = getIntent();
                if (intent != null)
                    printType = intent.getIntExtra("KEY_CONNECT_PRINT_TYPE", 0);
                if (printInfoList.getPrintDatas() != null && printInfoList.getPrintDatas().size() > 0) {
                    for (PrintData printData : printInfoList.getPrintDatas()) {
                        if (printData.getPrintInfo() != null &&
                                printData.getPrintInfo().getConnectType() == printType) {
                            printInfo = printData.getPrintInfo();
                            break;
                        }
                    }
                }
            } else {
                // When nothing is cached, an empty list is used so the control fragment still
                // receives a non-null list.
                printInfoList = new PrintInfoList();
            }
            // Both settings apply to whichever PrintInfo was chosen, including a new one. The
            // display language follows the nation setting for GERMANY and the device language
            // otherwise.
            printInfo.setOnPrint(true);
            printInfo.setEPrintDisplayLanguageType(
                    PermissionManager.getNationalType() == NationalLanguage2.GERMANY ?
                            DisplayLanguageType.LANGUAGE_BY_NATIONAL : DisplayLanguageType.LANGUAGE_BY_DEVICE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupViews() {
        try {
            btnAccept.setText(getString(R.string.common_dialog_btn_save));
            btnAccept.setOnClickListener(this);
            btnClose.setOnClickListener(this);
            imgBtnBack.setOnClickListener(this);
            String title = "";
            // WIFI shows the LAN label, BLUETOOTH and SUNMI share the printer settings title, and
            // ANYPOS has its own label. Any other connect type leaves the title empty.
            switch (printInfo.getEConnectType()) {
                case WIFI:
                    title = getString(R.string.printer_lan_label_lan);
                    break;
                case BLUETOOTH:
                case SUNMI:
                    title = getString(R.string.more_setting_printer_setting_title);
                    break;
                case ANYPOS:
                    title = getString(R.string.printer_setting_label_any_pos);
                    break;
            }
            tvTitle.setText(title);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Callback that passes a changed PrintInfo from the settings controls to a listener.
     * PrintSettingPreviewsFragment implements it to re-render its preview.
     */
    public interface IOnChangePrintSetting {
        void OnChangePrintSetting(PrintInfo printInfo);
    }
}
