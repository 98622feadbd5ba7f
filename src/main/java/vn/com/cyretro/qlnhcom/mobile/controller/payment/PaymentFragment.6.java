package vn.com.cyretro.qlnhcom.mobile.controller.payment;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConvertCurrencyDialog;
import vn.com.cyretro.qlnhcom.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.CustomerCamIssueInvoiceFragment;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.IOnCustomerCamInvoiceSelected;
import vn.com.cyretro.qlnhcom.object.BankAccount;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CurrencyConverterModel;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;
import vn.com.cyretro.qlnhcom.view.UsePointView;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {
    @BindView(R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;
    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;
    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;
    @BindView(R.id.ivInvoicePreview)
    ImageView ivInvoicePreview;
    @BindView(R.id.cbIssueCamInvoice)
    CheckBox cbIssueCamInvoice;
    @BindView(R.id.vUsePoint)
    @Nullable
    UsePointView vUsePoint;
    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;
    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;
    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;
    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;
    private Card card;
    SAInvoicePayment payment;
    private PaymentActivity activity;
    private PaymentStep paymentStep;
    Order order;
    ListView lvPayment;
    private List<BankAccount> bankAccounts;
    String bankAccountId;
    private BankAccountAdapter bankAccountAdapter;
    SAInvoice invoice;
    SAInvoiceCoupon coupon;
    private SAInvoice originalInvoice;
    private List<SAInvoiceDetail> invoiceDetails2;
    public SAInvoicePayment payment2;
    private ListviewPaymentdapter paymentAdapter;
    private boolean isChanged = false;
    List<SAInvoicePayment> payments = new ArrayList<>();
    private double otherAmount = 0.0;
    private List<TaxWrapper> taxWrappers = new ArrayList<>();
    private boolean applyMultipleVATRate = false;
    private int percent = 100;
    private boolean amountEdited = false;
    private double appliedDiscount = 0.0;
    private PermissionManager permissionManager = PermissionManager.getInstance();

    @BindView(R.id.cbServiceFee)
    CheckBox cbServiceFee;
    @BindView(R.id.cbVAT)
    CheckBox cbVAT;
    @BindView(R.id.cbVATTaxItem)
    CheckBox cbVATTaxItem;
    private PrintInvoiceFragment printInvoiceFragment;
    private CurrencyConverterModel currencyConverter;
    private double payableAmount;
    private double returnAmount;
    /**
     * Passes the configured currency list, the current selection and returnAmount; on accept, the
     * chosen converter goes to setReturnCurrency (the lambda parameter shadows the field of the
     * same name).
     */
    private void showCurrencyConverterDialog() {
        ConvertCurrencyDialog dialog = ConvertCurrencyDialog.newInstance(MISACommon.dbOptionValues.getCurrencyConverter(), currencyConverter, returnAmount);
        dialog.setAcceptListener(currencyConverter -> {
            PaymentFragment.this.setReturnCurrency(currencyConverter);
        });
        dialog.show(getChildFragmentManager(), dialog.getTAG());
    }

    /**
     * Returns true only when the customer screen was opened, so the caller should stop and wait;
     * any exception is logged and treated as "not opened".
     */
    private boolean openCustomerCamInvoiceIfNeeded() {
        try {
            if (!cbIssueCamInvoice.isChecked()) return false;
            if (invoice.hasCustomerCam()) return false;
            if (!PermissionManager.getInstance().isCambodiaInvoiceEnabled()) return false;
            // Show CustomerCam issue invoice screen
            showCustomerCamIssueInvoice();
            return true;
        }catch (Exception e){
            MISACommon.logException(e);
        }
        return false;
    }
    private CustomerCam customerCam;
    private void showCustomerCamIssueInvoice(){
        try {
            if(invoice == null) return;
            IOnCustomerCamInvoiceSelected listener = (phoneNumber, customerCam, accept) -> applyCustomerCam(phoneNumber, customerCam, accept);
            CustomerCamIssueInvoiceFragment camIssueInvoiceFragment = null;
            // Reuses a previously chosen CustomerCam; otherwise seeds the screen with the member
            // customer from vUsePoint, which is nullable, so the customer passed may be null.
            if(this.customerCam != null) {
                camIssueInvoiceFragment = new CustomerCamIssueInvoiceFragment(invoice.getRefID(), this.customerCam, false, listener);
            }else {
                Customer customer = null;
                if(vUsePoint != null){
                    customer = vUsePoint.getCustomer();
                }
                camIssueInvoiceFragment = new CustomerCamIssueInvoiceFragment(invoice.getRefID(), customer,false, listener);
            }

            // Adds the screen to the activity's frContent container, tagged with the fragment's
            // simple class name.
            activity.getSupportFragmentManager()
                    .p()
                    .u(R.anim.slide_in_right, R.anim.slide_out_right)
                    .c(R.id.frContent, camIssueInvoiceFragment, CustomerCamIssueInvoiceFragment.class.getSimpleName())
                    .j();

        }catch (Exception e){
            MISACommon.logException(e);
        }
    }
	private List<OrderDetail> orderDetails;
    private void printDraftBill() {
		try {
			PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
			// A Gson round trip builds new detail objects, so print preparation cannot alter
			// invoiceDetails2.
			List<SAInvoiceDetail> list = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoiceDetails2), new TypeToken<List<SAInvoiceDetail>>() {
			}.getType());
			// Falls back to getPrintInfo when no current print info exists; a null from both
			// throws here, before the spinner is shown, and the catch below only logs it.
			PrintInfo currentPrintInfo = getCurrentPrintInfo();
			if (currentPrintInfo == null) {
				currentPrintInfo = getPrintInfo();
			}
			PageType pageType = currentPrintInfo.getEPageType();
			// The spinner is hidden in the else branch, or in the render callback only after a
			// non-null bitmap was drawn.
			prbLoadingIndicator.setVisibility(View.VISIBLE);
			// Re-renders only after amounts changed since the last preview; otherwise the image
			// already in ivInvoicePreview is shown again.
			if (amountEdited) {
				printInfoWrapper.setPrintInfo(currentPrintInfo);
				// The invoice is copied the same way so prepareInvoiceForPrint works on a separate
				// object.
				printInfoWrapper.setInvoice(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(invoice), SAInvoice.class));
				printInfoWrapper.setListDetail(list);
				printInfoWrapper.setListPayment(null);
				printInfoWrapper.setInvoiceCoupon(coupon);
				printInfoWrapper.setIsPrintDraft(true);
				printInfoWrapper.setIsCheckBill(true);
				printInfoWrapper.setFooterLikeInvoiceOnPhone(false);
				prepareInvoiceForPrint(printInfoWrapper);

				printInvoiceFragment.setupPrintViews(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
					@Override
					public void onInitViewPrintSuccess() {
						try {
							Bitmap bitmap = printInvoiceFragment.getInvoiceBitmapHighlighted();
							if (bitmap != null) {
								// K80 previews use the full screen width; other page types shrink
								// by the K58/K80 width ratio. For example, 384px and 576px dimens
								// give 0.667, so a 1080px screen yields w2 = 720.
								double factor = 1;
								if (pageType != PageType.K80) {
									int widthK58 = getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58);
									int widthK80 = getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80);
									factor = PreciseNumber.divide2(widthK58, widthK80).getValue();
								}
								int maxWidth = MISACommon.getScreenWidth(getActivity());
								int w2 = (int) (maxWidth * factor);
								// Keeps the aspect ratio by multiplying before dividing. For
								// example, a 576x2000 bitmap scaled to w2 = 720 gives h2 =
								// 720*2000/576 = 2500.
								int h2 = (int) (PreciseNumber.multiply2(w2, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue());
								bitmap = Bitmap.createScaledBitmap(bitmap, w2, h2, true);
								ivInvoicePreview.setImageBitmap(bitmap);
								lnContentDraftBill.setVisibility(View.VISIBLE);
								// INVISIBLE rather than GONE keeps the payment layout's space
								// while the preview is on top.
								lnContentPayment.setVisibility(View.INVISIBLE);
								prbLoadingIndicator.setVisibility(View.GONE);
								updatePrintDraftVisibility();
								// Cleared only after a successful render, so a failed render is
								// retried on the next call.
								amountEdited = false;
							}
						} catch (Exception e) {
							MISACommon.logException(e);
						}
					}
				});
			} else {
				lnContentDraftBill.setVisibility(View.VISIBLE);
				lnContentPayment.setVisibility(View.INVISIBLE);
				updatePrintDraftVisibility();
				prbLoadingIndicator.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Service fee rules: with automatic service calculation, the fee applies unless the order
	 * type's permission turns it off, and when per-order change is allowed it also needs the
	 * checkbox. With "when required" mode, the checkbox decides if it exists. Otherwise an
	 * existing service amount or the invoice flag decides. With neither option set, there is no
	 * fee.
	 */
	private boolean isServiceFeeApplied() {
		if (MISACommon.dbOptionValues.isHasCalcService()) {
			boolean isApplyServiceFee = true;
			switch (invoice.getEOrderType()) {
                case BRING_HOME:
                    isApplyServiceFee = permissionManager.isDeliveryDisabled();
                    break;
                case DELIVERY:
                    isApplyServiceFee = permissionManager.isPromoDisabled();
                    break;
			}
        if (PermissionManager.getInstance().isAllowChangeServiceAmountEachOrder()) {
            // Without the checkbox, only the order-type rule decides.
            if (cbServiceFee == null) return isApplyServiceFee;
            return isApplyServiceFee && cbServiceFee.isChecked();

        } else {
            return isApplyServiceFee;
        }
		} else if (MISACommon.dbOptionValues.isHasCalcServiceWhenRequire()) {
			if (cbServiceFee != null) {
				return cbServiceFee.isChecked();
			} else {
				// A positive service amount already on the invoice counts as applied even when the
				// flag is false.
				if (invoice.getServiceAmount() > 0) {
					return true;
				}
				return invoice.isApplyServiceFeeWhenRequire();
			}
		}
		return false;
	}

    private void showConfirmCancelOrderDialog(ConfirmCancelOrderDialog.IConfirmOrderDialog callback) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_change_item_by_time));
            dialog.setConfirmListener(callback);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void enableReturnMoneyViews() {
        tvReturnMoney.setClickable(true);
        tvReturnCustomerAmount.setClickable(true);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.color_primary));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.color_primary));
    }

    /**
     * In the "applicable" mode VAT is on by default and a missing checkbox counts as checked. In
     * the "required" mode VAT is opt-in and a missing checkbox counts as unchecked. Any exception
     * yields false.
     */
    private boolean isVatChecked() {
        try {
            if (PaymentBusiness.isVATApplicable(order.getOrderType())) {
                // Prices already include tax, so VAT always counts and no checkbox is consulted.
                if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax()) {
                    return true;
                } else if (PermissionManager.getInstance().isAllowChangeVATEachOrder()) {
                    // The per-item checkbox is used for the many-rate setup; otherwise cbVAT is
                    // used.
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && PermissionManager.getInstance().isManyVATRateApplied()) {
                        return cbVATTaxItem == null || cbVATTaxItem.isChecked();
                    } else if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !applyMultipleVATRate) {
                        return cbVATTaxItem == null || cbVATTaxItem.isChecked();
                    } else
                        return cbVAT == null || cbVAT.isChecked();
                } else
                    return true;
            } else if (PaymentBusiness.isVATRequiredApplicable(order.getOrderType())) {
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM && PermissionManager.getInstance().isManyVATRateApplied()) {
                    return cbVATTaxItem != null && cbVATTaxItem.isChecked();
                } else if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && !applyMultipleVATRate) {
                    return cbVATTaxItem != null && cbVATTaxItem.isChecked();
                } else {
                    return cbVAT != null && cbVAT.isChecked();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;

    }

    /**
     * Confirming the dialog's delete action removes this detail through deleteInvoiceDetail.
     */
    private void showEditCheckInCheckOutTimeDialog(final SAInvoiceDetail sAInvoiceDetail) {
        EditCheckInCheckOutTimeDialog editCheckInCheckOutTimeDialog = new EditCheckInCheckOutTimeDialog(sAInvoiceDetail, () -> deleteInvoiceDetail(sAInvoiceDetail));
        editCheckInCheckOutTimeDialog.show(getChildFragmentManager());
    }

    private void enableTipViews() {
        lnCustomerTipMoney.setEnabled(true);
        lnCustomerTipMoney.setClickable(true);
        lnCustomerTipMoney.setAlpha(1f);
        chkIgnoreExpressCash.setClickable(true);
        chkIgnoreExpressCash.setEnabled(true);
        tvIgnoreExpressCashAmount.setClickable(true);
        tvIgnoreExpressCashTitle.setClickable(true);
    }

	private boolean validatePayment() {
	    if (invoiceDetails2 == null || invoiceDetails2.isEmpty()) {
	        new MessageDialog2(MyApplication.getAppContext(), getString(R.string.take_bill_msg_no_invoice_detail_when_take_money)).show();
	        return false;
        }
        // Amount still owed, for example total 500,000 minus deposit 100,000 minus discount 50,000
        // gives 350,000.
        double payableAmount = invoice.getTotalAmount() - invoice.getDepositAmount();
        if (appliedDiscount > 0) {
            payableAmount = PreciseNumber.subtract2(payableAmount, appliedDiscount).getValue();
        }
        // A second payment counts unless it is marked for deletion.
        boolean isOtherPaymentEdited = payment2 != null && payment2.getEditMode() != EditMode.DELETE.getValue();
        double otherPaymentAmount = isOtherPaymentEdited ? payment2.getAmount() : 0.0;
        double remainAmount = payableAmount;
        if (isOtherPaymentEdited) {
            // This check changes payment2 itself, capping it at the amount owed. For example,
            // 400,000 against 350,000 owed is set to 350,000, leaving 0.
            payment2.setAmount(otherPaymentAmount > remainAmount ? remainAmount : otherPaymentAmount);
            // The remainder never goes below zero.
            remainAmount = Math.max(PreciseNumber.subtract2(remainAmount, otherPaymentAmount).getValue(), 0);
        }
        // this.payableAmount is the entered amount, not the local value above. It is skipped when
        // the deposit covers the total. For example, 300,000 entered against 350,000 remaining is
        // rejected.
        if (invoice.getDepositAmount() < invoice.getTotalAmount() && this.payableAmount < remainAmount) {
            new MessageDialog2(getContext(), getString(R.string.phone_payment_msg_payable_amount_must_not_less_than_remain_amount)).show();
            return false;
        }
        // Which check runs depends on whether a card is set, and payment passes only when that
        // check returns false.
        if(this.card != null) {
            return !validateCashPayment();
        } else {
            return !validateNonCashPayment();
        }
    }

    /**
     * Payment starts only after the shift dialog reports success. A failure shows a generic error,
     * cancel just dismisses, and force finish does nothing.
     */
    private void showOpenShiftDialogAndPay() {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickCancel(OpenShiftDialog openShiftDialog) {
                    openShiftDialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog openShiftDialog) {

                }

                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog, ShiftRecord shiftRecord, boolean isSuccess) {
                    try {
                        if (isSuccess) {
                            AppController.setFlagJ(true);
                            openShiftDialog.dismiss();
                            if(validatePayment()) {
                                // For a final cash payment the card is dropped after validation
                                // and before saving, and the bank account view is refreshed to
                                // match.
                                if(paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                                    card = null;
                                    updateBankAccountView();
                                }
                                showProgressDialog2();
                                saveInvoice(new SaveSAInvoiceListener() {
                                    @Override
                                    public void onSuccess(SAInvoiceData saInvoiceData) {
                                        try {
                                            // Ensures sendFiveFoodInvoice runs at most once per
                                            // payment; the membership send below is skipped if it
                                            // already ran.
                                            boolean isSendFiveFoodCard = false;
                                            // A booking delivery takes precedence over an online
                                            // order; coupons are sent only in the online-order and
                                            // plain branches.
                                            if (!TextUtils.isEmpty(order.getBookingDeliveryID())) {
                                                completeFiveFoodOrder(saInvoiceData);
                                            } else if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                                                updateOrderOnlineStatus(order.getOrderOnlineID(), DeliveryConfirmStatus.DoneDelivery);
                                                if (coupon != null) {
                                                    sendFiveFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                        @Override
                                                        public void onResponse(FiveFoodServiceOutput response) {
                                                            // Coupon usage is updated whether the send succeeds
                                                            // or fails.
                                                            updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                        }

                                                        @Override
                                                        public void onError(RequestError requestError, String message) {
                                                            updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                        }
                                                    });
                                                    isSendFiveFoodCard = true;
                                                }
                                            } else if (coupon != null) {
                                                sendFiveFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                    @Override
                                                    public void onResponse(FiveFoodServiceOutput response) {
                                                        updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                    }

                                                    @Override
                                                    public void onError(RequestError requestError, String message) {
                                                        updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                    }
                                                });
                                                isSendFiveFoodCard = true;
                                            }
                                            // Remembers the bank account so the next payment can
                                            // preselect it.
                                            if (!MISACommon.isNullOrEmpty(bankAccountId)) {
                                                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                                            }

                                            hideProgressDialog();
                                            boolean hasParticular = false;
                                            try {
                                                if (activity != null) {
                                                    hasParticular = activity.hasParticularData();
                                                }
                                            } catch (Exception ex) {
                                                MISACommon.logException(ex);
                                            }
                                            // Each follow-up step has its own guard, so one
                                            // failure cannot stop the activity from finishing.
                                            try {
                                                MapMainFragment.instance.reloadCurrentMap();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                            // if membership is enable, send fivefood apply account member ship after payment
                                            try {
                                                // Runs only when nothing was sent above; coupon can
                                                // be null here.
                                                if (!isSendFiveFoodCard && order.getMemberShipID() > 0 && PermissionManager.getInstance().isMemberShipAllowed()) {
                                                    sendFiveFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                        @Override
                                                        public void onResponse(FiveFoodServiceOutput response) {
                                                            updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                        }

                                                        @Override
                                                        public void onError(RequestError requestError, String message) {
                                                            updateCouponUsage(saInvoiceData.getSaInvoice(), coupon);
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                            // The self order is paid only when the activity
                                            // reports no particular data; a null activity or a
                                            // failed check counts as none.
                                            if (!hasParticular) {
                                                SelfOrderHelper.paySelfOrder(order);
                                            }
                                            // Only a successful save closes the payment screen;
                                            // onFailed just hides the progress dialog and leaves
                                            // the user here.
                                            getActivity().finish();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        try {
                                            // Hide Process Dialog
                                            hideProgressDialog();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }
                                });
                            }

                        } else {
                            MessageDialog2 alertDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_error));
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
