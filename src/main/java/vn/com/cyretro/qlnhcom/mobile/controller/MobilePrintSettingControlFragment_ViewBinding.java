/*
 * Connects a MobilePrintSettingControlFragment to the views of its inflated layout, and later
 * disconnects them. The constructor looks up each required view by resource id, checks that it has
 * the field's type and stores it in the matching fragment field. For fourteen of those views it
 * also installs a debouncing click listener that forwards to a no-argument fragment method, and
 * keeps the view in a field of this object. unbind clears the fragment's fields, then uses the
 * kept views to detach their listeners. It may run only once after construction.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.MultiStateToggleButton;
import vn.com.cyretro.qlnhcom.view.MyUnderDropdownSpinner;

/**
 * Implements ButterKnife's Unbinder, so the fragment can hold this object and call unbind when its
 * views are torn down. Each binding in the constructor needs a matching null assignment in unbind,
 * and each click binding needs a matching listener removal.
 */
public class MobilePrintSettingControlFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value means the bindings are already
   * cleared, and unbind checks it to refuse a second call.
   */
  private MobilePrintSettingControlFragment target;

  /**
   * The fourteen view fields from here on hold the click-bound views as plain View objects. unbind
   * nulls the fragment's own references before removing listeners, so it needs these separate
   * references to reach the views again. Each one is assigned exactly once in the constructor.
   */
  private View viewTvNumPage;

  private View viewImgAddPage;

  private View viewImgRemovePage;

  private View viewTvBoldBranchName;

  private View viewContainerChooseImage;

  private View viewContainerChooseImageFooter;

  private View viewImgDecrementImageSize;

  private View viewImgIncrementImageSize;

  private View viewTvBoldBillFooter;

  private View viewTvBoldTempCardFooter;

  private View viewTvBoldBranchInfor;

  private View viewTvBoldTaxCode;

  private View viewTvBoldCompany;

  private View viewTvBoldCompanyInfo;

  /**
   * Must run on the main thread, after the fragment's layout is inflated; source is the root view
   * that contains every id below. If any required id is absent, the ButterKnife lookup throws. No
   * binding object is returned, and the fragment fields assigned so far stay set. The description
   * string passed with each lookup is used only in that error message.
   */
  @UiThread
  public MobilePrintSettingControlFragment_ViewBinding(final MobilePrintSettingControlFragment target,
      View source) {
    // Stored first so that unbind can later recover the fragment, even though the listeners below
    // capture the constructor parameter directly.
    this.target = target;

    // Reused as a scratch reference for each click-bound view. After each assignment it is copied
    // into the dedicated view field before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType does the lookup and the type check in one call. It throws if the view
    // exists but is not an instance of the given class, for example if the layout used a plain
    // EditText where MISAEditText is expected.
    target.edtPrintName = Utils.findRequiredViewAsType(source, R.id.edt_print_name, "field 'edtPrintName'", MISAEditText.class);
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.mstbPrintTemplate = Utils.findRequiredViewAsType(source, R.id.mstbPrintTemplate, "field 'mstbPrintTemplate'", MultiStateToggleButton.class);
    target.cbHidePowerByCukCuk = Utils.findRequiredViewAsType(source, R.id.cbHidePowerByCukCuk, "field 'cbHidePowerByCukCuk'", CheckBox.class);
    target.cbPrintQROrderDelivery5Food = Utils.findRequiredViewAsType(source, R.id.cbPrintQROrderDelivery5Food, "field 'cbPrintQROrderDelivery5Food'", CheckBox.class);
    target.cbShowOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.cbShowOrderPartnerCode, "field 'cbShowOrderPartnerCode'", CheckBox.class);
    target.cbPrintQROrderOnline = Utils.findRequiredViewAsType(source, R.id.cbPrintQROrderOnline, "field 'cbPrintQROrderOnline'", CheckBox.class);
    target.cbShowQRBankAccount = Utils.findRequiredViewAsType(source, R.id.cbShowQRBankAccount, "field 'cbShowQRBankAccount'", CheckBox.class);
    target.llQRBankAccount = Utils.findRequiredViewAsType(source, R.id.llQRBankAccount, "field 'llQRBankAccount'", LinearLayout.class);
    target.spnChooseBeneficialAccount = Utils.findRequiredViewAsType(source, R.id.spnChooseBeneficialAccount, "field 'spnChooseBeneficialAccount'", MyUnderDropdownSpinner.class);
    target.edtAccountNumber = Utils.findRequiredViewAsType(source, R.id.edtAccountNumber, "field 'edtAccountNumber'", EditText.class);
    target.edtAccountHolder = Utils.findRequiredViewAsType(source, R.id.edtAccountHolder, "field 'edtAccountHolder'", EditText.class);
    target.edtAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.edtAdditionalInfo, "field 'edtAdditionalInfo'", EditText.class);
    target.imgScanDevice = Utils.findRequiredViewAsType(source, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    target.tvConnect = Utils.findRequiredViewAsType(source, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    target.btnPrintDraff = Utils.findRequiredViewAsType(source, R.id.btnPrintDraff, "field 'btnPrintDraff'", Button.class);
    // The class passed here must match the view class declared in the layout, because the cast is
    // checked at run time and not against the field alone.
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    target.linearInputIP = Utils.findRequiredViewAsType(source, R.id.linear_input_ip, "field 'linearInputIP'", LinearLayout.class);
    target.imgAbatementRadio = Utils.findRequiredViewAsType(source, R.id.img_abatement_ratio, "field 'imgAbatementRadio'", ImageView.class);
    target.imgAugmentRatio = Utils.findRequiredViewAsType(source, R.id.img_augment_ratio, "field 'imgAugmentRatio'", ImageView.class);
    target.tvRatioResult = Utils.findRequiredViewAsType(source, R.id.tv_ratio_result, "field 'tvRatioResult'", TextView.class);
    target.sbRatio = Utils.findRequiredViewAsType(source, R.id.sb_ratio, "field 'sbRatio'", SeekBar.class);
    target.imgInfoRatio = Utils.findRequiredViewAsType(source, R.id.img_info_ratio, "field 'imgInfoRatio'", ImageView.class);
    target.layoutPrintRatioValue = Utils.findRequiredViewAsType(source, R.id.layout_print_ratio_value, "field 'layoutPrintRatioValue'", LinearLayout.class);
    target.layoutPrintRatioTitle = Utils.findRequiredViewAsType(source, R.id.layout_print_ratio_title, "field 'layoutPrintRatioTitle'", LinearLayout.class);
    target.lnPrintTemplate = Utils.findRequiredViewAsType(source, R.id.lnPrintTemplate, "field 'lnPrintTemplate'", LinearLayout.class);
    // Click-bound views use two steps instead of findRequiredViewAsType. findRequiredView returns
    // the untyped View that must be kept for listener removal, and castView then checks the type
    // for the fragment field. The description names both the field and the handler method so a
    // missing id reports both.
    view = Utils.findRequiredView(source, R.id.tvNumPage, "field 'tvNumPage' and method 'clickNumPage'");
    target.tvNumPage = Utils.castView(view, R.id.tvNumPage, "field 'tvNumPage'", TextView.class);
    viewTvNumPage = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick. A quick
    // double tap therefore runs the handler once and does not, for example, open the page-count
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the captured constructor parameter, not this.target, so the listener keeps
        // working independently of this object's state. Until unbind removes it, the listener
        // holds a reference to the fragment.
        target.clickNumPage();
      }
    });
    target.tvNumPageLabel = Utils.findRequiredViewAsType(source, R.id.tvNumPageLabel, "field 'tvNumPageLabel'", TextView.class);
    // The add-page and remove-page buttons are bound the same way, each with its own handler. The
    // fragment methods decide what a click does to the page count; this binding only forwards the
    // click.
    view = Utils.findRequiredView(source, R.id.imgAddPage, "field 'imgAddPage' and method 'clickAddPage'");
    target.imgAddPage = Utils.castView(view, R.id.imgAddPage, "field 'imgAddPage'", ImageView.class);
    viewImgAddPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddPage();
      }
    });
    // A missing imgRemovePage id fails the whole constructor. The add-page listener installed just
    // above then stays attached, with no binding object left to remove it.
    view = Utils.findRequiredView(source, R.id.imgRemovePage, "field 'imgRemovePage' and method 'clickRemovePage'");
    target.imgRemovePage = Utils.castView(view, R.id.imgRemovePage, "field 'imgRemovePage'", ImageView.class);
    viewImgRemovePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRemovePage();
      }
    });
    target.etBranchName = Utils.findRequiredViewAsType(source, R.id.etBranchName, "field 'etBranchName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvBoldBranchName, "field 'tvBoldBranchName' and method 'clickBoldBranchName'");
    target.tvBoldBranchName = Utils.castView(view, R.id.tvBoldBranchName, "field 'tvBoldBranchName'", TextView.class);
    viewTvBoldBranchName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBoldBranchName();
      }
    });
    target.etBranchInfor = Utils.findRequiredViewAsType(source, R.id.etBranchInfor, "field 'etBranchInfor'", EditText.class);
    target.lnSettingLogo = Utils.findRequiredViewAsType(source, R.id.lnSettingLogo, "field 'lnSettingLogo'", LinearLayout.class);
    target.rgCustomHeader = Utils.findRequiredViewAsType(source, R.id.rgCustomHeader, "field 'rgCustomHeader'", RadioGroup.class);
    // The logo container itself is the click target, not imgLogo inside it. Taps on the image area
    // reach clickPhoto as long as the child view does not consume them.
    view = Utils.findRequiredView(source, R.id.containerChooseImage, "field 'containerChooseImage' and method 'clickPhoto'");
    target.containerChooseImage = Utils.castView(view, R.id.containerChooseImage, "field 'containerChooseImage'", FrameLayout.class);
    viewContainerChooseImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPhoto();
      }
    });
    // The footer image picker mirrors the header one with its own container and handler. Both must
    // be kept in step when the layout changes.
    view = Utils.findRequiredView(source, R.id.containerChooseImageFooter, "field 'containerChooseImageFooter' and method 'clickPhotoFooter'");
    target.containerChooseImageFooter = Utils.castView(view, R.id.containerChooseImageFooter, "field 'containerChooseImageFooter'", FrameLayout.class);
    viewContainerChooseImageFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPhotoFooter();
      }
    });
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.imgLogoFooter = Utils.findRequiredViewAsType(source, R.id.imgLogoFooter, "field 'imgLogoFooter'", ImageView.class);
    // Bound with findRequiredView and no type check, so any view class with this id is accepted.
    // The fragment field therefore needs to be typed as View or a supertype of what the layout
    // inflates.
    target.frmDisableChooseImage = Utils.findRequiredView(source, R.id.frmDisableChooseImage, "field 'frmDisableChooseImage'");
    target.frmDisableChooseImageFooter = Utils.findRequiredView(source, R.id.frmDisableChooseImageFooter, "field 'frmDisableChooseImageFooter'");
    // The decrement and increment buttons call separate handlers. Any clamping of the logo size to
    // a range belongs to those fragment methods, not to this binding.
    view = Utils.findRequiredView(source, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize' and method 'clickDecrementImageSize'");
    target.imgDecrementImageSize = Utils.castView(view, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize'", ImageView.class);
    viewImgDecrementImageSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDecrementImageSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize' and method 'clickIncrementImageSize'");
    target.imgIncrementImageSize = Utils.castView(view, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize'", ImageView.class);
    viewImgIncrementImageSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickIncrementImageSize();
      }
    });
    target.tvLogoSize = Utils.findRequiredViewAsType(source, R.id.tvLogoSize, "field 'tvLogoSize'", TextView.class);
    target.spnLogoLocation = Utils.findRequiredViewAsType(source, R.id.spnLogoLocation, "field 'spnLogoLocation'", Spinner.class);
    // Like frmDisableChooseImage, this container is accepted as a plain View with no type check.
    target.containerLogoLocation = Utils.findRequiredView(source, R.id.containerLogoLocation, "field 'containerLogoLocation'");
    target.spDisplayItemType = Utils.findRequiredViewAsType(source, R.id.spDisplayItemType, "field 'spDisplayItemType'", Spinner.class);
    target.cbTime = Utils.findRequiredViewAsType(source, R.id.cbTime, "field 'cbTime'", CheckBox.class);
    target.cbEmployee = Utils.findRequiredViewAsType(source, R.id.cbEmployee, "field 'cbEmployee'", CheckBox.class);
    target.cbCustomerInfo = Utils.findRequiredViewAsType(source, R.id.cbCustomerInfo, "field 'cbCustomerInfo'", CheckBox.class);
    target.cbShowPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowPriceZero, "field 'cbShowPriceZero'", CheckBox.class);
    target.cbImageFooter = Utils.findRequiredViewAsType(source, R.id.cbImageFooter, "field 'cbImageFooter'", CheckBox.class);
    target.cbShowAdditionPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowAdditionPriceZero, "field 'cbShowAdditionPriceZero'", CheckBox.class);
    target.cbUseOrderWaitingNoToServe = Utils.findRequiredViewAsType(source, R.id.cbUseOrderWaitingNoToServe, "field 'cbUseOrderWaitingNoToServe'", CheckBox.class);
    target.cbFoodIndex = Utils.findRequiredViewAsType(source, R.id.cbFoodIndex, "field 'cbFoodIndex'", CheckBox.class);
    target.cbBillNote = Utils.findRequiredViewAsType(source, R.id.cbBillNote, "field 'cbBillNote'", CheckBox.class);
    target.cbDisplayGuessQuantity = Utils.findRequiredViewAsType(source, R.id.cbDisplayGuessQuantity, "field 'cbDisplayGuessQuantity'", CheckBox.class);
    target.etBillFooter = Utils.findRequiredViewAsType(source, R.id.etBillFooter, "field 'etBillFooter'", EditText.class);
    // Each "bold" toggle text view sits next to the text field it formats, and each has its own
    // handler. Adding a new formatted field means adding a field, a view reference, a listener and
    // the matching lines in unbind.
    view = Utils.findRequiredView(source, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter' and method 'clickBoldBillFooter'");
    target.tvBoldBillFooter = Utils.castView(view, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter'", TextView.class);
    viewTvBoldBillFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBoldBillFooter();
      }
    });
    target.cbTempCard = Utils.findRequiredViewAsType(source, R.id.cbTempCard, "field 'cbTempCard'", CheckBox.class);
    target.etTempCardFooter = Utils.findRequiredViewAsType(source, R.id.etTempCardFooter, "field 'etTempCardFooter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter' and method 'clickBoldTempCardFooter'");
    target.tvBoldTempCardFooter = Utils.castView(view, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter'", TextView.class);
    viewTvBoldTempCardFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBoldTempCardFooter();
      }
    });
    target.cbDisplayTax = Utils.findRequiredViewAsType(source, R.id.cbDisplayTax, "field 'cbDisplayTax'", CheckBox.class);
    // The layout id is spelled tvBoldBranchInfor, while the fragment field and handler use
    // tvBoldBranchInfo. The lookup depends only on the id, so renaming either side must keep this
    // pairing intact. The local view field follows the id spelling.
    view = Utils.findRequiredView(source, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfo' and method 'clickBoldBranchInfo'");
    target.tvBoldBranchInfo = Utils.castView(view, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfo'", TextView.class);
    viewTvBoldBranchInfor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBoldBranchInfo();
      }
    });
    target.edtTaxCode = Utils.findRequiredViewAsType(source, R.id.edtTaxCode, "field 'edtTaxCode'", EditText.class);
    // The handlers from here on follow an onXClicked naming pattern but, like the others, take no
    // argument. doClick therefore drops the clicked view v.
    view = Utils.findRequiredView(source, R.id.tvBoldTaxCode, "field 'tvBoldTaxCode' and method 'onTvBoldTaxCodeClicked'");
    target.tvBoldTaxCode = Utils.castView(view, R.id.tvBoldTaxCode, "field 'tvBoldTaxCode'", TextView.class);
    viewTvBoldTaxCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBoldTaxCodeClicked();
      }
    });
    target.edtCompany = Utils.findRequiredViewAsType(source, R.id.edtCompany, "field 'edtCompany'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvBoldCompany, "field 'tvBoldCompany' and method 'onTvBoldCompanyClicked'");
    target.tvBoldCompany = Utils.castView(view, R.id.tvBoldCompany, "field 'tvBoldCompany'", TextView.class);
    viewTvBoldCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBoldCompanyClicked();
      }
    });
    target.edtCompanyInfo = Utils.findRequiredViewAsType(source, R.id.edtCompanyInfo, "field 'edtCompanyInfo'", EditText.class);
    // The last click binding. All fourteen view fields are non-null once the constructor returns
    // normally, which unbind relies on.
    view = Utils.findRequiredView(source, R.id.tvBoldCompanyInfo, "field 'tvBoldCompanyInfo' and method 'onTvBoldCompanyInfoClicked'");
    target.tvBoldCompanyInfo = Utils.castView(view, R.id.tvBoldCompanyInfo, "field 'tvBoldCompanyInfo'", TextView.class);
    viewTvBoldCompanyInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBoldCompanyInfoClicked();
      }
    });
    target.llVATInvoiceSetting = Utils.findRequiredViewAsType(source, R.id.llVATInvoiceSetting, "field 'llVATInvoiceSetting'", LinearLayout.class);
    target.flKeyboardPadding = Utils.findRequiredViewAsType(source, R.id.flKeyboardPadding, "field 'flKeyboardPadding'", FrameLayout.class);
    target.tvRestaurantInfo = Utils.findRequiredViewAsType(source, R.id.tvRestaurantInfo, "field 'tvRestaurantInfo'", TextView.class);
    target.llRestaurantInfo = Utils.findRequiredViewAsType(source, R.id.llRestaurantInfo, "field 'llRestaurantInfo'", RelativeLayout.class);
    target.cbShowReceiveInfoDelivery = Utils.findRequiredViewAsType(source, R.id.cbShowReceiveInfoDelivery, "field 'cbShowReceiveInfoDelivery'", CheckBox.class);
    // Last lookup. Any required id after this point would need a matching null assignment in
    // unbind.
    target.cbSharpenQR = Utils.findRequiredViewAsType(source, R.id.cbSharpenQR, "field 'cbSharpenQR'", CheckBox.class);
  }

  /**
   * Subclasses that override unbind must call this implementation. Otherwise the fragment fields
   * and listeners are left attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    MobilePrintSettingControlFragment target = this.target;
    // A second call throws instead of returning quietly. Callers must track whether they already
    // unbound, for example by dropping their Unbinder reference after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, a repeated call is still
    // rejected by the check above.
    this.target = null;

    // Nulling the fragment's fields lets the view hierarchy be garbage-collected while the
    // fragment object lives on. Fragment code that runs after unbind must null-check these fields.
    target.edtPrintName = null;
    target.mstbPageSize = null;
    target.mstbPrintTemplate = null;
    target.cbHidePowerByCukCuk = null;
    target.cbPrintQROrderDelivery5Food = null;
    target.cbShowOrderPartnerCode = null;
    target.cbPrintQROrderOnline = null;
    target.cbShowQRBankAccount = null;
    target.llQRBankAccount = null;
    target.spnChooseBeneficialAccount = null;
    target.edtAccountNumber = null;
    target.edtAccountHolder = null;
    target.edtAdditionalInfo = null;
    target.imgScanDevice = null;
    target.tvConnect = null;
    target.btnPrintDraff = null;
    target.edtIP = null;
    target.imgConnect = null;
    target.linearInputIP = null;
    target.imgAbatementRadio = null;
    target.imgAugmentRatio = null;
    target.tvRatioResult = null;
    target.sbRatio = null;
    target.imgInfoRatio = null;
    target.layoutPrintRatioValue = null;
    target.layoutPrintRatioTitle = null;
    target.lnPrintTemplate = null;
    target.tvNumPage = null;
    target.tvNumPageLabel = null;
    target.imgAddPage = null;
    target.imgRemovePage = null;
    target.etBranchName = null;
    target.tvBoldBranchName = null;
    target.etBranchInfor = null;
    target.lnSettingLogo = null;
    target.rgCustomHeader = null;
    target.containerChooseImage = null;
    target.containerChooseImageFooter = null;
    target.imgLogo = null;
    target.imgLogoFooter = null;
    target.frmDisableChooseImage = null;
    target.frmDisableChooseImageFooter = null;
    target.imgDecrementImageSize = null;
    target.imgIncrementImageSize = null;
    target.tvLogoSize = null;
    target.spnLogoLocation = null;
    target.containerLogoLocation = null;
    target.spDisplayItemType = null;
    target.cbTime = null;
    target.cbEmployee = null;
    target.cbCustomerInfo = null;
    target.cbShowPriceZero = null;
    target.cbImageFooter = null;
    target.cbShowAdditionPriceZero = null;
    target.cbUseOrderWaitingNoToServe = null;
    target.cbFoodIndex = null;
    target.cbBillNote = null;
    target.cbDisplayGuessQuantity = null;
    target.etBillFooter = null;
    target.tvBoldBillFooter = null;
    target.cbTempCard = null;
    target.etTempCardFooter = null;
    target.tvBoldTempCardFooter = null;
    target.cbDisplayTax = null;
    target.tvBoldBranchInfo = null;
    target.edtTaxCode = null;
    target.tvBoldTaxCode = null;
    target.edtCompany = null;
    target.tvBoldCompany = null;
    target.edtCompanyInfo = null;
    target.tvBoldCompanyInfo = null;
    target.llVATInvoiceSetting = null;
    target.flKeyboardPadding = null;
    target.tvRestaurantInfo = null;
    target.llRestaurantInfo = null;
    target.cbShowReceiveInfoDelivery = null;
    target.cbSharpenQR = null;

    // Listener removal goes through the kept view references, since the fragment fields are
    // already null. It drops the anonymous listeners that capture the fragment, so the detached
    // views no longer reference it. These calls cannot hit null, because each field was set in a
    // constructor that returned normally, and this point is reached only once.
    viewTvNumPage.setOnClickListener(null);
    viewTvNumPage = null;
    viewImgAddPage.setOnClickListener(null);
    viewImgAddPage = null;
    viewImgRemovePage.setOnClickListener(null);
    viewImgRemovePage = null;
    viewTvBoldBranchName.setOnClickListener(null);
    viewTvBoldBranchName = null;
    viewContainerChooseImage.setOnClickListener(null);
    viewContainerChooseImage = null;
    viewContainerChooseImageFooter.setOnClickListener(null);
    viewContainerChooseImageFooter = null;
    viewImgDecrementImageSize.setOnClickListener(null);
    viewImgDecrementImageSize = null;
    viewImgIncrementImageSize.setOnClickListener(null);
    viewImgIncrementImageSize = null;
    viewTvBoldBillFooter.setOnClickListener(null);
    viewTvBoldBillFooter = null;
    viewTvBoldTempCardFooter.setOnClickListener(null);
    viewTvBoldTempCardFooter = null;
    // Uses the id-spelled field name, matching the binding of tvBoldBranchInfo in the constructor.
    viewTvBoldBranchInfor.setOnClickListener(null);
    viewTvBoldBranchInfor = null;
    viewTvBoldTaxCode.setOnClickListener(null);
    viewTvBoldTaxCode = null;
    viewTvBoldCompany.setOnClickListener(null);
    viewTvBoldCompany = null;
    // The final pair. Every click-bound view field added to the class needs both a listener
    // removal and a null assignment here.
    viewTvBoldCompanyInfo.setOnClickListener(null);
    viewTvBoldCompanyInfo = null;
  }
}
