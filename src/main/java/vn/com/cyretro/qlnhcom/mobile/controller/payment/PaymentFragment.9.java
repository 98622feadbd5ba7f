package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import promotioncheck.InvoiceSaver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PaymentStep;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

	private double ignoreExpressCashAmount = 0d;
	/**
	 * adapter cho gridview payment
	 */
	private ListviewPaymentdapter paymentAdapter;

	/**
	 * Danh sách khuyến mãi.
	 */
	private List<Promotion> promotions;

	/**
	 * nghiệp vụ khuyến mãi
	 */
	private IPromotionHandler promotionHandler;

	/**
	 * Số tiền trả lại.
	 */
	private double returnAmount;

	SAInvoice invoice;

	Order order;

	public SAInvoicePayment selectedPayment;

	private Card card;

	private PaymentStep paymentStep;

	private List<TaxWrapper> taxWrappers = new ArrayList<>();

	private boolean amountEdited = false;

	private View.OnClickListener clickListener;

	@BindView(R.id.btnAccept)
	Button btnAccept;

	@BindView(R.id.relPaymentFuncButton)
	LinearLayout relPaymentFuncButton;

	@BindView(R.id.chkIgnoreExpressCash)
	CheckBox chkIgnoreExpressCash;

	@BindView(R.id.tvIgnoreExpressCashAmount)
	TextView tvIgnoreExpressCashAmount;

	@BindView(R.id.lnCustomerTake)
	LinearLayout lnCustomerTake;
	@BindView(R.id.btn_print_invoice)
	Button btnPrintInvoice;

	@BindView(R.id.cbIssueCamInvoice)
	CheckBox cbIssueCamInvoice;

	@BindView(R.id.cbVATTaxItem)
	CheckBox cbVATTaxItem;

	@BindView(R.id.imgCustomerTakeMoney)
	ImageView imgCustomerTakeMoney;

	@BindView(R.id.imgDetailTaxArrow)
	ImageView imgDetailTaxArrow;

	@BindView(R.id.tvCustomerTakeMoneyTitle)
	TextView tvCustomerTakeMoneyTitle;

	@BindView(R.id.tvMoneyCustomerTake)
	TextView tvMoneyCustomerTake;

	@BindView(R.id.tvReturnMoney)
	TextView tvReturnMoney;

	@BindView(R.id.tvTotalAmountVAT)
	TextView tvTotalAmountVAT;

	@BindView(R.id.lnTotalAmountVAT)
	LinearLayout lnTotalAmountVAT;

	@BindView(R.id.tvTotalAmountVATTitle)
	TextView tvTotalAmountVATTitle;


	@BindView(R.id.tvTotalAmountBeforeVat)
	TextView tvTotalAmountBeforeVat;

	@BindView(R.id.lnTotalAmountBeforeVAT)
	LinearLayout lnTotalAmountBeforeVAT;

	@BindView(R.id.lnTotalAmountBeforeVATDetail)
	LinearLayout lnTotalAmountBeforeVATDetail;

	@BindView(R.id.lnVatTax)
	LinearLayout lnVatTax;

	@BindView(R.id.tvVatTax)
	TextView tvVatTax;

	@BindView(R.id.tvVatTaxTitle)
	TextView tvVatTaxTitle;

	@BindView(R.id.lnTotalAmountBeforeVatAndVat)
	LinearLayout lnTotalAmountBeforeVatAndVat;

	@BindView(R.id.lnVatTaxDetail)
    LinearLayout lnVatTaxDetail;


	//CA
    private CustomerCam customerCam;

	/**
	 * The invoice, the order and the cached customerCam change only when refID matches the current
	 * invoice. The issue checkbox is ticked either way. The result is true even on a mismatch and
	 * false only when an exception is caught.
	 */
	private boolean applyCustomerCam(String refID, CustomerCam customerCam, boolean isShowDialog) {
		try {
			// update ca cho thanh toán
			if (invoice != null && Objects.equals(invoice.getRefID(), refID)) {
				invoice.setCustomerCam(customerCam);
				if (order != null) {
					order.setCustomerCam(customerCam);
				}
				this.customerCam = customerCam;
			}
			cbIssueCamInvoice.setChecked(true);
			return true;
		} catch (Exception e) {
			MISACommon.logException(e);
			return false;
		}
	}

	private void showPaidState() {
		try {
			tvCustomerTakeMoneyTitle.setText(getResources().getString(R.string.phone_invoice_footer_receive_from_customer));
			if (isFullyDeposited() || isPaidFully()) {
				disableTipAndExpressCash();
				disableReturnMoneyViews();
			} else {
				tvCustomerTakeMoneyTitle.setTextColor(getResources().getColor(R.color.my_primary));
				tvMoneyCustomerTake.setTextColor(getResources().getColor(R.color.my_primary));
				// Unchecking must come before applyPrepayment(false), so the prepayment is
				// recalculated with express cash no longer ignored. Only after that are the tip
				// and return texts refreshed.
				if (chkIgnoreExpressCash.isChecked()) {
					chkIgnoreExpressCash.setChecked(false);
					applyPrepayment(false);
					enableTipViews();
					disableReturnMoneyViews();
					tvReturnMoney.setText(getTipDisplayText());
					tvIgnoreExpressCashAmount.setText(formatAmount(ignoreExpressCashAmount));
				} else {
					disableReturnMoneyViews();
				}
			}
			lnTotalAmountVAT.setOnClickListener(clickListener);
			lnCustomerTake.setClickable(true);
			imgCustomerTakeMoney.setVisibility(View.VISIBLE);

			lnTotalAmountVAT.setClickable(true);
			// The tax total is highlighted and given a detail arrow only when per-item VAT is on
			// and there is more than one tax group, or the country is not Vietnam.
			if (cbVATTaxItem.isChecked() && (taxWrappers.size() > 1 || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM)) {
				tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
				tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
				imgDetailTaxArrow.setVisibility(View.VISIBLE);
			}else {
				tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
				tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
				imgDetailTaxArrow.setVisibility(View.GONE);
			}
			relPaymentFuncButton.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.GONE);
			btnPrintInvoice.setVisibility(View.GONE);
			// Entering the paid state always drops the chosen card and marks the amount as edited.
			card = null;
			amountEdited = true;
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private SAInvoicePayment createOrderOnlinePayment() {
		SAInvoicePayment payment = new SAInvoicePayment();
		payment.setSAInvoicePaymentID(MISACommon.generateUuid());
		if (order != null) {
			payment.setPaymentType(order.getCardTypeOrderOnline());
			payment.setCardID(order.getCardIDOrderOnline());
			payment.setAmount(order.getPaymentAmountOrderOnline());
			payment.setPaymentName(order.getCardNameOrderOnline());
		}
		if (invoice != null) {
			payment.setRefID(invoice.getRefID());
			payment.setCustomerID(invoice.getCustomerID());
			payment.setCustomerName(invoice.getCustomerName());
		}
		payment.setPaymentOrderOnline(true);
		payment.setCreatedDate(MISACommon.getCurrentDate());
		payment.setCreatedBy(MISACommon.getCachedUserId());
		payment.setEEditMode(EditMode.ADD);
		payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
		payment.setModifiedBy(MISACommon.getCachedUserFullName());
		payment.setCurrencyID(MISACommon.dbOptionValues.getMainCurrency());
		// The exchange rate is fixed at 1, so the exchange amount equals the online-order amount
		// in the main currency.
		payment.setExchangeRateNew(1d);
		payment.setExchangeRate(1d);
		payment.setExchangeAmount(order.getPaymentAmountOrderOnline());

		return payment;
	}

	private void deleteInvoiceDetail(SAInvoiceDetail invoiceDetail) {
		try {

			NegativeInvoiceHelper.calculateItemByTimeDetail(invoiceDetail, false);
			// Totals are recalculated before the adapter is notified and the invoice info is
			// rebound. Both then show the amounts after the detail change.
			recalculateInvoice(true);
			paymentAdapter.notifyDataSetChanged();
			bindInvoiceInfo();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void updateReturnMoney2() {
		// This takes the express-cash path: isNotExpressCash is false.
		updateReturnMoneyDelayed(false);
	}

	/**
	 * Cập nhật hiển thị hóa đơn VAT
	 */
	private void updateVatDisplay(List<SAInvoiceDetail> details, double totalAmountPreTax) {
		try {
			lnTotalAmountBeforeVatAndVat.setVisibility(View.VISIBLE);
			List<TaxWrapper> taxWrappers = PaymentBusiness.groupTaxWrappers(invoice, details);
			if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && MISACommon.dbOptionValues.isHasApplyManyVATRate())
			{
				List<SAInvoiceDetail> invoiceDetailPromotion = PaymentBusiness.getPromotionDetails(invoice, details);
				if (!taxWrappers.isEmpty()) {
					PreciseNumber totalAmountPre = PreciseNumber.of(0d);
					//case: trường hợp chỉ có 1 loại thuế
					if (taxWrappers.size() == 1 && invoiceDetailPromotion.isEmpty()) {
						lnTotalAmountBeforeVATDetail.removeAllViews();
						tvTotalAmountBeforeVat.setText(formatAmount(totalAmountPreTax));
						// In single-rate mode, the pre-VAT row is shown only when the invoice
						// amount differs from the pre-tax total and VAT is positive.
						if (invoice.getAmount() != totalAmountPreTax && invoice.getVATAmount() > 0d) {
							lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
						} else {
							lnTotalAmountBeforeVAT.setVisibility(View.GONE);
						}
					} else {
						// With several tax groups, or any promotion detail lines, the pre-VAT row
						// is always shown. Wrappers with no tax rate are skipped.
						lnTotalAmountBeforeVAT.setVisibility(View.VISIBLE);
						lnTotalAmountBeforeVATDetail.removeAllViews();
						for (TaxWrapper taxWrapper : taxWrappers) {
							if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null)
								continue;

							PreciseNumber groupAmountPre = PreciseNumber.of(0d);
							List<SAInvoiceDetail> groupInvoiceDetail = taxWrapper.getSAInvoiceDetail();
							double groupAmount;
							if (groupInvoiceDetail != null && !groupInvoiceDetail.isEmpty() && taxWrapper.getTax() != null) {
								for (SAInvoiceDetail detail : groupInvoiceDetail) {
									groupAmountPre.plus(detail.getPreTaxAmount());
								}
								groupAmount = groupAmountPre.getValue();
							} else {
								groupAmount = 0d;
							}
							totalAmountPre.plus(groupAmount);
						}
					}

					lnVatTaxDetail.removeAllViews();
					if (taxWrappers.size() > 1)// multi tax
					{
						lnVatTax.setVisibility(View.GONE);
						// With several rates, the tax row is shown only when VAT is positive or
						// the order type is special. Otherwise the whole before-VAT and VAT block
						// is hidden.
						if (invoice.getVATAmount() > 0d || isSpecialOrderType()) {
							for (TaxWrapper taxWrapper : taxWrappers) {
								PreciseNumber totalTax = PreciseNumber.of(0d);
								if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null)
									continue;

								List<SAInvoiceDetail> groupInvoiceDetail = taxWrapper.getSAInvoiceDetail();
								if (groupInvoiceDetail != null && !groupInvoiceDetail.isEmpty() && taxWrapper.getTax() != null) {
									for (SAInvoiceDetail detail : groupInvoiceDetail) {
										totalTax.plus(detail.getTaxAmount());
									}
								}
							}
							double taxAmount = 0;
							// When unit prices already include VAT, the full VAT amount is shown.
							// Otherwise PLTAmount is taken out first: VAT 10,000 with PLT 2,000
							// displays 8,000.
							taxAmount = invoice.isInventoryItemUnitPriceIncludedVAT() ? invoice.getVATAmount() : PreciseNumber.subtract2(invoice.getVATAmount(), invoice.getPLTAmount()).getValue();

							tvTotalAmountVAT.setText(formatAmount(taxAmount));
							lnTotalAmountVAT.setVisibility(View.VISIBLE);
							// cập nhật title, thuế suất
							String title = getString(R.string.phone_invoice_tax_title);
							tvTotalAmountVATTitle.setText(title);
							lnVatTaxDetail.setVisibility(View.GONE);// nhiều mặt hàng đều ẩn
						} else {
							lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
						}
					} else if (taxWrappers.size() == 1) // 1 tax
					{
						lnVatTaxDetail.setVisibility(View.GONE);
						lnVatTax.setVisibility(View.GONE);
						tvTotalAmountVATTitle.setVisibility(View.VISIBLE);
						TaxWrapper taxWrapper = taxWrappers.get(0);
						if (taxWrapper != null) {
							Double taxRate = taxWrapper.getTax().getTaxRate();
							if (taxRate != null) {
								List<SAInvoiceDetail> groupInvoiceDetail = taxWrapper.getSAInvoiceDetail();
								PreciseNumber totalTax = PreciseNumber.of(0d);
								if (groupInvoiceDetail != null && !groupInvoiceDetail.isEmpty()) {
									for (SAInvoiceDetail detail : groupInvoiceDetail) {
										totalTax.plus(detail.getTaxAmount());
									}
									totalTax.getValue();
									if (invoice.getVATAmount() > 0d) {
										lnTotalAmountVAT.setVisibility(View.VISIBLE);
										// cập nhật title, thuế suất
										String title = getString(R.string.phone_invoice_tax_title);
										// The rate is appended to the title only for a positive
										// rate, no promotion detail lines and per-item VAT
										// checked. For example, a title with 10 becomes "title
										// (10%)".
										if (taxRate > 0 && invoiceDetailPromotion != null && invoiceDetailPromotion.isEmpty()) {
											CompoundButton cbVATTaxItem = this.cbVATTaxItem;
											if (cbVATTaxItem != null && cbVATTaxItem.isChecked()) {
												title = title + " (" + MISACommon.formatCoefficient(taxRate) + "%)";
											}
										}
										tvTotalAmountVATTitle.setText(title);
									}else if (isSpecialOrderType()){
										String title = getString(R.string.phone_invoice_tax_title);
										tvTotalAmountVATTitle.setText(title);
									} else {
										lnTotalAmountVAT.setVisibility(View.GONE);
										lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
									}
								}
							}
							tvTotalAmountVAT.setText(formatAmount(invoice.getVATAmount()));
						} else {
							tvTotalAmountVATTitle.setVisibility(View.GONE);
							lnTotalAmountVAT.setVisibility(View.GONE);
							lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
						}
					}

					// This check reads the field this.taxWrappers, not the local list grouped at
					// the top of this method. The highlight and arrow therefore follow the
					// wrappers last stored on the fragment. The rule is the same as in
					// showPaidState: more than one tax group, or any country other than Vietnam.
					if (cbVATTaxItem.isChecked() && (this.taxWrappers.size() > 1 || PermissionManager.getNationalType() != NationalLanguage2.VIETNAM)) {
						tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.my_primary));
						tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.my_primary));
						imgDetailTaxArrow.setVisibility(View.VISIBLE);
					}else {
						tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));
						tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));
						imgDetailTaxArrow.setVisibility(View.GONE);
					}

					// Returning here skips the single-rate and old-style layout below. Both VAT
					// branches of this method never render together.
					return;
				} else {
					lnTotalAmountVAT.setVisibility(View.GONE);
					lnVatTax.setVisibility(View.GONE);
				}
			}

			boolean showAmountVATFromInvoice = false;
			// An invoice that applies tax on request but has zero VAT still shows its VAT row in
			// many-rate mode. Special order types always do.
			if (PermissionManager.getInstance().isApplyManyVATRateForInventory() && invoice.isApplyTaxWhenRequire() && (invoice.getVATAmount() == 0d)) {
				showAmountVATFromInvoice = true;
			} else if (isSpecialOrderType()) {
				showAmountVATFromInvoice = true;
			}

			if (invoice.getVATAmount() > 0d || showAmountVATFromInvoice) {
				lnVatTaxDetail.setVisibility(View.GONE);
				if (PermissionManager.getInstance().isApplyManyVATRateForInventory()) {
					boolean isManyLevel = false;
					if (taxWrappers != null) {
						for (TaxWrapper taxWrapper : taxWrappers) {
							// Double.compare returns a positive value only when the rate is above
							// zero, so isManyLevel stays false when every rate is zero or
							// negative. When that happens and many-VAT-rate mode is on, the whole
							// tax block is hidden and the method returns early.
							if (taxWrapper.getTax().getTaxRate() != null && Double.compare(taxWrapper.getTax().getTaxRate(), 0d) >= 1) {
								isManyLevel = true;
							}
						}
					}
					// Không có mức thuế nào > 0 mà đang dùng nhiều thuế suất thì ẩn phần thuế
					if (!isManyLevel && MISACommon.dbOptionValues.isHasApplyManyVATRate()) {
						lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
						return;
					}
					lnTotalAmountBeforeVATDetail.setVisibility(View.GONE);
					lnVatTax.setVisibility(View.GONE);
					lnVatTaxDetail.setVisibility(View.GONE);

					lnTotalAmountVAT.setVisibility(View.VISIBLE);
					tvTotalAmountVAT.setText(formatAmount(invoice.isInventoryItemUnitPriceIncludedVAT() ? invoice.getVATAmount() :
							PreciseNumber.subtract2(invoice.getVATAmount(), invoice.getPLTAmount()).getValue()));

					String title = getString(R.string.phone_invoice_tax_title);
					if (invoice.getVATRate() > 0) {
						CompoundButton cbVATTaxItem = this.cbVATTaxItem;
						if (cbVATTaxItem != null && cbVATTaxItem.isChecked()) {
							title = title + " (" + MISACommon.formatCoefficient(invoice.getVATRate()) + "%)";
						}
					}
					tvTotalAmountVATTitle.setText(title);
					tvTotalAmountVATTitle.setTextColor(getResources().getColor(R.color.black));// mặc định màu đen cho tổng số tiền sau thuế
					tvTotalAmountVAT.setTextColor(getResources().getColor(R.color.black));// mặc định màu đen cho tổng số tiền sau thuế
				} else {
					lnVatTax.setVisibility(View.VISIBLE);
					lnTotalAmountVAT.setVisibility(View.GONE);

					tvVatTax.setText(formatAmount(invoice.getVATAmount()));
					String title = getString(R.string.provisional_fee_vat);
					// In the single-VAT layout the rate is appended whenever it is positive,
					// without the per-item checkbox condition used in many-rate mode.
					if (invoice.getVATRate() > 0) {
						title = title + " (" + MISACommon.formatCoefficient(Double.valueOf(invoice.getVATRate())) + "%)";
					}
					tvVatTaxTitle.setText(title);
				}
			} else {
				lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private PrintInfo getPrintInfo() {
		return PrintCommon.createBillPrintInfo();
	}

	private SAInvoicePayment getInvoicePayment() {
		return selectedPayment;
	}

	private void updateReturnMoneyDelayed(final boolean isNotExpressCash) {
		try {

			if (invoice != null) {
				// The current returnAmount is copied into the invoice before any view logic runs.
				// The invoice always carries the latest value, even if the view update below
				// throws.
				invoice.setReturnAmount(returnAmount);
			}
			if (chkIgnoreExpressCash.isChecked()) {
				// The return-money views are enabled only when express cash is ignored, the step
				// is not a final card payment, and the invoice is neither fully deposited nor
				// fully paid. Every other combination disables them.
				if (isNotExpressCash || paymentStep == PaymentStep.FINAL_PAYMENT_WITH_CARD) {
					disableReturnMoneyViews();
				} else if (isFullyDeposited() || isPaidFully()) {
					disableReturnMoneyViews();
				} else {
					enableReturnMoneyViews();
				}
			} else {
				disableReturnMoneyViews();
			}


			// The texts are written 300 ms later on a Handler bound to the calling thread's
			// looper. This method must therefore run on the main thread, and the text update
			// happens after the enable and disable calls above.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tvReturnMoney.setText(getTipDisplayText());
					tvIgnoreExpressCashAmount.setText(formatAmount(ignoreExpressCashAmount));
				}
			}, 300);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * thực hiện áp dụng khuyến mãi tự động.
	 */
	private void applyAutoPromotions() {
		try {
			// Automatic promotions are never applied when the shop only takes online orders, or
			// when no promotions are loaded.
			if (PermissionManager.getInstance().isOnlyOrderOnline()) return;

			if (promotions == null || promotions.isEmpty())
				return;

			List<Promotion> promotionOrderOnlines = promotionHandler.filterListPromotionOrderOnline(promotions, order);

			List<Promotion> filterAndSortListPromotionAutoApply = promotionHandler.filterAndSortListPromotionAutoApply(promotions);

			// Auto-apply promotions are added first and online-order promotions after them, so the
			// auto-apply order is tried first. A promotion present in both lists is checked again
			// through checkPromotionIsApplied.
			List<Promotion> promotionListApply = new ArrayList<>();
			if (filterAndSortListPromotionAutoApply != null) {
				promotionListApply.addAll(filterAndSortListPromotionAutoApply);
			}

			if (promotionOrderOnlines != null) {
				promotionListApply.addAll(promotionOrderOnlines);
			}
			boolean hasPromotion = false;
			for (Promotion promotion : promotionListApply) {
				boolean enableSaveInvoice = new InvoiceSaver().checkSaveCondition(promotion, invoice.getRefID(), invoice.getCustomerID());
				boolean canApplyPromotion = promotionHandler.checkPromotionCanApply(promotion, false) && enableSaveInvoice;
				boolean canApplyCondition = promotionHandler.checkSAInvoiceDetailCondition(promotion, false);
				boolean isPromotionApplied = promotionHandler.checkPromotionIsApplied(promotion);
				if (canApplyPromotion && canApplyCondition && !isPromotionApplied) {
					promotion.setChecked(true);
					hasPromotion = true;
					// Types other than these three are marked checked and count as applied, but
					// nothing is applied for them.
					switch (promotion.getEPromotionType()) {
						case DISCOUNT_INVOICE:
							promotionHandler.applyDiscountInvoicePromotion(promotion);
							break;
						case DISCOUNT_ITEM:
							promotionHandler.applyDiscountItemPromotion(promotion, true);
							break;
						case DONATE:
							promotionHandler.applyDonatePromotion(promotion, true);
							break;
					}
				}
			}
			// Amounts, invoice info and the list are refreshed only when at least one promotion
			// passed all checks.
			if (hasPromotion) {
				refreshInvoiceAmounts();
				bindInvoiceInfo();
				refreshListView();
			}
			// Checkbox state is reset on every run, including runs where nothing was applied.
			promotionHandler.resetCheckBoxPromotion(promotions);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * The order travels as a string under "KEY_ORDER" in the fragment arguments.
	 */
	public static PaymentFragment newInstance(String orderStr) {
		Bundle args = new Bundle();
		args.putString("KEY_ORDER", orderStr);
		PaymentFragment fragment = new PaymentFragment();
		fragment.setArguments(args);
		return fragment;
	}

}
