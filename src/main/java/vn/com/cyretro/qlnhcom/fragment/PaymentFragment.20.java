package vn.com.cyretro.qlnhcom.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.BaseViewHolder;
import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PromotionType;
import vn.com.cyretro.qlnhcom.enums.PromotionType2;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.RefDetailType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetailChild;
import vn.com.cyretro.qlnhcom.object.VoucherCard;
import vn.com.cyretro.qlnhcom.object.mpos.MposResponse;
import vn.com.cyretro.qlnhcom.popup.PaymentOrderDetailPromotionPopup;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {

    SAInvoice savedInvoice;
    SAInvoiceCoupon invoiceCoupon;
    private VoucherCard voucherCard;
    PaymentOptionFragment paymentOptionFragment;
    OrderDetailAdapter orderDetailAdapter;
    private PushEventType pushEventType;
    private MposResponse mposResponse;
    Unbinder unbinder;
    private SAInvoice pendingInvoice;
    private ConfirmDialog confirmDialog;
    List<CommonPickList> commonPickLists;
    public boolean isProcessing;
    TakeMoneyDialog takeMoneyDialog;
    ConfirmDialog backConfirmDialog;
    PrintInvoiceDialog printInvoiceDialog;
    ConfirmDialog confirmDialog2;
    SharedPreferences preferences;
    String orderId;
    String invoiceCode;
    InvoiceAction paymentMode;
    Order order;
    SAInvoice draftInvoice;
    SAInvoice invoice;
    private boolean isChanged = false;
    private double totalAmount = 0.0;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> deletedDetails = new ArrayList<>();
    public boolean isEditMode = false;
    public boolean isViewOnly = false;
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    private boolean isPaying = false;

    class OrderDetailViewHolder extends BaseViewHolder<SAInvoiceDetail> {
        @BindView(R.id.tvName)
        TextView tvName;

        @BindView(R.id.tvDescription)
        TextView tvDescription;

        @BindView(R.id.tvPrice)
        TextView tvPrice;

        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        @BindView(R.id.tvUnitPrice)
        TextView tvUnitPrice;

        @BindView(R.id.imgBtnRemove)
        View imgBtnRemove;

        @BindView(R.id.imgBtnPromotion)
        View imgBtnPromotion;

        @BindView(R.id.root)
        View root;

        @BindView(R.id.imgEditTime)
        View imgEditTime;

        boolean isBound = false;


        SAInvoiceDetail currentDetail;

        @Override
        public void bindDetail(SAInvoiceDetail detail) {
            try {
                this.currentDetail = detail;

                boolean isPromotion = (detail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH);
                boolean isMainDetail = (detail.getParentID() == null);

                // The row colour alternates by adapter position, so rows must be rebound whenever
                // earlier rows are removed.
                root.setBackgroundColor(getAdapterPosition() % 2 == 0 ? Color.WHITE : getResources().getColor(R.color.even_row_color));

                String itemName = detail.getItemName();
                tvName.setText(itemName);
                // Child lines never allow their quantity to be edited.
                this.tvQuantity.setEnabled(detail.getParentID() != null ? false : true); // mọi dòng detail con đều không cho sửa số lượng
                if(currentDetail.isItemByTime()){
                    if(!MISACommon.isNullOrEmpty(currentDetail.getDescriptionItemByTime())){
                        tvDescription.setVisibility(View.VISIBLE);
                        tvDescription.setText(currentDetail.getDescriptionItemByTime());
                    }
                    else{
                        tvDescription.setVisibility(View.GONE);
                    }
                }
                else {
                    tvDescription.setVisibility(View.GONE);
                }

                if (isMainDetail) {
                    this.tvName.setTypeface(null, Typeface.NORMAL);
                    tvName.setPadding(0, tvName.getPaddingTop(), tvName.getPaddingRight(), tvName.getPaddingBottom());
                    if (isPromotion) {
                        imgBtnRemove.setVisibility(View.GONE);
                        imgBtnPromotion.setVisibility(View.VISIBLE);
                    } else {
                        imgBtnRemove.setVisibility(View.GONE);
                        imgBtnPromotion.setVisibility(View.VISIBLE);
                    }
                    if(detail.isItemByTime()){
                        imgEditTime.setVisibility(View.VISIBLE);
                    }
                    else {
                        // When the holder is asked to keep the edit-time space, the icon is hidden
                        // with INVISIBLE so columns stay aligned. Otherwise it uses GONE and frees
                        // the space.
                        if(isBound){
                            imgEditTime.setVisibility(View.INVISIBLE);
                        }
                        else {
                            imgEditTime.setVisibility(View.GONE);
                        }
                    }

                } else {

                    if(isBound){
                        imgEditTime.setVisibility(View.INVISIBLE);
                    }
                    else {
                        imgEditTime.setVisibility(View.GONE);
                    }
                    this.tvName.setTypeface(null, Typeface.ITALIC);
                    tvName.setPadding((int) MISACommon.dpToPx(16), tvName.getPaddingTop(), tvName.getPaddingRight(), tvName.getPaddingBottom());
                    imgBtnPromotion.setVisibility(View.INVISIBLE);
                    if (isPromotion) {
                        imgBtnRemove.setVisibility(View.VISIBLE);
                        imgBtnPromotion.setVisibility(View.GONE);
                    } else {
                        imgBtnRemove.setVisibility(View.GONE);
                    }
                }

                if (isPromotion) {
                    // Promotion lines show their amount negated, since they reduce the total.
                    tvPrice.setText(MISACommon.formatAmountWithMinDigits(-detail.getAmount()));

                    // A discount-type promotion has no meaningful quantity or unit price, so both
                    // cells are blanked.
                    if (detail.getEPromotionTypeSAInvoiceDetail() == PromotionType2.DISCOUNT_ITEM) {
                        this.tvQuantity.setText("");
                        this.tvUnitPrice.setText("");
                    } else {
                        tvQuantity.setText(MISACommon.formatQuantity(detail.getQuantity()));
                        tvUnitPrice.setText(MISACommon.formatPrice(detail.getUnitPrice()));
                    }
                } else {
                    tvPrice.setText(MISACommon.formatAmountWithMinDigits(detail.getAmount()));
                    tvQuantity.setText(MISACommon.formatQuantity(detail.getQuantity()));
                    tvUnitPrice.setText(MISACommon.formatPrice(detail.getUnitPrice()));

                    updateQuantityEditable();
                }
                setQuantityStyle(this.tvQuantity, currentDetail.isChangeQuantity());
                // A "buy M, get N" line with zero price and zero quantity acts as a label row, so
                // its quantity and unit price are blanked. This runs after setQuantityStyle, so it
                // overrides the text set above.
                if(detail.getUnitPrice() == 0 && detail.getQuantity() == 0 && detail.getPromotionType() == PromotionType.BUY_M_SALE_N.getValue()){
                    tvQuantity.setText("");
                    tvUnitPrice.setText("");
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        private void showCheckInOutTimeDialog(){
            try {
                EditCheckInCheckOutTimeDialog dialog = new EditCheckInCheckOutTimeDialog(currentDetail, () -> {
                    onQuantityUpdated();
                });
                dialog.show(getChildFragmentManager());
            }
            catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @OnClick(R.id.imgEditTime)
        void showEditTimeDialog(View v){
            MISACommon.disableViewTemporarily(v);
            showCheckInOutTimeDialog();
        }


        @OnClick(R.id.tvQuantity)
        void clickQuantity(View v) {
            try {
                MISACommon.disableViewTemporarily(v);
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppHelper().logEvent("Checkout_ChangeItemQuantity", params);
                // Combo quantities cannot be changed at checkout; the user is told to go back and
                // edit the order.
                if(currentDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_change_quantity_combo_back_to_edit_order)).show();
                    return;
                }

                // The user is asked to confirm when the line has a promotion at a known position
                // or a promotion ID from the options panel, because changing the quantity removes
                // that promotion. Otherwise the keyboard opens directly.
                int position = indexOfPromotion(currentDetail);
                String id = paymentOptionFragment.findPromotionForDetail(currentDetail);
                if (position == -1 && TextUtils.isEmpty(id)) {
                    showQuantityKeyboard(position, id);
                } else {
                    if (confirmDialog2 != null)
                        confirmDialog2.dismiss();
                    confirmDialog2 = new ConfirmDialog(getActivity(),
                            getString(R.string.take_bill_msg_promotion_removed_edit_quantity),
                            getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int which) {
                            try {
                                confirmDialog2.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                        @Override
                        public void clickButtonPositive(int which) {
                            try {
                                confirmDialog2.dismiss();
                                showQuantityKeyboard(position, id);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

                    confirmDialog2.setTitle(getString(R.string.url_app));
                    confirmDialog2.show(getChildFragmentManager());
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        void showQuantityKeyboard(int position, String id) {
            // The keyboard starts from the displayed quantity, parsed back from the formatted
            // text.
            KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(getContext(), MISACommon.parseNumber(tvQuantity.getText().toString()), 0.0,
                    getString(R.string.common_label_enter_quantity),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                @Override
                public void onClickAccept(KeyboardGeneralDialog mKeyboard, Double data) {
                    try {
                        mKeyboard.dismiss();

                        double oldQuantity = currentDetail.getQuantity();

                        // A line still in ADD mode stays ADD, so the save step inserts it instead
                        // of treating it as an edit of a stored row.
                        if (currentDetail.getEEditMode() != EditMode.ADD) {
                            currentDetail.setEEditMode(EditMode.EDIT);
                        }

                        currentDetail.setQuantity(data);
                        // Amount is recomputed as quantity times unit price, e.g. 3 * 25000 =
                        // 75000. Any per-line discount already held in the amount is dropped here.
                        currentDetail.setAmount(data * currentDetail.getUnitPrice());
                        // The flag compares against the quantity recorded for this detail's ref
                        // ID. The map lookup unboxes to double, so a detail with no recorded
                        // quantity throws here, and the logger in the catch swallows it before the
                        // later steps run.
                        currentDetail.setChangeQuantity(data.doubleValue() != originalQuantities.get(currentDetail.getRefDetailID()));
                        getPaymentFragment().orderDetailAdapter.notifyItemChanged(getAdapterPosition());

                        // The promotion line found before the keyboard opened is invalidated by
                        // the quantity change. A line with no promotion ID is removed by its own
                        // position; a line with one removes every line sharing that ID.
                        if (position != -1) {
                            SAInvoiceDetail promotionDetail = invoiceDetails.get(position);
                            String promotionId = promotionDetail.getPromotionID();
                            if (promotionId == null) {
                                // Only lines already stored are queued in deletedDetails for
                                // deletion. Lines added in this session are dropped from the list
                                // without a trace.
                                if (promotionDetail.getEEditMode()  != EditMode.ADD) {
                                    promotionDetail.setEEditMode(EditMode.DELETE);
                                    deletedDetails.add(promotionDetail);
                                }
                                // The removal happens before the child loop below, so the indexes
                                // used there match the current list.
                                invoiceDetails.remove(position);
                                orderDetailAdapter.notifyItemRemoved(position);
                            } else {
                                removePromotionDetails(promotionId);
                            }
                        }

                        if (!TextUtils.isEmpty(id)) {
                            removePromotionDetails(id);
                        }

                        // Only a top-level line pushes its new quantity down to its children.
                        // Children cannot be edited themselves, since tvQuantity is disabled for
                        // them in bindDetail.
                        if (currentDetail.getParentID() == null) {
                            for (int i = 0; i < invoiceDetails.size(); i++) {
                                SAInvoiceDetail detail = invoiceDetails.get(i);

                                if (TextUtils.equals(currentDetail.getRefDetailID(), detail.getParentID())) {
                                    if (detail.getEEditMode() != EditMode.ADD) {
                                        detail.setEEditMode(EditMode.EDIT);
                                    }

                                    // Children scale with the parent, keeping each child's
                                    // quantity per unit of parent. Example: child 4, parent 2 to
                                    // 3, so 4 * 3 / 2 = 6. If the old parent quantity was zero or
                                    // below, the child takes the parent's new quantity instead, so
                                    // that case never divides by zero.
                                    double newQuantity = oldQuantity > 0 ? (detail.getQuantity() * currentDetail.getQuantity() / oldQuantity) : currentDetail.getQuantity();

                                    detail.setQuantity(newQuantity);
                                    detail.setAmount(newQuantity * detail.getUnitPrice());

                                    orderDetailAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                        // chỉ cập nhật  lại childDetails để nó tính lại các khoản thuế
                        if(currentDetail.getEInventoryItemType() == InventoryItemType.COMBO){
                            // Combo child quantities are stored both on the objects and as a JSON
                            // string on the detail. The string is rewritten after scaling so that
                            // tax recalculation reads the new values.
                            List<SAInvoiceDetailChild> childDetails = currentDetail.getListSAInvoiceDetailChild();
                            if(childDetails != null && childDetails.isEmpty()){
                                for (SAInvoiceDetailChild child : childDetails) {
                                    child.setQuantity(PreciseNumber.multiply2(currentDetail.getQuantity(), child.getQuantity()).dividedBy(oldQuantity).getValue());
                                }
                                currentDetail.setListChildDetail(GsonHelper.e().toJson(childDetails));
                            }
                        }
                        // The totals must be recalculated before the payment UI refreshes and
                        // before promotions are re-evaluated, because both read the new amounts.
                        recalculateAmounts(true);
                        refreshPaymentUi();
                        paymentOptionFragment.refreshPromotions();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog mKeyboard, Double data) {
                    try {
                        mKeyboard.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }, ValueFormatType.QUANTITY);
            keyboardDialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        }

        @OnClick(R.id.imgBtnRemove)
        void remove() {
            try {
                // The adapter position is read before any removal; after notifyItemRemoved it no
                // longer points at this row.
                SAInvoiceDetail removedDetail = invoiceDetails.get(this.getAdapterPosition());
                removedDetail.setEEditMode(EditMode.DELETE);
                deletedDetails.add(removedDetail);

                int position = this.getAdapterPosition();
                invoiceDetails.remove(position);
                orderDetailAdapter.notifyItemRemoved(position);
                // Rows after the removed one are rebound so their alternating background colours
                // stay correct. The count is the number of rows left after the gap.
                orderDetailAdapter.notifyItemRangeChanged(position + 1, invoiceDetails.size() - position - 1);

                // The matching promotion option is unchecked so the options panel agrees with the
                // list.
                paymentOptionFragment.uncheckPromotion(removedDetail.getPromotionID());

                recalculateAmounts(true);
                refreshPaymentUi();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        void removePromotionDetails(String promotionId) {
            // A promotion applied to the whole invoice is cleared at invoice level. Otherwise the
            // matching lines are removed one by one.
            if (TextUtils.equals(invoice.getPromotionID(), promotionId)) {
                clearPromotion();
                paymentOptionFragment.uncheckDiscountInvoice();
            } else {
                // The loop walks backwards so that removing a line does not shift the indexes
                // still to be visited.
                for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                    SAInvoiceDetail detail = invoiceDetails.get(i);
                    if (TextUtils.equals(detail.getPromotionID(), promotionId)) {
                        if (detail.getEEditMode() != EditMode.ADD) {
                            detail.setEEditMode(EditMode.DELETE);
                            deletedDetails.add(detail);
                        }
                        invoiceDetails.remove(i);
                        orderDetailAdapter.notifyItemRemoved(i);
                    }
                }
                paymentOptionFragment.uncheckPromotion(promotionId);
            }
        }

        @OnClick(R.id.imgBtnPromotion)
        void showPromotion(View v) {
            try {
                MISACommon.disableViewTemporarily(v);
                onPromotionClick(v);
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        void showPromotionPopup(View v, SAInvoiceDetail detail) {
            PaymentOrderDetailPromotionPopup popup = new PaymentOrderDetailPromotionPopup(detail, getActivity(),
                    new PaymentOrderDetailPromotionPopup.OnPopupItemClickListener() {

                @Override
                public void onDiscountClicked(PopupWindow popup) {
                    try {
                        // An admin confirmation is shown first when the permission demands it, the
                        // invoice is not in edit mode, and in-app manager confirmation is off.
                        // Otherwise the discount applies at once.
                        if (PermissionManager.getInstance().isAdminDiscountOrInvite()
                                && !isEditMode
                                &&  !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                                    order.getOrderNo(), false, false,
                                    getString(R.string.concurency_dialog_title),
                                    getString(R.string.message_confirm_admin_when_apply_promotion));
                            dialog.setConfirmListener(() -> discountItemPicked(popup));
                            dialog.show(getChildFragmentManager());
                        }
                        else {
                            discountItemPicked(popup);
                        }
                    }
                    catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onGiveawayClicked(PopupWindow popup) {
                    try {
                        // This follows the same confirmation rule as the discount path above.
                        if (PermissionManager.getInstance().isAdminDiscountOrInvite()
                                && !isEditMode
                                &&  !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                                    order.getOrderNo(), false, false,
                                    getString(R.string.concurency_dialog_title),
                                    getString(R.string.message_confirm_admin_when_apply_promotion));
                            dialog.setConfirmListener(() -> freeItemPicked(popup));
                            dialog.show(getChildFragmentManager());
                        }
                        else {
                            freeItemPicked(popup);
                        }
                    }
                    catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                private void discountItemPicked(PopupWindow popup) {
                    OrderDetailViewHolder.this.onDiscountItemPicked(popup);
                }

                private void freeItemPicked(PopupWindow popup) {
                    OrderDetailViewHolder.this.onFreeItemPicked(popup);
                }
            });
            popup.showAsDropDown(v);
        }

        void showDiscountDialog() {
            PaymentPromotionDiscountDialog dialog = new PaymentPromotionDiscountDialog();
            // The discount cannot exceed the line's gross value, unit price times quantity.
            dialog.setMaxMoney(currentDetail.getUnitPrice() * currentDetail.getQuantity());
            dialog.setOnDoneListener((discountType, value, reason)
                    -> confirmDiscount(discountType, value, reason));
            dialog.show(getChildFragmentManager());
        }

        void showGiveawayDialog() {
            try {
                PaymentPromotionGiveawayDialog dialog = new PaymentPromotionGiveawayDialog();
                // The giveaway quantity is capped at the line's current quantity.
                dialog.setMaxQuantity(currentDetail.getQuantity());
                dialog.setOnDoneListener((value, reason)
                        -> onGiveawayQuantityEntered(value, reason));
                dialog.show(getChildFragmentManager());
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        final PaymentFragment getPaymentFragment() {
            return PaymentFragment.this;
        }

        /**
         * When this is true, the hidden time icon keeps its space (INVISIBLE) on later binds
         * instead of collapsing (GONE).
         */
        public void setKeepEditTimeSpace(boolean isSpace) {
            isBound = isSpace;
        }

    }

}
