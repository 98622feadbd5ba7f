/*
 * Looks up a fixed set of views under a given root and stores each one into a field of a
 * BasePrintInvoiceCamView, then later releases those references. The constructor walks the
 * resource ids in a set order, uses the ButterKnife Utils helpers to find each view and check its
 * class, and writes the result straight into the target's fields. unbind walks the same fields and
 * sets each to null. The binding keeps hold of the target between the two calls, so the order is:
 * construct once, let the target use its fields, then unbind at most once.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoice.cam;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

/**
 * Implementing ButterKnife's Unbinder lets the owner hold this object through that interface and
 * release the bindings with a single call. The class writes BasePrintInvoiceCamView's fields
 * directly and sits in the same package, so those fields cannot be private there.
 */
public class BasePrintInvoiceCamView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs. unbind then uses null here as its marker that
   * the bindings are already cleared, which is why the field is not final.
   */
  private BasePrintInvoiceCamView target;

  /**
   * Marks the constructor for the main thread, where Android views may be touched. The annotation
   * is a lint hint only and nothing checks the calling thread at run time.
   */
  @UiThread
  public BasePrintInvoiceCamView_ViewBinding(BasePrintInvoiceCamView target, View source) {
    // The lookups below write through the parameter, not through this field. The field is kept
    // only so that unbind can reach the same object later.
    this.target = target;

    // Each lookup searches source and all of its descendants by id. It throws
    // IllegalStateException naming the quoted field text and the id's resource name if no view has
    // that id. It throws it again if the view found is not an instance of the given class. Because
    // the lookups run one after another, a failure leaves the earlier fields of target set, leaves
    // the later ones untouched, and returns no binding object.
    target.imgLogoTop = Utils.findRequiredViewAsType(source, R.id.imgLogoTop, "field 'imgLogoTop'", ImageView.class);
    target.imgLogoLeft = Utils.findRequiredViewAsType(source, R.id.imgLogoLeft, "field 'imgLogoLeft'", ImageView.class);
    target.imgLogoRight = Utils.findRequiredViewAsType(source, R.id.imgLogoRight, "field 'imgLogoRight'", ImageView.class);
    // Row containers like this LinearLayout are bound alongside the TextViews inside them, so the
    // target gets separate references to a row and to its text. Each of the two ids is required,
    // and construction stops at the first one the layout lacks.
    target.lnRestaurantName = Utils.findRequiredViewAsType(source, R.id.lnRestaurantName, "field 'lnRestaurantName'", LinearLayout.class);
    target.imgLogoBottom = Utils.findRequiredViewAsType(source, R.id.imgLogoBottom, "field 'imgLogoBottom'", ImageView.class);
    // The Kh and En name views are two distinct ids with their own lookups. A layout that provides
    // only one of them fails at the missing one's line instead of binding a partial pair.
    target.tvRestaurantNameKh = Utils.findRequiredViewAsType(source, R.id.tvRestaurantNameKh, "field 'tvRestaurantNameKh'", TextView.class);
    target.tvRestaurantNameEn = Utils.findRequiredViewAsType(source, R.id.tvRestaurantNameEn, "field 'tvRestaurantNameEn'", TextView.class);
    target.lnRestaurantInfo = Utils.findRequiredViewAsType(source, R.id.lnRestaurantInfo, "field 'lnRestaurantInfo'", LinearLayout.class);
    target.tvAddressKhmer = Utils.findRequiredViewAsType(source, R.id.tvAddressKhmer, "field 'tvAddressKhmer'", TextView.class);
    target.tvAddressEnglish = Utils.findRequiredViewAsType(source, R.id.tvAddressEnglish, "field 'tvAddressEnglish'", TextView.class);
    target.tvVATTIN = Utils.findRequiredViewAsType(source, R.id.tvVATTIN, "field 'tvVATTIN'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
    target.tvReceiptTitleKh = Utils.findRequiredViewAsType(source, R.id.tvReceiptTitleKh, "field 'tvReceiptTitleKh'", TextView.class);
    target.tvReceiptTitleEn = Utils.findRequiredViewAsType(source, R.id.tvReceiptTitleEn, "field 'tvReceiptTitleEn'", TextView.class);
    target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
    target.tvRePrintCount = Utils.findRequiredViewAsType(source, R.id.tvRePrintCount, "field 'tvRePrintCount'", TextView.class);
    target.tvInvoiceNoTitle = Utils.findRequiredViewAsType(source, R.id.tvInvoiceNoTitle, "field 'tvInvoiceNoTitle'", TextView.class);
    target.tvInvoiceNo = Utils.findRequiredViewAsType(source, R.id.tvInvoiceNo, "field 'tvInvoiceNo'", TextView.class);
    // The container is looked up after the TextViews it presumably holds. The order of lookups
    // does not matter for finding them, because each search starts again from source rather than
    // from an earlier result.
    target.llInvoiceNo = Utils.findRequiredViewAsType(source, R.id.llInvoiceNo, "field 'llInvoiceNo'", LinearLayout.class);
    target.tvReceiptTable = Utils.findRequiredViewAsType(source, R.id.tvReceiptTable, "field 'tvReceiptTable'", TextView.class);
    target.tvReceiptTableTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptTableTitle, "field 'tvReceiptTableTitle'", TextView.class);
    target.lnReceiptTable = Utils.findRequiredViewAsType(source, R.id.lnReceiptTable, "field 'lnReceiptTable'", LinearLayout.class);
    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.tvReceiptDateTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateTitle, "field 'tvReceiptDateTitle'", TextView.class);
    target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
    // The In and Out date rows are separate required ids next to lnReceiptDate. Each of the three
    // must exist under source even if only some are ever shown, or the constructor throws at the
    // first one missing.
    target.lnReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateIn, "field 'lnReceiptDateIn'", LinearLayout.class);
    target.tvReceiptDateIn = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateIn, "field 'tvReceiptDateIn'", TextView.class);
    target.tvReceiptDateInTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateInTitle, "field 'tvReceiptDateInTitle'", TextView.class);
    target.lnReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.lnReceiptDateOut, "field 'lnReceiptDateOut'", LinearLayout.class);
    target.tvReceiptDateOutTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateOutTitle, "field 'tvReceiptDateOutTitle'", TextView.class);
    target.tvReceiptDateOut = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateOut, "field 'tvReceiptDateOut'", TextView.class);
    target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
    target.tvOrderEmployeeTitle = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployeeTitle, "field 'tvOrderEmployeeTitle'", TextView.class);
    target.lnOrderEmployee = Utils.findRequiredViewAsType(source, R.id.lnOrderEmployee, "field 'lnOrderEmployee'", LinearLayout.class);
    target.tvReceiptCashier = Utils.findRequiredViewAsType(source, R.id.tvReceiptCashier, "field 'tvReceiptCashier'", TextView.class);
    target.tvReceiptCashierTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptCashierTitle, "field 'tvReceiptCashierTitle'", TextView.class);
    target.lnReceiptCashier = Utils.findRequiredViewAsType(source, R.id.lnReceiptCashier, "field 'lnReceiptCashier'", LinearLayout.class);
    // findViewById searches the whole subtree of source, so ids nested inside this customer block
    // are found directly. The container itself does not have to be looked up first, and its
    // children would still be found if it were bound later.
    target.llCustomerCam = Utils.findRequiredViewAsType(source, R.id.llCustomerCam, "field 'llCustomerCam'", LinearLayout.class);
    target.tvCustomerCamNameTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamNameTitle, "field 'tvCustomerCamNameTitle'", TextView.class);
    target.llCustomerCamName = Utils.findRequiredViewAsType(source, R.id.llCustomerCamName, "field 'llCustomerCamName'", LinearLayout.class);
    target.tvCustomerCamName = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamName, "field 'tvCustomerCamName'", TextView.class);
    target.llCustomerCamCompanyName = Utils.findRequiredViewAsType(source, R.id.llCustomerCamCompanyName, "field 'llCustomerCamCompanyName'", LinearLayout.class);
    target.tvCustomerCamCompanyNameTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamCompanyNameTitle, "field 'tvCustomerCamCompanyNameTitle'", TextView.class);
    target.tvCustomerCamCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamCompanyName, "field 'tvCustomerCamCompanyName'", TextView.class);
    target.llCustomerCamCompanyTaxCode = Utils.findRequiredViewAsType(source, R.id.llCustomerCamCompanyTaxCode, "field 'llCustomerCamCompanyTaxCode'", LinearLayout.class);
    target.tvCustomerCamCompanyTaxCodeTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamCompanyTaxCodeTitle, "field 'tvCustomerCamCompanyTaxCodeTitle'", TextView.class);
    target.tvCustomerCamCompanyTaxCode = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamCompanyTaxCode, "field 'tvCustomerCamCompanyTaxCode'", TextView.class);
    target.llCustomerCamPhoneNumber = Utils.findRequiredViewAsType(source, R.id.llCustomerCamPhoneNumber, "field 'llCustomerCamPhoneNumber'", LinearLayout.class);
    target.tvCustomerCamPhoneNumberTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamPhoneNumberTitle, "field 'tvCustomerCamPhoneNumberTitle'", TextView.class);
    target.tvCustomerCamPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamPhoneNumber, "field 'tvCustomerCamPhoneNumber'", TextView.class);
    target.llCustomerCamAddress = Utils.findRequiredViewAsType(source, R.id.llCustomerCamAddress, "field 'llCustomerCamAddress'", LinearLayout.class);
    target.tvCustomerCamAddressTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamAddressTitle, "field 'tvCustomerCamAddressTitle'", TextView.class);
    target.tvCustomerCamAddress = Utils.findRequiredViewAsType(source, R.id.tvCustomerCamAddress, "field 'tvCustomerCamAddress'", TextView.class);
    // If the layout repeats an id, for instance through an included layout used twice,
    // findViewById returns the first match in its depth-first search. Only that copy is bound, and
    // any other view with the same id is unreachable through target.
    target.llCustomerOrder = Utils.findRequiredViewAsType(source, R.id.llCustomerOrder, "field 'llCustomerOrder'", LinearLayout.class);
    target.tvCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceipt, "field 'tvCustomerReceipt'", TextView.class);
    target.lnCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.lnCustomerReceipt, "field 'lnCustomerReceipt'", LinearLayout.class);
    target.tvTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceipt, "field 'tvTelephoneReceipt'", TextView.class);
    target.lnTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.lnTelephoneReceipt, "field 'lnTelephoneReceipt'", LinearLayout.class);
    target.tvDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceipt, "field 'tvDeliveryDateReceipt'", TextView.class);
    target.lnDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDateReceipt, "field 'lnDeliveryDateReceipt'", LinearLayout.class);
    target.tvDeliveryAddressReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAddressReceipt, "field 'tvDeliveryAddressReceipt'", TextView.class);
    target.lnDeliveryAddressReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryAddressReceipt, "field 'lnDeliveryAddressReceipt'", LinearLayout.class);
    // Here the id name (frag_receipt_header) and the field name differ. Renaming the id in XML
    // means changing the R.id constant on this line. Renaming the field means changing the left
    // side here and the matching assignment in unbind.
    target.fragReceiptHeader = Utils.findRequiredViewAsType(source, R.id.frag_receipt_header, "field 'fragReceiptHeader'", LinearLayout.class);
    target.llInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.llInvoiceHeader, "field 'llInvoiceHeader'", LinearLayout.class);
    // NonScrollListView is a class from this project, and the class check passes for it or any
    // subclass. A plain ListView under this id in the layout would fail with
    // IllegalStateException, because the check is an instance test against this class.
    target.lvReceipt = Utils.findRequiredViewAsType(source, R.id.lvReceipt, "field 'lvReceipt'", NonScrollListView.class);
    target.lvPlt = Utils.findRequiredViewAsType(source, R.id.lvPlt, "field 'lvPlt'", NonScrollListView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    // The rl prefix does not decide the type. The class argument does, and here it is
    // LinearLayout, so the view under rlMoney must be a LinearLayout or a subclass of it.
    target.rlMoney = Utils.findRequiredViewAsType(source, R.id.rlMoney, "field 'rlMoney'", LinearLayout.class);
    target.tvPromotionByInvoice = Utils.findRequiredViewAsType(source, R.id.tvPromotionByInvoice, "field 'tvPromotionByInvoice'", TextView.class);
    target.rlPromotionByInvoice = Utils.findRequiredViewAsType(source, R.id.rlPromotionByInvoice, "field 'rlPromotionByInvoice'", LinearLayout.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tvCoupon, "field 'tvCoupon'", TextView.class);
    target.rlCoupon = Utils.findRequiredViewAsType(source, R.id.rlCoupon, "field 'rlCoupon'", LinearLayout.class);
    // The field is tvServiceChangeReceipt but the id is tvServiceChargeceipt. The lookup uses only
    // the R.id constant, and the quoted text only labels the field in error messages. If this
    // lookup fails, the message therefore names both the field spelling and the id spelling.
    target.tvServiceChangeReceipt = Utils.findRequiredViewAsType(source, R.id.tvServiceChargeceipt, "field 'tvServiceChangeReceipt'", TextView.class);
    target.rlServiceChangeReceipt = Utils.findRequiredViewAsType(source, R.id.rlServiceChargeceipt, "field 'rlServiceChangeReceipt'", LinearLayout.class);
    target.tvDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipReceipt, "field 'tvDeliveryShipReceipt'", TextView.class);
    target.rlDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.rlDeliveryShipReceipt, "field 'rlDeliveryShipReceipt'", LinearLayout.class);
    // The before-VAT and after-VAT detail rows bound here and further down are independent ids.
    // Both containers and their inner TextViews are required whatever VAT setting later decides is
    // shown.
    target.lnBeforeVATDetail = Utils.findRequiredViewAsType(source, R.id.lnBeforeVATDetail, "field 'lnBeforeVATDetail'", LinearLayout.class);
    target.llPltAmount = Utils.findRequiredViewAsType(source, R.id.llPltAmount, "field 'llPltAmount'", LinearLayout.class);
    target.tvPltAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvPltAmountTitle, "field 'tvPltAmountTitle'", TextView.class);
    target.tvPltAmount = Utils.findRequiredViewAsType(source, R.id.tvPltAmount, "field 'tvPltAmount'", TextView.class);
    target.tvTotalAmountAFVAT = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountAFVAT, "field 'tvTotalAmountAFVAT'", TextView.class);
    target.rlTotalAmountAFVAT = Utils.findRequiredViewAsType(source, R.id.rlTotalAmountAFVAT, "field 'rlTotalAmountAFVAT'", LinearLayout.class);
    target.lnAfterVATDetail = Utils.findRequiredViewAsType(source, R.id.lnAfterVATDetail, "field 'lnAfterVATDetail'", LinearLayout.class);
    target.lnTotalAmountBeforeVatAndVat = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVatAndVat, "field 'lnTotalAmountBeforeVatAndVat'", LinearLayout.class);
    target.lnOrderBy = Utils.findRequiredViewAsType(source, R.id.lnOrderBy, "field 'lnOrderBy'", LinearLayout.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
    target.rlTotalMoney = Utils.findRequiredViewAsType(source, R.id.rlTotalMoney, "field 'rlTotalMoney'", LinearLayout.class);
    target.tvDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvDepositAmountReceipt, "field 'tvDepositAmountReceipt'", TextView.class);
    target.rlDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.rlDepositAmountReceipt, "field 'rlDepositAmountReceipt'", LinearLayout.class);
    target.tvVoucherAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvVoucherAmountReceipt, "field 'tvVoucherAmountReceipt'", TextView.class);
    target.rlVoucherAmountReceipt = Utils.findRequiredViewAsType(source, R.id.rlVoucherAmountReceipt, "field 'rlVoucherAmountReceipt'", LinearLayout.class);
    // The point rows bind a title TextView, a value TextView and a rel or ln container per row,
    // each through its own lookup. Adding a row means adding all three to both the layout and this
    // constructor.
    target.lnUsePointAmountReceipt = Utils.findRequiredViewAsType(source, R.id.lnUsePointAmountReceipt, "field 'lnUsePointAmountReceipt'", LinearLayout.class);
    target.tvUsePointTitle = Utils.findRequiredViewAsType(source, R.id.tvUsePointTitle, "field 'tvUsePointTitle'", TextView.class);
    target.tvUsePointAmount = Utils.findRequiredViewAsType(source, R.id.tvUsePointAmount, "field 'tvUsePointAmount'", TextView.class);
    target.tvPointInitial = Utils.findRequiredViewAsType(source, R.id.tvPointInitial, "field 'tvPointInitial'", TextView.class);
    target.tvPointAdded = Utils.findRequiredViewAsType(source, R.id.tvPointAdded, "field 'tvPointAdded'", TextView.class);
    target.tvPointUsed = Utils.findRequiredViewAsType(source, R.id.tvPointUsed, "field 'tvPointUsed'", TextView.class);
    target.tvCurrentPoint = Utils.findRequiredViewAsType(source, R.id.tvCurrentPoint, "field 'tvCurrentPoint'", TextView.class);
    target.tvUsePointAmountReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvUsePointAmountReceiptTitle, "field 'tvUsePointAmountReceiptTitle'", TextView.class);
    target.tvPointInitialTitle = Utils.findRequiredViewAsType(source, R.id.tvPointInitialTitle, "field 'tvPointInitialTitle'", TextView.class);
    target.tvtvPointAddedTitle = Utils.findRequiredViewAsType(source, R.id.tvtvPointAddedTitle, "field 'tvtvPointAddedTitle'", TextView.class);
    target.tvPointUsedTitle = Utils.findRequiredViewAsType(source, R.id.tvPointUsedTitle, "field 'tvPointUsedTitle'", TextView.class);
    target.tvCurrentPointTitle = Utils.findRequiredViewAsType(source, R.id.tvCurrentPointTitle, "field 'tvCurrentPointTitle'", TextView.class);
    target.relCurrentPoint = Utils.findRequiredViewAsType(source, R.id.relCurrentPoint, "field 'relCurrentPoint'", LinearLayout.class);
    target.relUsePointUsed = Utils.findRequiredViewAsType(source, R.id.relUsePointUsed, "field 'relUsePointUsed'", LinearLayout.class);
    target.relUsePointAdded = Utils.findRequiredViewAsType(source, R.id.relUsePointAdded, "field 'relUsePointAdded'", LinearLayout.class);
    target.relUsePointInitial = Utils.findRequiredViewAsType(source, R.id.relUsePointInitial, "field 'relUsePointInitial'", LinearLayout.class);
    target.rlTransferAmountReceipt = Utils.findRequiredViewAsType(source, R.id.rlTransferAmountReceipt, "field 'rlTransferAmountReceipt'", LinearLayout.class);
    target.tvTransferAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvTransferAmountReceipt, "field 'tvTransferAmountReceipt'", TextView.class);
    target.tvTransferAmountReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvTransferAmountReceiptTitle, "field 'tvTransferAmountReceiptTitle'", TextView.class);
    target.relUsePointAmountDraftReceipt = Utils.findRequiredViewAsType(source, R.id.relUsePointAmountDraftReceipt, "field 'relUsePointAmountDraftReceipt'", LinearLayout.class);
    target.tvDebitAmount = Utils.findRequiredViewAsType(source, R.id.tvDebitAmount, "field 'tvDebitAmount'", TextView.class);
    target.rlDebitAmount = Utils.findRequiredViewAsType(source, R.id.rlDebitAmount, "field 'rlDebitAmount'", LinearLayout.class);
    target.tvReturnAmount = Utils.findRequiredViewAsType(source, R.id.tvReturnAmount, "field 'tvReturnAmount'", TextView.class);
    // Unlike the neighbouring rows, rlReturnAmount is checked against RelativeLayout. The view
    // under this id must be a RelativeLayout or a subclass, and the target's field must accept
    // one. Changing the XML to a LinearLayout would fail here at run time.
    target.rlReturnAmount = Utils.findRequiredViewAsType(source, R.id.rlReturnAmount, "field 'rlReturnAmount'", RelativeLayout.class);
    target.tvReturnConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvReturnConvertedAmount, "field 'tvReturnConvertedAmount'", TextView.class);
    target.tvReturnConvertedAmountCode = Utils.findRequiredViewAsType(source, R.id.tvReturnConvertedAmountCode, "field 'tvReturnConvertedAmountCode'", TextView.class);
    target.tvOtherAmount = Utils.findRequiredViewAsType(source, R.id.tvOtherAmount, "field 'tvOtherAmount'", TextView.class);
    target.rlOtherAmount = Utils.findRequiredViewAsType(source, R.id.rlOtherAmount, "field 'rlOtherAmount'", LinearLayout.class);
    target.tvIgnoreCash = Utils.findRequiredViewAsType(source, R.id.tvIgnoreCash, "field 'tvIgnoreCash'", TextView.class);
    target.rlIgnoreCash = Utils.findRequiredViewAsType(source, R.id.rlIgnoreCash, "field 'rlIgnoreCash'", LinearLayout.class);
    // The footer container's id name (frag_receipt_footer) maps to the field lnFooterReceipt. Only
    // the id spelling has to match the layout, and only the field spelling has to match the
    // target.
    target.lnFooterReceipt = Utils.findRequiredViewAsType(source, R.id.frag_receipt_footer, "field 'lnFooterReceipt'", LinearLayout.class);
    // lnRoot is bound like any other view and is not the search root. source is the search root,
    // so lnRoot is found only if it is source itself or one of its descendants.
    target.lnRoot = Utils.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", LinearLayout.class);
    // findRequiredView skips the class check. Any View at all with this id passes, and only a
    // missing id throws. The four separator fields bound this way can therefore be plain Views in
    // the target.
    target.viewLineBeforeTotalMoney = Utils.findRequiredView(source, R.id.viewLineBeforeTotalMoney, "field 'viewLineBeforeTotalMoney'");
    target.viewLineBeforeReturnAmount = Utils.findRequiredView(source, R.id.viewLineBeforeReturnAmount, "field 'viewLineBeforeReturnAmount'");
    target.viewLineAfterReturnAmount = Utils.findRequiredView(source, R.id.viewLineAfterReturnAmount, "field 'viewLineAfterReturnAmount'");
    target.viewLineTotalMoney = Utils.findRequiredView(source, R.id.viewLineTotalMoney, "field 'viewLineTotalMoney'");
    // The three exchange containers are separate required ids. A layout variant that drops one of
    // them stops construction even if that path is never shown.
    target.lnTotalMoneyExchangeForInvoice = Utils.findRequiredViewAsType(source, R.id.lnTotalMoneyExchangeForInvoice, "field 'lnTotalMoneyExchangeForInvoice'", LinearLayout.class);
    target.lnReturnAmountExchangeForInvoice = Utils.findRequiredViewAsType(source, R.id.lnReturnAmountExchangeForInvoice, "field 'lnReturnAmountExchangeForInvoice'", LinearLayout.class);
    target.lnTotalMoneyExchangeForCheckBillForTab = Utils.findRequiredViewAsType(source, R.id.lnTotalMoneyExchangeForCheckBillForTab, "field 'lnTotalMoneyExchangeForCheckBillForTab'", LinearLayout.class);
    target.tvDeliveryNameTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryNameTitle, "field 'tvDeliveryNameTitle'", TextView.class);
    target.tvCustomerReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceiptTitle, "field 'tvCustomerReceiptTitle'", TextView.class);
    target.tvTelephoneReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceiptTitle, "field 'tvTelephoneReceiptTitle'", TextView.class);
    target.tvDeliveryDateReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceiptTitle, "field 'tvDeliveryDateReceiptTitle'", TextView.class);
    target.tvDeliveryAddressReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAddressReceiptTitle, "field 'tvDeliveryAddressReceiptTitle'", TextView.class);
    // This snake-case id maps to a camel-case field. As with the other snake-case ids, a rename on
    // either side touches only its own half of this line plus the matching clear in unbind.
    target.fragLayoutTitleListview = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'fragLayoutTitleListview'", LinearLayout.class);
    target.tvHeaderItemName = Utils.findRequiredViewAsType(source, R.id.tvHeaderItemName, "field 'tvHeaderItemName'", TextView.class);
    // The id name suggests a frame, but it is checked against TextView. Whatever the layout puts
    // under frag_detail_bill_total_quantity must be a TextView or a subclass.
    target.fragDetailBillTotalQuantity = Utils.findRequiredViewAsType(source, R.id.frag_detail_bill_total_quantity, "field 'fragDetailBillTotalQuantity'", TextView.class);
    target.tvHeaderPrice = Utils.findRequiredViewAsType(source, R.id.tvHeaderPrice, "field 'tvHeaderPrice'", TextView.class);
    target.tvHeaderDiscount = Utils.findRequiredViewAsType(source, R.id.tvHeaderDiscount, "field 'tvHeaderDiscount'", TextView.class);
    target.tvHeaderAmount = Utils.findRequiredViewAsType(source, R.id.tvHeaderAmount, "field 'tvHeaderAmount'", TextView.class);
    target.lnGuessQuantity = Utils.findRequiredViewAsType(source, R.id.lnGuessQuantity, "field 'lnGuessQuantity'", LinearLayout.class);
    target.tvGuessQuantity = Utils.findRequiredViewAsType(source, R.id.tvGuessQuantity, "field 'tvGuessQuantity'", TextView.class);
    target.tvGuessQuantityTitle = Utils.findRequiredViewAsType(source, R.id.tvGuessQuantityTitle, "field 'tvGuessQuantityTitle'", TextView.class);
    target.tvLabelMoney = Utils.findRequiredViewAsType(source, R.id.tvLabelMoney, "field 'tvLabelMoney'", TextView.class);
    target.tvPromotionByInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tvPromotionByInvoiceTitle, "field 'tvPromotionByInvoiceTitle'", TextView.class);
    target.tvCouponTitle = Utils.findRequiredViewAsType(source, R.id.tvCouponTitle, "field 'tvCouponTitle'", TextView.class);
    // The title's id, tvServiceChargReceiptTitle, is spelled differently from both the field name
    // and the value id bound earlier. Each id must match the layout exactly, or
    // findRequiredViewAsType throws for that one field.
    target.tvServiceChangeReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvServiceChargReceiptTitle, "field 'tvServiceChangeReceiptTitle'", TextView.class);
    target.tvDeliveryShipReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipReceiptTitle, "field 'tvDeliveryShipReceiptTitle'", TextView.class);
    target.tvTotalAmountVATTitle = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVATTitle, "field 'tvTotalAmountVATTitle'", TextView.class);
    target.tvLabelTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalMoney, "field 'tvLabelTotalMoney'", TextView.class);
    target.layoutReceivableForExchange = Utils.findRequiredViewAsType(source, R.id.layoutReceivableForExchange, "field 'layoutReceivableForExchange'", LinearLayout.class);
    target.tvTotalAmountReceivableForExchange = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountReceivableForExchange, "field 'tvTotalAmountReceivableForExchange'", TextView.class);
    target.tvTotalAmountTitleReceivableForExchange = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountTitleReceivableForExchange, "field 'tvTotalAmountTitleReceivableForExchange'", TextView.class);
    target.tvDepositAmountReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvDepositAmountReceiptTitle, "field 'tvDepositAmountReceiptTitle'", TextView.class);
    target.tvVoucherAmountReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvVoucherAmountReceiptTitle, "field 'tvVoucherAmountReceiptTitle'", TextView.class);
    target.tvDebitAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvDebitAmountTitle, "field 'tvDebitAmountTitle'", TextView.class);
    target.tvReturnAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvReturnAmountTitle, "field 'tvReturnAmountTitle'", TextView.class);
    target.tvOtherAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvOtherAmountTitle, "field 'tvOtherAmountTitle'", TextView.class);
    target.tvIgnoreCashTitle = Utils.findRequiredViewAsType(source, R.id.tvIgnoreCashTitle, "field 'tvIgnoreCashTitle'", TextView.class);
    target.tvPrintFooter = Utils.findRequiredViewAsType(source, R.id.tvPrintFooter, "field 'tvPrintFooter'", TextView.class);
    target.tvBillNotVat = Utils.findRequiredViewAsType(source, R.id.tvBillNotVat, "field 'tvBillNotVat'", TextView.class);
    // The id again uses underscores while the field is camel-case. Lookup is by the R.id constant,
    // so the id's name in XML decides the match and the field name plays no part in it.
    target.tvPoweredByCukCuk = Utils.findRequiredViewAsType(source, R.id.tv_powered_by_cukcuk, "field 'tvPoweredByCukCuk'", TextView.class);
    // The QR views are checked as ImageView, so subclasses such as AppCompatImageView also pass. A
    // non-image view under any of these ids throws at its own line.
    target.ivQRCodeOrderDelivery5Food = Utils.findRequiredViewAsType(source, R.id.ivQRCodeOrderDelivery5Food, "field 'ivQRCodeOrderDelivery5Food'", ImageView.class);
    target.ivQRCodeOrderOnline = Utils.findRequiredViewAsType(source, R.id.ivQRCodeOrderOnline, "field 'ivQRCodeOrderOnline'", ImageView.class);
    target.ivQRCodeFooter = Utils.findRequiredViewAsType(source, R.id.ivQRCodeFooter, "field 'ivQRCodeFooter'", ImageView.class);
    target.rlDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.rlDeliveryDiscount, "field 'rlDeliveryDiscount'", LinearLayout.class);
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    target.tvDeliveryDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountTitle, "field 'tvDeliveryDiscountTitle'", TextView.class);
    target.tvQRCodeOrderDelivery5FoodTitle = Utils.findRequiredViewAsType(source, R.id.tvQRCodeOrderDelivery5FoodTitle, "field 'tvQRCodeOrderDelivery5FoodTitle'", TextView.class);
    target.tvQRCodeOrderOnlineTitle = Utils.findRequiredViewAsType(source, R.id.tvQRCodeOrderOnlineTitle, "field 'tvQRCodeOrderOnlineTitle'", TextView.class);
    // The transfer-payment block binds its container, title, image and account TextViews as
    // separate required ids. Every one of them must exist under source, even if the container is
    // later hidden.
    target.llQRTransferPayment = Utils.findRequiredViewAsType(source, R.id.llQRTransferPayment, "field 'llQRTransferPayment'", LinearLayout.class);
    target.tvQRCodeTransferPaymentTitle = Utils.findRequiredViewAsType(source, R.id.tvQRCodeTransferPaymentTitle, "field 'tvQRCodeTransferPaymentTitle'", TextView.class);
    target.ivQRCodeTransferPayment = Utils.findRequiredViewAsType(source, R.id.ivQRCodeTransferPayment, "field 'ivQRCodeTransferPayment'", ImageView.class);
    target.tvBeneficialAccount = Utils.findRequiredViewAsType(source, R.id.tvBeneficialAccount, "field 'tvBeneficialAccount'", TextView.class);
    target.tvAccountNumber = Utils.findRequiredViewAsType(source, R.id.tvAccountNumber, "field 'tvAccountNumber'", TextView.class);
    target.tvAccountHolder = Utils.findRequiredViewAsType(source, R.id.tvAccountHolder, "field 'tvAccountHolder'", TextView.class);
    target.tvAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.tvAdditionalInfo, "field 'tvAdditionalInfo'", TextView.class);
    target.rlPaymentAmount = Utils.findRequiredViewAsType(source, R.id.rlPaymentAmount, "field 'rlPaymentAmount'", LinearLayout.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvPaymentLabel = Utils.findRequiredViewAsType(source, R.id.tvPaymentLabel, "field 'tvPaymentLabel'", TextView.class);
    // The card and cash detail containers are independent lookups. Neither has to sit inside the
    // other for both to be found from source.
    target.llCardDetail = Utils.findRequiredViewAsType(source, R.id.llCardDetail, "field 'llCardDetail'", LinearLayout.class);
    target.llCashDetail = Utils.findRequiredViewAsType(source, R.id.llCashDetail, "field 'llCashDetail'", LinearLayout.class);
    target.tvRoundAmountPrint = Utils.findRequiredViewAsType(source, R.id.tvRoundAmountPrint, "field 'tvRoundAmountPrint'", TextView.class);
    target.tvRoundAmountTitlePrint = Utils.findRequiredViewAsType(source, R.id.tvRoundAmountTitlePrint, "field 'tvRoundAmountTitlePrint'", TextView.class);
    target.llRoundAmountPrint = Utils.findRequiredViewAsType(source, R.id.llRoundAmountPrint, "field 'llRoundAmountPrint'", LinearLayout.class);
    target.lnCardAmountReceiptDetail = Utils.findRequiredViewAsType(source, R.id.lnCardAmountReceiptDetail, "field 'lnCardAmountReceiptDetail'", LinearLayout.class);
    target.tvExchange = Utils.findRequiredViewAsType(source, R.id.tvExchange, "field 'tvExchange'", TextView.class);
    // Last lookup. Reaching the end of the constructor means every lookup above found its id with
    // the right class, so all the target's fields listed here are non-null when the binding is
    // returned.
    target.llExchangeRate = Utils.findRequiredViewAsType(source, R.id.llExchangeRate, "field 'llExchangeRate'", LinearLayout.class);
  }

  /**
   * CallSuper makes lint flag any subclass that overrides unbind without calling super.unbind().
   * Without that call, the fields cleared here would keep their views and a second unbind would
   * not throw.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local once. The null check and the clearing then work on the same
    // object even after this.target is set to null just below.
    BasePrintInvoiceCamView target = this.target;
    // Guards against a second unbind. On the first call, target is the view, so the check passes
    // and the fields are cleared. On the second call, this.target is already null, so this line
    // throws with "Bindings already cleared." and nothing after it runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields marks the binding as spent and drops this object's
    // own reference to the target.
    this.target = null;

    // Nulling only drops the target's references to the views. It neither detaches nor changes the
    // views in the hierarchy under source. Any code in the target that dereferences these fields
    // after unbind gets a NullPointerException.
    target.imgLogoTop = null;
    target.imgLogoLeft = null;
    target.imgLogoRight = null;
    target.lnRestaurantName = null;
    target.imgLogoBottom = null;
    target.tvRestaurantNameKh = null;
    target.tvRestaurantNameEn = null;
    target.lnRestaurantInfo = null;
    target.tvAddressKhmer = null;
    target.tvAddressEnglish = null;
    target.tvVATTIN = null;
    target.tvPhoneNumber = null;
    target.tvReceiptTitleKh = null;
    target.tvReceiptTitleEn = null;
    target.tvDeliveryReceipt = null;
    target.tvRePrintCount = null;
    target.tvInvoiceNoTitle = null;
    target.tvInvoiceNo = null;
    target.llInvoiceNo = null;
    target.tvReceiptTable = null;
    target.tvReceiptTableTitle = null;
    target.lnReceiptTable = null;
    target.tvReceiptDate = null;
    target.tvReceiptDateTitle = null;
    target.lnReceiptDate = null;
    target.lnReceiptDateIn = null;
    target.tvReceiptDateIn = null;
    target.tvReceiptDateInTitle = null;
    target.lnReceiptDateOut = null;
    target.tvReceiptDateOutTitle = null;
    target.tvReceiptDateOut = null;
    target.tvOrderEmployee = null;
    target.tvOrderEmployeeTitle = null;
    target.lnOrderEmployee = null;
    target.tvReceiptCashier = null;
    target.tvReceiptCashierTitle = null;
    target.lnReceiptCashier = null;
    target.llCustomerCam = null;
    target.tvCustomerCamNameTitle = null;
    target.llCustomerCamName = null;
    target.tvCustomerCamName = null;
    target.llCustomerCamCompanyName = null;
    target.tvCustomerCamCompanyNameTitle = null;
    target.tvCustomerCamCompanyName = null;
    target.llCustomerCamCompanyTaxCode = null;
    target.tvCustomerCamCompanyTaxCodeTitle = null;
    target.tvCustomerCamCompanyTaxCode = null;
    target.llCustomerCamPhoneNumber = null;
    target.tvCustomerCamPhoneNumberTitle = null;
    target.tvCustomerCamPhoneNumber = null;
    target.llCustomerCamAddress = null;
    target.tvCustomerCamAddressTitle = null;
    target.tvCustomerCamAddress = null;
    target.llCustomerOrder = null;
    target.tvCustomerReceipt = null;
    target.lnCustomerReceipt = null;
    target.tvTelephoneReceipt = null;
    target.lnTelephoneReceipt = null;
    target.tvDeliveryDateReceipt = null;
    target.lnDeliveryDateReceipt = null;
    target.tvDeliveryAddressReceipt = null;
    target.lnDeliveryAddressReceipt = null;
    // Cleared by field name, so the id spelling used in the constructor plays no part here. A
    // field rename must be made in both places.
    target.fragReceiptHeader = null;
    target.llInvoiceHeader = null;
    target.lvReceipt = null;
    target.lvPlt = null;
    target.tvMoney = null;
    target.rlMoney = null;
    target.tvPromotionByInvoice = null;
    target.rlPromotionByInvoice = null;
    target.tvCoupon = null;
    target.rlCoupon = null;
    target.tvServiceChangeReceipt = null;
    target.rlServiceChangeReceipt = null;
    target.tvDeliveryShipReceipt = null;
    target.rlDeliveryShipReceipt = null;
    target.lnBeforeVATDetail = null;
    target.llPltAmount = null;
    target.tvPltAmountTitle = null;
    target.tvPltAmount = null;
    target.tvTotalAmountAFVAT = null;
    target.rlTotalAmountAFVAT = null;
    target.lnAfterVATDetail = null;
    target.lnTotalAmountBeforeVatAndVat = null;
    target.lnOrderBy = null;
    target.tvTotalMoney = null;
    target.rlTotalMoney = null;
    target.tvDepositAmountReceipt = null;
    target.rlDepositAmountReceipt = null;
    target.tvVoucherAmountReceipt = null;
    target.rlVoucherAmountReceipt = null;
    target.lnUsePointAmountReceipt = null;
    target.tvUsePointTitle = null;
    target.tvUsePointAmount = null;
    target.tvPointInitial = null;
    target.tvPointAdded = null;
    target.tvPointUsed = null;
    target.tvCurrentPoint = null;
    target.tvUsePointAmountReceiptTitle = null;
    target.tvPointInitialTitle = null;
    target.tvtvPointAddedTitle = null;
    target.tvPointUsedTitle = null;
    target.tvCurrentPointTitle = null;
    target.relCurrentPoint = null;
    target.relUsePointUsed = null;
    target.relUsePointAdded = null;
    target.relUsePointInitial = null;
    target.rlTransferAmountReceipt = null;
    target.tvTransferAmountReceipt = null;
    target.tvTransferAmountReceiptTitle = null;
    target.relUsePointAmountDraftReceipt = null;
    target.tvDebitAmount = null;
    target.rlDebitAmount = null;
    target.tvReturnAmount = null;
    // Cleared like the others whatever its type. Setting the field to null does not depend on the
    // field being a RelativeLayout.
    target.rlReturnAmount = null;
    target.tvReturnConvertedAmount = null;
    target.tvReturnConvertedAmountCode = null;
    target.tvOtherAmount = null;
    target.rlOtherAmount = null;
    target.tvIgnoreCash = null;
    target.rlIgnoreCash = null;
    target.lnFooterReceipt = null;
    target.lnRoot = null;
    // The fields bound without a class check are also cleared here. Leaving any of them out would
    // keep those views referenced from the target after unbind.
    target.viewLineBeforeTotalMoney = null;
    target.viewLineBeforeReturnAmount = null;
    target.viewLineAfterReturnAmount = null;
    target.viewLineTotalMoney = null;
    target.lnTotalMoneyExchangeForInvoice = null;
    target.lnReturnAmountExchangeForInvoice = null;
    target.lnTotalMoneyExchangeForCheckBillForTab = null;
    target.tvDeliveryNameTitle = null;
    target.tvCustomerReceiptTitle = null;
    target.tvTelephoneReceiptTitle = null;
    target.tvDeliveryDateReceiptTitle = null;
    target.tvDeliveryAddressReceiptTitle = null;
    target.fragLayoutTitleListview = null;
    target.tvHeaderItemName = null;
    target.fragDetailBillTotalQuantity = null;
    target.tvHeaderPrice = null;
    target.tvHeaderDiscount = null;
    target.tvHeaderAmount = null;
    target.lnGuessQuantity = null;
    target.tvGuessQuantity = null;
    target.tvGuessQuantityTitle = null;
    target.tvLabelMoney = null;
    target.tvPromotionByInvoiceTitle = null;
    target.tvCouponTitle = null;
    target.tvServiceChangeReceiptTitle = null;
    target.tvDeliveryShipReceiptTitle = null;
    target.tvTotalAmountVATTitle = null;
    target.tvLabelTotalMoney = null;
    target.layoutReceivableForExchange = null;
    target.tvTotalAmountReceivableForExchange = null;
    target.tvTotalAmountTitleReceivableForExchange = null;
    target.tvDepositAmountReceiptTitle = null;
    target.tvVoucherAmountReceiptTitle = null;
    target.tvDebitAmountTitle = null;
    target.tvReturnAmountTitle = null;
    target.tvOtherAmountTitle = null;
    target.tvIgnoreCashTitle = null;
    target.tvPrintFooter = null;
    target.tvBillNotVat = null;
    target.tvPoweredByCukCuk = null;
    target.ivQRCodeOrderDelivery5Food = null;
    target.ivQRCodeOrderOnline = null;
    target.ivQRCodeFooter = null;
    target.rlDeliveryDiscount = null;
    target.tvDeliveryDiscountAmount = null;
    target.tvDeliveryDiscountTitle = null;
    target.tvQRCodeOrderDelivery5FoodTitle = null;
    target.tvQRCodeOrderOnlineTitle = null;
    target.llQRTransferPayment = null;
    target.tvQRCodeTransferPaymentTitle = null;
    target.ivQRCodeTransferPayment = null;
    target.tvBeneficialAccount = null;
    target.tvAccountNumber = null;
    target.tvAccountHolder = null;
    target.tvAdditionalInfo = null;
    target.rlPaymentAmount = null;
    target.tvPaymentAmount = null;
    target.tvPaymentLabel = null;
    target.llCardDetail = null;
    target.llCashDetail = null;
    target.tvRoundAmountPrint = null;
    target.tvRoundAmountTitlePrint = null;
    target.llRoundAmountPrint = null;
    target.lnCardAmountReceiptDetail = null;
    target.tvExchange = null;
    // The list clears the same fields the constructor sets, in the same order. A field added to
    // the constructor but not here stays referenced after unbind. A field added here but not to
    // the constructor is never bound.
    target.llExchangeRate = null;
  }
}
