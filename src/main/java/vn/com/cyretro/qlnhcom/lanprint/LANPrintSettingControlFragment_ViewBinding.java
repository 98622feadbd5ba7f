/*
 * Connects the LAN print settings fragment to its layout and routes taps on fourteen views to the
 * fragment's handler methods. The constructor must run first, on the UI thread. For each ID it
 * looks up the required view in source and stores it in a fragment field. For each clickable view
 * it also keeps the view in one of this object's view fields and attaches a debounced click
 * listener that calls the matching fragment method. unbind undoes both steps and may be called
 * only once.
 */
package vn.com.cyretro.qlnhcom.lanprint;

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

public class LANPrintSettingControlFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set in the constructor, and unbind sets it to null
   * and uses that null to refuse a second unbind.
   */
  private LANPrintSettingControlFragment target;

  /**
   * Each view field below keeps one clickable view found in the constructor, so that unbind can
   * still reach it and remove its listener after the fragment's own fields have been nulled.
   */
  private View viewTvNumPage;

  private View viewTvConnect;

  private View viewImgRemovePage;

  private View viewImgAddPage;

  private View viewBtnPrintDraff;

  private View viewContainerChooseImage;

  private View viewImgDecrementImageSize;

  private View viewImgIncrementImageSize;

  private View viewTvLogoSize;

  private View viewTvBoldBranchName;

  private View viewTvBoldBranchInfor;

  private View viewTvBoldBillFooter;

  private View viewTvBoldTempCardFooter;

  private View viewImgScanDevice;

  /**
   * Every lookup is required. If the layout in source lacks one of these IDs, Utils throws an
   * exception whose message uses the quoted description, and fragment fields assigned before that
   * point stay set.
   */
  @UiThread
  public LANPrintSettingControlFragment_ViewBinding(final LANPrintSettingControlFragment target, View source) {
    this.target = target;

    // This local is reused for each clickable view. The view is found once as a plain View, cast
    // for the fragment field, kept in its view field and given the listener, so one lookup serves
    // all three.
    View view;
    // findRequiredViewAsType does the lookup and the cast in one call; a view of another class
    // under this ID fails with the same quoted description.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    // The description names both the field and the click method, so an error for a missing
    // tvNumPage points at clickNumPage as well.
    view = Utils.findRequiredView(source, R.id.tvNumPage, "field 'tvNumPage' and method 'clickNumPage'");
    target.tvNumPage = Utils.castView(view, R.id.tvNumPage, "field 'tvNumPage'", TextView.class);
    viewTvNumPage = view;
    // DebouncingOnClickListener drops clicks that arrive before clicking is re-enabled by a post
    // to the main thread, so a fast double tap calls clickNumPage only once. The anonymous class
    // captures the constructor's final target parameter, not the this.target field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNumPage();
      }
    });
    target.tvNumPageLabel = Utils.findRequiredViewAsType(source, R.id.tvNumPageLabel, "field 'tvNumPageLabel'", TextView.class);
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'clickTvConnect'");
    target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    viewTvConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTvConnect();
      }
    });
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imgRemovePage, "field 'imgRemovePage' and method 'clickRemovePage'");
    target.imgRemovePage = Utils.castView(view, R.id.imgRemovePage, "field 'imgRemovePage'", ImageView.class);
    viewImgRemovePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRemovePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAddPage, "field 'imgAddPage' and method 'clickAddPage'");
    target.imgAddPage = Utils.castView(view, R.id.imgAddPage, "field 'imgAddPage'", ImageView.class);
    viewImgAddPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrintDraff, "field 'btnPrintDraff' and method 'clickPrintDraff'");
    target.btnPrintDraff = Utils.castView(view, R.id.btnPrintDraff, "field 'btnPrintDraff'", Button.class);
    viewBtnPrintDraff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrintDraff();
      }
    });
    // Both the K80 and K58 containers must exist in the layout, so a layout holding only one of
    // them fails at this point.
    target.containerToPrintK80 = Utils.findRequiredViewAsType(source, R.id.containerToPrintK80, "field 'containerToPrintK80'", ScrollView.class);
    target.containerToPrintK58 = Utils.findRequiredViewAsType(source, R.id.containerToPrintK58, "field 'containerToPrintK58'", ScrollView.class);
    target.mstbPrintType = Utils.findRequiredViewAsType(source, R.id.mstbPrintType, "field 'mstbPrintType'", MultiStateToggleButton.class);
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.rgCustomHeader = Utils.findRequiredViewAsType(source, R.id.rgCustomHeader, "field 'rgCustomHeader'", RadioGroup.class);
    target.etBranchName = Utils.findRequiredViewAsType(source, R.id.etBranchName, "field 'etBranchName'", EditText.class);
    target.cbTime = Utils.findRequiredViewAsType(source, R.id.cbTime, "field 'cbTime'", CheckBox.class);
    target.cbEmployee = Utils.findRequiredViewAsType(source, R.id.cbEmployee, "field 'cbEmployee'", CheckBox.class);
    target.cbShowPriceZero = Utils.findRequiredViewAsType(source, R.id.cbShowPriceZero, "field 'cbShowPriceZero'", CheckBox.class);
    target.cbCustomerInfo = Utils.findRequiredViewAsType(source, R.id.cbCustomerInfo, "field 'cbCustomerInfo'", CheckBox.class);
    target.cbBillNote = Utils.findRequiredViewAsType(source, R.id.cbBillNote, "field 'cbBillNote'", CheckBox.class);
    target.cbFoodIndex = Utils.findRequiredViewAsType(source, R.id.cbFoodIndex, "field 'cbFoodIndex'", CheckBox.class);
    target.etBillFooter = Utils.findRequiredViewAsType(source, R.id.etBillFooter, "field 'etBillFooter'", EditText.class);
    target.cbTempCard = Utils.findRequiredViewAsType(source, R.id.cbTempCard, "field 'cbTempCard'", CheckBox.class);
    target.etTempCardFooter = Utils.findRequiredViewAsType(source, R.id.etTempCardFooter, "field 'etTempCardFooter'", EditText.class);
    target.cbDisplayTax = Utils.findRequiredViewAsType(source, R.id.cbDisplayTax, "field 'cbDisplayTax'", CheckBox.class);
    // The listener sits on the FrameLayout container, so clickPhoto runs for taps on that
    // container. The cast to FrameLayout happens only after the lookup has succeeded.
    view = Utils.findRequiredView(source, R.id.containerChooseImage, "field 'containerChooseImage' and method 'clickPhoto'");
    target.containerChooseImage = Utils.castView(view, R.id.containerChooseImage, "field 'containerChooseImage'", FrameLayout.class);
    viewContainerChooseImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoto();
      }
    });
    // This view is bound as a plain View with no cast, so any view class in the layout satisfies
    // it; containerLogoLocation is bound the same way further down.
    target.frmDisableChooseImage = Utils.findRequiredView(source, R.id.frmDisableChooseImage, "field 'frmDisableChooseImage'");
    // The decrement and increment images each get their own debounced listener, so each tap that
    // gets through calls its handler exactly once.
    view = Utils.findRequiredView(source, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize' and method 'clickDecrementImageSize'");
    target.imgDecrementImageSize = Utils.castView(view, R.id.imgDecrementImageSize, "field 'imgDecrementImageSize'", ImageView.class);
    viewImgDecrementImageSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDecrementImageSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize' and method 'clickIncrementImageSize'");
    target.imgIncrementImageSize = Utils.castView(view, R.id.imgIncrementImageSize, "field 'imgIncrementImageSize'", ImageView.class);
    viewImgIncrementImageSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIncrementImageSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogoSize, "field 'tvLogoSize' and method 'clickLogoSize'");
    target.tvLogoSize = Utils.castView(view, R.id.tvLogoSize, "field 'tvLogoSize'", TextView.class);
    viewTvLogoSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogoSize();
      }
    });
    // These three radio buttons, like the check boxes and edit texts above, are only stored and
    // get no listener here, so unbind has nothing to detach for them.
    target.rbJustLogo = Utils.findRequiredViewAsType(source, R.id.rbJustLogo, "field 'rbJustLogo'", RadioButton.class);
    target.rbJustBranchName = Utils.findRequiredViewAsType(source, R.id.rbJustBranchName, "field 'rbJustBranchName'", RadioButton.class);
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rbAll, "field 'rbAll'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.tvBoldBranchName, "field 'tvBoldBranchName' and method 'clickBoldBranchName'");
    target.tvBoldBranchName = Utils.castView(view, R.id.tvBoldBranchName, "field 'tvBoldBranchName'", TextView.class);
    viewTvBoldBranchName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBoldBranchName();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfor' and method 'clickBoldBranchInfor'");
    target.tvBoldBranchInfor = Utils.castView(view, R.id.tvBoldBranchInfor, "field 'tvBoldBranchInfor'", TextView.class);
    viewTvBoldBranchInfor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBoldBranchInfor();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter' and method 'clickBoldBillFooter'");
    target.tvBoldBillFooter = Utils.castView(view, R.id.tvBoldBillFooter, "field 'tvBoldBillFooter'", TextView.class);
    viewTvBoldBillFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBoldBillFooter();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter' and method 'clickBoldTempCardFooter'");
    target.tvBoldTempCardFooter = Utils.castView(view, R.id.tvBoldTempCardFooter, "field 'tvBoldTempCardFooter'", TextView.class);
    viewTvBoldTempCardFooter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBoldTempCardFooter();
      }
    });
    target.etBranchInfor = Utils.findRequiredViewAsType(source, R.id.etBranchInfor, "field 'etBranchInfor'", EditText.class);
    target.spnLogoLocation = Utils.findRequiredViewAsType(source, R.id.spnLogoLocation, "field 'spnLogoLocation'", Spinner.class);
    target.containerLogoLocation = Utils.findRequiredView(source, R.id.containerLogoLocation, "field 'containerLogoLocation'");
    // This is the last binding; its listener is also the last one removed in unbind.
    view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
    target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    viewImgScanDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanDevice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LANPrintSettingControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other step, so a repeated call fails the check at once even
    // if a later step here throws.
    this.target = null;

    // Nulling the fragment's fields drops its references to the views, so fragment code that
    // reads, for example, tvNumPage after unbind gets null.
    target.container = null;
    target.imgLogo = null;
    target.tvNumPage = null;
    target.tvNumPageLabel = null;
    target.edtIP = null;
    target.tvConnect = null;
    target.imgConnect = null;
    target.imgRemovePage = null;
    target.imgAddPage = null;
    target.btnPrintDraff = null;
    target.containerToPrintK80 = null;
    target.containerToPrintK58 = null;
    target.mstbPrintType = null;
    target.mstbPageSize = null;
    target.rgCustomHeader = null;
    target.etBranchName = null;
    target.cbTime = null;
    target.cbEmployee = null;
    target.cbShowPriceZero = null;
    target.cbCustomerInfo = null;
    target.cbBillNote = null;
    target.cbFoodIndex = null;
    target.etBillFooter = null;
    target.cbTempCard = null;
    target.etTempCardFooter = null;
    target.cbDisplayTax = null;
    target.containerChooseImage = null;
    target.frmDisableChooseImage = null;
    target.imgDecrementImageSize = null;
    target.imgIncrementImageSize = null;
    target.tvLogoSize = null;
    target.rbJustLogo = null;
    target.rbJustBranchName = null;
    target.rbAll = null;
    target.tvBoldBranchName = null;
    target.tvBoldBranchInfor = null;
    target.tvBoldBillFooter = null;
    target.tvBoldTempCardFooter = null;
    target.etBranchInfor = null;
    target.spnLogoLocation = null;
    target.containerLogoLocation = null;
    target.imgScanDevice = null;

    // Removing each listener is needed because every listener holds the fragment through the
    // captured target parameter. Clearing this.target alone would still let these views call
    // fragment methods after unbind. Nulling the view fields then releases this object's own hold
    // on the views.
    viewTvNumPage.setOnClickListener(null);
    viewTvNumPage = null;
    viewTvConnect.setOnClickListener(null);
    viewTvConnect = null;
    viewImgRemovePage.setOnClickListener(null);
    viewImgRemovePage = null;
    viewImgAddPage.setOnClickListener(null);
    viewImgAddPage = null;
    viewBtnPrintDraff.setOnClickListener(null);
    viewBtnPrintDraff = null;
    viewContainerChooseImage.setOnClickListener(null);
    viewContainerChooseImage = null;
    viewImgDecrementImageSize.setOnClickListener(null);
    viewImgDecrementImageSize = null;
    viewImgIncrementImageSize.setOnClickListener(null);
    viewImgIncrementImageSize = null;
    viewTvLogoSize.setOnClickListener(null);
    viewTvLogoSize = null;
    viewTvBoldBranchName.setOnClickListener(null);
    viewTvBoldBranchName = null;
    viewTvBoldBranchInfor.setOnClickListener(null);
    viewTvBoldBranchInfor = null;
    viewTvBoldBillFooter.setOnClickListener(null);
    viewTvBoldBillFooter = null;
    viewTvBoldTempCardFooter.setOnClickListener(null);
    viewTvBoldTempCardFooter = null;
    viewImgScanDevice.setOnClickListener(null);
    viewImgScanDevice = null;
  }
}
