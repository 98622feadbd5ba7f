/*
 * Connects the print-settings fragment to its layout. The constructor looks up each view by
 * resource id under the given root and stores it in a matching field on the fragment. For views
 * with click handlers, it also attaches debounced listeners that forward taps to the fragment's
 * methods. Those clickable views are kept again in private fields here, so unbind can detach their
 * listeners after the fragment's own fields are cleared. Construction comes first and unbind may
 * run only once after it. A missing id or a view of the wrong type makes the constructor throw
 * instead of leaving a null field.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoicesetting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import vn.com.cyretro.qlnhcom.view.MyUnderDropdownSpinner;

/**
 * Implements Butter Knife's Unbinder, so the fragment can keep this object and hand back its views
 * with a single unbind call. A non-null target means bindings are live, and null means they were
 * already released.
 */
public class PrintSettingControlFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared at the start of unbind; unbind uses its null state as the
     * already-released check.
     */
    private PrintSettingControlFragment target;

    /**
     * Each private View field below holds a view that got a click listener, one field per handler.
     * Unbind needs these copies to call setOnClickListener(null), because by then it has already
     * nulled the fragment's field for the same view.
     */
    private View viewPrintDraft;

    private View viewConnect;

    private View viewNumPage;

    private View viewAddPage;

    private View viewRemovePage;

    private View viewChooseImage;

    private View viewDecrementImageSize;

    private View viewIncrementImageSize;

    private View viewLogoSize;

    private View viewBoldBillFooter;

    private View viewBoldBranchInfo;

    private View viewBoldBranchName;

    private View viewBoldTempCardFooter;

    /**
     * Holds the scan-device icon so its listener, which captures the fragment, can be removed on
     * unbind.
     */
    private View viewScanDevice;

    /**
     * Holds the view whose handler receives the clicked view as an argument. Its fragment field is
     * set without castView, so no type check was made for it.
     */
    private View viewOpenCashBox;

    /**
     * Same handling as the cash-box test view: stored uncast, with a handler that takes the
     * clicked view.
     */
    private View viewConfigCommand;

    private View viewBoldTaxCode;

    private View viewBoldCompany;

    private View viewBoldCompanyInfo;

    private View viewChooseImageFooter;

    /**
     * Must run on the main thread because it reads views and sets listeners on them. source is the
     * root searched for every id. Each lookup is required: if a layout lacks an id, Butter Knife
     * throws IllegalStateException, and the message is built from the description string passed
     * with that lookup.
     */
    @UiThread
    public PrintSettingControlFragment_ViewBinding(final PrintSettingControlFragment target, View source) {
        // Kept so unbind can null the same fragment fields later. The anonymous listeners below
        // use the final parameter target, not this field.
        this.target = target;

        // One local is reused for each view that needs both a field and a listener. The view is
        // found untyped, cast into the fragment field, saved in a private copy, and then given its
        // listener.
        View view;
        // The layout id and the field name differ here. The description uses the field and method
        // names, so a failure message names btnPrintDraft and clickPrintDraff rather than the id.
        view = Utils.findRequiredView(source, R.id.btnPrintDraff, "field 'btnPrintDraft' and method 'clickPrintDraff'");
        // castView checks the found view against Button and throws IllegalStateException naming
        // the field if it is another type. The fragment field is therefore never left holding a
        // view of the wrong class.
        target.btnPrintDraft = Utils.castView(view, R.id.btnPrintDraff, "field 'btnPrintDraft'", Button.class);
        viewPrintDraft = view;
        // This listener captures target, so it keeps the fragment reachable until unbind removes
        // it. Butter Knife's debouncing uses one enabled flag shared by all its listeners. After a
        // click the flag stays off until a task posted to the main thread turns it back on. For
        // example, tapping print-draft and then connect within that window runs clickPrintDraff
        // only.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPrintDraff();
            }
        });
        // A view without a click handler is bound with findRequiredViewAsType, which finds the
        // view and checks its type in one call and keeps no private copy. Its type is this
        // project's own text view class.
        target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
        // The connect label is the tap target, while imgConnect next to it is bound with no
        // listener.
        view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'clickTvConnect'");
        target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
        viewConnect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTvConnect();
            }
        });
        target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
        // The page-size and template toggle buttons get no listener here, so the fragment must
        // watch their state itself.
        target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
        target.mstbPrintTemplate = Utils.findRequiredViewAsType(source, R.id.mstbPrintTemplate, "field 'mstbPrintTemplate'", MultiStateToggleButton.class);
        // The page-count text is clickable on its own, as well as through the add and remove icons
        // below; each of the three has its own handler.
        view = Utils.findRequiredView(source, R.id.tvNumPage, "field 'tvNumPage' and method 'clickNumPage'");
        target.tvNumPage = Utils.castView(view, R.id.tvNumPage, "field 'tvNumPage'", TextView.class);
        viewNumPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNumPage();
            }
        });
        target.tvNumPageLabel = Utils.findRequiredViewAsType(source, R.id.tvNumPageLabel, "field 'tvNumPageLabel'", TextView.class);
        // The add and remove icons call separate fragment methods. How the count changes or is
        // limited is decided in those methods, not here.
        view = Utils.findRequiredView(source, R.id.imgAddPage, "field 'imgAddPage' and method 'clickAddPage'");
        target.imgAddPage = Utils.castView(view, R.id.imgAddPage, "field 'imgAddPage'", ImageView.class);
        viewAddPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgRemovePage, "field 'imgRemovePage' and method 'clickRemovePage'");
        target.imgRemovePage = Utils.castView(view, R.id.imgRemovePage, "field 'imgRemovePage'", ImageView.class);
        viewRemovePage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRemovePage();
            }
        });
        // The whole frame is the tap target for picking the header image, not just the image
        // inside it. It is bound as a FrameLayout so the fragment can show or hide the container.
        view = Utils.findRequiredView(source, R.id.containerChooseImage, "field 'containerChooseImage' and method 'clickPhoto'");
        target.containerChooseImage = Utils.castView(view, R.id.containerChooseImage, "field 'containerChooseImage'", FrameLayout.class);
        viewChooseImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhoto();
            }
        });
        // Both logo image views are bound without listeners; only their containers react to taps.
        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
        target.imgLogoFooter = Utils.findRequiredViewAsType(source, R.id.imgLogoFooter, "field 'imgLogoFooter'", ImageView.class);
        target.spnLogoLocation = Utils.findRequiredViewAsType(source, R.id.spnLogoLocation, "field 'spnLogoLocation'", Spinner.class);
        // The decrement and increment icons and the size text each get their own debounced
        // handler. A quick tap on minus followed by plus within one debounce window runs only the
        // decrement handler.
        view = Utils.findRequiredView(source, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize' and method 'clickDecrementImageSize'");
        target.imgDecrementImageSize = Utils.castView(view, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize'", ImageView.class);
        viewDecrementImageSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDecrementImageSize();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize' and method 'clickIncrementImageSize'");
        target.imgIncrementImageSize = Utils.castView(view, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize'", ImageView.class);
        viewIncrementImageSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickIncrementImageSize();
            }
        });
        // The size text is clickable as well, with its own handler separate from the two step
        // icons.
        view = Utils.findRequiredView(source, R.id.tvLogoSize, "field 'tvLogoSize' and method 'clickLogoSize'");
        target.tvLogoSize = Utils.castView(view, R.id.tvLogoSize, "field 'tvLogoSize'", TextView.class);
        viewLogoSize = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLogoSize();
            }
        });
        target.etBranchName = Utils.findRequiredViewAsType(source, R.id.etBranchName, "field 'etBranchName'", EditText.class);
        // The radio group and its three buttons are bound without a change listener here. Any
        // reaction to a new selection has to be registered by the fragment after binding.
        target.rgCustomHeader = Utils.findRequiredViewAsType(source, R.id.rgCustomHeader, "field 'rgCustomHeader'", RadioGroup.class);
        target.rbJustBranchName = Utils.findRequiredViewAsType(source, R.id.rbJustBranchName, "field 'rbJustBranchName'", RadioButton.class);
        target.rbJustLogo = Utils.findRequiredViewAsType(source, R.id.rbJustLogo, "field 'rbJustLogo'", RadioButton.class);
        target.rbAll = Utils.findRequiredViewAsType(source, R.id.rbAll, "field 'rbAll'", RadioButton.class);
        // These three are bound with untyped findRequiredView, so the fragment gets plain View
        // references. Only their presence in the layout is checked, not their class.
        target.containerLogoLocation = Utils.findRequiredView(source, R.id.containerLogoLocation, "field 'containerLogoLocation'");
        target.frmDisableChooseImage = Utils.findRequiredView(source, R.id.frmDisableChooseImage, "field 'frmDisableChooseImage'");
        target.frmDisableChooseImageFooter = Utils.findRequiredView(source, R.id.frmDisableChooseImageFooter, "field 'frmDisableChooseImageFooter'");
        // The checkboxes and text fields from here on are found and type-checked with no
        // listeners, and their values are read or watched by the fragment.
        target.cbTime = Utils.findRequiredViewAsType(source, R.id.cbTime, "field 'cbTime'", CheckBox.class);
        target.cbEmployee = Utils.findRequiredViewAsType(source, R.id.cbEmployee, "field 'cbEmployee'", CheckBox.class);
        target.cbCustomerInfo = Utils.findRequiredViewAsType(source, R.id.cbCustomerInfo, "field 'cbCustomerInfo'", CheckBox.class);
        target.cbFoodIndex = Utils.findRequiredViewAsType(source, R.id.cbFoodIndex, "field 'cbFoodIndex'", CheckBox.class);
        target.etBillFooter = Utils.findRequiredViewAsType(source, R.id.etBillFooter, "field 'etBillFooter'", EditText.class);
        target.cbDisplayTax = Utils.findRequiredViewAsType(source, R.id.cbDisplayTax, "field 'cbDisplayTax'", CheckBox.class);
        target.etBranchInfor = Utils.findRequiredViewAsType(source, R.id.etBranchInfor, "field 'etBranchInfor'", EditText.class);
        target.cbTempCard = Utils.findRequiredViewAsType(source, R.id.cbTempCard, "field 'cbTempCard'", CheckBox.class);
        target.etTempCardFooter = Utils.findRequiredViewAsType(source, R.id.etTempCardFooter, "field 'etTempCardFooter'", EditText.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        // Each bold label gets its own handler, so each text block has a separate bold toggle.
        view = Utils.findRequiredView(source, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter' and method 'clickBoldBillFooter'");
        target.tvBoldBillFooter = Utils.castView(view, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter'", TextView.class);
        viewBoldBillFooter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBoldBillFooter();
            }
        });
        // The id and handler end in "Infor" but the field ends in "Info". The description string
        // uses both spellings, so an error message will show the field and method names exactly as
        // written.
        view = Utils.findRequiredView(source, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfo' and method 'clickBoldBranchInfor'");
        target.tvBoldBranchInfo = Utils.castView(view, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfo'", TextView.class);
        viewBoldBranchInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBoldBranchInfor();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvBoldBranchName, "field 'tvBoldBranchName' and method 'clickBoldBranchName'");
        target.tvBoldBranchName = Utils.castView(view, R.id.tvBoldBranchName, "field 'tvBoldBranchName'", TextView.class);
        viewBoldBranchName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBoldBranchName();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter' and method 'clickBoldTempCardFooter'");
        target.tvBoldTempCardFooter = Utils.castView(view, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter'", TextView.class);
        viewBoldTempCardFooter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBoldTempCardFooter();
            }
        });
        // The scan-device icon gets a handler, while its enclosing layout lnScanDevice, bound
        // below, gets none.
        view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
        target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
        viewScanDevice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scanDevice();
            }
        });
        target.cbBillNote = Utils.findRequiredViewAsType(source, R.id.cbBillNote, "field 'cbBillNote'", CheckBox.class);
        target.lnSettingLogo = Utils.findRequiredViewAsType(source, R.id.lnSettingLogo, "field 'lnSettingLogo'", LinearLayout.class);
        target.lnScanDevice = Utils.findRequiredViewAsType(source, R.id.lnScanDevice, "field 'lnScanDevice'", LinearLayout.class);
        target.lnTemp = Utils.findRequiredViewAsType(source, R.id.lnTemp, "field 'lnTemp'", LinearLayout.class);
        target.spDisplayItemType = Utils.findRequiredViewAsType(source, R.id.spDisplayItemType, "field 'spDisplayItemType'", Spinner.class);
        // The ratio controls use snake_case ids that map to camelCase fields. The seek bar and
        // both ratio icons get no listener here.
        target.layoutRatio = Utils.findRequiredViewAsType(source, R.id.layout_ratio, "field 'layoutRatio'", LinearLayout.class);
        target.sbRatio = Utils.findRequiredViewAsType(source, R.id.sb_ratio, "field 'sbRatio'", SeekBar.class);
        target.imgAugmentRatio = Utils.findRequiredViewAsType(source, R.id.img_augment_ratio, "field 'imgAugmentRatio'", ImageView.class);
        target.imgAbatementRatio = Utils.findRequiredViewAsType(source, R.id.img_abatement_ratio, "field 'imgAbatementRatio'", ImageView.class);
        target.tvRatioResult = Utils.findRequiredViewAsType(source, R.id.tv_ratio_result, "field 'tvRatioResult'", TextView.class);
        target.imgInfoRatio = Utils.findRequiredViewAsType(source, R.id.img_info_ratio, "field 'imgInfoRatio'", ImageView.class);
        // The scroll view is bound so the fragment can reference it directly, for example to
        // scroll within the settings.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.lnOpenCashBoxContainer = Utils.findRequiredViewAsType(source, R.id.lnOpenCashBoxContainer, "field 'lnOpenCashBoxContainer'", LinearLayout.class);
        target.cbConnectWithCashBox = Utils.findRequiredViewAsType(source, R.id.cbConnectWithCashBox, "field 'cbConnectWithCashBox'", CheckBox.class);
        // This click target skips castView, so the fragment field takes the raw View and no class
        // check is made. The id is tvOpenCashBox but the field and description say
        // tvTestOpenCashBox.
        view = Utils.findRequiredView(source, R.id.tvOpenCashBox, "field 'tvTestOpenCashBox' and method 'tvOpenCashBoxClicked'");
        target.tvTestOpenCashBox = view;
        viewOpenCashBox = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This handler and the config-command handler receive the clicked view v; every
                // other handler here takes no argument.
                target.tvOpenCashBoxClicked(v);
            }
        });
        // Also assigned without castView, so the field holds an unchecked View.
        view = Utils.findRequiredView(source, R.id.tvConfigCommand, "field 'tvConfigCommand' and method 'tvConfigCommandClicked'");
        target.tvConfigCommand = view;
        viewConfigCommand = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvConfigCommandClicked(v);
            }
        });
        // The config-command container is bound untyped, like the other plain-View fields above.
        target.lnConfigCommand = Utils.findRequiredView(source, R.id.lnConfigCommand, "field 'lnConfigCommand'");
        target.cbShowPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowPriceZero, "field 'cbShowPriceZero'", CheckBox.class);
        target.cbShowAdditionPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowAdditionPriceZero, "field 'cbShowAdditionPriceZero'", CheckBox.class);
        target.cbUseOrderWaitingNoToServe = Utils.findRequiredViewAsType(source, R.id.cbUseOrderWaitingNoToServe, "field 'cbUseOrderWaitingNoToServe'", CheckBox.class);
        target.cbDisplayGuessQuantity = Utils.findRequiredViewAsType(source, R.id.cbDisplayGuessQuantity, "field 'cbDisplayGuessQuantity'", CheckBox.class);
        target.lnPageSize = Utils.findRequiredViewAsType(source, R.id.lnPageSize, "field 'lnPageSize'", LinearLayout.class);
        target.llSettingOpenCashBox = Utils.findRequiredViewAsType(source, R.id.llSettingOpenCashBox, "field 'llSettingOpenCashBox'", LinearLayout.class);
        // This field is bound and type-checked like the others; its name carries no hint of its
        // role, so its use lies in the fragment.
        target.textView12 = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'textView12'", TextView.class);
        target.rdGroupCashBox = Utils.findRequiredViewAsType(source, R.id.rdGroupCashBox, "field 'rdGroupCashBox'", RadioGroup.class);
        target.cbHidePowerByCukCuk = Utils.findRequiredViewAsType(source, R.id.cbHidePowerByCukCuk, "field 'cbHidePowerByCukCuk'", CheckBox.class);
        target.cbShowQROrderDelivery5Food = Utils.findRequiredViewAsType(source, R.id.cbShowQROrderDelivery5Food, "field 'cbShowQROrderDelivery5Food'", CheckBox.class);
        target.cbShowQROrderOnline = Utils.findRequiredViewAsType(source, R.id.cbShowQROrderOnline, "field 'cbShowQROrderOnline'", CheckBox.class);
        target.cbShowQRBankAccount = Utils.findRequiredViewAsType(source, R.id.cbShowQRBankAccount, "field 'cbShowQRBankAccount'", CheckBox.class);
        target.llQRBankAccount = Utils.findRequiredViewAsType(source, R.id.llQRBankAccount, "field 'llQRBankAccount'", LinearLayout.class);
        // Both dropdowns here use the project's own spinner subclass, so castView fails if the
        // layout declares a plain Spinner for these ids.
        target.spnChooseBeneficialAccount = Utils.findRequiredViewAsType(source, R.id.spnChooseBeneficialAccount, "field 'spnChooseBeneficialAccount'", MyUnderDropdownSpinner.class);
        target.edtAccountNumber = Utils.findRequiredViewAsType(source, R.id.edtAccountNumber, "field 'edtAccountNumber'", EditText.class);
        target.edtAccountHolder = Utils.findRequiredViewAsType(source, R.id.edtAccountHolder, "field 'edtAccountHolder'", EditText.class);
        target.edtAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.edtAdditionalInfo, "field 'edtAdditionalInfo'", EditText.class);
        target.cbDisplayOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.cbDisplayOrderPartnerCode, "field 'cbDisplayOrderPartnerCode'", CheckBox.class);
        target.spnChooseCashBoxType = Utils.findRequiredViewAsType(source, R.id.spnChooseCashBoxType, "field 'spnChooseCashBoxType'", MyUnderDropdownSpinner.class);
        // Each invoice text block, tax code, company and company info, pairs an EditText with a
        // bold label whose handler uses an on...Clicked name instead of the click... prefix used
        // above.
        target.edtTaxCode = Utils.findRequiredViewAsType(source, R.id.edtTaxCode, "field 'edtTaxCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvBoldTaxCode, "field 'tvBoldTaxCode' and method 'onTvBoldTaxCodeClicked'");
        target.tvBoldTaxCode = Utils.castView(view, R.id.tvBoldTaxCode, "field 'tvBoldTaxCode'", TextView.class);
        viewBoldTaxCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvBoldTaxCodeClicked();
            }
        });
        target.edtCompany = Utils.findRequiredViewAsType(source, R.id.edtCompany, "field 'edtCompany'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvBoldCompany, "field 'tvBoldCompany' and method 'onTvBoldCompanyClicked'");
        target.tvBoldCompany = Utils.castView(view, R.id.tvBoldCompany, "field 'tvBoldCompany'", TextView.class);
        viewBoldCompany = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvBoldCompanyClicked();
            }
        });
        target.edtCompanyInfo = Utils.findRequiredViewAsType(source, R.id.edtCompanyInfo, "field 'edtCompanyInfo'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvBoldCompanyInfo, "field 'tvBoldCompanyInfo' and method 'onTvBoldCompanyInfoClicked'");
        target.tvBoldCompanyInfo = Utils.castView(view, R.id.tvBoldCompanyInfo, "field 'tvBoldCompanyInfo'", TextView.class);
        viewBoldCompanyInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvBoldCompanyInfoClicked();
            }
        });
        // The container for the three invoice blocks is bound so the fragment can show or hide
        // them as a group.
        target.llVATInvoiceSetting = Utils.findRequiredViewAsType(source, R.id.llVATInvoiceSetting, "field 'llVATInvoiceSetting'", LinearLayout.class);
        target.cbImageFooter = Utils.findRequiredViewAsType(source, R.id.cbImageFooter, "field 'cbImageFooter'", CheckBox.class);
        target.cbSharpenQR = Utils.findRequiredViewAsType(source, R.id.cbSharpenQR, "field 'cbSharpenQR'", CheckBox.class);
        // The footer image frame works like the header frame: the whole container is the tap
        // target, with its own handler.
        view = Utils.findRequiredView(source, R.id.containerChooseImageFooter, "field 'containerChooseImageFooter' and method 'clickPhotoImageFooter'");
        target.containerChooseImageFooter = Utils.castView(view, R.id.containerChooseImageFooter, "field 'containerChooseImageFooter'", FrameLayout.class);
        viewChooseImageFooter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhotoImageFooter();
            }
        });
        target.tvRestaurantInfo = Utils.findRequiredViewAsType(source, R.id.tvRestaurantInfo, "field 'tvRestaurantInfo'", TextView.class);
        target.llRestaurantInfo = Utils.findRequiredViewAsType(source, R.id.llRestaurantInfo, "field 'llRestaurantInfo'", LinearLayout.class);
        // This is the last binding, and no listener is attached to it. Adding a new view means
        // adding a lookup here, a matching null in unbind and, if it is clickable, a private copy
        // and a listener reset.
        target.cbShowReceiveInfoDelivery = Utils.findRequiredViewAsType(source, R.id.cbShowReceiveInfoDelivery, "field 'cbShowReceiveInfoDelivery'", CheckBox.class);
    }

    /**
     * Frees every binding made by the constructor. The CallSuper mark means a subclass that
     * overrides unbind has to call this version.
     */
    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the fragment reachable for the field clearing below after the member
        // is nulled.
        PrintSettingControlFragment target = this.target;
        // A second call finds target already null and throws "Bindings already cleared." So unbind
        // runs once per binding and is never a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so a later call hits the check above even if clearing
        // stops partway.
        this.target = null;

        // Nulling the fragment's fields drops its references to the view tree it no longer shows.
        // Fragment code that reads one of these fields after unbind gets null, so such reads must
        // be guarded or avoided.
        target.btnPrintDraft = null;
        target.edtIP = null;
        target.tvConnect = null;
        target.imgConnect = null;
        target.mstbPageSize = null;
        target.mstbPrintTemplate = null;
        target.tvNumPage = null;
        target.tvNumPageLabel = null;
        target.imgAddPage = null;
        target.imgRemovePage = null;
        target.containerChooseImage = null;
        target.imgLogo = null;
        target.imgLogoFooter = null;
        target.spnLogoLocation = null;
        target.imgDecrementImageSize = null;
        target.imgIncrementImageSize = null;
        target.tvLogoSize = null;
        target.etBranchName = null;
        target.rgCustomHeader = null;
        target.rbJustBranchName = null;
        target.rbJustLogo = null;
        target.rbAll = null;
        target.containerLogoLocation = null;
        target.frmDisableChooseImage = null;
        target.frmDisableChooseImageFooter = null;
        target.cbTime = null;
        target.cbEmployee = null;
        target.cbCustomerInfo = null;
        target.cbFoodIndex = null;
        target.etBillFooter = null;
        target.cbDisplayTax = null;
        target.etBranchInfor = null;
        target.cbTempCard = null;
        target.etTempCardFooter = null;
        target.container = null;
        target.tvBoldBillFooter = null;
        target.tvBoldBranchInfo = null;
        target.tvBoldBranchName = null;
        target.tvBoldTempCardFooter = null;
        target.imgScanDevice = null;
        target.cbBillNote = null;
        target.lnSettingLogo = null;
        target.lnScanDevice = null;
        target.lnTemp = null;
        target.spDisplayItemType = null;
        target.layoutRatio = null;
        target.sbRatio = null;
        target.imgAugmentRatio = null;
        target.imgAbatementRatio = null;
        target.tvRatioResult = null;
        target.imgInfoRatio = null;
        target.scrollView = null;
        target.lnOpenCashBoxContainer = null;
        target.cbConnectWithCashBox = null;
        target.tvTestOpenCashBox = null;
        target.tvConfigCommand = null;
        target.lnConfigCommand = null;
        target.cbShowPriceZero = null;
        target.cbShowAdditionPriceZero = null;
        target.cbUseOrderWaitingNoToServe = null;
        target.cbDisplayGuessQuantity = null;
        target.lnPageSize = null;
        target.llSettingOpenCashBox = null;
        target.textView12 = null;
        target.rdGroupCashBox = null;
        target.cbHidePowerByCukCuk = null;
        target.cbShowQROrderDelivery5Food = null;
        target.cbShowQROrderOnline = null;
        target.cbShowQRBankAccount = null;
        target.llQRBankAccount = null;
        target.spnChooseBeneficialAccount = null;
        target.edtAccountNumber = null;
        target.edtAccountHolder = null;
        target.edtAdditionalInfo = null;
        target.cbDisplayOrderPartnerCode = null;
        target.spnChooseCashBoxType = null;
        target.edtTaxCode = null;
        target.tvBoldTaxCode = null;
        target.edtCompany = null;
        target.tvBoldCompany = null;
        target.edtCompanyInfo = null;
        target.tvBoldCompanyInfo = null;
        target.llVATInvoiceSetting = null;
        target.cbImageFooter = null;
        target.cbSharpenQR = null;
        target.containerChooseImageFooter = null;
        target.tvRestaurantInfo = null;
        target.llRestaurantInfo = null;
        target.cbShowReceiveInfoDelivery = null;

        // Listeners are removed through the private copies because the fragment fields are null by
        // now. Each anonymous listener holds target, so removing it breaks the path from a
        // surviving view back to the fragment. Nulling the copy then drops this object's own
        // reference.
        viewPrintDraft.setOnClickListener(null);
        viewPrintDraft = null;
        viewConnect.setOnClickListener(null);
        viewConnect = null;
        viewNumPage.setOnClickListener(null);
        viewNumPage = null;
        viewAddPage.setOnClickListener(null);
        viewAddPage = null;
        viewRemovePage.setOnClickListener(null);
        viewRemovePage = null;
        viewChooseImage.setOnClickListener(null);
        viewChooseImage = null;
        viewDecrementImageSize.setOnClickListener(null);
        viewDecrementImageSize = null;
        viewIncrementImageSize.setOnClickListener(null);
        viewIncrementImageSize = null;
        viewLogoSize.setOnClickListener(null);
        viewLogoSize = null;
        viewBoldBillFooter.setOnClickListener(null);
        viewBoldBillFooter = null;
        viewBoldBranchInfo.setOnClickListener(null);
        viewBoldBranchInfo = null;
        viewBoldBranchName.setOnClickListener(null);
        viewBoldBranchName = null;
        viewBoldTempCardFooter.setOnClickListener(null);
        viewBoldTempCardFooter = null;
        viewScanDevice.setOnClickListener(null);
        viewScanDevice = null;
        // Removes the listener that passed the clicked view to the fragment's cash-box test
        // handler.
        viewOpenCashBox.setOnClickListener(null);
        viewOpenCashBox = null;
        viewConfigCommand.setOnClickListener(null);
        viewConfigCommand = null;
        viewBoldTaxCode.setOnClickListener(null);
        viewBoldTaxCode = null;
        viewBoldCompany.setOnClickListener(null);
        viewBoldCompany = null;
        viewBoldCompanyInfo.setOnClickListener(null);
        viewBoldCompanyInfo = null;
        // The last of the twenty listener resets, one for each private copy declared at the top. A
        // new click binding needs its own pair of lines here.
        viewChooseImageFooter.setOnClickListener(null);
        viewChooseImageFooter = null;
    }
}
