package vn.com.cyretro.qlnhcom.dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import app.asyncload.AsyncDataLoader;

import g3.a_2;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.DeliveryPartnerSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.service.entites.AhaMoveService;

public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {
	private TextView deliveryFeeView;

	private Spinner partnerSpinner;

	private Spinner partnerAllSpinner;

	private TextView deliveryAmountLabel;

	private Button takeDepositButton;

	private TextView driverInfoLabel;

	private TextView deliveryReturnPartnerText;

	private Button acceptButton;

	private LinearLayout depositLayout;

	private LinearLayout couponLayout2;

	private Spinner citySpinner;

	private DepositTakeMoneyObject depositObject;

	private Spinner districtSpinner;

	private Spinner wardSpinner;

	private Spinner ahaMoveSpinner;

	private UnitSpinnerAdapter3 districtAdapter;

	private UnitSpinnerAdapter3 wardAdapter;

	private List<ItemSpinner> cityItems;

	private List<ItemSpinner> districtItems;

	private List<ItemSpinner> wardItems;

	private a_2 addressLoader;

	private String cityId;

	private String districtCode;

	private String selectedWardID;

	private DeliveryAddress deliveryAddress;

	private AhaMoveService selectedService;

	private List<AhaMoveService> ahaMoveServices;

	private DeliveryAddress savedDeliveryAddress;

	private Spinner deliveryPartnerSpinner;

	private TextView voucherAmount;

	private TextView deliveryPartnerByChannelText;

	private DeliveryPartnerSpinnerAdapter partnerAdapter;

	private TextView orderNoText;

	private boolean areCallbacksActive = true;

	private List<Customer> customers = new ArrayList<>();

	private double amount = 0.0;

	private int refType = 0;

	private boolean ahaMoveSelectPending = false;

	private DeliveryPartner selectedPartner = null;

	private Order order;

	private String code;

	private void populatePartnerSpinners(List<DeliveryPartner> delPartners) {
		// Copied so the placeholder entry can be put at index 0 without changing the caller's
		// list.
		List<DeliveryPartner> delPartners2 = new ArrayList<>(delPartners);
		// Placeholder "no channel" entry with a null ID; its index 0 is the fallback selection
		// when the order has no matching sale channel.
		DeliveryPartner defaultPartner = new DeliveryPartner();
		defaultPartner.setDeliveryPartnerID(null);
		defaultPartner.setDeliveryPartnerName(getString(R.string.sale_channel_empty));
		defaultPartner.setDeliveryPartnerType(SaleChannelType.SALE_CHANNEL.getValue());
		delPartners2.add(0, defaultPartner);
		int selectedIndex = 0;

		// Each spinner gets its own adapter over the same list, so both show identical positions
		// and one selectedIndex works for both.
		DeliveryPartnerSpinnerAdapter adapter = new DeliveryPartnerSpinnerAdapter(getContext(), delPartners2);
		partnerSpinner.setAdapter(adapter);

		DeliveryPartnerSpinnerAdapter adapter2 = new DeliveryPartnerSpinnerAdapter(getContext(), delPartners2);
		partnerAllSpinner.setAdapter(adapter2);

		// An empty or null sale channel ID skips the search and leaves index 0 selected;
		// selectedPartner is then left as it was.
		if (!TextUtils.isEmpty(order.getSaleChanelID())) {
			for (int index = 0; index < delPartners2.size(); index++) {
				if (StringUtils.equals(order.getSaleChanelID(), delPartners2.get(index).getDeliveryPartnerID())) {
					selectedPartner = delPartners2.get(index);
					selectedIndex = index;
					break;
				}
			}
		}
		// Both spinners are moved to the same index so they start out consistent.
		partnerSpinner.setSelection(selectedIndex);
		partnerAllSpinner.setSelection(selectedIndex);
	}

	/**
	 * Brings the deposit back to the order's stored deposit amount and clears the amount entered
	 * here, then shows 0 and runs the cash drawer rule.
	 */
	private void resetDepositFromOrder() {
		try {
			if (depositObject != null) {
				depositObject.setAmount(order.getDepositAmount());
				depositObject.setDepositOrderAmount(0.0);
				depositObject.setEditMode(EditMode.EDIT);
				depositObject.setCancelDepositType(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
				amount = 0;
				refType = depositObject.getRefType();
			}
			deliveryAmountLabel.setText(MISACommon.formatAmountWithMinDigits(0.0));
			hideShiftRecords();
			showPaymentMessage();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Does the same as resetDepositFromOrder; the cast to double gives the same 0.0 value.
	 */
	private void resetDepositFromOrderCopy() {
		try {
			if (depositObject != null) {
				depositObject.setAmount(order.getDepositAmount());
				depositObject.setDepositOrderAmount(0.0);
				depositObject.setEditMode(EditMode.EDIT);
				depositObject.setCancelDepositType(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
				amount = 0;
				refType = depositObject.getRefType();
			}
			deliveryAmountLabel.setText(MISACommon.formatAmountWithMinDigits((double) 0));
			hideShiftRecords();
			showPaymentMessage();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Takes the deposit chosen by the user. Only edit or take actions store the amount in the
	 * field and can enable the accept button, and only when the amount is above zero.
	 */
	private void bindDepositObject(DepositTakeMoneyObject deposit) {
		try {
			depositObject = deposit;
			depositObject.setEditMode(EditMode.EDIT);
			// Local value used only for the label; it shadows the field of the same name.
			double amount = 0.0;
			if (deposit.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY || deposit.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
				amount = deposit.getAmount();
				this.amount = amount;
				refType = depositObject.getRefType();
				if (amount > 0) {
					acceptButton.setAlpha(1f);
					acceptButton.setEnabled(true);
				}
			} else if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY || depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY || depositObject.getTakeDepositEditType() == DepositAction.DELETE_DEPOSIT) {
				couponLayout2.setVisibility(View.GONE);
				depositLayout.setVisibility(View.GONE);
			}
			// For take-more the label shows the new total, e.g. 50,000 held plus 20,000 more gives
			// 70,000. For refund it shows what remains, e.g. 50,000 minus 20,000 gives 30,000.
			DepositAction editType = deposit.getTakeDepositEditType();
			if (editType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
				amount = PreciseNumber.add2(deposit.getAmount(), order.getDepositAmount()).getValue();
			} else if (editType == DepositAction.REFUND_DEPOSIT_MONEY) {
				amount = PreciseNumber.subtract2(order.getDepositAmount(), deposit.getAmount()).getValue();
			}
			deliveryAmountLabel.setText(MISACommon.formatAmountWithMinDigits(amount));
			showPaymentMessage();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * The deposit is rebound only through the confirmation callback, so a change that is not
	 * confirmed leaves the current deposit as it is.
	 */
	private void bindDepositAfterCheck(DepositAction dept, DepositTakeMoneyObject mmm) {
		confirmDepositChange(depositObject, dept, mmm.getAmount(), () -> bindDepositObject(mmm));
	}

	/**
	 * A district code of "-1" means the placeholder district, so no wards are loaded.
	 */
	private void loadWardList() {
		if (TextUtils.equals(districtCode, "-1")) {
			return;
		}
		if (addressLoader == null) {
			addressLoader = new a_2();
		}
		// Runs before each load on the shared loader object.
		addressLoader.e();
		AsyncDataLoader.runAsyncLoad(addressLoader, new ILoadDataAsync() {
			@Override
			public void fillData() {
				wardAdapter.notifyDataSetChanged();
				// Selects the ward saved on the delivery address once the list is filled. If no
				// ward matches, the selection stays where it was.
				if (deliveryAddress != null && wardItems != null && !wardItems.isEmpty()) {
					for (int index = 0; index < wardItems.size(); index++) {
						if (TextUtils.equals(wardItems.get(index).getItemID(), deliveryAddress.getWardOrCommune())) {
							wardSpinner.setSelection(index);
							break;
						}
					}
				}
			}

			@Override
			public void loadData() {
				try {
					// Runs on the loader's background step. New items are appended to wardItems
					// and never cleared here, so clearing is left to the caller.
					List<Location> communes = SQLiteLocationBL.getInstance().getListCommune(districtCode);
					if (communes != null && !communes.isEmpty()) {
						List<ItemSpinner> spinnerItems = OrderFactory.toItemSpinners(communes);
						wardItems.addAll(spinnerItems);
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}
		});
	}

	private void loadDistrictList() {
		// A city ID of "-1" means the placeholder city, so no districts are loaded.
		if (TextUtils.equals(cityId, "-1")) {
			return;
		}
		if (addressLoader == null) {
			addressLoader = new a_2();
		}
		addressLoader.e();
		AsyncDataLoader.runAsyncLoad(addressLoader, new ILoadDataAsync() {
			@Override
			public void fillData() {
				districtAdapter.notifyDataSetChanged();
				// If the saved district is not in the new list, districtCode is cleared, so the
				// next district selection is not taken as unchanged.
				if (deliveryAddress != null && districtItems != null && !districtItems.isEmpty()) {
					for (int index = 0; index < districtItems.size(); index++) {
						if (TextUtils.equals(districtItems.get(index).getItemID(), deliveryAddress.getDistrict())) {
							districtSpinner.setSelection(index);
							return;
						}
					}
					districtCode = null;
					return;
				}
			}

			@Override
			public void loadData() {
				try {
					List<Location> temDistrict = SQLiteLocationBL.getInstance().getListDistrict(cityId);
					if (temDistrict != null && !temDistrict.isEmpty()) {
						List<ItemSpinner> spnDistrict = OrderFactory.toItemSpinners(temDistrict);
						districtItems.addAll(spnDistrict);
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}
		});
	}

	/**
	 * The deposit is passed as JSON in the arguments under "DepositTakeMoneyObject".
	 */
	public static DeliveryInfoDialog newDepositInstance(Context context, Order order, DepositTakeMoneyObject depositTakeMoneyObject) {
		DeliveryInfoDialog dialog = new DeliveryInfoDialog(context, order);

		Bundle args = new Bundle();
		args.putString("DepositTakeMoneyObject", GsonHelper.getGson().toJson(depositTakeMoneyObject));
		dialog.setArguments(args);

		return dialog;
	}

	private void addEventSelectedSpinner() {
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					ItemSpinner item = cityItems.get(position);
					// Android also fires this callback for the initial or programmatic selection;
					// the equality check stops the same city from reloading its districts.
					if (TextUtils.equals(cityId, item.getItemID())) {
						return;
					}
					cityId = item.getItemID();
					onChangeCity();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					ItemSpinner item = districtItems.get(position);
					if (TextUtils.equals(districtCode, item.getItemID())) {
						return;
					}
					districtCode = item.getItemID();
					onChangeDistrict();
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					ItemSpinner item = wardItems.get(position);
					// Position 0 is taken to be the placeholder and never stored as a ward. The
					// AhaMove fee is fetched only once all address spinners hold real values.
					if (position > 0 && !TextUtils.equals(selectedWardID, item.getItemID())) {
						selectedWardID = item.getItemID();
						if (deliveryAddress == null) {
							deliveryAddress = new DeliveryAddress();
						}
						deliveryAddress.setWardOrCommune(item.getItemID());
						deliveryAddress.setWardOrCommuneName(item.getName());
						if (areSpinnersSelected()) {
							fetchAhaMoveFees();
						}
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		ahaMoveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (ahaMoveServices != null && !ahaMoveServices.isEmpty()) {
						selectedService = ahaMoveServices.get(position);
						// Skips one fee update after a programmatic selection, so the fee shown is
						// not overwritten. The flag is cleared on that first call.
						if (ahaMoveSelectPending) {
							ahaMoveSelectPending = false;
							return;
						}
						voucherAmount.setText(
								MISACommon.formatAmount(selectedService.getTotalFee()
								));
						deliveryReturnPartnerText.setText(MISACommon.formatAmount(selectedService.getTotalFee()));
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		deliveryPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					DeliveryPartner selectedItem = (DeliveryPartner) parent.getItemAtPosition(position);
					setDeliveryPartner(selectedItem);
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// Shows the order's stored delivery amount before any AhaMove service is picked.
		voucherAmount.setText(MISACommon.formatAmount(order.getDeliveryAmount()));
		partnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				DeliveryPartner selectedItem = (DeliveryPartner) parent.getItemAtPosition(position);
				// The placeholder entry, with no ID, maps to selectedPartner being null.
				if (MISACommon.isNullOrEmpty(selectedItem.getDeliveryPartnerID())) {
					selectedPartner = null;
				} else {
					selectedPartner = selectedItem;
				}
				// A percent promotion is shown as a coefficient followed by "%", otherwise as an
				// amount.
				if (selectedItem.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
					orderNoText.setText(MISACommon.formatCoefficient(selectedItem.getDeliveryPromotionValue()) + "%");
				} else {
					orderNoText.setText(
							MISACommon.formatAmount(selectedItem.getDeliveryPromotionValue()));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		partnerAllSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				DeliveryPartner selectedItem = (DeliveryPartner) parent.getItemAtPosition(position);
				// The free-choice delivery spinner is shown again first. It is hidden again only
				// when an ALL-type channel matches an entry in partnerAdapter.
				deliveryPartnerSpinner.setVisibility(View.VISIBLE);
				deliveryPartnerByChannelText.setVisibility(View.GONE);
				if (MISACommon.isNullOrEmpty(selectedItem.getDeliveryPartnerID())) {
					selectedPartner = null;
				} else {
					selectedPartner = selectedItem;
					// An ALL-type channel fixes the delivery partner to itself: the spinner is
					// synced, then swapped for a read-only name label. If there is no match, the
					// spinner stays editable.
					if (selectedItem.getDeliveryPartnerType() == SaleChannelType.ALL.getValue()) {
						List<DeliveryPartner> deliveryPartners = partnerAdapter.getPartners();
						for (int i = 0; i < deliveryPartners.size(); i++) {
							String partnerID = deliveryPartners.get(i).getDeliveryPartnerID();
							if (partnerID != null && partnerID.equals(selectedItem.getDeliveryPartnerID())) {
								deliveryPartnerSpinner.setSelection(i);
								deliveryPartnerSpinner.setVisibility(View.GONE);
								deliveryPartnerByChannelText.setVisibility(View.VISIBLE);
								deliveryPartnerByChannelText.setText(selectedItem.getDeliveryPartnerName());
								setDeliveryPartner(selectedItem);
								break;
							}
						}
					}
				}
				if (selectedItem.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
					deliveryFeeView.setText(MISACommon.formatCoefficient(selectedItem.getDeliveryPromotionValue()) + "%");
				} else {
					deliveryFeeView.setText(MISACommon.formatAmount(selectedItem.getDeliveryPromotionValue()));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	public static DeliveryInfoDialog newBookingInstance(Context context) {
		DeliveryInfoDialog dialog = new DeliveryInfoDialog(context);
		Bundle b = new Bundle();
		b.putSerializable("DeliveryInfoViewType", OrderActionType2.CONFIRM_BOOKING_DELIVERY);
		dialog.setArguments(b);
		return dialog;
	}

	public static DeliveryInfoDialog newOnlineOrderInstance(Context context) {
		DeliveryInfoDialog dialog = new DeliveryInfoDialog(context);
		Bundle b = new Bundle();
		b.putSerializable("DeliveryInfoViewType", OrderActionType2.CONFIRM_ORDER_ONLINE);
		dialog.setArguments(b);
		return dialog;
	}

	private void checkDisableChangePartner(Order order) {
		try {
			// Partner and address are locked for an AHM delivery that is past NOT_PROCESS, and for
			// any Grab order. By Java precedence the status check applies only to the AHM case.
			if (order != null && (TextUtils.equals(order.getDeliveryForm(), "AHM") && order.getEOrderStatus() != OrderStatus.NOT_PROCESS || order.isJalbeVia())) {
				ahaMoveSpinner.setEnabled(false);
				deliveryPartnerSpinner.setEnabled(false);
				voucherAmount.setEnabled(false);
				citySpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				wardSpinner.setEnabled(false);
				driverInfoLabel.setEnabled(false);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void showPaymentMessage() {
		try {
			// A cash deposit always opens the cash drawer. Other payment types open it only if the
			// setting allows.
			if (depositObject != null && TextUtils.equals(depositObject.getCardID(), "CASH")) {
				MISACommon.openCashBox(getContext());
				return;
			}
			MISACommon.openCashBoxIfEnabled(getContext());
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	private void onTakeDepositClick() {
		try {
			MISACommon.hideKeyboardFromViewAndContext(takeDepositButton, getContext());
			// An admin without the current authorization must first request permission. Everyone
			// else goes straight to confirmation.
			if (AppController.loginRoleType == LoginRoleType.ADMIN && !AppController.isAuthorized()) {
				requestPermissionForAction(DepositAction.TAKE_DEPOSIT_MONEY);
			} else {
				confirmDeliveryAction(DepositAction.TAKE_DEPOSIT_MONEY);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

}
