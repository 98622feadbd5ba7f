/*
 * Binds the kitchen print settings screen's views to fields of PrintKitchenSettingControlFragment
 * through ButterKnife's Utils lookups, and wires taps and checkbox changes to the fragment's
 * handler methods. The constructor runs once on the main thread with the inflated root as source.
 * It fills the fragment's fields and keeps each view that got a listener in a field of its own.
 * unbind reverses this in two passes: first it nulls the fragment's fields, then it detaches the
 * listeners from the kept views. It may be called only once per binding.
 */
package vn.com.cyretro.qlnhcom.printer.printkitchensetting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class PrintKitchenSettingControlFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind is
   * detected and refused.
   */
  private PrintKitchenSettingControlFragment target;

  /**
   * Each view… field keeps a bound view that carries a listener, so that unbind can still reach it
   * and detach the listener after the fragment's own field has been nulled. Views bound without a
   * listener need no such field.
   */
  private View viewBtnPrintDraff;

  private View viewCbDisplayGuessQuantity;

  private View viewCbDisplaySender;

  private View viewCbDisplayWaiter;

  private View viewCbPrintInOneTicket;

  private View viewCbPrintOnceItem;

  private View viewCbPrintOnceItemTimes;

  private View viewCbPrintSplitItems;

  private View viewCbShowOrderPartnerCode;

  private View viewCbDisplayKitchenBar;

  private View viewCbDisplayOrderDate;

  private View viewImgScanDevice;

  private View viewRbAnyPOS;

  private View viewRbLAN;

  private View viewTvBoldContentText;

  private View viewTvBoldHeadText;

  private View viewTvEachItem;

  private View viewTvOnceTicket;

  private View viewTvConnect;

  /**
   * Kept for the checkbox whose handler method has the same name as its field,
   * cbUseOrderWaitingNoToServe.
   */
  private View viewCbUseOrderWaitingNoToServe;

  private View viewCbDisplayDeliveryPartnerName;

  /**
   * Must run on the main thread, and source must be the root that contains these ids. A required
   * id that is missing throws here, and the fields after it stay unassigned.
   */
  @UiThread
  public PrintKitchenSettingControlFragment_ViewBinding(final PrintKitchenSettingControlFragment target, View source) {
    this.target = target;

    // view is reused for each id that also gets a listener: the id is looked up once, then cast,
    // stored on the fragment and kept.
    View view;
    // The description string is used only in the exception message when the id is absent. It names
    // both the field and the handler, so a broken layout points straight at what needs it.
    view = Utils.findRequiredView(source, R.id.btnPrintDraff, "field 'btnPrintDraft' and method 'onPrintDraft'");
    // castView throws IllegalStateException with this description if the view under btnPrintDraff
    // is not a Button.
    target.btnPrintDraft = Utils.castView(view, R.id.btnPrintDraff, "field 'btnPrintDraft'", Button.class);
    viewBtnPrintDraff = view;
    // Clicks go through ButterKnife's debouncer, which drops a click that arrives before the main
    // thread has re-enabled clicking. A quick double tap on the draft button therefore calls
    // onPrintDraft once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrintDraft();
      }
    });
    // Checked-change listeners fire on every change, including setChecked called from code. The
    // handler receives neither the box nor its new state, so onCbDisplayGuessQuantityCheckedChange
    // has to read cbDisplayGuessQuantity itself.
    view = Utils.findRequiredView(source, R.id.cbDisplayGuessQuantity, "field 'cbDisplayGuessQuantity' and method 'onCbDisplayGuessQuantityCheckedChange'");
    target.cbDisplayGuessQuantity = Utils.castView(view, R.id.cbDisplayGuessQuantity, "field 'cbDisplayGuessQuantity'", CheckBox.class);
    viewCbDisplayGuessQuantity = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplayGuessQuantityCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplaySender, "field 'cbDisplaySender' and method 'onCbDisplaySenderCheckedChange'");
    target.cbDisplaySender = Utils.castView(view, R.id.cbDisplaySender, "field 'cbDisplaySender'", CheckBox.class);
    viewCbDisplaySender = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplaySenderCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayWaiter, "field 'cbDisplayWaiter' and method 'onCbDisplayWaiterCheckedChange'");
    target.cbDisplayWaiter = Utils.castView(view, R.id.cbDisplayWaiter, "field 'cbDisplayWaiter'", CheckBox.class);
    viewCbDisplayWaiter = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplayWaiterCheckedChange();
      }
    });
    // Handler names here do not follow the field names: cbPrintInOneTicket calls
    // onCbOnceTicketCheckedChange, and cbPrintOnceItem calls onCbOnceItemCheckedChange.
    view = Utils.findRequiredView(source, R.id.cbPrintInOneTicket, "field 'cbPrintInOneTicket' and method 'onCbOnceTicketCheckedChange'");
    target.cbPrintInOneTicket = Utils.castView(view, R.id.cbPrintInOneTicket, "field 'cbPrintInOneTicket'", CheckBox.class);
    viewCbPrintInOneTicket = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbOnceTicketCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbPrintOnceItem, "field 'cbPrintOnceItem' and method 'onCbOnceItemCheckedChange'");
    target.cbPrintOnceItem = Utils.castView(view, R.id.cbPrintOnceItem, "field 'cbPrintOnceItem'", CheckBox.class);
    viewCbPrintOnceItem = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbOnceItemCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbPrintOnceItemTimes, "field 'cbPrintOnceItemTimes' and method 'onCbOnceItemTimesCheckedChange'");
    target.cbPrintOnceItemTimes = Utils.castView(view, R.id.cbPrintOnceItemTimes, "field 'cbPrintOnceItemTimes'", CheckBox.class);
    viewCbPrintOnceItemTimes = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbOnceItemTimesCheckedChange();
      }
    });
    // cbPrintSplitItems calls onCbSplitItemsCheckedChange with no arguments, the same pattern as
    // the other checkboxes.
    view = Utils.findRequiredView(source, R.id.cbPrintSplitItems, "field 'cbPrintSplitItems' and method 'onCbSplitItemsCheckedChange'");
    target.cbPrintSplitItems = Utils.castView(view, R.id.cbPrintSplitItems, "field 'cbPrintSplitItems'", CheckBox.class);
    viewCbPrintSplitItems = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbSplitItemsCheckedChange();
      }
    });
    // The handler for cbShowOrderPartnerCode is onCbShowOrderPartnerCode, without the
    // CheckedChange suffix the other checkbox handlers use.
    view = Utils.findRequiredView(source, R.id.cbShowOrderPartnerCode, "field 'cbShowOrderPartnerCode' and method 'onCbShowOrderPartnerCode'");
    target.cbShowOrderPartnerCode = Utils.castView(view, R.id.cbShowOrderPartnerCode, "field 'cbShowOrderPartnerCode'", CheckBox.class);
    viewCbShowOrderPartnerCode = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbShowOrderPartnerCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayKitchenBar, "field 'cbDisplayKitchenBar' and method 'onCbDisplayKitchenBarCheckedChange'");
    target.cbDisplayKitchenBar = Utils.castView(view, R.id.cbDisplayKitchenBar, "field 'cbDisplayKitchenBar'", CheckBox.class);
    viewCbDisplayKitchenBar = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplayKitchenBarCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayOrderDate, "field 'cbDisplayOrderDate' and method 'onCbDisplayOrderDateCheckedChange'");
    target.cbDisplayOrderDate = Utils.castView(view, R.id.cbDisplayOrderDate, "field 'cbDisplayOrderDate'", CheckBox.class);
    viewCbDisplayOrderDate = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplayOrderDateCheckedChange();
      }
    });
    // Views with no listener are found and cast in one call and are not kept in a field of this
    // class.
    target.cbDisplayPositionDrinkItem = Utils.findRequiredViewAsType(source, R.id.cbDisplayPositionDrinkItem, "field 'cbDisplayPositionDrinkItem'", CheckBox.class);
    target.cbShowItemInSameTime = Utils.findRequiredViewAsType(source, R.id.cb_show_item_in_same_time, "field 'cbShowItemInSameTime'", CheckBox.class);
    target.containerAnyPos = Utils.findRequiredViewAsType(source, R.id.containerAnyPos, "field 'containerAnyPos'", LinearLayout.class);
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    // The three frmDisable… views are bound as plain View, so the layout may use any view type for
    // them.
    target.frmDisableEachItem = Utils.findRequiredView(source, R.id.frmDisableEachItem, "field 'frmDisableEachItem'");
    target.frmDisableLANConnection = Utils.findRequiredView(source, R.id.frmDisableLANConnection, "field 'frmDisableLANConnection'");
    target.frmDisableOnceTicket = Utils.findRequiredView(source, R.id.frmDisableOnceTicket, "field 'frmDisableOnceTicket'");
    target.frmEachItem = Utils.findRequiredViewAsType(source, R.id.frmEachItem, "field 'frmEachItem'", FrameLayout.class);
    target.frmOnceTicket = Utils.findRequiredViewAsType(source, R.id.frmOnceTicket, "field 'frmOnceTicket'", FrameLayout.class);
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    // Tapping imgScanDevice calls scanDevice, debounced like the other click bindings.
    view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
    target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    viewImgScanDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanDevice();
      }
    });
    target.layoutSettingShowItemSameTime = Utils.findRequiredViewAsType(source, R.id.layout_setting_show_item_same_time, "field 'layoutSettingShowItemSameTime'", LinearLayout.class);
    // The only optional lookup. When the layout has no mstbPrintTemplate the field is left null
    // instead of throwing, so code that uses it has to check for null.
    target.mstbPrintTemplate = Utils.findOptionalViewAsType(source, R.id.mstbPrintTemplate, "field 'mstbPrintTemplate'", MultiStateToggleButton.class);
    target.spDisplayItemType = Utils.findRequiredViewAsType(source, R.id.spDisplayItemType, "field 'spDisplayItemType'", Spinner.class);
    target.containerLANConnection = Utils.findRequiredViewAsType(source, R.id.containerLANConnection, "field 'containerLANConnection'", FrameLayout.class);
    // rbAnyPOS and rbLAN use click listeners, not checked-change listeners, so their handlers run
    // only on a tap and not when their checked state is set from code.
    view = Utils.findRequiredView(source, R.id.rbAnyPOS, "field 'rbAnyPOS' and method 'onClickUsePrintAnyPOS'");
    target.rbAnyPOS = Utils.castView(view, R.id.rbAnyPOS, "field 'rbAnyPOS'", RadioButton.class);
    viewRbAnyPOS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUsePrintAnyPOS();
      }
    });
    view = Utils.findRequiredView(source, R.id.rbLAN, "field 'rbLAN' and method 'onClickUsePrintLAN'");
    target.rbLAN = Utils.castView(view, R.id.rbLAN, "field 'rbLAN'", RadioButton.class);
    viewRbLAN = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUsePrintLAN();
      }
    });
    // The two bold-text options are TextViews that take clicks. Their handlers,
    // onClickBoldContentText and onClickBoldHeadText, do the toggling.
    view = Utils.findRequiredView(source, R.id.tvBoldContentText, "field 'tvBoldContentText' and method 'onClickBoldContentText'");
    target.tvBoldContentText = Utils.castView(view, R.id.tvBoldContentText, "field 'tvBoldContentText'", TextView.class);
    viewTvBoldContentText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoldContentText();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldHeadText, "field 'tvBoldHeadText' and method 'onClickBoldHeadText'");
    target.tvBoldHeadText = Utils.castView(view, R.id.tvBoldHeadText, "field 'tvBoldHeadText'", TextView.class);
    viewTvBoldHeadText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoldHeadText();
      }
    });
    // tvEachItem and tvOnceTicket act as tabs: tapping one calls tabEachItemSelector or
    // tabOnceTicketSelector.
    view = Utils.findRequiredView(source, R.id.tvEachItem, "field 'tvEachItem' and method 'tabEachItemSelector'");
    target.tvEachItem = Utils.castView(view, R.id.tvEachItem, "field 'tvEachItem'", TextView.class);
    viewTvEachItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabEachItemSelector();
      }
    });
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvOnceTicket, "field 'tvOnceTicket' and method 'tabOnceTicketSelector'");
    target.tvOnceTicket = Utils.castView(view, R.id.tvOnceTicket, "field 'tvOnceTicket'", TextView.class);
    viewTvOnceTicket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabOnceTicketSelector();
      }
    });
    // Tapping tvConnect calls onConnect.
    view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'onConnect'");
    target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    viewTvConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnect();
      }
    });
    // The field is the CheckBox; the call made inside its listener is the fragment method of the
    // same name.
    view = Utils.findRequiredView(source, R.id.cbUseOrderWaitingNoToServe, "field 'cbUseOrderWaitingNoToServe' and method 'cbUseOrderWaitingNoToServe'");
    target.cbUseOrderWaitingNoToServe = Utils.castView(view, R.id.cbUseOrderWaitingNoToServe, "field 'cbUseOrderWaitingNoToServe'", CheckBox.class);
    viewCbUseOrderWaitingNoToServe = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.cbUseOrderWaitingNoToServe();
      }
    });
    // The three size toggles are bound without listeners here, so any reaction to their changes is
    // set up by the fragment itself.
    target.mstbContentTextSize = Utils.findRequiredViewAsType(source, R.id.mstbContentTextSize, "field 'mstbContentTextSize'", MultiStateToggleButton.class);
    target.mstbHeaderTextSize = Utils.findRequiredViewAsType(source, R.id.mstbHeaderTextSize, "field 'mstbHeaderTextSize'", MultiStateToggleButton.class);
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    // cbDisplayDeliveryPartnerName is bound like the other checkboxes, and its handler is
    // onCbShowDeliveryPartnerName.
    view = Utils.findRequiredView(source, R.id.cbDisplayDeliveryPartnerName, "field 'cbDisplayDeliveryPartnerName' and method 'onCbShowDeliveryPartnerName'");
    target.cbDisplayDeliveryPartnerName = Utils.castView(view, R.id.cbDisplayDeliveryPartnerName, "field 'cbDisplayDeliveryPartnerName'", CheckBox.class);
    viewCbDisplayDeliveryPartnerName = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbShowDeliveryPartnerName();
      }
    });
    // The four layout containers at the end are bound for the fragment to show or hide; none of
    // them gets a listener.
    target.lnContentPage = Utils.findRequiredViewAsType(source, R.id.lnContentPage, "field 'lnContentPage'", LinearLayout.class);
    target.lnHeaderPage = Utils.findRequiredViewAsType(source, R.id.lnHeaderPage, "field 'lnHeaderPage'", LinearLayout.class);
    target.lnPrintTemplate = Utils.findRequiredViewAsType(source, R.id.lnPrintTemplate, "field 'lnPrintTemplate'", LinearLayout.class);
    target.containerChosePrintType = Utils.findRequiredViewAsType(source, R.id.containerChosePrintType, "field 'containerChosePrintType'", LinearLayout.class);
  }

  /**
   * Clears the fragment's fields, then detaches the listeners. A second call throws
   * IllegalStateException, because the first call already nulled target.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the fragment reachable for the clearing below, while this.target is
    // nulled first to mark the binding as released.
    PrintKitchenSettingControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field that the constructor assigned, including those without listeners, so the
    // fragment no longer holds views from this hierarchy. mstbPrintTemplate is nulled even when it
    // was never found.
    target.btnPrintDraft = null;
    target.cbDisplayGuessQuantity = null;
    target.cbDisplaySender = null;
    target.cbDisplayWaiter = null;
    target.cbPrintInOneTicket = null;
    target.cbPrintOnceItem = null;
    target.cbPrintOnceItemTimes = null;
    target.cbPrintSplitItems = null;
    target.cbShowOrderPartnerCode = null;
    target.cbDisplayKitchenBar = null;
    target.cbDisplayOrderDate = null;
    target.cbDisplayPositionDrinkItem = null;
    target.cbShowItemInSameTime = null;
    target.containerAnyPos = null;
    target.edtIP = null;
    target.frmDisableEachItem = null;
    target.frmDisableLANConnection = null;
    target.frmDisableOnceTicket = null;
    target.frmEachItem = null;
    target.frmOnceTicket = null;
    target.imgConnect = null;
    target.imgScanDevice = null;
    target.layoutSettingShowItemSameTime = null;
    target.mstbPrintTemplate = null;
    target.spDisplayItemType = null;
    target.containerLANConnection = null;
    target.rbAnyPOS = null;
    target.rbLAN = null;
    target.tvBoldContentText = null;
    target.tvBoldHeadText = null;
    target.tvEachItem = null;
    target.tvNote = null;
    target.tvOnceTicket = null;
    target.tvConnect = null;
    target.cbUseOrderWaitingNoToServe = null;
    target.mstbContentTextSize = null;
    target.mstbHeaderTextSize = null;
    target.mstbPageSize = null;
    target.cbDisplayDeliveryPartnerName = null;
    target.lnContentPage = null;
    target.lnHeaderPage = null;
    target.lnPrintTemplate = null;
    target.containerChosePrintType = null;

    // Each anonymous listener captures the fragment, so a listener left on a view would keep the
    // fragment reachable from that view.
    viewBtnPrintDraff.setOnClickListener(null);
    viewBtnPrintDraff = null;
    ((CompoundButton) viewCbDisplayGuessQuantity).setOnCheckedChangeListener(null);
    viewCbDisplayGuessQuantity = null;
    ((CompoundButton) viewCbDisplaySender).setOnCheckedChangeListener(null);
    viewCbDisplaySender = null;
    ((CompoundButton) viewCbDisplayWaiter).setOnCheckedChangeListener(null);
    viewCbDisplayWaiter = null;
    ((CompoundButton) viewCbPrintInOneTicket).setOnCheckedChangeListener(null);
    viewCbPrintInOneTicket = null;
    ((CompoundButton) viewCbPrintOnceItem).setOnCheckedChangeListener(null);
    viewCbPrintOnceItem = null;
    ((CompoundButton) viewCbPrintOnceItemTimes).setOnCheckedChangeListener(null);
    viewCbPrintOnceItemTimes = null;
    ((CompoundButton) viewCbPrintSplitItems).setOnCheckedChangeListener(null);
    viewCbPrintSplitItems = null;
    ((CompoundButton) viewCbShowOrderPartnerCode).setOnCheckedChangeListener(null);
    viewCbShowOrderPartnerCode = null;
    ((CompoundButton) viewCbDisplayKitchenBar).setOnCheckedChangeListener(null);
    viewCbDisplayKitchenBar = null;
    ((CompoundButton) viewCbDisplayOrderDate).setOnCheckedChangeListener(null);
    viewCbDisplayOrderDate = null;
    // Click listeners on the image, radio buttons and text views are removed through
    // View.setOnClickListener(null).
    viewImgScanDevice.setOnClickListener(null);
    viewImgScanDevice = null;
    viewRbAnyPOS.setOnClickListener(null);
    viewRbAnyPOS = null;
    viewRbLAN.setOnClickListener(null);
    viewRbLAN = null;
    viewTvBoldContentText.setOnClickListener(null);
    viewTvBoldContentText = null;
    viewTvBoldHeadText.setOnClickListener(null);
    viewTvBoldHeadText = null;
    viewTvEachItem.setOnClickListener(null);
    viewTvEachItem = null;
    viewTvOnceTicket.setOnClickListener(null);
    viewTvOnceTicket = null;
    viewTvConnect.setOnClickListener(null);
    viewTvConnect = null;
    ((CompoundButton) viewCbUseOrderWaitingNoToServe).setOnCheckedChangeListener(null);
    viewCbUseOrderWaitingNoToServe = null;
    ((CompoundButton) viewCbDisplayDeliveryPartnerName).setOnCheckedChangeListener(null);
    viewCbDisplayDeliveryPartnerName = null;
  }
}
