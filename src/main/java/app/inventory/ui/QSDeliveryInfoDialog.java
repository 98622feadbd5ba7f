/*
 * Dialog fragment that switches an order between eat-in, take-away and delivery and, for delivery,
 * collects the customer, phone, postal code, address, due time, shipping fee, courier name and a
 * prepaid deposit. The caller must set the IDeliveryInfoArgs callback before onCreate, which takes
 * the order from it and records the original customer fields and order type. initView binds the
 * form and loads the order into it. onActivityCreated wires the customer search and stores a JSON
 * snapshot that cancelDelivery compares against to detect unsaved edits. onViewCreated chooses the
 * deposit buttons from the current shift. On accept, the checked option picks a save method, which
 * writes into the shared Order and the optional SAInvoice, refreshes the host through the
 * callback, reports through onClickAccept and dismisses.
 */
package app.inventory.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import schedulers.SchedulerProvider;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.rxjava3.observers.DisposableObserver;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnhcom.business.PaymentBusiness;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.AddCustomerCaculatedDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelDepositAmountDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.DepositTakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.BookingOrderType;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.DeliveryInfoViewType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.compare.DeliveryInfo;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import com.jakewharton.rxbinding4.widget.RxTextView;
import app.asyncload.AsyncDataLoader;

/**
 * Handles the dialog's own buttons through onClick; the OnKeySearchChange methods textSearchAction
 * and onFinish have empty bodies, so key-search events have no effect here.
 */
public class QSDeliveryInfoDialog extends BaseDialogFragment
		implements View.OnClickListener, OnKeySearchChange {
	//region views
	private boolean isPostalCodeEnabled  = true;//우편번호 사용 여부
	private RadioButton rbBringHome;//테이크 아웃단에서 바로 가져가는 경우
	private RadioButton rbDelivery;//배달
	private RadioButton  rbAtTable;//여기서 먹고 가는 경우
	private CAReceipt caReceipt;//현금 입금 기록
	private BADeposit baDeposit;//은행 입금 기록
	/**
	 * Set to now by the constructor and moved forward in initView by deliveryMinutes; the date and
	 * time pickers each change only their own parts, and applyDeliveryToOrder copies it to the
	 * order with milliseconds cleared.
	 */
	private Calendar deliveryTime;//배달 예정 시간
	private EditText etAddress,etNote;//배송 주소, 메모
	private TextView tvCardLevel;//등급 이름
	private LinearLayout lnCustomerSearch;//고객 검색 컨테이너
	private MISAAutoCompleteTextViewSearch actCustomerName;//고객 이름 검색
	private LinearLayout layoutDeliveryTime,layoutName,layoutPhoneNumber,layoutDeliveryAddress,layoutDeliver;
	private TextView tvDate;//일 텍스트뷰
	private TextView tvTime;//시간 텍스트 뷰
	private ImageView imgAddCustomer;//고객 직접 추가 버튼
	private EditText etPhoneNumber;//전화 번호
	private EditText etPostalCode;//우편번호
	private MISAAutoCompleteTextView actDeliver;//배달 직원
	private List<CommonPickList> deliverPickList;//배달 직원 목록
	private ListviewSearchCustomerAdapter customerAdapter;//고객 검색 어댑터
	/**
	 * Its pending callbacks are removed after a customer is picked and again in onDestroyView.
	 */
	private Handler handler = new Handler();//핸들러
	/**
	 * Becomes true when PermissionManager reports membership enabled and the chosen customer has
	 * no phone number; validateInput then rejects a typed phone number that already belongs to an
	 * existing customer.
	 */
	private boolean checkPhoneNumberInUse = false;//전화 번호 중복 검사 여부
	private List<Customer> searchedCustomers;//검색된 고객 목록
	private Context context;//컨텍스트
	private Customer selectedCustomer;//선택된 고객
	/**
	 * Read from the customer store in onActivityCreated and passed to the customer search adapter
	 * before the adapter is attached.
	 */
	private boolean hasMembership;//멤베쉽 있음?
	/**
	 * The original fields are taken from the order in the constructor and again in onCreate from
	 * the callback's order; saveAtRestaurant restores all of them, while saveGoHomeOrder restores
	 * only id, name and phone.
	 */
	private String originalCustomerName;//원래 고객 이름
	private String originalMemberCardNo;//원래 멤버쉽 카드 번호
	private String originalCustomerTel;//원래 고객 전화 번호
	private String originalMemberLevelName;//원래 맴버십 등급 이름
	private String originalCustomerId;//원래 고객 id
	/**
	 * Clone made in onActivityCreated whose delivery fields become initialDeliveryInfoJson;
	 * cancelDelivery writes the current inputs into it and serializes it again, which detects
	 * edits without touching currentOrder.
	 */
	private Order orderCopy;//변경 여부 비교용 주문서 복사본
	/**
	 * Shared with the host: onCreate replaces the constructor's order with the callback's
	 * IGetOrder result, and every save method writes into this object.
	 */
	private Order currentOrder;//주문서 객체
	
	//region price
	private TextView tvShipMoney;//배송비 표시
	/**
	 * Deposit amount tracked by this dialog: loaded from the order in onViewCreated, replaced by
	 * the confirmed amount after a take or edit, zeroed by a delete, and copied back into the
	 * deposit object when an edit starts.
	 */
	private double depositAmount = 0;//예치금 금액
	/**
	 * Voucher reference type paired with depositAmount; applyDepositType writes it into the Card
	 * and into the deposit object in every branch.
	 */
	private int depositRefType = 0;//예치금 유형
	private Button btnTakeDepositInShift,btnEditDepositInShift,btnRemoveDepositInShift;//입출금 버튼
	private TextView tvCustomerPrepay;//고객 선불 금액
	private LinearLayout lnOutShiftRecord, lnInShiftRecord;//입출금 컨테이너
	private IDeliveryInfoArgs deliveryInfoArgs;//배달 정보 콜백
	/**
	 * Lead time in minutes. initView reads it from the cache key Setting_Delivery_Time, with 30 as
	 * fallback, and each picker recomputes it. saveDeliveryOrder stores it back, so the next
	 * dialog opens with the same lead time.
	 */
	private int deliveryMinutes = 0;//배달 시간
	private TextView tvDialogTitle;
	/**
	 * JSON of the DeliveryInfo fields copied from orderCopy in onActivityCreated; cancelDelivery
	 * compares a fresh serialization against it.
	 */
	private String initialDeliveryInfoJson;//처음 배달 정보 JSON
	/**
	 * Deposit being edited. Whenever arguments exist, onCreate rebuilds it from the JSON argument
	 * that newInstance writes. The save methods either pass it to the host or replace it with null
	 * when the order stops being a delivery.
	 */
	private DepositTakeMoneyObject depositTakeMoneyObject;//예치금 객체
	private SAInvoice saInvoice;//송장
	private ShiftRecord shiftRecord;//시프트
	/**
	 * Order type as it was in onCreate; the save methods report whether the type changed, and
	 * leaving AT_RESTAURANT can require a price confirmation.
	 */
	private OrderType originalOrderType;//원래 주문 유형
	/**
	 * When true and the order started as AT_RESTAURANT, saveBringHome and saveDelivery call
	 * confirmPriceChange first and pass isProcess true once the user accepts.
	 */
	private boolean isConfirmPriceChange = false;//가격 변경 확인 필요 여부
	/**
	 * Set when the name field is filled by a selection, so the debounced search observer consumes
	 * one emission instead of searching for the name just chosen.
	 */
	private boolean skipNextSearch = false;//고객 선택 후 다음 검색 건너뛰기
	private LinearLayout lnPostalCode;//우편번호 컨테이너
	private LinearLayout lnCustomerPrepay;//예치금
	/**
	 * Courier name loaded from the invoice; cancelDelivery treats a different text in the courier
	 * field as an unsaved change.
	 */
	private String initialDeliveryEmployeeName = "";//처음 배달 직원 이름
	/**
	 * True when a delivery order already had a customer name on load; it only chooses between the
	 * add and edit wording of the cancel confirmation.
	 */
	private boolean isEditDeliveryInfo;//기존 배달 정보 수정 여부
	/**
	 * Read from the DeliveryInfoViewType argument in onCreate. CONFIRM_BOOKING_DELIVERY locks the
	 * customer and deposit controls, skips saving the customer and skips the price confirmation.
	 */
	private DeliveryInfoViewType viewType = DeliveryInfoViewType.EDIT_ORDER;

	//endregion

	public QSDeliveryInfoDialog() {
	}

	/**
	 * Lint suppression is needed because a fragment constructor with arguments is flagged. Stores
	 * the order, invoice and deposit object, starts deliveryTime at now and records the order's
	 * customer fields; onCreate records these fields again from the callback's order.
	 */
	@SuppressLint("ValidFragment")
	public QSDeliveryInfoDialog(Context context , Order order, SAInvoice sA , DepositTakeMoneyObject depositTakeMoney) {
		this.context = context;
		deliveryTime = Calendar.getInstance();
		
		this.currentOrder = order;
		this.saInvoice = sA;
		this.searchedCustomers = new ArrayList<Customer>();
		this.depositTakeMoneyObject = depositTakeMoney;
		originalCustomerId = order.getCustomerID();
		originalCustomerName = order.getCustomerName();
		originalMemberLevelName = order.getMemberLevelName();
		originalMemberCardNo = order.getMemberCardNo();
		originalCustomerTel = order.getCustomerTel();

	}

	/**
	 * 고객 객체
	 */
	private List<Customer> customers = new ArrayList<>();

	/**
	 * Used after a customer is created in AddCustomerCaculatedDialog: makes that customer the
	 * selection, refills the form, and keeps the deposit object's customer id and name in step
	 * with it.
	 */
	private void applyCustomer(Customer customer) {
		this.selectedCustomer = customer;
		this.customerAdapter.setData(this.searchedCustomers);
		fillCustomerFields(customer);
		if (depositTakeMoneyObject != null) {
			depositTakeMoneyObject.setCustomerId(selectedCustomer.getCustomerID());
			depositTakeMoneyObject.setCustomerName(selectedCustomer.getCustomerName());
		}
	}

	/**
	 * Shows a login dialog for the current booking, with delete wording for DELETE_DEPOSIT and
	 * edit wording for every other action; the caller's listener carries the step to run after
	 * confirmation.
	 */
	private void showLoginConfirm(DepositAction type, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
		String title;
		String message;
		if (type == DepositAction.DELETE_DEPOSIT) {
			title = getString(vn.com.cyretro.qlnh.com.R.string.confirm_label_title_login_to_delete_deposit_amount);
			message = getString(vn.com.cyretro.qlnh.com.R.string.confirm_label_title_login_to_delete_deposit_amount_description);
		} else {
			title = getString(vn.com.cyretro.qlnh.com.R.string.confirm_label_title_login_to_edit_deposit_amount);
			message = getString(vn.com.cyretro.qlnh.com.R.string.confirm_label_title_login_to_edit_deposit_amount_description);
		}
		ConfirmCancelOrderDialog loginDialog = ConfirmCancelOrderDialog.newInstance(
				currentOrder.getBookingID(),
				currentOrder.getBookingNo(),
				true,
				false,
				title,
				message
		);
		loginDialog.setConfirmListener(listener);
		loginDialog.show(getChildFragmentManager());
	}

	/**
	 * Asks the user to agree to the price change; only the positive button's listener continues
	 * the save, so declining leaves the dialog open with nothing written.
	 */
	private void confirmPriceChange(OnClickDialogListener listener) {
		String msg = getString(vn.com.cyretro.qlnh.com.R.string.message_confirm_change_price_when_move_to_other_area);
		new ConfirmDialog(getContext(), msg, listener).show(getFragmentManager());
	}

	/**
	 * Opens the deposit entry dialog for the given action. When it returns, the dialog's result
	 * replaces the stored deposit, which is marked edited, and the prepay label is updated before
	 * trying to open the cash box.
	 */
	private void showDepositDialog(DepositAction depositAction) {
		DepositTakeMoneyDialog dialog = DepositTakeMoneyDialog.newInstanceForOrder(depositTakeMoneyObject, true, depositAction, true,
				new DepositTakeMoneyDialog.IDepositTakeMoneyDialog() {
					@Override
					public void depositTakeMoney(DepositTakeMoneyObject deposit) {
						depositTakeMoneyObject = deposit;
						depositTakeMoneyObject.setEditMode(EditMode.EDIT);
						// Stays 0 for a deletion, so the label then shows zero.
						double finalAmount = 0;
						// Take or edit sets an absolute amount, which is kept in depositAmount and
						// depositRefType; a positive amount re-enables the remove button that
						// showCancelDepositDialog greys out.
						if (deposit.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY
								|| deposit.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
							finalAmount = deposit.getAmount();
							depositAmount = finalAmount;
							depositRefType = depositTakeMoneyObject.getRefType();
							if (finalAmount > 0) {
								btnRemoveDepositInShift.setAlpha(1f);
								btnRemoveDepositInShift.setEnabled(true);
							}
						} else if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY
								|| depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY
								|| depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.DELETE_DEPOSIT) {
							// Taking more, refunding or deleting hides both deposit rows, so no
							// further deposit action is offered until the dialog is reopened.
							lnInShiftRecord.setVisibility(View.GONE);
							lnOutShiftRecord.setVisibility(View.GONE);
                        }
                        // The entered amount is relative to the order's existing deposit: with
                        // 100000 already held, taking 50000 more shows 150000 and refunding 30000
                        // shows 70000.
                        if (deposit.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                            finalAmount = PreciseNumber.add(deposit.getAmount(), currentOrder.getDepositAmount()).getValue();
                        } else if (deposit.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                            finalAmount = PreciseNumber.subtract(currentOrder.getDepositAmount(), deposit.getAmount()).getValue();
                        }
						tvCustomerPrepay.setText(MISACommon.formatAmountWithMinDigits(finalAmount));
						openDrawer();
					}
				});
        dialog.show(getChildFragmentManager());
    }

    /**
     * Lets an admin open a shift before a deposit action. On success the new record becomes
     * shiftRecord, the shift is marked open and the same action resumes in startDepositFlow; a
     * failure shows a generic toast.
     */
    private void showOpenShiftForDeposit(DepositAction action) {
        OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(final OpenShiftDialog openShiftDialog, boolean isSuccess, ShiftRecord shiftRecordNew) {
                if (isSuccess) {
                    shiftRecord = shiftRecordNew;
                    AppController.setShiftOpened(true);
                    openShiftDialog.dismiss();
                    startDepositFlow(action);
                } else {
                    new ToastMessageDialog(getContext(), getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong)).show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog openShiftDialog) {
                try {
                    openShiftDialog.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

			@Override
			public void onForceFinish(OpenShiftDialog dialog) {

			}
		});
		openShiftDialog.show(getChildFragmentManager());
	}

	/**
	 * Reveals every delivery row; postal code appears only when the feature is enabled, and the
	 * prepay row stays hidden while isOnlyOrderOnline is true.
	 */
	private void showDeliveryFields() {
		try {
			layoutDeliveryTime.setVisibility(View.VISIBLE);
			layoutName.setVisibility(View.VISIBLE);
			layoutPhoneNumber.setVisibility(View.VISIBLE);
			layoutDeliveryAddress.setVisibility(View.VISIBLE);
			layoutDeliver.setVisibility(View.VISIBLE);
			if (isPostalCodeEnabled) {
				lnPostalCode.setVisibility(View.VISIBLE);
			}
			if (PermissionManager.getInstance().isOnlyOrderOnline()) {
				lnCustomerPrepay.setVisibility(View.GONE);
			} else {
				lnCustomerPrepay.setVisibility(View.VISIBLE);
			}
		} catch (Exception err) {
			MISACommon.logException(err);
		}
	}

	/**
	 * Wraps the caller's listener. On success it marks the shift open, dismisses, and forwards
	 * acceptance with the new shift record for the caller to store. On cancel it forwards first
	 * and then dismisses.
	 */
	private void showOpenShiftDialog(OpenShiftDialog.IOnClickListener listener) {
		try {
			OpenShiftDialog openShiftDialog = new OpenShiftDialog();
			openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
				@Override
				public void onClickAccept(final OpenShiftDialog openShiftDialog, boolean isSuccess, ShiftRecord shiftRecordNew) {
					if (isSuccess) {
						AppController.setShiftOpened(true);
						openShiftDialog.dismiss();
						listener.onClickAccept(openShiftDialog, true, shiftRecordNew);
					} else {
						new ToastMessageDialog(getContext(), getString(vn.com.cyretro.qlnh.com.R.string.common_msg_something_were_wrong)).show();
					}
				}

				@Override
				public void onClickCancel(OpenShiftDialog openShiftDialog) {
					try {
						listener.onClickCancel(openShiftDialog);
						openShiftDialog.dismiss();
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}

				@Override
				public void onForceFinish(OpenShiftDialog openShiftDialog) {

				}
			});
			openShiftDialog.show(getChildFragmentManager());
		} catch (Exception err) {
			MISACommon.logException(err);
		}
	}

	/**
	 * Shows a toast offset from the top by the toast_delivery_margin_top dimension; validation and
	 * picker errors use it.
	 */
	private void showToast(String message) {
		int offsetFromTop = (int) getResources().getDimension(vn.com.cyretro.qlnh.com.R.dimen.toast_delivery_margin_top);
		ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), message, offsetFromTop);
		dialog.show();
	}

	/**
	 * Copies the trimmed phone, address and, when enabled, postal code into the customer, marking
	 * it EDIT only if a value differs. An exception returns false, which saveCustomerIfNeeded
	 * treats as no change.
	 */
	private boolean updateCustomerFromInputs(Customer customer) {
		try {
			boolean changed = false;
			String newPhone = etPhoneNumber.getText().toString().trim();
			if (!StringUtils.equals(customer.getTel(), newPhone)) {
				customer.setTel(newPhone);
				changed = true;
			}

			if (isPostalCodeEnabled) {
				String newPostalCode = etPostalCode.getText().toString().trim();
				if (!StringUtils.equals(customer.getPostalCode(), newPostalCode)) {
					customer.setPostalCode(newPostalCode);
					changed = true;
				}
			}

			String newAddress = etAddress.getText().toString().trim();
			if (!StringUtils.equals(customer.getAddress(), newAddress)) {
				customer.setAddress(newAddress);
				changed = true;
			}

			if (changed) {
				customer.setEditMode(EditMode.EDIT.getValue());
			}

			return changed;
		} catch (Exception ex) {
			MISACommon.logException(ex);
			return false;
		}
	}

	/**
	 * A threshold of Integer.MAX_VALUE stops typing from ever opening the suggestion list by
	 * itself; searchCustomers opens it explicitly with showDropDown.
	 */
	private void updateCustomerSuggestions(List<Customer> customers) {
		if (customerAdapter != null) {
			customerAdapter.setData(customers);
			actCustomerName.setThreshold(Integer.MAX_VALUE);
			actCustomerName.setAdapter(customerAdapter);
		}
	}

	/**
	 * Saves the customer first and stops with a toast if that fails, before the order or the host
	 * is touched. isProcess is forwarded to onClickAccept and is true only after a price change
	 * was accepted.
	 */
	private void saveDeliveryOrder(boolean isProcess) {
		try {
			boolean isSaveSuccess = saveCustomerIfNeeded(selectedCustomer);

			if (!isSaveSuccess) {
				new ToastMessageDialog(getContext(), getString(vn.com.cyretro.qlnh.com.R.string.reservation_book_msg_customer_failed)).show();
				return;
			}

			// Remembers the chosen lead time as the next dialog's default.
			CukcukCache.getInstance().putInt("Setting_Delivery_Time", deliveryMinutes);
			deliveryInfoArgs.setIQuantityCustomer(0);

			// Must run before applyDeliveryToOrder, which copies the order's request description
			// into the invoice.
			applyRequestDescription(currentOrder, saInvoice);

			// A delivery has no tables or guest count, so the host's table list is emptied and its
			// labels refreshed.
			if (deliveryInfoArgs.getIListDinningTableReferences() != null) {
				deliveryInfoArgs.getIListDinningTableReferences().clear();
				deliveryInfoArgs.IUpdateViewTableName();
				deliveryInfoArgs.IUpdateStatusQuantityCustomer();
			}

			if (getParentFragment() instanceof QSAddOrderFragment) {
				((QSAddOrderFragment) getParentFragment()).setDepositTakeMoneyObject(depositTakeMoneyObject);
			}

			deliveryInfoArgs.IGetOrder().setEOrderType(OrderType.DELIVERY);

			if (saInvoice != null) saInvoice.setEOrderType(OrderType.DELIVERY);

			applyDeliveryToOrder(currentOrder, saInvoice);

			deliveryInfoArgs.IUpdateStateViewSearchTable();
			deliveryInfoArgs.IUpdateQuantityCustomer(true);
			deliveryInfoArgs.IUpdateStatusQuantityCustomer();

			// With a deposit object present, the order is flagged so its prepay is not saved with
			// it; the deposit object itself travels through onClickAccept.
			if (depositTakeMoneyObject != null) {
				currentOrder.setNotSavePrepay(true);
			}

			deliveryInfoArgs.IUpdateView();
			// Compared with the type captured in onCreate; for example, an AT_RESTAURANT order
			// saved here reports true.
			boolean changeOrderType = (originalOrderType != currentOrder.getEOrderType());

			deliveryInfoArgs.onClickAccept(depositTakeMoneyObject, caReceipt, baDeposit, changeOrderType, isProcess, false);
			dismiss();

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Turns empty request, payment and shipping texts on orderCopy into null, so the snapshot and
	 * the cancel-time comparison agree whether a field was empty or absent.
	 */
	private void clearEmptyDeliveryFields() {
		if (TextUtils.isEmpty(orderCopy.getRequestDescription())) {
			orderCopy.setRequestDescription(null);
		}
		if (TextUtils.isEmpty(orderCopy.getPaymentDescription())) {
			orderCopy.setPaymentDescription(null);
		}
		if (TextUtils.isEmpty(orderCopy.getShippingAddress())) {
			orderCopy.setShippingAddress(null);
		}
	}

	/**
	 * Converts the order to take-away: removes tables and clears the delivery fee, due date and
	 * membership. The order gets back its original customer id, name and phone, while the
	 * invoice's customer is cleared. The deposit is dropped both here and in the host before
	 * reporting.
	 */
	private void saveGoHomeOrder(boolean isProcess) {
		try {
			deliveryInfoArgs.setIQuantityCustomer(0);
			if (deliveryInfoArgs.getIListDinningTableReferences() != null) {
				deliveryInfoArgs.getIListDinningTableReferences().clear();
				deliveryInfoArgs.IUpdateViewTableName();
				deliveryInfoArgs.ISetNewCustomer(null);
			}
			currentOrder.setEOrderType(OrderType.BRING_HOME);
			currentOrder.setTableName(null);
			applyRequestDescription(currentOrder, saInvoice);
			currentOrder.setEOrderStatus(OrderStatus.NOT_PROCESS);
			currentOrder.setDeliveryAmount(0.0);
			currentOrder.setCustomerID(originalCustomerId);
			currentOrder.setCustomerName(originalCustomerName);
			currentOrder.setCustomerTel(originalCustomerTel);
			currentOrder.setMemberLevelName(null);
			currentOrder.setMemberCardNo(null);
			currentOrder.setShippingDueDate(null);

			if (saInvoice != null) {
				saInvoice.setDeliveryAmount(0.0);
				saInvoice.setEOrderType(OrderType.BRING_HOME);
				saInvoice.setDeliveryEmployeeName("");
				saInvoice.setCustomerID(null);
				saInvoice.setCustomerName(null);
				saInvoice.setCustomerTel(null);
				saInvoice.setShippingDueDate(null);
			}
			if (getParentFragment() instanceof QSAddOrderFragment) {
				((QSAddOrderFragment) getParentFragment()).setDepositTakeMoneyObject(null);
			}
			deliveryInfoArgs.IUpdateStatusQuantityCustomer();
			deliveryInfoArgs.IUpdateStateViewSearchTable();
			deliveryInfoArgs.IUpdateView();
			depositTakeMoneyObject = null;
			boolean changeOrderType = (originalOrderType != currentOrder.getEOrderType());
			deliveryInfoArgs.onClickAccept(null, caReceipt, baDeposit, changeOrderType, isProcess, false);
			dismiss();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * For delivery the note is trimmed before use; for other types it is used as typed. An empty
	 * note becomes null on the order. When an invoice is given, its combined description is
	 * rebuilt from the payment note, payment detail and note text.
	 */
	private void applyRequestDescription(Order order, SAInvoice sa) {
		if (rbDelivery.isChecked()) {
			String requestDescription = etNote.getText().toString().trim();
			if (TextUtils.isEmpty(requestDescription)) {
				order.setRequestDescription(null);
				if (sa != null) {
					sa.setRequestDescription(null);
				}
			} else {
				order.setRequestDescription(requestDescription);
				if (sa != null) {
					sa.setRequestDescription(requestDescription);
				}
			}
			if (sa != null) {
				sa.setSADescription(PaymentBusiness.joinNoteParts(order.getPaymentNote(),
						order.getPaymentNoteDetail(),
						requestDescription));
			}
		} else {
			String requestDescription = etNote.getText().toString();
			if (TextUtils.isEmpty(requestDescription)) {
				order.setRequestDescription(null);
				if (sa != null) {
					sa.setRequestDescription(null);
				}
			} else {
				order.setRequestDescription(requestDescription);
			}
			if (sa != null) {
				sa.setSADescription(PaymentBusiness.joinNoteParts(order.getPaymentNote(),
						order.getPaymentNoteDetail(),
						requestDescription));
			}
		}
	}

	/**
	 * Only for the live order is the host told to drop its pending new customer, so the
	 * cancel-time check on orderCopy leaves the host alone. Without a selected customer all
	 * identity fields are cleared, while phone and address always come from the inputs.
	 */
	private void applyCustomerToOrder(Order order) {
		if (order == currentOrder) {
			deliveryInfoArgs.ISetNewCustomer(null);
		}
		String addressInput = etAddress.getText().toString().trim();
		String telInput = etPhoneNumber.getText().toString().trim();

		if (selectedCustomer != null) {
			order.setCustomerID(selectedCustomer.getCustomerID());
			order.setCustomerName(selectedCustomer.getCustomerName());
			order.setMemberLevelName(selectedCustomer.getMemberLevelName());
			order.setMemberCardNo(selectedCustomer.getMemberCardNo());
		} else {
			order.setCustomerID(null);
			order.setCustomerName(null);
			order.setMemberLevelName(null);
			order.setMemberCardNo(null);
		}

		order.setCustomerTel(telInput);
		order.setShippingAddress(addressInput);
	}

	/**
	 * Writes the form into the order and, when an invoice is given, mirrors the order's values
	 * into it. Callers run applyRequestDescription first because the invoice's description is
	 * taken from the order.
	 */
	private void applyDeliveryToOrder(Order order, SAInvoice sa) {
		try {
			applyCustomerToOrder(order);
			// The fee is parsed back from the label that onClickShipMoney sets.
			order.setDeliveryAmount(MISACommon.parseTextViewDouble(tvShipMoney));
			order.setShippingDueDate(deliveryTime.getTime());
			if (order.getShippingDueDate() != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(order.getShippingDueDate());
				// Clearing milliseconds matches the snapshot made in onActivityCreated, so an
				// unchanged due time compares equal in cancelDelivery.
				c.set(Calendar.MILLISECOND, 0);
				order.setShippingDueDate(c.getTime());
			}
			order.setEOrderStatus(OrderStatus.NOT_PROCESS);

			if (sa != null) {
				sa.setDeliveryAmount(MISACommon.parseTextViewDouble(tvShipMoney));
				sa.setCustomerID(order.getCustomerID());
				sa.setCustomerName(order.getCustomerName());
				sa.setCustomerTel(order.getCustomerTel());
				sa.setDepositAmount(order.getDepositAmount());
				sa.setDeliveryAmount(order.getDeliveryAmount());
				sa.setShippingAddress(order.getShippingAddress());
				sa.setShippingDueDate(order.getShippingDueDate());
				// The invoice's request description is taken from the order's request description.
				sa.setRequestDescription(order.getRequestDescription());
				sa.setPaymentNote(order.getPaymentNote());
				sa.setPaymentNoteDetail(order.getPaymentNoteDetail());
				sa.setSADescription(PaymentBusiness.joinNoteParts(order.getPaymentNote(),
						order.getPaymentNoteDetail(),
						order.getRequestDescription()));
				sa.setDeliveryEmployeeName(order.getDeliveryEmployeeName());
			}

			// Only the live order is handled here, so a cancel-time check never alters the
			// deposit. The stored order amount is the resulting total: 100000 held plus 50000
			// taken gives 150000. Take and edit use the entered amount directly, and any other
			// action gives 0.
			if (depositTakeMoneyObject != null && order == currentOrder) {
				double deposit = 0;
				if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
					deposit = depositTakeMoneyObject.getAmount();
				} else if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY) {
					deposit = depositTakeMoneyObject.getAmount();
				} else if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
					deposit = PreciseNumber.add(depositTakeMoneyObject.getAmount(), currentOrder.getDepositAmount()).getValue();
				} else if (depositTakeMoneyObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
					deposit = PreciseNumber.subtract(currentOrder.getDepositAmount(), depositTakeMoneyObject.getAmount()).getValue();
				}
				depositTakeMoneyObject.setDepositOrderAmount(deposit);
				// Falls back to the order's customer when no customer was set on the deposit.
				if (MISACommon.isNullOrEmpty(depositTakeMoneyObject.getCustomerId())) {
					depositTakeMoneyObject.setCustomerId(currentOrder.getCustomerID());
				}
			}

			// A non-empty courier field overrides the invoice's courier name; an empty one leaves
			// the value copied from the order.
			String deliveryEmployeeName = actDeliver.getText().trim();
			if (!TextUtils.isEmpty(deliveryEmployeeName) && sa != null) {
				sa.setDeliveryEmployeeName(deliveryEmployeeName);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * A cash deposit always opens the cash box; every other case goes through
	 * openCashBoxIfEnabled.
	 */
	private void openDrawer() {
		try {
			if (depositTakeMoneyObject != null && TextUtils.equals(depositTakeMoneyObject.getCardID(), "CASH")) {
				MISACommon.openCashBox(getContext());
			} else {
				MISACommon.openCashBoxIfEnabled(getContext());
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Routes by the checked option; when neither take-away nor delivery is checked, the order is
	 * saved as eat-in.
	 */
	private void acceptDeliveryType() {
		try {
			MISACommon.hideKeyboardFromViewAndContext(etAddress, getActivity());
			if (rbBringHome.isChecked()) {
				saveBringHome();
			} else if (rbDelivery.isChecked()) {
				saveDelivery();
			} else {
				saveAtRestaurant();
			}
		} catch (Exception err) {
			MISACommon.logException(err);
		}
	}

	/**
	 * For delivery, the current form is applied to orderCopy without an invoice and serialized
	 * like the snapshot. An equal string with an unchanged courier name closes at once; otherwise
	 * the user confirms discarding. Other types close without asking.
	 */
	private void cancelDelivery() {
		try {
			MISACommon.hideKeyboardFromViewAndContext(etNote, context);
			if (rbDelivery.isChecked()) {
				applyRequestDescription(orderCopy, null);
				applyDeliveryToOrder(orderCopy, null);
				DeliveryInfo params = new DeliveryInfo();
				clearEmptyDeliveryFields();
				EntityMapper.copyProperties(params, orderCopy);
				String paramStringBuilder = GsonHelper.getInstance().toJson(params);
				if (TextUtils.equals(paramStringBuilder, initialDeliveryInfoJson) && initialDeliveryEmployeeName != null && TextUtils.equals(actDeliver.getText().trim(), initialDeliveryEmployeeName)) {
					this.dismiss();
				} else {
					// The edit wording is used when the order already had a customer name on load.
					String message = !isEditDeliveryInfo ? getString(vn.com.cyretro.qlnh.com.R.string.create_order_msg_confirm_cancel_add_delivery_info) : getString(R.string.create_order_msg_confirm_cancel_edit_delivery_info);
					new ConfirmDialog(
							getContext(),
							message,
							getResources().getString(vn.com.cyretro.qlnh.com.R.string.dialog_confirm_btn_yes).toUpperCase(),
							getResources().getString(vn.com.cyretro.qlnh.com.R.string.common_btn_no_1).toUpperCase(),
							new OnClickDialogListener() {
								@Override
								public void clickButtonPositive(int id) {
									try {
										dismiss();
									} catch (Exception err) {
										MISACommon.logException(err);
									}
								}

								@Override
								public void clickButtonNegative(int id) {

								}
							}
					).show(this.getChildFragmentManager());
				}
			} else {
				dismiss();
			}
		} catch (Exception err) {
			MISACommon.logException(err);
		}
	}

	/**
	 * Locks the customer, phone, postal code, the eat-in and take-away options and every deposit
	 * control. Address, note and delivery time stay editable, and the cursor goes to the end of
	 * the address.
	 */
	private void disableEditing() {
		rbAtTable.setEnabled(false);
		rbBringHome.setEnabled(false);
		rbAtTable.setClickable(false);
		rbBringHome.setClickable(false);
		actCustomerName.setClickable(false);
		actCustomerName.setEnabled(false);
		actCustomerName.getAutoCompleteTextView().setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), vn.com.cyretro.qlnh.com.R.color.hint_text_color));
		etPhoneNumber.setEnabled(false);
		etPhoneNumber.setClickable(false);
		etPhoneNumber.setBackgroundResource(vn.com.cyretro.qlnh.com.R.drawable.selector_shape_border_background_no_focus);
		etPhoneNumber.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), vn.com.cyretro.qlnh.com.R.color.hint_text_color));
		etPostalCode.setEnabled(false);
		etPostalCode.setClickable(false);
		etPostalCode.setBackgroundResource(vn.com.cyretro.qlnh.com.R.drawable.selector_shape_border_background_no_focus);
		etPostalCode.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), vn.com.cyretro.qlnh.com.R.color.hint_text_color));
		lnCustomerSearch.setBackgroundResource(vn.com.cyretro.qlnh.com.R.drawable.selector_shape_border_background_no_focus);
		btnTakeDepositInShift.setEnabled(false);
		btnTakeDepositInShift.setClickable(false);
		btnTakeDepositInShift.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), vn.com.cyretro.qlnh.com.R.color.hint_text_color));
		btnEditDepositInShift.setEnabled(false);
		btnEditDepositInShift.setClickable(false);
		btnRemoveDepositInShift.setEnabled(false);
		btnRemoveDepositInShift.setClickable(false);
		imgAddCustomer.setEnabled(false);
		imgAddCustomer.setClickable(false);
		if (etAddress != null) {
			etAddress.requestFocus();
			etAddress.setSelection(etAddress.getText().length());
		}
	}

	private void disableIfConfirmed() {
		try {
			if (viewType == DeliveryInfoViewType.CONFIRM_BOOKING_DELIVERY) {
				disableEditing();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Trims every input, then checks in order: the time is not in the past, a customer with a name
	 * is selected, a phone number is present, the phone is not already in use when required, and
	 * an address is present. The first failure shows a toast, focuses the field and returns false.
	 */
	private boolean validateInput() {
		try {
			trimInputs();
			Calendar now = Calendar.getInstance();
			// Now is truncated to the minute, so a time in the current minute passes: at 10:15:40
			// a chosen 10:15 compares with 10:15:00 and is accepted.
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			if (deliveryTime.getTime().before(now.getTime())) {
				showToast(getString(vn.com.cyretro.qlnh.com.R.string.delivery_msg_time_must_not_before_now));
				return false;
			}

			if (selectedCustomer == null) {
				showToast(getString(vn.com.cyretro.qlnh.com.R.string.payment_debit_customer_not_null));
				actCustomerName.getAutoCompleteTextView().requestFocus();
				return false;
			} else if (MISACommon.isNullOrEmpty(selectedCustomer.getCustomerName())) {
				showToast(getString(vn.com.cyretro.qlnh.com.R.string.name_must_not_be_empty));
				actCustomerName.getAutoCompleteTextView().requestFocus();
				return false;
			}

			String phoneNumber = etPhoneNumber.getText().toString().trim();

			if (phoneNumber.isEmpty()) {
				showToast(getString(vn.com.cyretro.qlnh.com.R.string.delivery_msg_guest_phone_must_not_be_null));
				etPhoneNumber.requestFocus();
				return false;
			}

			// Applies only when fillCustomerFields or loadOrderIntoFields found membership enabled
			// and the customer without a phone.
			if (checkPhoneNumberInUse && MISACommon.isCustomerExistByTel(getContext(), phoneNumber)) {
				showToast(getString(vn.com.cyretro.qlnh.com.R.string.warning_phone_number_is_using_add_customer_dialog));
				etPhoneNumber.requestFocus();
				return false;
			}

			if (etAddress.getText().toString().trim().isEmpty()) {
				showToast(getString(vn.com.cyretro.qlnh.com.R.string.delivery_msg_address_must_not_be_null));
				etAddress.requestFocus();
				return false;
			}
			return true;
		} catch (Exception ex) {
			MISACommon.logException(ex);
			return false;
		}
	}
	/**
	 * Shows the customer's address, name, phone and postal code. With membership enabled, an
	 * existing phone number is locked and faded; otherwise the phone field is re-enabled at full
	 * opacity.
	 */
	private void fillCustomerFields(Customer customer) {
		try {
			etAddress.setText(customer.getAddress());
			actCustomerName.setTextSilently(customer.getCustomerName(), false);
			etPhoneNumber.setText(customer.getTel());
			etPostalCode.setText(customer.getPostalCode());
			actCustomerName.setSelection(actCustomerName.getText().length());

			if (PermissionManager.getInstance().isMemberShip5FoodEnabled()) {
				String phone = customer.getTel();
				if (!MISACommon.isNullOrEmpty(phone)) {
					etPhoneNumber.setEnabled(false);
					etPhoneNumber.setAlpha(0.5f);
					checkPhoneNumberInUse = false;
				} else {
					checkPhoneNumberInUse = true;
				}
			} else {
				etPhoneNumber.setEnabled(true);
				etPhoneNumber.setAlpha(1f);
			}
			String customerCardLevel = customer.getMemberLevelName();
			if (!MISACommon.isNullOrEmpty(customerCardLevel)) {
				// Builds "label : level" from the promotion_object_card_level string and bolds the
				// span from the level name's position to the end of the text.
				String cardLevelTitle = String.format("%s : %s",
						getString(vn.com.cyretro.qlnh.com.R.string.promotion_object_card_level),
						customerCardLevel
				);
				SpannableStringBuilder spanText = new SpannableStringBuilder(cardLevelTitle);
				spanText.setSpan(new StyleSpan(Typeface.BOLD), cardLevelTitle.indexOf(customerCardLevel), cardLevelTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvCardLevel.setText(spanText);
				tvCardLevel.setVisibility(View.VISIBLE);
			} else {
				tvCardLevel.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}
	/**
	 * Checks the option matching the order type; because initView registers the option listeners
	 * first, each setChecked also runs that option's listener.
	 */
	private void loadOrderIntoFields() {
		if (currentOrder != null) {
			if (currentOrder.getRequestDescription() != null) {
				etNote.setText(currentOrder.getRequestDescription());
				etNote.setSelection(etNote.getText().length());
			}
			if (currentOrder.getEOrderType() == OrderType.BRING_HOME) {
				rbBringHome.setChecked(true);
				hideDeliveryFields();
			} else if (currentOrder.getEOrderType() == OrderType.DELIVERY) {
				rbDelivery.setChecked(true);
				showDeliveryFields();
				// selectedCustomer comes from initData, which initView runs just before this.
				if (selectedCustomer != null) {//선택된 고객이 있을 시에
					actCustomerName.setTextSilently(selectedCustomer.getCustomerName(), false);
					etPhoneNumber.setText(selectedCustomer.getTel());
					actCustomerName.setSelection(actCustomerName.getText().length());
					etPostalCode.setText(selectedCustomer.getPostalCode());
					etPhoneNumber.setText(selectedCustomer.getTel());
					// The order's own shipping address takes precedence over the customer's stored
					// address.
					if (!MISACommon.isNullOrEmpty(currentOrder.getShippingAddress())) {
						etAddress.setText(currentOrder.getShippingAddress());
					} else {
						etAddress.setText(selectedCustomer.getAddress());
					}

					String customerCardLevel = selectedCustomer.getMemberLevelName();
					if (!MISACommon.isNullOrEmpty(customerCardLevel)) {
						String cardLevelTitle = String.format("%s : %s",
								getString(vn.com.cyretro.qlnh.com.R.string.promotion_object_card_level),
								customerCardLevel
						);

						SpannableStringBuilder spanText = new SpannableStringBuilder(cardLevelTitle);
						spanText.setSpan(new StyleSpan(Typeface.BOLD), cardLevelTitle.indexOf(customerCardLevel), cardLevelTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tvCardLevel.setText(spanText);
						tvCardLevel.setVisibility(View.VISIBLE);
					} else {
						tvCardLevel.setVisibility(View.GONE);
					}
				}

				if (PermissionManager.getInstance().isMemberShip5FoodEnabled()) {
					String phone = selectedCustomer != null ? selectedCustomer.getTel() : "";
					if (!MISACommon.isNullOrEmpty(phone)) {
						etPhoneNumber.setEnabled(false);
						etPhoneNumber.setAlpha(0.5f);
						checkPhoneNumberInUse = false;
					} else {
						checkPhoneNumberInUse = true;
					}
				} else {
					etPhoneNumber.setEnabled(true);
					etPhoneNumber.setAlpha(1f);
				}

				// The invoice's courier name also becomes the baseline that cancelDelivery
				// compares against.
				if (saInvoice != null && saInvoice.getDeliveryEmployeeName() != null && !TextUtils.isEmpty(saInvoice.getDeliveryEmployeeName())) {
					actDeliver.setText(saInvoice.getDeliveryEmployeeName());
					initialDeliveryEmployeeName = saInvoice.getDeliveryEmployeeName();
				}
				tvShipMoney.setText(MISACommon.formatAmount(currentOrder.getDeliveryAmount()));
				if (depositTakeMoneyObject != null) {
					tvCustomerPrepay.setText(MISACommon.formatAmount(depositTakeMoneyObject.getDepositOrderAmount()));
				}
				// A saved due date replaces the default of now plus the lead time set in initView.
				if (currentOrder.getShippingDueDate() != null) {
					deliveryTime.setTime(currentOrder.getShippingDueDate());
					tvDate.setText(DateTimeUtils.formatDate(deliveryTime.getTime(), "dd/MM/yyyy"));
					tvTime.setText(DateTimeUtils.formatDate(deliveryTime.getTime(), "hh:mm a"));
				}
				isEditDeliveryInfo = !MISACommon.isNullOrEmpty(currentOrder.getCustomerName());
			} else {
				rbAtTable.setChecked(true);
				hideDeliveryFields();
			}
		}

	}

	/**
	 * Returns the minutes from the current time until the selected time, including the date,
	 * rounded to the nearest minute. A selected time that is not later gives 0.
	 */
	private int calculateDelayMinutes(Calendar selectedTime, Calendar currentTime) {
		try {
			long diffMillis = selectedTime.getTimeInMillis() - currentTime.getTimeInMillis();
			// Example: selected 10:45:30 with now at 10:00:00 gives 2730000 ms, which is 45.5
			// minutes and rounds to 46; a past time gives a negative value, which max turns into
			// 0.
			return (int) Math.max(0, Math.round(diffMillis / 60000.0));
		} catch (Exception e) {
			MISACommon.logException(e);
			return 0;
		}
	}
	/**
	 * skipNextSearch is set before the new customer's name lands in the search field, so the
	 * debounced observer does not search for it.
	 */
	private void showAddCustomerDialog() {
		AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener addCustomerCaculatedDialogListener =
				new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {

					@Override
					public void clickButtonOK(Customer customer) {
						try {
							skipNextSearch = true;
							applyCustomer(customer);
						} catch (Exception e) {
							MISACommon.logException(e);
						}
					}
				};
		AddCustomerCaculatedDialog dialog = new AddCustomerCaculatedDialog(getActivity(), addCustomerCaculatedDialogListener);
		dialog.show(this.getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
	}
	/**
	 * Converts to eat-in with status SERVING: clears the fee and due date and restores every
	 * original customer field on both order and invoice. The deposit object is dropped, and
	 * isProcess is always false.
	 */
	private void saveAtRestaurant() {
		try {
			currentOrder.setEOrderType(OrderType.AT_RESTAURANT);
			currentOrder.setEOrderStatus(OrderStatus.SERVING);
			currentOrder.setDeliveryAmount(0.0);
			currentOrder.setCustomerID(originalCustomerId);
			currentOrder.setCustomerName(originalCustomerName);
			currentOrder.setCustomerTel(originalCustomerTel);
			currentOrder.setMemberLevelName(originalMemberLevelName);
			currentOrder.setMemberCardNo(originalMemberCardNo);
			currentOrder.setShippingDueDate(null);

			if (saInvoice != null) {
				saInvoice.setDeliveryAmount(0.0);
				saInvoice.setEOrderType(OrderType.AT_RESTAURANT);
				saInvoice.setDeliveryEmployeeName("");
				saInvoice.setCustomerID(originalCustomerId);
				saInvoice.setCustomerName(originalCustomerName);
				saInvoice.setCustomerTel(originalCustomerTel);
				saInvoice.setShippingDueDate(null);
			}

			// Runs after the invoice is reset, so its combined description reflects the current
			// note.
			applyRequestDescription(currentOrder, saInvoice);
			if (getParentFragment() instanceof QSAddOrderFragment) {
				((QSAddOrderFragment) getParentFragment()).setDepositTakeMoneyObject(null);
			}
			deliveryInfoArgs.IUpdateStatusQuantityCustomer();
			deliveryInfoArgs.IUpdateStateViewSearchTable();
			deliveryInfoArgs.IUpdateView();
			depositTakeMoneyObject = null;
			boolean changeOrderType = (originalOrderType != currentOrder.getEOrderType());
			deliveryInfoArgs.onClickAccept(depositTakeMoneyObject, caReceipt, baDeposit, changeOrderType, false, false);
			dismiss();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}
	/**
	 * Requires a time text and then validation. A confirm-booking dialog saves directly, while an
	 * order that started as eat-in may need price confirmation first.
	 */
	private void saveDelivery() {
		try {
			boolean isReservedTimeSelected = !TextUtils.isEmpty(tvTime.getText().toString());
			if (isReservedTimeSelected) {

				if (validateInput()) {
					if (viewType == DeliveryInfoViewType.CONFIRM_BOOKING_DELIVERY) {
						saveDeliveryOrder(false);
					} else if (isConfirmPriceChange && originalOrderType == OrderType.AT_RESTAURANT) {
						confirmPriceChange(new OnClickDialogListener() {
							@Override
							public void clickButtonPositive(int id) {
								try {
									saveDeliveryOrder(true);
								} catch (Exception err) {
									MISACommon.logException(err);
								}
							}

							@Override
							public void clickButtonNegative(int id) {

							}
						});
					} else {
						saveDeliveryOrder(false);
					}
				}

			} else {
				ToastMessageDialog dialog = new ToastMessageDialog(getActivity(),
						getString(vn.com.cyretro.qlnh.com.R.string.delivery_msg_reserved_time_must_not_be_null));
				dialog.show();
			}

		} catch (Exception err) {
			MISACommon.logException(err);
		}
	}

	private void initData() {
		try {
			// A customer that is not found leaves any earlier selection unchanged.
			Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(currentOrder.getCustomerID());
			if (customer != null) {
				selectedCustomer = customer;
			}
			// Pick list that feeds the courier suggestions in setupDeliverEmployee.
			deliverPickList = SQLiteSAInvoiceBL.getInstance().GetAllCommomPickList();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * 포장 주문으로 저장
	 */
	private void saveBringHome() {
		try {
			// Declining leaves the dialog open and the order unchanged.
			if (isConfirmPriceChange && originalOrderType == OrderType.AT_RESTAURANT) {
				confirmPriceChange(new OnClickDialogListener() {
					@Override
					public void clickButtonPositive(int id) {
						try {
							saveGoHomeOrder(true);
						} catch (Exception err) {
							MISACommon.logException(err);
						}
					}

					@Override
					public void clickButtonNegative(int id) {

					}
				});
			} else {
				saveGoHomeOrder(false);
			}

		} catch (Exception err) {
			MISACommon.logException(err);
		}
	}

	/**
	 * 배달 이외의 경우 배달 정보를 숨김
	 */
	private void hideDeliveryFields() {
		try {
			layoutDeliveryTime.setVisibility(View.GONE);
			layoutName.setVisibility(View.GONE);
			layoutPhoneNumber.setVisibility(View.GONE);
			layoutDeliveryAddress.setVisibility(View.GONE);
			layoutDeliver.setVisibility(View.GONE);
			lnPostalCode.setVisibility(View.GONE);
			lnCustomerPrepay.setVisibility(View.GONE);
			// Also hides the card level label that fillCustomerFields may have shown.
			tvCardLevel.setVisibility(View.GONE);
		} catch (Exception err) {
			MISACommon.logException(err);
		}
	}

	/**
	 * Binds the adapter to the shared searchedCustomers list, with the membership flag and the
	 * click listener that fills the form; the Integer.MAX_VALUE threshold stops typing from
	 * filtering.
	 */
	private void initCustomerAdapter() {
		try {
			customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, searchedCustomers);
			customerAdapter.setHasMemberShip(hasMembership);
			customerAdapter.setCustomerClickListener(customerClickListener);
			actCustomerName.setThreshold(Integer.MAX_VALUE);
			actCustomerName.setAdapter(customerAdapter);
			customerAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}
	/**
	 * Chooses which deposit row and buttons show, based on whether the order has a deposit and in
	 * which shift it was taken; it also loads the cash receipt or bank deposit behind that
	 * deposit.
	 */
	private void refreshDepositButtons() {
		try {
			// No deposit yet: only the in-shift Take button shows, and INVISIBLE keeps the space
			// of the Edit and Remove buttons.
			if (MISACommon.isNullOrEmpty(currentOrder.getDepositRefID())) {
				lnInShiftRecord.setVisibility(View.VISIBLE);
				lnOutShiftRecord.setVisibility(View.GONE);
				btnTakeDepositInShift.setVisibility(View.VISIBLE);
				btnEditDepositInShift.setVisibility(View.INVISIBLE);
				btnRemoveDepositInShift.setVisibility(View.INVISIBLE);
			} else if (AppController.isShiftOpened() && shiftRecord != null) {
				String shiftRecordId = "";
				// Cash deposits come from cash receipts and mark the deposit object as CASH; card
				// and transfer deposits come from bank deposits, whose bank account and card are
				// copied over.
				if (currentOrder.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
					List<CAReceipt> listCA = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(currentOrder.getDepositRefID());
					if (listCA != null && !listCA.isEmpty()) {
						shiftRecordId = listCA.get(0).getShiftRecordID();
						caReceipt = listCA.get(0);
						if (depositTakeMoneyObject != null) {
							depositTakeMoneyObject.setCardID("CASH");
						}
					}
				} else if (currentOrder.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()
						|| currentOrder.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
					List<BADeposit> listBA = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(currentOrder.getDepositRefID());
					if (listBA != null && !listBA.isEmpty()) {
						shiftRecordId = listBA.get(0).getShiftRecordID();
						baDeposit = listBA.get(0);
						if (depositTakeMoneyObject != null) {
							depositTakeMoneyObject.setBankAccountID(baDeposit.getBankAccountID());
							depositTakeMoneyObject.setCardID(baDeposit.getCardID());
						}
					}
				}
				// Deposit taken in the current shift: it can be edited or removed in-shift. When
				// the deposit object is still unedited and the order holds no deposit, only Take
				// shows.
				if (!MISACommon.isNullOrEmpty(shiftRecordId) && TextUtils.equals(shiftRecordId, shiftRecord.getShiftRecordID())) {
					lnInShiftRecord.setVisibility(View.VISIBLE);
					lnOutShiftRecord.setVisibility(View.GONE);
					if (depositTakeMoneyObject != null) {
						if (depositTakeMoneyObject.getEditMode() == EditMode.NONE && currentOrder.getDepositAmount() <= 0) {
							btnTakeDepositInShift.setVisibility(View.VISIBLE);
							btnEditDepositInShift.setVisibility(View.GONE);
							btnRemoveDepositInShift.setVisibility(View.GONE);
						} else {
							btnTakeDepositInShift.setVisibility(View.GONE);
							btnEditDepositInShift.setVisibility(View.VISIBLE);
							btnRemoveDepositInShift.setVisibility(View.VISIBLE);
						}
					} else {
						btnTakeDepositInShift.setVisibility(View.VISIBLE);
						btnEditDepositInShift.setVisibility(View.GONE);
						btnRemoveDepositInShift.setVisibility(View.GONE);
					}
				} else {
					// Deposit from another shift: the out-of-shift row shows, unless this dialog
					// has already changed the deposit, which hides both rows.
					if (depositTakeMoneyObject != null) {
						if (depositTakeMoneyObject.getEditMode() == EditMode.NONE) {
							lnInShiftRecord.setVisibility(View.GONE);
							lnOutShiftRecord.setVisibility(View.VISIBLE);
						} else {
							lnInShiftRecord.setVisibility(View.GONE);
							lnOutShiftRecord.setVisibility(View.GONE);
						}
					} else {
						lnInShiftRecord.setVisibility(View.GONE);
						lnOutShiftRecord.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// No open shift or no shift record: only the out-of-shift row shows.
				lnInShiftRecord.setVisibility(View.GONE);
				lnOutShiftRecord.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}
	/**
	 * Offers the courier pick list as suggestions: picking one fills the name and closes the list,
	 * and tapping the field opens it. Typed names are accepted too, since applyDeliveryToOrder
	 * reads the text.
	 */
	private void setupDeliverEmployee() {
		try {
			SearchCommonPickListAdapter pickListAdapter = new SearchCommonPickListAdapter(getActivity(), 0, 0, deliverPickList);
			actDeliver.setAdapter(pickListAdapter);
			pickListAdapter.setItemClickListener(new SearchCommonPickListAdapter.IPickListClick() {
				@Override
				public void onItemClick(CommonPickList item) {
					try {
						actDeliver.setText(item.getPickListName());
						actDeliver.dismissDropDown();
					} catch (Exception err) {
						MISACommon.logException(err);
					}
				}
			});

			actDeliver.setOnClickListener(new MISAAutoCompleteTextView.IOnClickListener() {
				@Override
				public void onClickDropdown() {
					try {
						actDeliver.showDropDown();
					} catch (Exception err) {
						MISACommon.logException(err);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}
	//region listener

	private void onClickDate() {
		// Opens a date picker at deliveryTime's date; Calendar months are zero-based, matching the
		// picker's month argument.
		new DatePickerDialog(context, vn.com.cyretro.qlnh.com.R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The candidate keeps the current time of day and is compared with today truncated
				// to the day, so choosing today passes and only earlier days show the toast.
				Calendar dateOnly = Calendar.getInstance();
				dateOnly.set(Calendar.DAY_OF_MONTH, day);
				dateOnly.set(Calendar.MONTH, month);
				dateOnly.set(Calendar.YEAR, year);

				Date now = MISACommon.truncateToDay(Calendar.getInstance());
				if (dateOnly.getTime().before(now)) {
					showToast(getString(vn.com.cyretro.qlnh.com.R.string.delivery_msg_day_must_not_before_now));
				} else {
					// Only the date changes; hour and minute stay, and the lead time is
					// recomputed. For example, 14:00 moved to tomorrow at 13:00 now gives 1500
					// minutes.
					deliveryTime.set(Calendar.DAY_OF_MONTH, day);
					deliveryTime.set(Calendar.MONTH, month);
					deliveryTime.set(Calendar.YEAR, year);
					tvDate.setText(DateTimeUtils.formatDate(deliveryTime.getTime(), "dd/MM/yyyy"));
					deliveryMinutes = calculateDelayMinutes(deliveryTime, Calendar.getInstance());
				}
			}
		}, deliveryTime.get(Calendar.YEAR), deliveryTime.get(Calendar.MONTH), deliveryTime.get(Calendar.DAY_OF_MONTH)).show();
	}


	private void onClickShipMoney() {
		// Opens a money keypad starting at the current fee. On accept the amount is formatted back
		// into the label, which holds the fee until save parses it. Cancel leaves the label
		// unchanged.
		new KeyboardGeneralDialog(context, MISACommon.parseTextViewDouble(tvShipMoney), (double) 0,
				context.getString(vn.com.cyretro.qlnh.com.R.string.delivery_msg_enter_shipping_charge),
				new KeyboardGeneralDialog.OnClickKeyboardDialog() {
					@Override
					public void onClickAccept(KeyboardGeneralDialog dialog, Double amount) {
						tvShipMoney.setText(MISACommon.formatAmount(amount));
						if (dialog != null) {
							dialog.dismiss();
						}
					}

					@Override
					public void onClickCancel(KeyboardGeneralDialog dialog, Double amount) {

					}
				}, ValueFormatType.MONEY).show(getChildFragmentManager(), "keyboard");
	}

	private void onClickTime() {
		// Opens a 12-hour time picker, the false flag, matching the hh:mm a label, at
		// deliveryTime's hour and minute.
		new TimePickerDialog(context, vn.com.cyretro.qlnh.com.R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Builds the candidate on deliveryTime's date and rejects it if it is earlier than
				// now, seconds included. On success only hour and minute change, and the lead time
				// is recomputed from the same now.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.DAY_OF_MONTH, deliveryTime.get(Calendar.DAY_OF_MONTH));
				c.set(Calendar.MONTH, deliveryTime.get(Calendar.MONTH));
				c.set(Calendar.YEAR, deliveryTime.get(Calendar.YEAR));
				Calendar currentTime = Calendar.getInstance();
				if (c.before(currentTime)) {
					showToast(getString(vn.com.cyretro.qlnh.com.R.string.delivery_msg_time_must_not_before_now));
				} else {
					deliveryTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
					deliveryTime.set(Calendar.MINUTE, minute);
					tvTime.setText(DateTimeUtils.formatDate(deliveryTime.getTime(), "hh:mm a"));
					deliveryMinutes = calculateDelayMinutes(deliveryTime, currentTime);
				}
			}
		}, deliveryTime.get(Calendar.HOUR_OF_DAY), deliveryTime.get(Calendar.MINUTE), false).show();
	}
	/**
	 * Subscription to the name field's debounced text; disposed in onDestroyView so no search runs
	 * after the views are gone.
	 */
	private DisposableObserver<String> customerSearchObserver;

	private void setupCustomerSearchListeners() {
		//region init search
		this.actCustomerName.setActivity(getActivity());
		// Wires the customer name field: a manual search button, a debounced search while typing,
		// clearing the form when focus leaves without a selection, and dropping the selection when
		// the name is edited.
		this.actCustomerName.setHint(getString(vn.com.cyretro.qlnh.com.R.string.input_customer_name_hint));
		this.actCustomerName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		this.actCustomerName.getAutoCompleteTextView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Re-applied on each layout pass, so the suggestion list stays at 80 percent of
				// the field width; a 500 px field gives 400 px.
				actCustomerName.getAutoCompleteTextView().setDropDownWidth((int) (actCustomerName.getWidth() * 0.8));
			}
		});

		this.actCustomerName.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {

			@Override
			public void onClickSearch() {
				try {
					actCustomerName.dismissDropDown();
					KeyboardUtils.hideSoftInput(getActivity(), actCustomerName.getAutoCompleteTextView());
					String key = actCustomerName.getText();
					searchCustomers(key);
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}

			@Override
			public void onClickClearSearch() {
				// Clearing the search only empties the result list; the form fields are handled by
				// the focus and text listeners.
				if (searchedCustomers != null) {
					searchedCustomers.clear();
				}
			}

			@Override
			public void onClickDropdown() {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// 입력이 멈춘 뒤 1초 후 고객 검색
		customerSearchObserver = RxTextView.textChanges(this.actCustomerName.getAutoCompleteTextView())
				.map(CharSequence::toString)
				.subscribeOn(SchedulerProvider.mainThread())
				.observeOn(SchedulerProvider.mainThread())
				.distinctUntilChanged()
				.debounce(1000, TimeUnit.MILLISECONDS, SchedulerProvider.mainThread())
				.skip(1)
				.subscribeWith(new DisposableObserver<String>() {
					@Override
					public void onError(@NonNull Throwable e) {

					}

					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(@NonNull String text) {
						// skip(1) drops the first settled value, which is the field's initial text
						// because RxTextView emits the current text on subscribe. With
						// distinctUntilChanged and the one-second debounce, typing "An" and then
						// "Anh" quickly yields a single search for "Anh".
						try {
							// Searches only while delivery is selected, and skipNextSearch
							// swallows exactly one emission caused by a selection filling the
							// field.
							if (rbDelivery.isChecked()) {
								if (skipNextSearch) {
									skipNextSearch = false;
									return;
								}
								if (!MISACommon.isNullOrEmpty(text)) {
									actCustomerName.dismissDropDown();
									KeyboardUtils.hideSoftInput(getActivity(), actCustomerName.getAutoCompleteTextView());
									searchCustomers(text);
								}
							}
						} catch (Exception ex) {
							MISACommon.logException(ex);
						}
					}
				});

		this.actCustomerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					// Losing focus without a selected customer clears the name and every customer
					// field, so no typed name remains without a matching customer.
					if (hasFocus) {
						lnCustomerSearch.setBackgroundResource(vn.com.cyretro.qlnh.com.R.drawable.shape_border_background_selected);
					} else {
						lnCustomerSearch.setBackgroundResource(vn.com.cyretro.qlnh.com.R.drawable.selector_shape_border_background);
						if (selectedCustomer == null) {
							actCustomerName.clearText();
							tvCardLevel.setVisibility(View.GONE);
							etPhoneNumber.getText().clear();
							etPostalCode.getText().clear();
							etAddress.getText().clear();
						}
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}
		});

		this.actCustomerName.addTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Editing the name away from the selected customer's name drops the selection
					// and clears its details; validateInput then requires a new pick.
					if (selectedCustomer != null && !StringUtils.equals(selectedCustomer.getCustomerName().trim(), actCustomerName.getText().trim())) {
						selectedCustomer = null;
						etAddress.setText("");
						tvCardLevel.setVisibility(View.GONE);
						etPhoneNumber.setText("");
						etPostalCode.setText("");
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}
		});
	}
	//endregion

	private void trimInputs() {
		// Writes trimmed values back into the fields, so validation and the save steps read
		// exactly what is displayed.
		try {
			actCustomerName.setTextSilently(actCustomerName.getText().trim(), false);
			actCustomerName.setSelection(actCustomerName.getText().length());

			etPhoneNumber.setText(etPhoneNumber.getText().toString().trim());
			etPostalCode.setText(etPostalCode.getText().toString().trim());

			etNote.setText(etNote.getText().toString().trim());
			etAddress.setText(etAddress.getText().toString().trim());
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * 로그인 확인 후 예치금 유형 적용
	 */
	private void confirmDepositEdit(DepositAction editType) {
		// Continuation used by the login dialog in startDepositFlow; it leads to the same
		// applyDepositType step as the branch without login.
		applyDepositType(editType);
	}

	/**
	 * 예치금 금액을 0으로 초기화
	 */
	private void resetDepositAmount() {
		// Same steps as the branch of deleteDeposit without login. The object's amount becomes the
		// order's current deposit while its order amount becomes 0, and it is marked edited with
		// CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT. Both deposit rows are then hidden.
		try {
			if (depositTakeMoneyObject != null) {
				depositTakeMoneyObject.setAmount(currentOrder.getDepositAmount());
				depositTakeMoneyObject.setDepositOrderAmount(0.0);
				depositTakeMoneyObject.setEditMode(EditMode.EDIT);
				depositTakeMoneyObject.setCancelDepositType(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
				depositAmount = 0.0;
				depositRefType = depositTakeMoneyObject.getRefType();
			}
			tvCustomerPrepay.setText(MISACommon.formatAmountWithMinDigits(0.0));
			hideDepositLayouts();
			openDrawer();
		} catch (Exception err) {
			MISACommon.logException(err);
		}
	}

	/**
	 * 배달 정보 대화 상자 생성
	 *
	 * @param context 컨텍스트
	 * @param order   주문서 객체
	 */
	public static QSDeliveryInfoDialog newInstance(Context context, Order order, SAInvoice sa, DepositTakeMoneyObject depositTakeMoneyObject) {
		// The deposit object goes into the arguments as JSON under DepositTakeMoneyObject, which
		// onCreate parses. No DeliveryInfoViewType is set here, so onCreate falls back to
		// EDIT_ORDER unless a caller adds it.
		QSDeliveryInfoDialog f = new QSDeliveryInfoDialog(context, order, sa, depositTakeMoneyObject);
		Bundle bundle = new Bundle();
		bundle.putString("DepositTakeMoneyObject", GsonHelper.getInstance().toJson(depositTakeMoneyObject));
		f.setArguments(bundle);
		return f;
	}

	/**
	 * An admin with no open shift must open one first; every other case starts the take flow
	 * directly.
	 */
	private void takeDeposit() {
		try {
			MISACommon.hideKeyboardFromViewAndContext(btnTakeDepositInShift, getContext());
			if (AppController.currentRole == LoginRoleType.ADMIN
					&& !AppController.isShiftOpened()) {
				showOpenShiftForDeposit(DepositAction.TAKE_DEPOSIT_MONEY);
			} else {
				startDepositFlow(DepositAction.TAKE_DEPOSIT_MONEY);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Prepares the deposit object for the deposit dialog by choosing its payment card id and
	 * reference type, then opens the dialog.
	 */
	private void applyDepositType(DepositAction action) {
		Card card = new Card();
		String paymentType = "CASH";
		// Edit restores this dialog's tracked amount and type. Without a card id, a cash receipt
		// means CASH, and a bank deposit means TRANSFER for transfers or its own card id
		// otherwise.
		if (action == DepositAction.EDIT_DEPOSIT_MONEY) {
			depositTakeMoneyObject.setAmount(depositAmount);
			depositTakeMoneyObject.setRefType(depositRefType);
			String cardID = depositTakeMoneyObject.getCardID();
			if (MISACommon.isNullOrEmpty(cardID)) {//만약 카드가 없으면 가능한 추출 자금이 은행 계좌이거나 현금임
				if (caReceipt != null) {
					paymentType = "CASH";
				} else if (baDeposit != null) {
					if (baDeposit.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
						paymentType = "TRANSFER";
					} else {
						paymentType = baDeposit.getCardID();
					}
					depositTakeMoneyObject.setBankAccountID(baDeposit.getBankAccountID());
				}
			} else {
				paymentType = cardID;
			}
		} else if (action == DepositAction.TAKE_MORE_DEPOSIT_MONEY
				|| action == DepositAction.REFUND_DEPOSIT_MONEY) {
			// Taking more or refunding starts a new entry of 0 with the order's reference type.
			// The same voucher rule picks the card id, and any card or transfer reference type
			// then forces TRANSFER.
			depositTakeMoneyObject.setRefType(currentOrder.getDepositRefType());
			depositTakeMoneyObject.setAmount(0);
			if (caReceipt != null) {
				paymentType = "CASH";
			} else if (baDeposit != null) {
				if (baDeposit.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
					paymentType = "TRANSFER";
				} else {
					paymentType = baDeposit.getCardID();
				}
				depositTakeMoneyObject.setBankAccountID(baDeposit.getBankAccountID());
			}
			if (depositTakeMoneyObject.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()
					|| depositTakeMoneyObject.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
				paymentType = "TRANSFER";
			}
		} else {
			// Any other action clears the card id.
			paymentType = null;
		}
		card.setCardID(paymentType);
		// depositRefType is written through the Card last, so the object's reference type always
		// ends equal to depositRefType, whichever branch ran.
		card.setDepositeRefType(depositRefType);
		depositTakeMoneyObject.setCardID(paymentType);
		depositTakeMoneyObject.setPaymentType(card);
		depositTakeMoneyObject.setRefType(card.getDepositeRefType());
		showDepositDialog(action);
	}

	/**
	 * Copies the typed name into the deposit object. Take opens its dialog directly; other actions
	 * first ask for a login when the confirmation option is on and the user lacks permission.
	 */
	private void startDepositFlow(DepositAction action) {
		String currentInputName = actCustomerName.getText().toString();
		if (depositTakeMoneyObject != null && !MISACommon.isNullOrEmpty(currentInputName)) {
			depositTakeMoneyObject.setCustomerName(currentInputName);
		}
		if (action == DepositAction.TAKE_DEPOSIT_MONEY) {
			showDepositDialog(action);
		} else {
			if (MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && !MISACommon.hasConfirmPermission()) {
				showLoginConfirm(action, () -> this.confirmDepositEdit(action));
			} else {
				applyDepositType(action);
			}
		}
	}

	/**
	 * Returns true without saving for a confirm-booking dialog, for no customer, or for unchanged
	 * inputs; otherwise it returns the store's save result. An exception returns false, which
	 * makes saveDeliveryOrder stop with a toast.
	 */
	private boolean saveCustomerIfNeeded(Customer customer) {
		try {
			if (viewType == DeliveryInfoViewType.CONFIRM_BOOKING_DELIVERY) {
				return true;
			}
			if (customer == null) {
				return true;
			}
			boolean changed = updateCustomerFromInputs(customer);
			if (!changed) {
				return true;
			}
			return SQLiteOrderBL.getInstance().saveCustomer(customer);
		} catch (Exception ex) {
			MISACommon.logException(ex);
			return false;
		}
	}

	/**
	 * Searches by keyword behind a wait dialog that cannot be cancelled; the keyword is lowercased
	 * and its accents removed, and an empty keyword only shows a toast.
	 */
	private void searchCustomers(String key) {
		if (!MISACommon.isNullOrEmpty(key)) {
			final ProgressDialog waitDialog = new ProgressDialog(getActivity());
			waitDialog.setMessage(getString(vn.com.cyretro.qlnh.com.R.string.coupon_msg_please_wait));
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.show();
			AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {

				@Override
				public void loadData() {
					try {
						// Replaces the shared list; the adapter keeps the old list until
						// updateCustomerSuggestions passes it the new one.
						searchedCustomers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(key.toLowerCase()));
					} catch (Exception e) {
						MISACommon.logException(e);
						waitDialog.dismiss();
					}
				}

				@Override
				public void fillData() {
					try {
						// Results are shown 750 ms later on the main looper. No match shows a
						// toast; otherwise the adapter is refilled and the list opens 200 ms after
						// that.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

							@Override
							public void run() {
								try {
									waitDialog.dismiss();

									if (searchedCustomers == null || searchedCustomers.isEmpty()) {
										ToastMessageDialog dialog = new ToastMessageDialog(getActivity(),
												getString(vn.com.cyretro.qlnh.com.R.string.delete_self_order_reason_restaurant_cant_find_customer));
										dialog.show();
									} else {
										updateCustomerSuggestions(searchedCustomers);

										new Handler().postDelayed(new Runnable() {

											@Override
											public void run() {
												try {
													actCustomerName.showDropDown();
												} catch (Exception e) {
													MISACommon.logException(e);
												}
											}
										}, 200);
									}
								} catch (Exception e) {
									MISACommon.logException(e);
									waitDialog.dismiss();
								}
							}
						}, 750);
					} catch (Exception e) {
						MISACommon.logException(e);
						waitDialog.dismiss();
					}
				}
			});
		} else {
			ToastMessageDialog dialog = new ToastMessageDialog(getActivity(),
					getString(vn.com.cyretro.qlnh.com.R.string.reservation_book_msg_invalid_booking_customer_name));
			dialog.show();
		}
	}

	/**
	 * Must be set before onCreate runs, since onCreate throws a RuntimeException when it is
	 * missing and reads the order from it.
	 */
	public void setDeliveryInfoArgs(IDeliveryInfoArgs deliveryInfoCallback) {
		this.deliveryInfoArgs = deliveryInfoCallback;
	}

	/**
	 * 예치금 삭제
	 */
	public void deleteDeposit() {
		// Out-of-shift removal: when confirmation is required and the user lacks permission,
		// resetDepositAmount runs after login; otherwise the same reset is done inline.
		if (MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && !MISACommon.hasConfirmPermission()) {
			showLoginConfirm(DepositAction.DELETE_DEPOSIT, () -> this.resetDepositAmount());
		} else {
			if (depositTakeMoneyObject != null) {
				depositTakeMoneyObject.setAmount(currentOrder.getDepositAmount());
				depositTakeMoneyObject.setDepositOrderAmount(0.0);
				depositTakeMoneyObject.setEditMode(EditMode.EDIT);
				depositTakeMoneyObject.setCancelDepositType(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
				depositAmount = 0.0;
				depositRefType = depositTakeMoneyObject.getRefType();
			}
			tvCustomerPrepay.setText(MISACommon.formatAmountWithMinDigits(0.0));
			hideDepositLayouts();
			openDrawer();
		}
	}
	public void confirmCancelDeposit() {
		// In-shift removal goes through the cancel-deposit dialog, behind a login when
		// confirmation is required and the user lacks permission.
		if (MISACommon.dbOptionValues.isConfirmEditDeleteDeposit() && !MISACommon.hasConfirmPermission()) {
			showLoginConfirm(DepositAction.DELETE_DEPOSIT, this::showCancelDepositDialog);
		} else {
			showCancelDepositDialog();
		}
	}

	/**
	 * 예치금 취소 대화 상자 표시
	 */
	public void showCancelDepositDialog() {
		// On OK the deposit's notes, amount and order amount are zeroed and it is marked edited.
		// The in-shift row stays, but its remove button is greyed and disabled until a new
		// positive deposit is taken. The cash box opens only for
		// CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT.
		ConfirmCancelDepositAmountDialog dialog = ConfirmCancelDepositAmountDialog.newInstance(BookingOrderType.ORDER_HAS_DEPOSIT);
		dialog.setDepositObject(depositTakeMoneyObject);
		dialog.setListener(new ConfirmCancelDepositAmountDialog.IConfirmCancelDepositAmountDialog() {

			@Override
			public void onOK(DepositTakeMoneyObject deposit, PaymentAdjustType cancelDepositType) {
				try {
					if (depositTakeMoneyObject != null) {
						depositTakeMoneyObject.setEditMode(EditMode.EDIT);
						depositTakeMoneyObject.setNotes("");
						depositTakeMoneyObject.setAmount(0);
						depositTakeMoneyObject.setDepositOrderAmount(0);
						depositAmount = 0;
						depositRefType = depositTakeMoneyObject.getRefType();
					}
					tvCustomerPrepay.setText(MISACommon.formatAmountWithMinDigits(0.0));
					lnInShiftRecord.setVisibility(View.VISIBLE);
					lnOutShiftRecord.setVisibility(View.GONE);
					btnRemoveDepositInShift.setAlpha(0.5f);
					btnRemoveDepositInShift.setEnabled(false);
					if (cancelDepositType == PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
						openDrawer();
					}
				} catch (Exception err) {
					MISACommon.logException(err);
				}
			}

			@Override
			public void onCancel() {

			}

		});
		dialog.show(getFragmentManager());
	}
	public void hideDepositLayouts() {
		// Hides both deposit rows, leaving no deposit action until the dialog is reopened.
		lnInShiftRecord.setVisibility(View.GONE);
		lnOutShiftRecord.setVisibility(View.GONE);
	}
	
	@Override
	protected int getDialogWidth() {
		// Takes 90 percent of AppConfig.counter, truncated to an int; a counter of 1000 gives 900.
		return (int) (AppConfig.counter * 0.90);
	}

	@Override
	protected int getLayout() {
		return vn.com.cyretro.qlnh.com.R.layout.qs_dialog_info_delivery;
	}

	@Override
	public String getTAG() {
		return QSDeliveryInfoDialog.class.getSimpleName();
	}

	@Override
	protected void initView(View viewRoot) {
		// Binds views and listeners, applies the online-only setting and sets the default delivery
		// time. Then it reads the postal code feature and finally loads the data and the order
		// into the form.
		try {
			viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_key_btnCancel).setOnClickListener(this);
			viewRoot.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
			viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_imgDate).setOnClickListener(this);
			viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_imgTime).setOnClickListener(this);
			viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.rlDate).setOnClickListener(this);
			viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.rlTime).setOnClickListener(this);
			tvDate = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_txtDate);

			layoutDeliveryTime = viewRoot.findViewById(R.id.layoutDeliveryTime);
			layoutName = viewRoot.findViewById(R.id.layoutName);
			layoutPhoneNumber = viewRoot.findViewById(R.id.layoutPhoneNumber);
			lnPostalCode = viewRoot.findViewById(R.id.lnPostalCode);
			layoutDeliveryAddress = viewRoot.findViewById(R.id.layoutDeliveryAddress);
			lnCustomerPrepay = viewRoot.findViewById(R.id.lnCustomerPrepay);
			layoutDeliver = viewRoot.findViewById(R.id.layoutDeliver);

			actDeliver = viewRoot.findViewById(R.id.actDeliver);

			rbDelivery = viewRoot.findViewById(R.id.dialog_info_customer_cbDelivery);

			rbAtTable = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_cbAtTable);
			rbBringHome = viewRoot.findViewById(R.id.dialog_info_customer_cbGoToHone);
			// When isOnlyOrderOnline is true, eat-in is hidden and delivery is preselected.
			if (PermissionManager.getInstance().isOnlyOrderOnline()) {
				rbAtTable.setVisibility(View.GONE);
				rbDelivery.setChecked(true);
			}
			etNote = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_txtNote);
			tvTime = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_txtTime);
			tvDate.setText(DateTimeUtils.formatDate(deliveryTime.getTime(), "dd/MM/yyyy"));
			etAddress = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_etAddress);
			imgAddCustomer = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.img_add_customer);

			tvCardLevel = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.tvCardLevelDelivery);
			lnCustomerSearch = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.lnCustomerSearch);
			tvShipMoney = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_txtShipMoney);
			tvShipMoney.setHint(MISACommon.formatAmount((double) 0));
			tvShipMoney.setOnClickListener(this);
			etPostalCode = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.edPostalCode);
			etPostalCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			actCustomerName = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.actCustomerName);

			// init phone textview
			etPhoneNumber = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_txtPhoneNumber);
			etPhoneNumber.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_PHONE);

			// 저장된 배달 시간이 없으면 30분
			deliveryMinutes = CukcukCache.getInstance().getInt("Setting_Delivery_Time");
			if (deliveryMinutes <= 0) {
				deliveryMinutes = 30;
			}
			// Example: at 10:00 with a cached 45 minutes, the time label shows 10:45 in 12-hour
			// form.
			deliveryTime.add(Calendar.MINUTE, deliveryMinutes);
			tvTime.setText(DateTimeUtils.formatTime12(deliveryTime.getTime()));
			imgAddCustomer.setOnClickListener(this);

			viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes the touch on the background after hiding the
					// keyboard.
					MISACommon.hideKeyboardFromViewAndContext(actCustomerName, context);
					return true;
				}
			});

			rbBringHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Take-away and eat-in hide the delivery rows and move focus and keyboard to
					// the note.
					if (isChecked) {
						try {
							hideDeliveryFields();
							etNote.requestFocus();
							MISACommon.showKeyboard(etNote, context);
							actCustomerName.getAutoCompleteTextView().clearFocus();
						} catch (Exception err) {
							MISACommon.logException(err);
						}
					}
				}
			});
			rbDelivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						try {
							showDeliveryFields();
							// Delivery moves focus to the name field only while that field is
							// empty.
							if (actCustomerName.getText().isEmpty()) {
								etNote.clearFocus();
								actCustomerName.getAutoCompleteTextView().requestFocus();
								MISACommon.showKeyboard(actCustomerName, context);
							}
						} catch (Exception err) {
							MISACommon.logException(err);
						}
					}
				}
			});
			rbAtTable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						try {
							hideDeliveryFields();
							etNote.requestFocus();
							MISACommon.showKeyboard(etNote, context);
							actCustomerName.getAutoCompleteTextView().clearFocus();
						} catch (Exception err) {
							MISACommon.logException(err);
						}
					}
				}
			});

			LinearLayout btnClose = (LinearLayout) viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.btn_title_dialog_close);
			tvDialogTitle = (TextView) viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.tv_dialog_title);
			tvDialogTitle.setText(getString(vn.com.cyretro.qlnh.com.R.string.delivery_label_order_info));
			btnClose.setOnClickListener(this);

			// Deposit
			tvCustomerPrepay = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.tvCustomerPrepay);
			tvCustomerPrepay.setHint(MISACommon.formatAmount((double) 0));
			btnTakeDepositInShift = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.btnTakeDepositInShift);
			btnEditDepositInShift = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.btnEditDepositInShift);
			btnRemoveDepositInShift = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.btnRemoveDepositInShift);
			Button btnCollectOutShift = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.btnCollectMoreDepositOutShift);
			Button btnReturnOutShift = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.btnReturnDepositOutShift);
			Button btnRemoveOutShift = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.btnRemoveDepositOutShift);
			lnOutShiftRecord = viewRoot.findViewById(vn.com.cyretro.qlnh.com.R.id.lnOutShiftRecord);
			lnInShiftRecord = viewRoot.findViewById(R.id.lnInShiftRecord);
			btnTakeDepositInShift.setOnClickListener(takeDepositClickListener);
			btnEditDepositInShift.setOnClickListener(editDepositClickListener);
			btnRemoveDepositInShift.setOnClickListener(removeDepositInShiftClickListener);
			btnCollectOutShift.setOnClickListener(collectMoreDepositClickListener);
			btnReturnOutShift.setOnClickListener(returnDepositClickListener);
			btnRemoveOutShift.setOnClickListener(removeDepositOutShiftClickListener);
			// End
			isPostalCodeEnabled = PermissionManager.getInstance().hasFeature(FeatureSetting.POSTAL_CODE);
			// initData loads the selected customer that loadOrderIntoFields then displays.
			initData();
			loadOrderIntoFields();
		} catch (Exception err) {
			MISACommon.logException(err);
		}

	}

	//region listener
	@Override
	public void onClick(View v) {
		// Date and time rows open their pickers and the fee label opens the keypad. Accept saves
		// by order type, and both cancel and close run the unsaved-change check. The add icon
		// creates a customer.
		switch (v.getId()) {
			case vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_imgDate:
			case vn.com.cyretro.qlnh.com.R.id.rlDate:
			  try {
                      onClickDate();
                  } catch (Exception e) {
                      MISACommon.logError(e, "Error");
                  }
				break;
			case vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_imgTime:
			case vn.com.cyretro.qlnh.com.R.id.rlTime: {
                try {
                    onClickTime();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
			}
			// region 배송비 입력
			case vn.com.cyretro.qlnh.com.R.id.dialog_info_customer_txtShipMoney:
				try {
					MISACommon.hideKeyboardFromViewAndContext(tvDialogTitle, context);
					onClickShipMoney();
				} catch (Exception e) {
					MISACommon.logError(e, "Error");
				}
				break;
			//endregion

			case R.id.dialog_key_btnAccept:
				try {
					acceptDeliveryType();
				} catch (Exception e) {
					MISACommon.logError(e, "Error");
				}
				break;
			case vn.com.cyretro.qlnh.com.R.id.dialog_key_btnCancel:
			case vn.com.cyretro.qlnh.com.R.id.btn_title_dialog_close:
				cancelDelivery();
				break;
			case vn.com.cyretro.qlnh.com.R.id.img_add_customer:
				showAddCustomerDialog();
				break;
			default:
				break;
		}
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback is required: its order replaces the constructor's, and the original
		// customer fields and order type are captured from it.
		if (deliveryInfoArgs == null) {
			throw new RuntimeException("mIDeliveryInfoCallback null!");
		}
		this.currentOrder = deliveryInfoArgs.IGetOrder();
		this.originalCustomerId = this.currentOrder.getCustomerID();
		this.originalCustomerName = this.currentOrder.getCustomerName();
		this.originalMemberLevelName = this.currentOrder.getMemberLevelName();
		this.originalMemberCardNo = this.currentOrder.getMemberCardNo();
		this.originalCustomerTel = this.currentOrder.getCustomerTel();
		this.originalOrderType = currentOrder.getEOrderType();
		try {
			if (this.getArguments() != null) {
				viewType = (DeliveryInfoViewType) this.getArguments().getSerializable("DeliveryInfoViewType");
				if (viewType == null) {
					viewType = DeliveryInfoViewType.EDIT_ORDER;
				}
				// Gson returns null for a null string, so when arguments exist without this key,
				// the deposit object becomes null.
				depositTakeMoneyObject = GsonHelper.getInstance().fromJson(this.getArguments().getString("DepositTakeMoneyObject"), DepositTakeMoneyObject.class);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The membership flag must be loaded before initCustomerAdapter passes it to the
			// adapter.
			hasMembership = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
			this.setupCustomerSearchListeners();
			this.initCustomerAdapter();
			this.setupDeliverEmployee();
			DeliveryInfo params = new DeliveryInfo();
			// The snapshot uses the same due-date normalisation and empty-to-null cleanup as
			// cancelDelivery, so an untouched form serializes to the same string.
			orderCopy = MISAClonator.getInstance().cloneObject(currentOrder, Order.class);
			orderCopy.setShippingDueDate(deliveryTime.getTime());
			if (orderCopy.getShippingDueDate() != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(orderCopy.getShippingDueDate());
				c.set(Calendar.MILLISECOND, 0);
				orderCopy.setShippingDueDate(c.getTime());
			}
			clearEmptyDeliveryFields();
			EntityMapper.copyProperties(params, orderCopy);
			initialDeliveryInfoJson = GsonHelper.getInstance().toJson(params);

			// Orders tied to a booking cannot switch between take-away and delivery; both options
			// are made unclickable and tinted grey.
			if (!TextUtils.isEmpty(currentOrder.getBookingID())) {
				rbBringHome.setClickable(false);
				rbBringHome.setFocusable(false);
				rbDelivery.setClickable(false);
				rbDelivery.setFocusable(false);

				rbBringHome.setBackgroundTintList(MISACommon.createGrayColorStateList(getContext()));
				rbDelivery.setBackgroundTintList(MISACommon.createGrayColorStateList(getContext()));
			}
			disableIfConfirmed();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// refreshDepositButtons uses the current shift to decide whether the existing deposit
			// counts as in-shift.
			shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();

			String currentInputName = actCustomerName.getText();
			if (!MISACommon.isNullOrEmpty(currentInputName)) {
				if (depositTakeMoneyObject != null) {
					depositTakeMoneyObject.setCustomerName(currentInputName);
				}
			}
			// The tracked deposit values start from the order before the buttons are chosen.
			depositAmount = currentOrder.getDepositAmount();
			depositRefType = currentOrder.getDepositRefType();
			refreshDepositButtons();
			// Orders with a self-order id cannot be switched to delivery.
			if (!MISACommon.isNullOrEmpty(currentOrder.getSelfOrderID())) {
				rbDelivery.setEnabled(false);
				rbDelivery.setClickable(false);
				rbDelivery.setAlpha(0.5f);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Removes pending handler work and ends the search subscription, so no callback
			// touches destroyed views.
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			if (customerSearchObserver != null) {
				customerSearchObserver.dispose();
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	@Override
	public void textSearchAction(int pos, String whereClause) {
	}
	private ListviewSearchCustomerAdapter.ICustomerClick customerClickListener = new ListviewSearchCustomerAdapter.ICustomerClick() {
		@Override
		public void onItemClick(Customer customer) {
			try {
				MISACommon.hideKeyboardFromViewAndContext(actCustomerName, context);
				// Set only when the picked name differs from the typed text: only then does
				// filling the field emit a new value past distinctUntilChanged for the observer to
				// swallow.
				skipNextSearch = !TextUtils.equals(customer.getCustomerName(), actCustomerName.getText());
				selectedCustomer = customer;

				fillCustomerFields(selectedCustomer);
				if (depositTakeMoneyObject != null) {
					depositTakeMoneyObject.setCustomerId(selectedCustomer.getCustomerID());
					depositTakeMoneyObject.setCustomerName(selectedCustomer.getCustomerName());
				}

				// Posted so focus, dropdown and keyboard are handled after the click has finished
				// processing.
				actCustomerName.post(new Runnable() {
					@Override
					public void run() {
						actCustomerName.clearFocus();
						actCustomerName.dismissDropDown();
						handler.removeCallbacksAndMessages(null);
						KeyboardUtils.hideSoftInputDelayed(getActivity(), actCustomerName);
					}
				});

			} catch (Exception ex) {
				MISACommon.logException(ex);
			}
		}
	};

	/**
	 * Takes a deposit in the current shift; takeDeposit handles the open-shift step.
	 */
	private View.OnClickListener takeDepositClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				takeDeposit();
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};

	/**
	 * Edits the in-shift deposit; an admin with no open shift opens one first and then continues
	 * through startDepositFlow.
	 */
	private View.OnClickListener editDepositClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				MISACommon.hideKeyboardFromViewAndContext(v, getContext());
				if (AppController.currentRole == LoginRoleType.ADMIN
						&& !AppController.isShiftOpened()) {
                    showOpenShiftForDeposit(DepositAction.EDIT_DEPOSIT_MONEY);
                } else {
                    startDepositFlow(DepositAction.EDIT_DEPOSIT_MONEY);
                }
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};

	/**
	 * Removes the in-shift deposit; after an admin opens a shift, the new record is kept before
	 * the cancel-deposit confirmation.
	 */
	private View.OnClickListener removeDepositInShiftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				MISACommon.hideKeyboardFromViewAndContext(v, getContext());
				if (AppController.currentRole == LoginRoleType.ADMIN
						&& !AppController.isShiftOpened()) {
					showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
						@Override
						public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isSuccess, ShiftRecord shiftRecordNew) {
							try {
								shiftRecord = shiftRecordNew;
								confirmCancelDeposit();
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}

						@Override
						public void onClickCancel(OpenShiftDialog dialog) {

						}

						@Override
						public void onForceFinish(OpenShiftDialog dialog) {

						}
					});
				} else {
					confirmCancelDeposit();
				}
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};

	/**
	 * Collects more on a deposit from another shift, using the same open-shift rule as edit.
	 */
	private View.OnClickListener collectMoreDepositClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				MISACommon.hideKeyboardFromViewAndContext(v, getContext());
				if (AppController.currentRole == LoginRoleType.ADMIN
						&& !AppController.isShiftOpened()) {
                    showOpenShiftForDeposit(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                } else {
                    startDepositFlow(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                }
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};

	/**
	 * Refunds part of a deposit from another shift, using the same open-shift rule.
	 */
	private View.OnClickListener returnDepositClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				MISACommon.hideKeyboardFromViewAndContext(v, getContext());
				if (AppController.currentRole == LoginRoleType.ADMIN
						&& !AppController.isShiftOpened()) {
					showOpenShiftForDeposit(DepositAction.REFUND_DEPOSIT_MONEY);
				} else {
					startDepositFlow(DepositAction.REFUND_DEPOSIT_MONEY);
				}
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};

	/**
	 * Removes a deposit from another shift; an admin opens a shift first, and the new record is
	 * kept before deleteDeposit runs.
	 */
	private View.OnClickListener removeDepositOutShiftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				MISACommon.hideKeyboardFromViewAndContext(v, getContext());
				if (AppController.currentRole == LoginRoleType.ADMIN
						&& !AppController.isShiftOpened()) {
					showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
						@Override
						public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isSuccess, ShiftRecord shiftRecordNew) {
							try {
								shiftRecord = shiftRecordNew;
								deleteDeposit();
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}

						@Override
						public void onClickCancel(OpenShiftDialog dialog) {

						}

						@Override
						public void onForceFinish(OpenShiftDialog dialog) {

						}
					});
				} else {
					deleteDeposit();
				}
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	};
	//endregion

	@Override
	public void onFinish(int key) {
	}
}
