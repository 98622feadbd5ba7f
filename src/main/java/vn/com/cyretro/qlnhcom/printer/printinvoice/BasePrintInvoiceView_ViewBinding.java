/*
 * Looks up each view that BasePrintInvoiceView works with inside a given source view, by resource
 * id, and writes it straight into the target's fields; unbind() later sets those fields back to
 * null. The constructor does all the lookups in one pass through Utils, which throws when an id is
 * absent from the source tree or the found view has an incompatible class, so the layout and this
 * field list must agree. The only state kept here is the target reference. unbind() nulls it, and
 * that null is also what makes a second unbind() fail. Binding must finish before the target reads
 * any of these fields.
 */
package vn.com.cyretro.qlnhcom.printer.printinvoice;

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
 * Binder object: constructing it fills the target's view fields, and calling unbind() on it
 * empties them again. It keeps only the target, never the source view, so after construction the
 * views stay reachable only through the target's own fields until unbind() drops them.
 */
public class BasePrintInvoiceView_ViewBinding implements Unbinder {
  /**
   * Target whose fields were filled. It is set in the constructor and reset to null by unbind(),
   * so a null here means the bindings were already cleared and any further unbind() must fail.
   */
  private BasePrintInvoiceView target;

  /**
   * Annotated for the UI thread, so lint flags calls from other threads; the views are read from
   * the hierarchy directly. Lookups run top to bottom. The first id that is missing, or that
   * resolves to a view of an incompatible class, makes Utils throw an IllegalStateException naming
   * the field. The constructor then never returns, and the fields assigned before that point stay
   * set on the target.
   */
  @UiThread
  public BasePrintInvoiceView_ViewBinding(BasePrintInvoiceView target, View source) {
    // Stored before any lookup, and held by this binder rather than by the target. If a later
    // lookup throws, no binder is returned, so the partly filled target has no unbind() that could
    // clear it.
    this.target = target;

    // findRequiredViewAsType searches the source subtree by id, then casts the view it finds to
    // the given class. The quoted string is used only to build the exception message, so it quotes
    // the field name, not the id; keep it in step when renaming a field so a mismatch still names
    // the right field. This class assigns target.imgLogoTop directly, so each such field on the
    // target must be visible to code in this package and cannot be private.
    target.imgLogoTop = Utils.findRequiredViewAsType(source, R.id.imgLogoTop, "field 'imgLogoTop'", ImageView.class);
    // The left and right ImageView slots are bound independently of the top one. Binding never
    // changes visibility or content, so whether any of them shows is left entirely to the target's
    // own code.
    target.imgLogoLeft = Utils.findRequiredViewAsType(source, R.id.imgLogoLeft, "field 'imgLogoLeft'", ImageView.class);
    target.imgLogoRight = Utils.findRequiredViewAsType(source, R.id.imgLogoRight, "field 'imgLogoRight'", ImageView.class);
    // First LinearLayout binding. The class argument must be the class declared in the layout or a
    // superclass of it. Turning this container into another ViewGroup type in XML means changing
    // both the field type and this class argument, or the cast fails at bind time and no binder is
    // created.
    target.lnBranchInfo = Utils.findRequiredViewAsType(source, R.id.lnBranchInfo, "field 'lnBranchInfo'", LinearLayout.class);
    target.imgLogoBottom = Utils.findRequiredViewAsType(source, R.id.imgLogoBottom, "field 'imgLogoBottom'", ImageView.class);
    // From here most bindings come in pairs: a TextView and a LinearLayout that share a name stem.
    // Both halves are required. Removing only the container or only the text from the layout
    // breaks binding for the whole view, not just for that pair.
    target.tvWaitingNumber = Utils.findRequiredViewAsType(source, R.id.tvWaitingNumber, "field 'tvWaitingNumber'", TextView.class);
    target.lnWaitingNumber = Utils.findRequiredViewAsType(source, R.id.lnWaitingNumber, "field 'lnWaitingNumber'", LinearLayout.class);
    target.tvReceiptTable = Utils.findRequiredViewAsType(source, R.id.tvReceiptTable, "field 'tvReceiptTable'", TextView.class);
    target.lnReceiptTable = Utils.findRequiredViewAsType(source, R.id.lnReceiptTable, "field 'lnReceiptTable'", LinearLayout.class);
    target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
    target.lnOrderEmployee = Utils.findRequiredViewAsType(source, R.id.lnOrderEmployee, "field 'lnOrderEmployee'", LinearLayout.class);
    target.tvReceiptCashier = Utils.findRequiredViewAsType(source, R.id.tvReceiptCashier, "field 'tvReceiptCashier'", TextView.class);
    target.lnReceiptCashier = Utils.findRequiredViewAsType(source, R.id.lnReceiptCashier, "field 'lnReceiptCashier'", LinearLayout.class);
    target.tvDeliveryName = Utils.findRequiredViewAsType(source, R.id.tvDeliveryName, "field 'tvDeliveryName'", TextView.class);
    target.lnDeliveryName = Utils.findRequiredViewAsType(source, R.id.lnDeliveryName, "field 'lnDeliveryName'", LinearLayout.class);
    target.tvCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceipt, "field 'tvCustomerReceipt'", TextView.class);
    target.lnCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.lnCustomerReceipt, "field 'lnCustomerReceipt'", LinearLayout.class);
    target.tvCustomerCardReceipt = Utils.findRequiredViewAsType(source, R.id.tvCustomerCardReceipt, "field 'tvCustomerCardReceipt'", TextView.class);
    target.lnCustomerCardReceipt = Utils.findRequiredViewAsType(source, R.id.lnCustomerCardReceipt, "field 'lnCustomerCardReceipt'", LinearLayout.class);
    target.tvTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceipt, "field 'tvTelephoneReceipt'", TextView.class);
    target.lnTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.lnTelephoneReceipt, "field 'lnTelephoneReceipt'", LinearLayout.class);
    target.tvDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceipt, "field 'tvDeliveryDateReceipt'", TextView.class);
    target.lnDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDateReceipt, "field 'lnDeliveryDateReceipt'", LinearLayout.class);
    target.tvDeliveryAddressReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAddressReceipt, "field 'tvDeliveryAddressReceipt'", TextView.class);
    target.lnDeliveryAddressReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryAddressReceipt, "field 'lnDeliveryAddressReceipt'", LinearLayout.class);
    // Here the LinearLayout is looked up before its TextView, the reverse of the neighbouring
    // pairs. Each lookup is an independent findViewById search under source, so the order only
    // decides which missing id gets reported first.
    target.lnOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.lnOrderPartnerCode, "field 'lnOrderPartnerCode'", LinearLayout.class);
    target.tvOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.tvOrderPartnerCode, "field 'tvOrderPartnerCode'", TextView.class);
    target.tvNoteReceipt = Utils.findRequiredViewAsType(source, R.id.tvNoteReceipt, "field 'tvNoteReceipt'", TextView.class);
    target.lnNoteReceipt = Utils.findRequiredViewAsType(source, R.id.lnNoteReceipt, "field 'lnNoteReceipt'", LinearLayout.class);
    // The id is written in snake_case while the field uses camelCase, so searching the layout for
    // the field name will not find this view. The description string follows the field; the R.id
    // reference follows the layout.
    target.fragReceiptHeader = Utils.findRequiredViewAsType(source, R.id.frag_receipt_header, "field 'fragReceiptHeader'", LinearLayout.class);
    // llInvoiceHeader and fragReceiptHeader are separate required containers. Binding does not
    // check whether one sits inside the other; it only needs both ids somewhere under source.
    target.llInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.llInvoiceHeader, "field 'llInvoiceHeader'", LinearLayout.class);
    // The lines down to tvEditOrCancelEmployee bind LinearLayouts and TextViews sharing the
    // EditOrCancel stem, plus a reason-title row. Each Title TextView is bound apart from its
    // value TextView, so the target holds separate references for a label and its value.
    target.lnEditOrCancelInfo = Utils.findRequiredViewAsType(source, R.id.lnEditOrCancelInfo, "field 'lnEditOrCancelInfo'", LinearLayout.class);
    target.lnEditOrCancelFromSource = Utils.findRequiredViewAsType(source, R.id.lnEditOrCancelFromSource, "field 'lnEditOrCancelFromSource'", LinearLayout.class);
    target.tvEditOrCancelFromInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tvEditOrCancelFromInvoiceTitle, "field 'tvEditOrCancelFromInvoiceTitle'", TextView.class);
    target.tvEditOrCancelFromInvoice = Utils.findRequiredViewAsType(source, R.id.tvEditOrCancelFromInvoice, "field 'tvEditOrCancelFromInvoice'", TextView.class);
    target.tvEditOrCancelFromInvoiceReasonTitle = Utils.findRequiredViewAsType(source, R.id.tvEditOrCancelFromInvoiceReasonTitle, "field 'tvEditOrCancelFromInvoiceReasonTitle'", TextView.class);
    target.lnReasonTitle = Utils.findRequiredViewAsType(source, R.id.lnReasonTitle, "field 'lnReasonTitle'", LinearLayout.class);
    target.tvEditOrCancelFromInvoiceReason = Utils.findRequiredViewAsType(source, R.id.tvEditOrCancelFromInvoiceReason, "field 'tvEditOrCancelFromInvoiceReason'", TextView.class);
    target.lnEditOrCancelBy = Utils.findRequiredViewAsType(source, R.id.lnEditOrCancelBy, "field 'lnEditOrCancelBy'", LinearLayout.class);
    target.tvEditOrCancelEmployeeTitle = Utils.findRequiredViewAsType(source, R.id.tvEditOrCancelEmployeeTitle, "field 'tvEditOrCancelEmployeeTitle'", TextView.class);
    target.tvEditOrCancelEmployee = Utils.findRequiredViewAsType(source, R.id.tvEditOrCancelEmployee, "field 'tvEditOrCancelEmployee'", TextView.class);
    // The list is bound as NonScrollListView, not as a plain ListView. The layout must declare
    // this class, or a subclass of it, at this id; otherwise the cast inside Utils fails and
    // binding stops here.
    target.lvReceipt = Utils.findRequiredViewAsType(source, R.id.lvReceipt, "field 'lvReceipt'", NonScrollListView.class);
    // The money rows switch to RelativeLayout containers: tv fields are TextViews and rl fields
    // are RelativeLayouts. The same cast rule holds as for LinearLayout, so the XML tag at each rl
    // id must be a RelativeLayout or a subclass.
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.rlMoney = Utils.findRequiredViewAsType(source, R.id.rlMoney, "field 'rlMoney'", RelativeLayout.class);
    target.tvPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.tvPromotionMoneyReceipt, "field 'tvPromotionMoneyReceipt'", TextView.class);
    target.rlPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.rlPromotionMoneyReceipt, "field 'rlPromotionMoneyReceipt'", RelativeLayout.class);
    target.tvPromotionByItem = Utils.findRequiredViewAsType(source, R.id.tvPromotionByItem, "field 'tvPromotionByItem'", TextView.class);
    target.rlPromotionByItem = Utils.findRequiredViewAsType(source, R.id.rlPromotionByItem, "field 'rlPromotionByItem'", RelativeLayout.class);
    target.tvSubtotalAfterPromotion = Utils.findRequiredViewAsType(source, R.id.tvSubtotalAfterPromotion, "field 'tvSubtotalAfterPromotion'", TextView.class);
    target.rlSubtotalAfterPromotion = Utils.findRequiredViewAsType(source, R.id.rlSubtotalAfterPromotion, "field 'rlSubtotalAfterPromotion'", RelativeLayout.class);
    target.tvPromotionByInvoice = Utils.findRequiredViewAsType(source, R.id.tvPromotionByInvoice, "field 'tvPromotionByInvoice'", TextView.class);
    target.rlPromotionByInvoice = Utils.findRequiredViewAsType(source, R.id.rlPromotionByInvoice, "field 'rlPromotionByInvoice'", RelativeLayout.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tvCoupon, "field 'tvCoupon'", TextView.class);
    target.rlCoupon = Utils.findRequiredViewAsType(source, R.id.rlCoupon, "field 'rlCoupon'", RelativeLayout.class);
    // The field name and the id name differ here (tvServiceChangeReceipt against
    // R.id.tvServiceChargeceipt, and likewise for the rl line below). A rename must be done on
    // each side separately: renaming the field leaves this R.id reference intact, and renaming the
    // id in XML requires editing the reference here.
    target.tvServiceChangeReceipt = Utils.findRequiredViewAsType(source, R.id.tvServiceChargeceipt, "field 'tvServiceChangeReceipt'", TextView.class);
    target.rlServiceChangeReceipt = Utils.findRequiredViewAsType(source, R.id.rlServiceChargeceipt, "field 'rlServiceChangeReceipt'", RelativeLayout.class);
    target.tvDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipReceipt, "field 'tvDeliveryShipReceipt'", TextView.class);
    target.rlDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.rlDeliveryShipReceipt, "field 'rlDeliveryShipReceipt'", RelativeLayout.class);
    target.tvTotalAmountBFVAT = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountBFVAT, "field 'tvTotalAmountBFVAT'", TextView.class);
    target.rlTotalAmountBFVAT = Utils.findRequiredViewAsType(source, R.id.rlTotalAmountBFVAT, "field 'rlTotalAmountBFVAT'", RelativeLayout.class);
    // A LinearLayout bound between RelativeLayout rows. The class argument, not the name prefix,
    // decides the cast, so each line's class must be checked against the XML on its own.
    target.lnBeforeVATDetail = Utils.findRequiredViewAsType(source, R.id.lnBeforeVATDetail, "field 'lnBeforeVATDetail'", LinearLayout.class);
    // The value TextView, its title TextView and then the row's RelativeLayout are bound as three
    // separate required views. All three ids must exist even in a print where the row is never
    // shown.
    target.tvPLTTax = Utils.findRequiredViewAsType(source, R.id.tvPLTTax, "field 'tvPLTTax'", TextView.class);
    target.tvPLTTaxTitle = Utils.findRequiredViewAsType(source, R.id.tvPLTTaxTitle, "field 'tvPLTTaxTitle'", TextView.class);
    target.rlPLTTax = Utils.findRequiredViewAsType(source, R.id.rlPLTTax, "field 'rlPLTTax'", RelativeLayout.class);
    target.tvTotalAmountAFVAT = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountAFVAT, "field 'tvTotalAmountAFVAT'", TextView.class);
    target.rlTotalAmountAFVAT = Utils.findRequiredViewAsType(source, R.id.rlTotalAmountAFVAT, "field 'rlTotalAmountAFVAT'", RelativeLayout.class);
    target.lnAfterVATDetail = Utils.findRequiredViewAsType(source, R.id.lnAfterVATDetail, "field 'lnAfterVATDetail'", LinearLayout.class);
    target.tvVatTax = Utils.findRequiredViewAsType(source, R.id.tvVatTax, "field 'tvVatTax'", TextView.class);
    target.rlVatTax = Utils.findRequiredViewAsType(source, R.id.rlVatTax, "field 'rlVatTax'", RelativeLayout.class);
    // These two LinearLayouts are bound without a matching TextView in the neighbouring lines.
    // Binding only needs them to exist under source.
    target.lnTotalAmountBeforeVatAndVat = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVatAndVat, "field 'lnTotalAmountBeforeVatAndVat'", LinearLayout.class);
    target.lnOrderBy = Utils.findRequiredViewAsType(source, R.id.lnOrderBy, "field 'lnOrderBy'", LinearLayout.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
    target.rlTotalMoney = Utils.findRequiredViewAsType(source, R.id.rlTotalMoney, "field 'rlTotalMoney'", RelativeLayout.class);
    target.tvDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvDepositAmountReceipt, "field 'tvDepositAmountReceipt'", TextView.class);
    target.rlDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.rlDepositAmountReceipt, "field 'rlDepositAmountReceipt'", RelativeLayout.class);
    target.tvVoucherAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvVoucherAmountReceipt, "field 'tvVoucherAmountReceipt'", TextView.class);
    target.rlVoucherAmountReceipt = Utils.findRequiredViewAsType(source, R.id.rlVoucherAmountReceipt, "field 'rlVoucherAmountReceipt'", RelativeLayout.class);
    // The point block binds a LinearLayout, then value TextViews and their Title TextViews, then
    // four RelativeLayout rows with the rel prefix. The rel and rl prefixes both stand for
    // RelativeLayout fields here, and only the class argument decides the cast.
    target.lnUsePointAmountReceipt = Utils.findRequiredViewAsType(source, R.id.lnUsePointAmountReceipt, "field 'lnUsePointAmountReceipt'", LinearLayout.class);
    target.tvUsePointTitle = Utils.findRequiredViewAsType(source, R.id.tvUsePointTitle, "field 'tvUsePointTitle'", TextView.class);
    target.tvUsePointAmount = Utils.findRequiredViewAsType(source, R.id.tvUsePointAmount, "field 'tvUsePointAmount'", TextView.class);
    target.tvPointInitial = Utils.findRequiredViewAsType(source, R.id.tvPointInitial, "field 'tvPointInitial'", TextView.class);
    target.tvPointAdded = Utils.findRequiredViewAsType(source, R.id.tvPointAdded, "field 'tvPointAdded'", TextView.class);
    target.tvPointUsed = Utils.findRequiredViewAsType(source, R.id.tvPointUsed, "field 'tvPointUsed'", TextView.class);
    target.tvCurrentPoint = Utils.findRequiredViewAsType(source, R.id.tvCurrentPoint, "field 'tvCurrentPoint'", TextView.class);
    target.tvUsePointAmountReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvUsePointAmountReceiptTitle, "field 'tvUsePointAmountReceiptTitle'", TextView.class);
    target.tvPointInitialTitle = Utils.findRequiredViewAsType(source, R.id.tvPointInitialTitle, "field 'tvPointInitialTitle'", TextView.class);
    // Both the field name and the id repeat the tv prefix, and the description string matches
    // them. All three must be typed exactly this way, or lookup or compilation fails.
    target.tvtvPointAddedTitle = Utils.findRequiredViewAsType(source, R.id.tvtvPointAddedTitle, "field 'tvtvPointAddedTitle'", TextView.class);
    target.tvPointUsedTitle = Utils.findRequiredViewAsType(source, R.id.tvPointUsedTitle, "field 'tvPointUsedTitle'", TextView.class);
    target.tvCurrentPointTitle = Utils.findRequiredViewAsType(source, R.id.tvCurrentPointTitle, "field 'tvCurrentPointTitle'", TextView.class);
    target.relCurrentPoint = Utils.findRequiredViewAsType(source, R.id.relCurrentPoint, "field 'relCurrentPoint'", RelativeLayout.class);
    target.relUsePointUsed = Utils.findRequiredViewAsType(source, R.id.relUsePointUsed, "field 'relUsePointUsed'", RelativeLayout.class);
    target.relUsePointAdded = Utils.findRequiredViewAsType(source, R.id.relUsePointAdded, "field 'relUsePointAdded'", RelativeLayout.class);
    target.relUsePointInitial = Utils.findRequiredViewAsType(source, R.id.relUsePointInitial, "field 'relUsePointInitial'", RelativeLayout.class);
    target.tvCardAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvCardAmountReceipt, "field 'tvCardAmountReceipt'", TextView.class);
    target.rlCardAmountReceipt = Utils.findRequiredViewAsType(source, R.id.rlCardAmountReceipt, "field 'rlCardAmountReceipt'", RelativeLayout.class);
    // The container is bound before its text for this pair, unlike most money rows. As elsewhere,
    // the order has no effect beyond which absent id is reported first.
    target.rlTransferAmountReceipt = Utils.findRequiredViewAsType(source, R.id.rlTransferAmountReceipt, "field 'rlTransferAmountReceipt'", RelativeLayout.class);
    target.tvTransferAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvTransferAmountReceipt, "field 'tvTransferAmountReceipt'", TextView.class);
    // A RelativeLayout bound with no TextView beside it in this list. It sits between the transfer
    // row and the cash row only by position in the constructor.
    target.relUsePointAmountDraftReceipt = Utils.findRequiredViewAsType(source, R.id.relUsePointAmountDraftReceipt, "field 'relUsePointAmountDraftReceipt'", RelativeLayout.class);
    target.tvCashAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvCashAmountReceipt, "field 'tvCashAmountReceipt'", TextView.class);
    target.rlCashAmountReceipt = Utils.findRequiredViewAsType(source, R.id.rlCashAmountReceipt, "field 'rlCashAmountReceipt'", RelativeLayout.class);
    target.tvDebitAmount = Utils.findRequiredViewAsType(source, R.id.tvDebitAmount, "field 'tvDebitAmount'", TextView.class);
    target.rlDebitAmount = Utils.findRequiredViewAsType(source, R.id.rlDebitAmount, "field 'rlDebitAmount'", RelativeLayout.class);
    target.tvReturnAmount = Utils.findRequiredViewAsType(source, R.id.tvReturnAmount, "field 'tvReturnAmount'", TextView.class);
    target.rlReturnAmount = Utils.findRequiredViewAsType(source, R.id.rlReturnAmount, "field 'rlReturnAmount'", RelativeLayout.class);
    // Two TextViews bound with no container line of their own. Whatever row holds them in the
    // layout is not referenced by this binder.
    target.tvReturnConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvReturnConvertedAmount, "field 'tvReturnConvertedAmount'", TextView.class);
    target.tvReturnConvertedAmountCode = Utils.findRequiredViewAsType(source, R.id.tvReturnConvertedAmountCode, "field 'tvReturnConvertedAmountCode'", TextView.class);
    target.tvOtherAmount = Utils.findRequiredViewAsType(source, R.id.tvOtherAmount, "field 'tvOtherAmount'", TextView.class);
    target.rlOtherAmount = Utils.findRequiredViewAsType(source, R.id.rlOtherAmount, "field 'rlOtherAmount'", RelativeLayout.class);
    target.tvIgnoreCash = Utils.findRequiredViewAsType(source, R.id.tvIgnoreCash, "field 'tvIgnoreCash'", TextView.class);
    target.rlIgnoreCash = Utils.findRequiredViewAsType(source, R.id.rlIgnoreCash, "field 'rlIgnoreCash'", RelativeLayout.class);
    // findRequiredView, unlike findRequiredViewAsType, does no cast, so any View subclass at this
    // id is accepted and the only failure is an absent id. The field says Separator while the id
    // says Sparator, so a search must use each spelling on its own side.
    target.viewSeparatorPromotion = Utils.findRequiredView(source, R.id.viewSparatorPromotion, "field 'viewSeparatorPromotion'");
    target.lnOrderPromotion = Utils.findRequiredViewAsType(source, R.id.lnOrderPromotion, "field 'lnOrderPromotion'", LinearLayout.class);
    // The footer container comes from the snake_case id frag_receipt_footer, while the field is
    // lnFooterReceipt. The two names share no stem, so search for the id when tracing this view in
    // XML.
    target.lnFooterReceipt = Utils.findRequiredViewAsType(source, R.id.frag_receipt_footer, "field 'lnFooterReceipt'", LinearLayout.class);
    // lnRoot is looked up under source like every other view. Binding still works if source is
    // this root itself, because findViewById also matches the view it is called on.
    target.lnRoot = Utils.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", LinearLayout.class);
    // A second uncast View binding. Like the separator above, its XML type can change freely
    // without touching this line, as long as the id stays.
    target.viewLineTotalMoney = Utils.findRequiredView(source, R.id.viewLineTotalMoney, "field 'viewLineTotalMoney'");
    // Two LinearLayout containers bound side by side. Both are required whichever one the target
    // uses for a given print.
    target.lnTotalMoneyExchangeForInvoice = Utils.findRequiredViewAsType(source, R.id.lnTotalMoneyExchangeForInvoice, "field 'lnTotalMoneyExchangeForInvoice'", LinearLayout.class);
    target.lnTotalMoneyExchangeForCheckBillForTab = Utils.findRequiredViewAsType(source, R.id.lnTotalMoneyExchangeForCheckBillForTab, "field 'lnTotalMoneyExchangeForCheckBillForTab'", LinearLayout.class);
    // A run of header TextViews starts here, with no containers between them. If any of them is
    // missing from the layout inflated into source, binding stops, so a layout used for this view
    // must carry all of these ids.
    target.tvRestaurantNameReceipt = Utils.findRequiredViewAsType(source, R.id.tvRestaurantNameReceipt, "field 'tvRestaurantNameReceipt'", TextView.class);
    target.tvSellerTaxCode = Utils.findRequiredViewAsType(source, R.id.tvSellerTaxCode, "field 'tvSellerTaxCode'", TextView.class);
    target.tvAddressReceipt = Utils.findRequiredViewAsType(source, R.id.tvAddressReceipt, "field 'tvAddressReceipt'", TextView.class);
    target.tvTelephoneRestaurantReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneRestaurantReceipt, "field 'tvTelephoneRestaurantReceipt'", TextView.class);
    target.tvReceipt = Utils.findRequiredViewAsType(source, R.id.tvReceipt, "field 'tvReceipt'", TextView.class);
    target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
    target.tvReceiptCode = Utils.findRequiredViewAsType(source, R.id.tvReceiptCode, "field 'tvReceiptCode'", TextView.class);
    // Title TextViews for header rows. Many of them share a name stem with value TextViews bound
    // earlier, and labels and values live in distinct fields so the target sets them separately.
    target.tvWaitingNumberTitle = Utils.findRequiredViewAsType(source, R.id.tvWaitingNumberTitle, "field 'tvWaitingNumberTitle'", TextView.class);
    target.tvReceiptDateTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateTitle, "field 'tvReceiptDateTitle'", TextView.class);
    target.tvReceiptTimeTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptTimeTitle, "field 'tvReceiptTimeTitle'", TextView.class);
    target.tvReceiptDateInTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateInTitle, "field 'tvReceiptDateInTitle'", TextView.class);
    target.tvReceiptDateOutTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptDateOutTitle, "field 'tvReceiptDateOutTitle'", TextView.class);
    target.tvReceiptTableTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptTableTitle, "field 'tvReceiptTableTitle'", TextView.class);
    target.tvOrderEmployeeTitle = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployeeTitle, "field 'tvOrderEmployeeTitle'", TextView.class);
    target.tvReceiptCashierTitle = Utils.findRequiredViewAsType(source, R.id.tvReceiptCashierTitle, "field 'tvReceiptCashierTitle'", TextView.class);
    target.tvDeliveryNameTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryNameTitle, "field 'tvDeliveryNameTitle'", TextView.class);
    target.tvCustomerReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceiptTitle, "field 'tvCustomerReceiptTitle'", TextView.class);
    target.tvCustomerCardReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerCardReceiptTitle, "field 'tvCustomerCardReceiptTitle'", TextView.class);
    target.tvTelephoneReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceiptTitle, "field 'tvTelephoneReceiptTitle'", TextView.class);
    target.tvDeliveryDateReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceiptTitle, "field 'tvDeliveryDateReceiptTitle'", TextView.class);
    target.tvDeliveryAddressReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAddressReceiptTitle, "field 'tvDeliveryAddressReceiptTitle'", TextView.class);
    target.tvNoteReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvNoteReceiptTitle, "field 'tvNoteReceiptTitle'", TextView.class);
    // Another snake_case id, here for a LinearLayout field. frag_detail_bill_total_quantity two
    // lines below is bound as a TextView, so the frag_ prefix says nothing about the view's class.
    target.fragLayoutTitleListview = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'fragLayoutTitleListview'", LinearLayout.class);
    target.tvHeaderItemName = Utils.findRequiredViewAsType(source, R.id.tvHeaderItemName, "field 'tvHeaderItemName'", TextView.class);
    target.fragDetailBillTotalQuantity = Utils.findRequiredViewAsType(source, R.id.frag_detail_bill_total_quantity, "field 'fragDetailBillTotalQuantity'", TextView.class);
    target.tvHeaderPrice = Utils.findRequiredViewAsType(source, R.id.tvHeaderPrice, "field 'tvHeaderPrice'", TextView.class);
    target.tvHeaderAmount = Utils.findRequiredViewAsType(source, R.id.tvHeaderAmount, "field 'tvHeaderAmount'", TextView.class);
    // The sub-header LinearLayout and its four TextViews are bound after the main header
    // TextViews. The binder treats them as independent lookups, and only the layout decides how
    // they nest.
    target.lnSubHeader = Utils.findRequiredViewAsType(source, R.id.lnSubHeader, "field 'lnSubHeader'", LinearLayout.class);
    target.tvSubHeaderItemName = Utils.findRequiredViewAsType(source, R.id.tvSubHeaderItemName, "field 'tvSubHeaderItemName'", TextView.class);
    target.tvSubHeaderQuantity = Utils.findRequiredViewAsType(source, R.id.tvSubHeaderQuantity, "field 'tvSubHeaderQuantity'", TextView.class);
    target.tvSubHeaderPrice = Utils.findRequiredViewAsType(source, R.id.tvSubHeaderPrice, "field 'tvSubHeaderPrice'", TextView.class);
    target.tvSubHeaderAmount = Utils.findRequiredViewAsType(source, R.id.tvSubHeaderAmount, "field 'tvSubHeaderAmount'", TextView.class);
    // LinearLayout and TextView pairs follow again, using both the ln and ll prefixes for
    // LinearLayout. A TextView that follows a container belongs to it by name only, since binding
    // checks no parent-child relation.
    target.lnGuessQuantity = Utils.findRequiredViewAsType(source, R.id.lnGuessQuantity, "field 'lnGuessQuantity'", LinearLayout.class);
    target.tvGuessQuantity = Utils.findRequiredViewAsType(source, R.id.tvGuessQuantity, "field 'tvGuessQuantity'", TextView.class);
    target.llDatePrint = Utils.findRequiredViewAsType(source, R.id.llDatePrint, "field 'llDatePrint'", LinearLayout.class);
    target.tvDatePrint = Utils.findRequiredViewAsType(source, R.id.tvDatePrint, "field 'tvDatePrint'", TextView.class);
    target.tvDatePrintContent = Utils.findRequiredViewAsType(source, R.id.tvDatePrintContent, "field 'tvDatePrintContent'", TextView.class);
    target.llAccountPrint = Utils.findRequiredViewAsType(source, R.id.llAccountPrint, "field 'llAccountPrint'", LinearLayout.class);
    target.tvAccountPrint = Utils.findRequiredViewAsType(source, R.id.tvAccountPrint, "field 'tvAccountPrint'", TextView.class);
    target.tvAccountPrintContent = Utils.findRequiredViewAsType(source, R.id.tvAccountPrintContent, "field 'tvAccountPrintContent'", TextView.class);
    // VAT header fields start here. tvPrintVATTaxCode is bound before its container
    // llVATInvoiceTaxHeader and its title, and all three are required views of the source subtree.
    target.tvPrintVATTaxCode = Utils.findRequiredViewAsType(source, R.id.tvPrintVATTaxCode, "field 'tvPrintVATTaxCode'", TextView.class);
    target.llVATInvoiceTaxHeader = Utils.findRequiredViewAsType(source, R.id.llVATInvoiceTaxHeader, "field 'llVATInvoiceTaxHeader'", LinearLayout.class);
    target.tvPrintVATTaxCodeTitle = Utils.findRequiredViewAsType(source, R.id.tvPrintVATTaxCodeTitle, "field 'tvPrintVATTaxCodeTitle'", TextView.class);
    target.tvResName = Utils.findRequiredViewAsType(source, R.id.tvResName, "field 'tvResName'", TextView.class);
    // From this line the VAT invoice rows follow a fixed triple: title TextView, value TextView,
    // then LinearLayout. Adding a row in the same shape, and in the matching place in unbind(),
    // keeps the two lists aligned.
    target.tvVATInvoiceDateTitle = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceDateTitle, "field 'tvVATInvoiceDateTitle'", TextView.class);
    target.tvVATInvoiceReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceReceiptDate, "field 'tvVATInvoiceReceiptDate'", TextView.class);
    target.lnVATInvoiceDate = Utils.findRequiredViewAsType(source, R.id.lnVATInvoiceDate, "field 'lnVATInvoiceDate'", LinearLayout.class);
    target.tvVATInvoiceFullRefNoTitle = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceFullRefNoTitle, "field 'tvVATInvoiceFullRefNoTitle'", TextView.class);
    target.tvVATInvoiceFullRefNo = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceFullRefNo, "field 'tvVATInvoiceFullRefNo'", TextView.class);
    target.lnVATInvoiceFullRefNo = Utils.findRequiredViewAsType(source, R.id.lnVATInvoiceFullRefNo, "field 'lnVATInvoiceFullRefNo'", LinearLayout.class);
    target.tvVATInvoiceRefNoTitle = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceRefNoTitle, "field 'tvVATInvoiceRefNoTitle'", TextView.class);
    target.tvVATInvoiceRefNo = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceRefNo, "field 'tvVATInvoiceRefNo'", TextView.class);
    target.lnVATInvoiceRefNo = Utils.findRequiredViewAsType(source, R.id.lnVATInvoiceRefNo, "field 'lnVATInvoiceRefNo'", LinearLayout.class);
    target.tvVATInvoiceCustomerReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceCustomerReceiptTitle, "field 'tvVATInvoiceCustomerReceiptTitle'", TextView.class);
    target.tvVATInvoiceCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceCustomerReceipt, "field 'tvVATInvoiceCustomerReceipt'", TextView.class);
    target.lnVATInvoiceCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.lnVATInvoiceCustomerReceipt, "field 'lnVATInvoiceCustomerReceipt'", LinearLayout.class);
    target.tvVATInvoiceTaxCodeTitle = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceTaxCodeTitle, "field 'tvVATInvoiceTaxCodeTitle'", TextView.class);
    target.tvVATInvoiceTaxCode = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceTaxCode, "field 'tvVATInvoiceTaxCode'", TextView.class);
    target.lnVATInvoiceTaxCode = Utils.findRequiredViewAsType(source, R.id.lnVATInvoiceTaxCode, "field 'lnVATInvoiceTaxCode'", LinearLayout.class);
    target.tvVATInvoiceAddressTitle = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceAddressTitle, "field 'tvVATInvoiceAddressTitle'", TextView.class);
    target.tvVATInvoiceAddress = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceAddress, "field 'tvVATInvoiceAddress'", TextView.class);
    target.lnVATInvoiceAddress = Utils.findRequiredViewAsType(source, R.id.lnVATInvoiceAddress, "field 'lnVATInvoiceAddress'", LinearLayout.class);
    target.tvVATInvoiceZipCodeTitle = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceZipCodeTitle, "field 'tvVATInvoiceZipCodeTitle'", TextView.class);
    target.tvVATInvoiceZipCode = Utils.findRequiredViewAsType(source, R.id.tvVATInvoiceZipCode, "field 'tvVATInvoiceZipCode'", TextView.class);
    target.lnVATInvoiceZipCode = Utils.findRequiredViewAsType(source, R.id.lnVATInvoiceZipCode, "field 'lnVATInvoiceZipCode'", LinearLayout.class);
    target.tvVATInvoicePhoneTitle = Utils.findRequiredViewAsType(source, R.id.tvVATInvoicePhoneTitle, "field 'tvVATInvoicePhoneTitle'", TextView.class);
    target.tvVATInvoicePhone = Utils.findRequiredViewAsType(source, R.id.tvVATInvoicePhone, "field 'tvVATInvoicePhone'", TextView.class);
    target.lnVATInvoicePhone = Utils.findRequiredViewAsType(source, R.id.lnVATInvoicePhone, "field 'lnVATInvoicePhone'", LinearLayout.class);
    // The overall VAT header container is bound after its rows. Each lookup searches the whole
    // source subtree, so a container can be bound before or after anything it contains.
    target.llVATInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.llVATInvoiceHeader, "field 'llVATInvoiceHeader'", LinearLayout.class);
    // Label TextViews for the money rows bound earlier start here. They are separate from the
    // value TextViews, so changing a label's XML type to something other than a TextView breaks
    // the cast at the label's line, not at the value's.
    target.tvLabelMoney = Utils.findRequiredViewAsType(source, R.id.tvLabelMoney, "field 'tvLabelMoney'", TextView.class);
    target.tvPromotionMoneyReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvPromotionMoneyReceiptTitle, "field 'tvPromotionMoneyReceiptTitle'", TextView.class);
    target.tvPromotionByItemTitle = Utils.findRequiredViewAsType(source, R.id.tvPromotionByItemTitle, "field 'tvPromotionByItemTitle'", TextView.class);
    target.tvPromotionByInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tvPromotionByInvoiceTitle, "field 'tvPromotionByInvoiceTitle'", TextView.class);
    target.tvCouponTitle = Utils.findRequiredViewAsType(source, R.id.tvCouponTitle, "field 'tvCouponTitle'", TextView.class);
    target.tvSubtotalAfterPromotionTitle = Utils.findRequiredViewAsType(source, R.id.tvSubtotalAfterPromotionTitle, "field 'tvSubtotalAfterPromotionTitle'", TextView.class);
    // As with the service-charge value above, the field and id names differ for this title. The
    // R.id reference must follow the XML spelling, and the description string must follow the
    // field.
    target.tvServiceChangeReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvServiceChargReceiptTitle, "field 'tvServiceChangeReceiptTitle'", TextView.class);
    target.tvDeliveryShipReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipReceiptTitle, "field 'tvDeliveryShipReceiptTitle'", TextView.class);
    target.tvTitlePreTax = Utils.findRequiredViewAsType(source, R.id.tvTitlePreTax, "field 'tvTitlePreTax'", TextView.class);
    target.tvTotalAmountVATTitle = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVATTitle, "field 'tvTotalAmountVATTitle'", TextView.class);
    target.tvVatTaxTitle = Utils.findRequiredViewAsType(source, R.id.tvVatTaxTitle, "field 'tvVatTaxTitle'", TextView.class);
    target.tvLabelTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalMoney, "field 'tvLabelTotalMoney'", TextView.class);
    // This RelativeLayout field uses a layout prefix instead of rl. Its type comes only from the
    // RelativeLayout.class argument.
    target.layoutReceivableForExchange = Utils.findRequiredViewAsType(source, R.id.layoutReceivableForExchange, "field 'layoutReceivableForExchange'", RelativeLayout.class);
    target.tvTotalAmountReceivableForExchange = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountReceivableForExchange, "field 'tvTotalAmountReceivableForExchange'", TextView.class);
    target.tvTotalAmountTitleReceivableForExchange = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountTitleReceivableForExchange, "field 'tvTotalAmountTitleReceivableForExchange'", TextView.class);
    // Further title TextViews. By name they match the deposit, voucher, card, cash, debit, return,
    // other and ignore value rows bound earlier.
    target.tvDepositAmountReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvDepositAmountReceiptTitle, "field 'tvDepositAmountReceiptTitle'", TextView.class);
    target.tvVoucherAmountReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvVoucherAmountReceiptTitle, "field 'tvVoucherAmountReceiptTitle'", TextView.class);
    target.tvCardAmountReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvCardAmountReceiptTitle, "field 'tvCardAmountReceiptTitle'", TextView.class);
    target.tvCashAmountReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvCashAmountReceiptTitle, "field 'tvCashAmountReceiptTitle'", TextView.class);
    target.tvDebitAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvDebitAmountTitle, "field 'tvDebitAmountTitle'", TextView.class);
    target.tvReturnAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvReturnAmountTitle, "field 'tvReturnAmountTitle'", TextView.class);
    target.tvOtherAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvOtherAmountTitle, "field 'tvOtherAmountTitle'", TextView.class);
    target.tvIgnoreCashTitle = Utils.findRequiredViewAsType(source, R.id.tvIgnoreCashTitle, "field 'tvIgnoreCashTitle'", TextView.class);
    target.tvOrderPromotion = Utils.findRequiredViewAsType(source, R.id.tvOrderPromotion, "field 'tvOrderPromotion'", TextView.class);
    target.tvPrintFooter = Utils.findRequiredViewAsType(source, R.id.tvPrintFooter, "field 'tvPrintFooter'", TextView.class);
    target.tvBillNotVat = Utils.findRequiredViewAsType(source, R.id.tvBillNotVat, "field 'tvBillNotVat'", TextView.class);
    // The id is snake_case and the field camelCase, with different letter case inside the name.
    // The R.id reference must match the XML spelling exactly, and the description string the
    // field.
    target.tvPoweredByCukCuk = Utils.findRequiredViewAsType(source, R.id.tv_powered_by_cukcuk, "field 'tvPoweredByCukCuk'", TextView.class);
    // Three ImageViews with QR in their names. Binding only finds and casts them; it sets no image
    // content.
    target.ivQRCodeOrderDelivery5Food = Utils.findRequiredViewAsType(source, R.id.ivQRCodeOrderDelivery5Food, "field 'ivQRCodeOrderDelivery5Food'", ImageView.class);
    target.ivQRCodeOrderOnline = Utils.findRequiredViewAsType(source, R.id.ivQRCodeOrderOnline, "field 'ivQRCodeOrderOnline'", ImageView.class);
    target.ivQRCodeFooter = Utils.findRequiredViewAsType(source, R.id.ivQRCodeFooter, "field 'ivQRCodeFooter'", ImageView.class);
    // Delivery discount row: the container is bound before its amount and title TextViews.
    // rlDiscount and tvDiscountValue that follow form a separate pair.
    target.rlDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.rlDeliveryDiscount, "field 'rlDeliveryDiscount'", RelativeLayout.class);
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    target.tvDeliveryDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountTitle, "field 'tvDeliveryDiscountTitle'", TextView.class);
    target.rlDiscount = Utils.findRequiredViewAsType(source, R.id.rlDiscount, "field 'rlDiscount'", RelativeLayout.class);
    target.tvDiscountValue = Utils.findRequiredViewAsType(source, R.id.tvDiscountValue, "field 'tvDiscountValue'", TextView.class);
    target.tvQRCodeOrderDelivery5FoodTitle = Utils.findRequiredViewAsType(source, R.id.tvQRCodeOrderDelivery5FoodTitle, "field 'tvQRCodeOrderDelivery5FoodTitle'", TextView.class);
    target.tvQRCodeOrderOnlineTitle = Utils.findRequiredViewAsType(source, R.id.tvQRCodeOrderOnlineTitle, "field 'tvQRCodeOrderOnlineTitle'", TextView.class);
    // Transfer-payment block: a LinearLayout, a title TextView, an ImageView and four TextViews.
    // The ImageView is cast to ImageView.class, so replacing it in XML with a plain View would
    // make binding fail here.
    target.llQRTransferPayment = Utils.findRequiredViewAsType(source, R.id.llQRTransferPayment, "field 'llQRTransferPayment'", LinearLayout.class);
    target.tvQRCodeTransferPaymentTitle = Utils.findRequiredViewAsType(source, R.id.tvQRCodeTransferPaymentTitle, "field 'tvQRCodeTransferPaymentTitle'", TextView.class);
    target.ivQRCodeTransferPayment = Utils.findRequiredViewAsType(source, R.id.ivQRCodeTransferPayment, "field 'ivQRCodeTransferPayment'", ImageView.class);
    target.tvBeneficialAccount = Utils.findRequiredViewAsType(source, R.id.tvBeneficialAccount, "field 'tvBeneficialAccount'", TextView.class);
    target.tvAccountNumber = Utils.findRequiredViewAsType(source, R.id.tvAccountNumber, "field 'tvAccountNumber'", TextView.class);
    target.tvAccountHolder = Utils.findRequiredViewAsType(source, R.id.tvAccountHolder, "field 'tvAccountHolder'", TextView.class);
    target.tvAdditionalInfo = Utils.findRequiredViewAsType(source, R.id.tvAdditionalInfo, "field 'tvAdditionalInfo'", TextView.class);
    // Payment row bound as container, value, then label. The label field is named Label rather
    // than Title, unlike most rows above, so search by that name.
    target.rlPaymentAmount = Utils.findRequiredViewAsType(source, R.id.rlPaymentAmount, "field 'rlPaymentAmount'", RelativeLayout.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvPaymentLabel = Utils.findRequiredViewAsType(source, R.id.tvPaymentLabel, "field 'tvPaymentLabel'", TextView.class);
    // The card and cash detail containers and the VAT footer container come next. Each is a
    // LinearLayout with no TextView bound beside it in these lines.
    target.llCardDetail = Utils.findRequiredViewAsType(source, R.id.llCardDetail, "field 'llCardDetail'", LinearLayout.class);
    target.llCashDetail = Utils.findRequiredViewAsType(source, R.id.llCashDetail, "field 'llCashDetail'", LinearLayout.class);
    target.llVATInvoiceFooter = Utils.findRequiredViewAsType(source, R.id.llVATInvoiceFooter, "field 'llVATInvoiceFooter'", LinearLayout.class);
    // Buyer rows use the ll prefix: each LinearLayout is followed by its TextView, two lines per
    // row, down to tvCompanyAddress.
    target.llBuyerName = Utils.findRequiredViewAsType(source, R.id.llBuyerName, "field 'llBuyerName'", LinearLayout.class);
    target.tvBuyerName = Utils.findRequiredViewAsType(source, R.id.tvBuyerName, "field 'tvBuyerName'", TextView.class);
    target.llIdentificationNumber = Utils.findRequiredViewAsType(source, R.id.llIdentificationNumber, "field 'llIdentificationNumber'", LinearLayout.class);
    target.tvIdentificationNumber = Utils.findRequiredViewAsType(source, R.id.tvIdentificationNumber, "field 'tvIdentificationNumber'", TextView.class);
    target.llCompanyName = Utils.findRequiredViewAsType(source, R.id.llCompanyName, "field 'llCompanyName'", LinearLayout.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
    target.llTaxCode = Utils.findRequiredViewAsType(source, R.id.llTaxCode, "field 'llTaxCode'", LinearLayout.class);
    target.tvTaxCode = Utils.findRequiredViewAsType(source, R.id.tvTaxCode, "field 'tvTaxCode'", TextView.class);
    target.llCompanyAddress = Utils.findRequiredViewAsType(source, R.id.llCompanyAddress, "field 'llCompanyAddress'", LinearLayout.class);
    target.tvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tvCompanyAddress, "field 'tvCompanyAddress'", TextView.class);
    // Six TextViews bound without containers. They are required like the rest even though no row
    // view is bound for them here.
    target.tvTemplateCode = Utils.findRequiredViewAsType(source, R.id.tvTemplateCode, "field 'tvTemplateCode'", TextView.class);
    target.tvVatRefNo = Utils.findRequiredViewAsType(source, R.id.tvVatRefNo, "field 'tvVatRefNo'", TextView.class);
    target.tvTaxDivisionCode = Utils.findRequiredViewAsType(source, R.id.tvTaxDivisionCode, "field 'tvTaxDivisionCode'", TextView.class);
    target.tvVatReceiptCode = Utils.findRequiredViewAsType(source, R.id.tvVatReceiptCode, "field 'tvVatReceiptCode'", TextView.class);
    target.tvVatReceiptUrl = Utils.findRequiredViewAsType(source, R.id.tvVatReceiptUrl, "field 'tvVatReceiptUrl'", TextView.class);
    target.tvVatReceiptNote = Utils.findRequiredViewAsType(source, R.id.tvVatReceiptNote, "field 'tvVatReceiptNote'", TextView.class);
    // Rounding rows come in three sets of ids: unsuffixed, Print and OnTablet. Each set has value
    // TextView, title TextView and RelativeLayout triples plus a LinearLayout wrapper. All sets
    // must be present in source, since binding has no notion of which device or output a layout
    // serves.
    target.tvRoundAmount = Utils.findRequiredViewAsType(source, R.id.tvRoundAmount, "field 'tvRoundAmount'", TextView.class);
    target.tvRoundAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvRoundAmountTitle, "field 'tvRoundAmountTitle'", TextView.class);
    target.rlRoundAmount = Utils.findRequiredViewAsType(source, R.id.rlRoundAmount, "field 'rlRoundAmount'", RelativeLayout.class);
    target.tvRoundTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvRoundTotalAmount, "field 'tvRoundTotalAmount'", TextView.class);
    target.tvRoundTotalAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvRoundTotalAmountTitle, "field 'tvRoundTotalAmountTitle'", TextView.class);
    target.rlRoundTotalAmount = Utils.findRequiredViewAsType(source, R.id.rlRoundTotalAmount, "field 'rlRoundTotalAmount'", RelativeLayout.class);
    // Wrapper LinearLayout for the unsuffixed rounding rows. Its name carries OnPhone although the
    // rows it follows have no suffix.
    target.llRoundAmountPreviewOnPhone = Utils.findRequiredViewAsType(source, R.id.llRoundAmountPreviewOnPhone, "field 'llRoundAmountPreviewOnPhone'", LinearLayout.class);
    target.tvRoundAmountPrint = Utils.findRequiredViewAsType(source, R.id.tvRoundAmountPrint, "field 'tvRoundAmountPrint'", TextView.class);
    target.tvRoundAmountTitlePrint = Utils.findRequiredViewAsType(source, R.id.tvRoundAmountTitlePrint, "field 'tvRoundAmountTitlePrint'", TextView.class);
    target.rlRoundAmountPrint = Utils.findRequiredViewAsType(source, R.id.rlRoundAmountPrint, "field 'rlRoundAmountPrint'", RelativeLayout.class);
    // The Print set closes with its own LinearLayout wrapper. It holds a single amount triple and
    // has no total triple like the other two sets.
    target.llRoundAmountPrint = Utils.findRequiredViewAsType(source, R.id.llRoundAmountPrint, "field 'llRoundAmountPrint'", LinearLayout.class);
    target.tvRoundAmountOnTablet = Utils.findRequiredViewAsType(source, R.id.tvRoundAmountOnTablet, "field 'tvRoundAmountOnTablet'", TextView.class);
    target.tvRoundAmountTitleOnTablet = Utils.findRequiredViewAsType(source, R.id.tvRoundAmountTitleOnTablet, "field 'tvRoundAmountTitleOnTablet'", TextView.class);
    target.rlRoundAmountOnTablet = Utils.findRequiredViewAsType(source, R.id.rlRoundAmountOnTablet, "field 'rlRoundAmountOnTablet'", RelativeLayout.class);
    target.tvRoundTotalAmountOnTablet = Utils.findRequiredViewAsType(source, R.id.tvRoundTotalAmountOnTablet, "field 'tvRoundTotalAmountOnTablet'", TextView.class);
    target.tvRoundTotalAmountTitleOnTablet = Utils.findRequiredViewAsType(source, R.id.tvRoundTotalAmountTitleOnTablet, "field 'tvRoundTotalAmountTitleOnTablet'", TextView.class);
    target.rlRoundTotalAmountOnTablet = Utils.findRequiredViewAsType(source, R.id.rlRoundTotalAmountOnTablet, "field 'rlRoundTotalAmountOnTablet'", RelativeLayout.class);
    // Wrapper for the OnTablet rows, closing the third rounding set.
    target.llRoundAmountPreviewOnTablet = Utils.findRequiredViewAsType(source, R.id.llRoundAmountPreviewOnTablet, "field 'llRoundAmountPreviewOnTablet'", LinearLayout.class);
    // A LinearLayout named after the card amount row bound much earlier. It has no TextView of its
    // own in this list.
    target.lnCardAmountReceiptDetail = Utils.findRequiredViewAsType(source, R.id.lnCardAmountReceiptDetail, "field 'lnCardAmountReceiptDetail'", LinearLayout.class);
    target.tvBusinessID = Utils.findRequiredViewAsType(source, R.id.tvBusinessID, "field 'tvBusinessID'", TextView.class);
    target.layoutRegisterTaxInfoPhilippines = Utils.findRequiredViewAsType(source, R.id.layoutRegisterTaxInfoPhilippines, "field 'layoutRegisterTaxInfoPhilippines'", LinearLayout.class);
    // The number TextViews of this block are bound first. The ln containers with matching names
    // come only after the sales and footer fields, so they pair by name, not by position.
    target.tvReceiptNumber = Utils.findRequiredViewAsType(source, R.id.tvReceiptNumber, "field 'tvReceiptNumber'", TextView.class);
    target.tvOrNumber = Utils.findRequiredViewAsType(source, R.id.tvOrNumber, "field 'tvOrNumber'", TextView.class);
    target.tvMINNumber = Utils.findRequiredViewAsType(source, R.id.tvMINNumber, "field 'tvMINNumber'", TextView.class);
    target.tvSerialNumber = Utils.findRequiredViewAsType(source, R.id.tvSerialNumber, "field 'tvSerialNumber'", TextView.class);
    target.tvRegisterNumber = Utils.findRequiredViewAsType(source, R.id.tvRegisterNumber, "field 'tvRegisterNumber'", TextView.class);
    // Sales breakdown: the LinearLayout is bound before its four TextViews.
    target.lnTaxForPhilippines = Utils.findRequiredViewAsType(source, R.id.lnTaxForPhilippines, "field 'lnTaxForPhilippines'", LinearLayout.class);
    target.tvVATableSale = Utils.findRequiredViewAsType(source, R.id.tvVATableSale, "field 'tvVATableSale'", TextView.class);
    target.tvVATAmountPhilippines = Utils.findRequiredViewAsType(source, R.id.tvVATAmountPhilippines, "field 'tvVATAmountPhilippines'", TextView.class);
    target.tvVATExemptSales = Utils.findRequiredViewAsType(source, R.id.tvVATExemptSales, "field 'tvVATExemptSales'", TextView.class);
    target.tvZeroRatedSales = Utils.findRequiredViewAsType(source, R.id.tvZeroRatedSales, "field 'tvZeroRatedSales'", TextView.class);
    // A LinearLayout and two TextViews bound next to each other. Binding does not check whether
    // the TextViews sit inside it.
    target.layoutFooterFillByHandPhilippines = Utils.findRequiredViewAsType(source, R.id.layoutFooterFillByHandPhilippines, "field 'layoutFooterFillByHandPhilippines'", LinearLayout.class);
    target.tvDeviceSupplierInfo = Utils.findRequiredViewAsType(source, R.id.tvDeviceSupplierInfo, "field 'tvDeviceSupplierInfo'", TextView.class);
    target.tvPhilippinesFooter = Utils.findRequiredViewAsType(source, R.id.tvPhilippinesFooter, "field 'tvPhilippinesFooter'", TextView.class);
    // Containers whose names match the number TextViews bound above. lnORNumber and tvOrNumber
    // differ in letter case, so text searches must allow for both spellings.
    target.lnMINNumber = Utils.findRequiredViewAsType(source, R.id.lnMINNumber, "field 'lnMINNumber'", LinearLayout.class);
    target.lnSerialNumber = Utils.findRequiredViewAsType(source, R.id.lnSerialNumber, "field 'lnSerialNumber'", LinearLayout.class);
    target.lnRegisterNumber = Utils.findRequiredViewAsType(source, R.id.lnRegisterNumber, "field 'lnRegisterNumber'", LinearLayout.class);
    target.lnORNumber = Utils.findRequiredViewAsType(source, R.id.lnORNumber, "field 'lnORNumber'", LinearLayout.class);
    target.lnReceiptNumber = Utils.findRequiredViewAsType(source, R.id.lnReceiptNumber, "field 'lnReceiptNumber'", LinearLayout.class);
    // The last three bindings. A binding appended after this line needs a matching null assignment
    // at the end of unbind(), or the target keeps that view reference after unbinding.
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
    target.tvExchange = Utils.findRequiredViewAsType(source, R.id.tvExchange, "field 'tvExchange'", TextView.class);
    target.lnOrderNo = Utils.findRequiredViewAsType(source, R.id.lnOrderNo, "field 'lnOrderNo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the field can be reset right away while the nulling below still has a
    // reference to work on.
    BasePrintInvoiceView target = this.target;
    // A second call finds null here and throws IllegalStateException instead of doing nothing
    // quietly. Each binder must see exactly one unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Resetting the field before the views are cleared means this binder stops pointing at the
    // target, so it can no longer keep the target reachable.
    this.target = null;

    // Nulling follows the same order as the lookups in the constructor, one line per field.
    // Afterwards, target code that touches these fields gets a NullPointerException, so it must
    // not run after unbind(). The views themselves are not detached or changed; only the
    // references are dropped.
    target.imgLogoTop = null;
    target.imgLogoLeft = null;
    target.imgLogoRight = null;
    target.lnBranchInfo = null;
    target.imgLogoBottom = null;
    target.tvWaitingNumber = null;
    target.lnWaitingNumber = null;
    target.tvReceiptTable = null;
    target.lnReceiptTable = null;
    target.tvOrderEmployee = null;
    target.lnOrderEmployee = null;
    target.tvReceiptCashier = null;
    target.lnReceiptCashier = null;
    target.tvDeliveryName = null;
    target.lnDeliveryName = null;
    target.tvCustomerReceipt = null;
    target.lnCustomerReceipt = null;
    target.tvCustomerCardReceipt = null;
    target.lnCustomerCardReceipt = null;
    target.tvTelephoneReceipt = null;
    target.lnTelephoneReceipt = null;
    target.tvDeliveryDateReceipt = null;
    target.lnDeliveryDateReceipt = null;
    target.tvDeliveryAddressReceipt = null;
    target.lnDeliveryAddressReceipt = null;
    target.lnOrderPartnerCode = null;
    target.tvOrderPartnerCode = null;
    target.tvNoteReceipt = null;
    target.lnNoteReceipt = null;
    target.fragReceiptHeader = null;
    target.llInvoiceHeader = null;
    target.lnEditOrCancelInfo = null;
    target.lnEditOrCancelFromSource = null;
    target.tvEditOrCancelFromInvoiceTitle = null;
    target.tvEditOrCancelFromInvoice = null;
    target.tvEditOrCancelFromInvoiceReasonTitle = null;
    target.lnReasonTitle = null;
    target.tvEditOrCancelFromInvoiceReason = null;
    target.lnEditOrCancelBy = null;
    target.tvEditOrCancelEmployeeTitle = null;
    target.tvEditOrCancelEmployee = null;
    // The list view reference is dropped like the rest. The list view itself is left as it is in
    // the hierarchy.
    target.lvReceipt = null;
    target.tvMoney = null;
    target.rlMoney = null;
    target.tvPromotionMoneyReceipt = null;
    target.rlPromotionMoneyReceipt = null;
    target.tvPromotionByItem = null;
    target.rlPromotionByItem = null;
    target.tvSubtotalAfterPromotion = null;
    target.rlSubtotalAfterPromotion = null;
    target.tvPromotionByInvoice = null;
    target.rlPromotionByInvoice = null;
    target.tvCoupon = null;
    target.rlCoupon = null;
    // The service-charge fields are cleared under their field names. Only the constructor's R.id
    // references use the differing id spelling.
    target.tvServiceChangeReceipt = null;
    target.rlServiceChangeReceipt = null;
    target.tvDeliveryShipReceipt = null;
    target.rlDeliveryShipReceipt = null;
    target.tvTotalAmountBFVAT = null;
    target.rlTotalAmountBFVAT = null;
    target.lnBeforeVATDetail = null;
    target.tvPLTTax = null;
    target.tvPLTTaxTitle = null;
    target.rlPLTTax = null;
    target.tvTotalAmountAFVAT = null;
    target.rlTotalAmountAFVAT = null;
    target.lnAfterVATDetail = null;
    target.tvVatTax = null;
    target.rlVatTax = null;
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
    target.tvCardAmountReceipt = null;
    target.rlCardAmountReceipt = null;
    target.rlTransferAmountReceipt = null;
    target.tvTransferAmountReceipt = null;
    target.relUsePointAmountDraftReceipt = null;
    target.tvCashAmountReceipt = null;
    target.rlCashAmountReceipt = null;
    target.tvDebitAmount = null;
    target.rlDebitAmount = null;
    target.tvReturnAmount = null;
    target.rlReturnAmount = null;
    target.tvReturnConvertedAmount = null;
    target.tvReturnConvertedAmountCode = null;
    target.tvOtherAmount = null;
    target.rlOtherAmount = null;
    target.tvIgnoreCash = null;
    target.rlIgnoreCash = null;
    // The two uncast View fields are cleared just like the typed ones. Clearing does not depend on
    // how a field was looked up.
    target.viewSeparatorPromotion = null;
    target.lnOrderPromotion = null;
    target.lnFooterReceipt = null;
    target.lnRoot = null;
    target.viewLineTotalMoney = null;
    target.lnTotalMoneyExchangeForInvoice = null;
    target.lnTotalMoneyExchangeForCheckBillForTab = null;
    target.tvRestaurantNameReceipt = null;
    target.tvSellerTaxCode = null;
    target.tvAddressReceipt = null;
    target.tvTelephoneRestaurantReceipt = null;
    target.tvReceipt = null;
    target.tvDeliveryReceipt = null;
    target.tvReceiptCode = null;
    target.tvWaitingNumberTitle = null;
    target.tvReceiptDateTitle = null;
    target.tvReceiptTimeTitle = null;
    target.tvReceiptDateInTitle = null;
    target.tvReceiptDateOutTitle = null;
    target.tvReceiptTableTitle = null;
    target.tvOrderEmployeeTitle = null;
    target.tvReceiptCashierTitle = null;
    target.tvDeliveryNameTitle = null;
    target.tvCustomerReceiptTitle = null;
    target.tvCustomerCardReceiptTitle = null;
    target.tvTelephoneReceiptTitle = null;
    target.tvDeliveryDateReceiptTitle = null;
    target.tvDeliveryAddressReceiptTitle = null;
    target.tvNoteReceiptTitle = null;
    target.fragLayoutTitleListview = null;
    target.tvHeaderItemName = null;
    target.fragDetailBillTotalQuantity = null;
    target.tvHeaderPrice = null;
    target.tvHeaderAmount = null;
    target.lnSubHeader = null;
    target.tvSubHeaderItemName = null;
    target.tvSubHeaderQuantity = null;
    target.tvSubHeaderPrice = null;
    target.tvSubHeaderAmount = null;
    target.lnGuessQuantity = null;
    target.tvGuessQuantity = null;
    target.llDatePrint = null;
    target.tvDatePrint = null;
    target.tvDatePrintContent = null;
    target.llAccountPrint = null;
    target.tvAccountPrint = null;
    target.tvAccountPrintContent = null;
    // The VAT header and row fields are cleared in the same title, value, container order in which
    // they were bound.
    target.tvPrintVATTaxCode = null;
    target.llVATInvoiceTaxHeader = null;
    target.tvPrintVATTaxCodeTitle = null;
    target.tvResName = null;
    target.tvVATInvoiceDateTitle = null;
    target.tvVATInvoiceReceiptDate = null;
    target.lnVATInvoiceDate = null;
    target.tvVATInvoiceFullRefNoTitle = null;
    target.tvVATInvoiceFullRefNo = null;
    target.lnVATInvoiceFullRefNo = null;
    target.tvVATInvoiceRefNoTitle = null;
    target.tvVATInvoiceRefNo = null;
    target.lnVATInvoiceRefNo = null;
    target.tvVATInvoiceCustomerReceiptTitle = null;
    target.tvVATInvoiceCustomerReceipt = null;
    target.lnVATInvoiceCustomerReceipt = null;
    target.tvVATInvoiceTaxCodeTitle = null;
    target.tvVATInvoiceTaxCode = null;
    target.lnVATInvoiceTaxCode = null;
    target.tvVATInvoiceAddressTitle = null;
    target.tvVATInvoiceAddress = null;
    target.lnVATInvoiceAddress = null;
    target.tvVATInvoiceZipCodeTitle = null;
    target.tvVATInvoiceZipCode = null;
    target.lnVATInvoiceZipCode = null;
    target.tvVATInvoicePhoneTitle = null;
    target.tvVATInvoicePhone = null;
    target.lnVATInvoicePhone = null;
    target.llVATInvoiceHeader = null;
    target.tvLabelMoney = null;
    target.tvPromotionMoneyReceiptTitle = null;
    target.tvPromotionByItemTitle = null;
    target.tvPromotionByInvoiceTitle = null;
    target.tvCouponTitle = null;
    target.tvSubtotalAfterPromotionTitle = null;
    target.tvServiceChangeReceiptTitle = null;
    target.tvDeliveryShipReceiptTitle = null;
    target.tvTitlePreTax = null;
    target.tvTotalAmountVATTitle = null;
    target.tvVatTaxTitle = null;
    target.tvLabelTotalMoney = null;
    target.layoutReceivableForExchange = null;
    target.tvTotalAmountReceivableForExchange = null;
    target.tvTotalAmountTitleReceivableForExchange = null;
    target.tvDepositAmountReceiptTitle = null;
    target.tvVoucherAmountReceiptTitle = null;
    target.tvCardAmountReceiptTitle = null;
    target.tvCashAmountReceiptTitle = null;
    target.tvDebitAmountTitle = null;
    target.tvReturnAmountTitle = null;
    target.tvOtherAmountTitle = null;
    target.tvIgnoreCashTitle = null;
    target.tvOrderPromotion = null;
    target.tvPrintFooter = null;
    target.tvBillNotVat = null;
    // The footer and QR fields are cleared here. Any image set on the ImageViews stays on the
    // views; only the target's references go.
    target.tvPoweredByCukCuk = null;
    target.ivQRCodeOrderDelivery5Food = null;
    target.ivQRCodeOrderOnline = null;
    target.ivQRCodeFooter = null;
    target.rlDeliveryDiscount = null;
    target.tvDeliveryDiscountAmount = null;
    target.tvDeliveryDiscountTitle = null;
    target.rlDiscount = null;
    target.tvDiscountValue = null;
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
    target.llVATInvoiceFooter = null;
    target.llBuyerName = null;
    target.tvBuyerName = null;
    target.llIdentificationNumber = null;
    target.tvIdentificationNumber = null;
    target.llCompanyName = null;
    target.tvCompanyName = null;
    target.llTaxCode = null;
    target.tvTaxCode = null;
    target.llCompanyAddress = null;
    target.tvCompanyAddress = null;
    target.tvTemplateCode = null;
    target.tvVatRefNo = null;
    target.tvTaxDivisionCode = null;
    target.tvVatReceiptCode = null;
    target.tvVatReceiptUrl = null;
    target.tvVatReceiptNote = null;
    // The three sets of rounding fields are released in binding order, wrappers included.
    target.tvRoundAmount = null;
    target.tvRoundAmountTitle = null;
    target.rlRoundAmount = null;
    target.tvRoundTotalAmount = null;
    target.tvRoundTotalAmountTitle = null;
    target.rlRoundTotalAmount = null;
    target.llRoundAmountPreviewOnPhone = null;
    target.tvRoundAmountPrint = null;
    target.tvRoundAmountTitlePrint = null;
    target.rlRoundAmountPrint = null;
    target.llRoundAmountPrint = null;
    target.tvRoundAmountOnTablet = null;
    target.tvRoundAmountTitleOnTablet = null;
    target.rlRoundAmountOnTablet = null;
    target.tvRoundTotalAmountOnTablet = null;
    target.tvRoundTotalAmountTitleOnTablet = null;
    target.rlRoundTotalAmountOnTablet = null;
    target.llRoundAmountPreviewOnTablet = null;
    target.lnCardAmountReceiptDetail = null;
    // The remaining fields, from the business id through the order number row, are cleared in the
    // order they were bound.
    target.tvBusinessID = null;
    target.layoutRegisterTaxInfoPhilippines = null;
    target.tvReceiptNumber = null;
    target.tvOrNumber = null;
    target.tvMINNumber = null;
    target.tvSerialNumber = null;
    target.tvRegisterNumber = null;
    target.lnTaxForPhilippines = null;
    target.tvVATableSale = null;
    target.tvVATAmountPhilippines = null;
    target.tvVATExemptSales = null;
    target.tvZeroRatedSales = null;
    target.layoutFooterFillByHandPhilippines = null;
    target.tvDeviceSupplierInfo = null;
    target.tvPhilippinesFooter = null;
    target.lnMINNumber = null;
    target.lnSerialNumber = null;
    target.lnRegisterNumber = null;
    target.lnORNumber = null;
    target.lnReceiptNumber = null;
    target.tvOrderNo = null;
    target.tvExchange = null;
    // Last field bound, last cleared. A field added to the constructor without a line here stays
    // set on the target after unbind().
    target.lnOrderNo = null;
  }
}
