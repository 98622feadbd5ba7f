/*
 * Philippine variant of the tablet payment screen. It reuses PaymentFragment but uses its own
 * layout, its own payment-option page and its own take-money dialog. onCreateView lets the parent
 * build the view, then fills the inherited view fields from that view. refreshPaymentUi runs the
 * common refresh first, then shows the PWD/student discount row when the current invoice has such
 * an amount. It also makes the remove-other-promotion button follow the visibility of the
 * other-promotion line.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialogPhilippines;
import vn.com.cyretro.qlnhcom.ITakeMoneyDataProvider;

/**
 * Màn hình tính tiền (tablet) cho Philippines: the tablet payment screen with the discount of
 * PWD (persons with disability) and students shown on its own row.
 * The views are bound by PaymentFragmentPhilippines_ViewBinding; the views of the common payment
 * screen that this binding leaves out are looked up here, so the inherited screen logic finds
 * them all.
 */
public class PaymentFragmentPhilippines extends PaymentFragment {

    /**
     * Row and amount text of the combined PWD and student discount. This file never assigns them;
     * refreshPaymentUi skips the row while relDiscount is null.
     */
    RelativeLayout relDiscount;
    TextView tvDiscountAmount;
    /**
     * Found in bindCommonPaymentViews. Its visibility is copied from lnOtherPromotion on every
     * refresh.
     */
    View imgBtnRemoveOtherPromotion;

    /**
     * Puts the order id, the sales-invoice ref id, the cancel reason and the edit-cancelled flag
     * into the arguments under fixed string keys. The code that reads the arguments must use the
     * same keys.
     */
    public static PaymentFragmentPhilippines newInstance(String orderId, String refIdSainvoice, String cancelReason, boolean isEditInvoiceCancelled) {
        PaymentFragmentPhilippines fg = new PaymentFragmentPhilippines();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        bundle.putString("sa_ref_id", refIdSainvoice);
        bundle.putString("sa_cancel_reason", cancelReason);
        bundle.putBoolean("KEY_EDIT_INVOICE_CANCELLED", isEditInvoiceCancelled);
        fg.setArguments(bundle);
        return fg;
    }

    /**
     * The Philippine tablet layout. The ids looked up in bindCommonPaymentViews must exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_philippines_tab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent builds the view first. The lookups below need that view, so they must come
        // after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        try {
            bindCommonPaymentViews(view);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return view;
    }

    /**
     * Makes the common screen use the Philippine payment-option page instead of the default one.
     */
    @Override
    PaymentOptionFragment newPaymentOptionFragment() {
        return new PaymentOptionFragmentPhilippines();
    }

    @Override
    void showTakeMoneyDialog(ITakeMoneyDataProvider dataProvider) {
        // The Philippine dialog gets the same data provider the common screen passes in.
        TakeMoneyDialogPhilippines dialog = new TakeMoneyDialogPhilippines(getActivity());
        dialog.setDataProvider(dataProvider);
        // When the dialog is cancelled, finishActivityIfPaid runs, so the activity closes if
        // payment is complete.
        dialog.setCancelAction(this::finishActivityIfPaid);
        // The dialog is shown on the child fragment manager, so it belongs to this fragment.
        dialog.show(getChildFragmentManager());
    }

    /**
     * Views of the common payment layout that PaymentFragmentPhilippines_ViewBinding does not bind.
     */
    private void bindCommonPaymentViews(View view) {
        // findViewById returns null when the layout lacks an id. The assignments still overwrite
        // the inherited fields, so any code that reads them must handle null.
        btnSendAhamove = view.findViewById(R.id.btnSendAhamove);
        cbIssueCamInvoice = view.findViewById(R.id.cbIssueCamInvoice);
        cbIssueVatInvoice = view.findViewById(R.id.cbIssueVatInvoice);
        imgRemoveUseVoucher = view.findViewById(R.id.imgRemoveUseVoucher);
        issueTaxLine = view.findViewById(R.id.invoice_cam_line);
        layoutVoucher = view.findViewById(R.id.layoutVoucher);
        llIssueCamInvoice = view.findViewById(R.id.llIssueCamInvoice);
        llIssueVatInvoice = view.findViewById(R.id.llIssueVatInvoice);
        llPltAmount = view.findViewById(R.id.llPltAmount);
        lnPaymentDetail = view.findViewById(R.id.lnPaymentDetail);
        rlPaymentAmount = view.findViewById(R.id.rlPaymentAmount);
        tvIssueCamInvoice = view.findViewById(R.id.tvIssueCamInvoice);
        tvLabelPaymentAmount = view.findViewById(R.id.tvLabelPaymentAmount);
        tvLabelPreTotalItemAmount = view.findViewById(R.id.tvLabelPreTotalItemAmount);
        tvPaymentAmount = view.findViewById(R.id.tvPaymentAmount);
        tvPltAmount = view.findViewById(R.id.tvPltAmount);
        tvRoundAmountTitle = view.findViewById(R.id.tvRoundAmountTitle);
        tvSpaceForItemByTime = view.findViewById(R.id.tvSpaceForItemByTime);
        tvTimeServe = view.findViewById(R.id.tvTimeServe);
        tvTitleVoucher = view.findViewById(R.id.tvTitleVoucher);
        tvViewCamInvoiceDetail = view.findViewById(R.id.tvViewCamInvoiceDetail);
        tvViewVatDetail = view.findViewById(R.id.tvViewVatDetail);
        // The only field this class declares that is filled here; the others belong to
        // PaymentFragment.
        imgBtnRemoveOtherPromotion = view.findViewById(R.id.imgBtnRemoveOtherPromotion);
    }

    /**
     * Besides the common amounts, shows the PWD and student discount (with the VAT exempted for
     * PWD) when there is one.
     */
    @Override
    public void refreshPaymentUi() {
        // The common amounts and rows are set first. The copy of lnOtherPromotion's visibility
        // below must see the state after that refresh.
        super.refreshPaymentUi();
        try {
            // Does nothing for the discount row when there is no invoice or the row view is
            // missing.
            if (currentInvoice != null && relDiscount != null) {
                // Any one of the three amounts above zero shows the row. If all are zero or below,
                // the row is hidden.
                if (currentInvoice.getDiscountOfPWD() > 0 || currentInvoice.getTaxAmountOfPWD() > 0 || currentInvoice.getDiscountOfStudent() > 0) {
                    relDiscount.setVisibility(View.VISIBLE);
                    // Shows student discount + PWD discount + PWD tax amount, added with
                    // PreciseNumber. Example: 50 + 100 + 12 shows 162, formatted with the app's
                    // minimum digits.
                    tvDiscountAmount.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.add(currentInvoice.getDiscountOfStudent(),
                            currentInvoice.getDiscountOfPWD()).add(currentInvoice.getTaxAmountOfPWD()).getValue()));
                } else {
                    relDiscount.setVisibility(View.GONE);
                }
            }
            // Both views can be missing, so the copy only runs when both exist.
            if (imgBtnRemoveOtherPromotion != null && lnOtherPromotion != null) {
                // Example: if the common refresh hid the other-promotion line (GONE), the remove
                // button becomes GONE too.
                imgBtnRemoveOtherPromotion.setVisibility(lnOtherPromotion.getVisibility());
            }
        } catch (Exception e) {
            // A failure here is logged, and the common refresh above has already run.
            MISACommon.logException(e);
        }
    }
}
