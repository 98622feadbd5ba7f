package vn.com.cyretro.qlnhcom.mobile.controller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import adapter.FilterObjectAdapter;
import base.BaseFragment;
import pager.TabFragmentPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnhcom.dialog.ShowCaseAddOrderDialog;
import vn.com.cyretro.qlnhcom.enums.OrderListType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewAnimationUtils;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnhcom.mobile.event.OnReloadDataChanged;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.FilterObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;

/**
 * Fragment danh sách các đơn hàng, bao gồm các danh sách như sau: - Danh sách
 * đơn phục vụ - Danh sách đơn chờ thanh toán - Danh sách đơn mang về - Danh sách
 * đơn giao hàng - Danh sách đặt bàn
 */
public class OrderMainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Static handle to the most recently created, resumed or restored fragment; it is reassigned
	 * in onCreate, onCreateView, onViewCreated, onViewStateRestored, onResume and on every page
	 * change.
	 */
	public static OrderMainFragment instance;
	/**
	 * 1 instance của LinearLayout popup menu
	 */
	private LinearLayout popupLayout;
	/**
	 * 1 instance của viewPager
	 */
	private ViewPager viewPager;
	/**
	 * 1 instance của pagerAdapter
	 */
	private TabFragmentPagerAdapter pagerAdapter;
	/**
	 * 1 instance của toolbarTitle
	 */
	@SuppressWarnings("unused")
	private TextView toolbarTitle;
	/**
	 * 1 instance của tvTitleOrder
	 */
	private TextView orderTitle;
	/**
	 * 1 instance của lnPopupFilter
	 */
	private View filterPopup;
	/**
	 * 1 instance của filterAdapter
	 */
	private FilterObjectAdapter filterAdapter;
	/**
	 * 1 instance của filterObjects
	 */
	private ArrayList<FilterObject> filterObjects;
	/**
	 * 1 instance của ivFilter
	 */
	private ImageView filterIcon;
	/**
	 * 1 instance của lnFilter
	 */
	private View filterView;
	/**
	 * 1 instance của started
	 */
	private boolean started;
	/**
	 * 1 instance của paymentNoteDialog
	 */
	private PaymentNoteDialog paymentNoteDialog;
	/**
	 * 1 instance của addOrderButton
	 */
	FloatingActionButton addOrderButton;
	/**
	 * 1 instance của needsReload
	 */
	private boolean needsReload;
	/**
	 * 1 instance của popupMenuView
	 */
	private View popupMenuView;
	/**
	 * Sự kiện click vào tiêu đề hoặc nút filter
	 */
	private View.OnClickListener titleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tvTitleOrder:
				case R.id.lnTitle:
					showMenuPopup();
					break;
				case R.id.lnFilter:
					showFilterPopup();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.mobile_fragment_order_main;
	}

	@Override
	public void initView(View viewFrg) {

	}

	/**
	 * Gán tự loại đơn hàng tương ứng
	 */
	public int getOrderTypeValue(int currentItem) {
		// Page index to list type. This mapping must follow the page order added in setupPagerTabs
		// and the menu order in setupMenuPopup; reordering one without the others shows the wrong
		// list.
		switch (currentItem) {
			case 0:
				return OrderListType.SERVING.getValue();
			case 1:
				return OrderListType.RESQUEST_PAYMENT.getValue();
			case 2:
				return OrderListType.BRING_HOME.getValue();
			case 3:
				return OrderListType.DELIVERY.getValue();
			case 4:
				return OrderListType.BOOKING.getValue();

			default:
				break;
		}

		// Any index outside 0..4 gives -1, which no list type is registered under.
		return -1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_add_order:
					onAddOrderClicked(v);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// đăng ký bus event
		EventBus.getDefault().register(this);
		instance = this;
		MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "M\u00e0n h\u00ecnh danh s\u00e1ch order", "M\u00e0n h\u00ecnh danh s\u00e1ch order");
	}

	/**
	 * Hàm này sẽ được gọi khi hệ điều hành tạo ra view theo tên , người dùng có
	 * thể trả về kết quả cho đối tượng inflater để lấy hệ điều hành tạo ra view
	 * nếu không tạo ra thì trả về kết quả là null
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// huỷ đăng ký bus event
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Xử lý sự kiện khi 1 đơn hàng đổi trạng thái thì dialog thông báo thanh
	 * toán cũng đổi theo
	 */
	@Subscribe
	@SuppressWarnings("unused")
	public void onEvent(OnOrderIDChanged event) {
		try {
			// Only acts while the dialog is showing and holds an order.
			if (paymentNoteDialog != null && paymentNoteDialog.getOrder() != null && paymentNoteDialog.isVisible()) {
				String orderID = paymentNoteDialog.getOrder().getOrderID();
				int status = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(orderID);
				// A status of -1 from the store is treated as "unknown" and leaves the dialog
				// open.
				if (status != -1) {
					// đổi trạng thái cho thông báo thanh toán
					for (String item : event.getList()) {
						// The event carries a list of order IDs; matching ignores letter case.
						if (orderID.equalsIgnoreCase(item)) {
							// Paid, canceled, delivering and delivered orders no longer need a
							// payment reminder, so the dialog closes; any other status keeps it
							// open.
							if (status == OrderStatus.PAID.getValue() || status == OrderStatus.CANCELED.getValue() || status == OrderStatus.DELIVERING.getValue() || status == OrderStatus.DELIVERED.getValue()) {
								// khi trạng thái của đơn hàng hiện tại là đã thanh toán,
								// đã huỷ, đang giao hoặc đã giao thì đóng dialog
								paymentNoteDialog.dismiss();
								// Cleared so later events skip the check until a new dialog is set
								// through setPaymentNoteDialog.
								paymentNoteDialog = null;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	@Override
	public void onResume() {
		instance = this;
		refreshOrderList();
		// The reload is requested before super.onResume, so it depends on started being set by
		// onStart, which runs first.
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	public void onStop() {
		started = false;
		super.onStop();
	}

	/**
	 * Hàm này sẽ được tự động gọi sau khi onCreateView được gọi xong
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		instance = this;
		View rootView = getView();
		if (rootView != null) {
			// +gán sự kiện cho floating button
			addOrderButton = (FloatingActionButton) rootView.findViewById(R.id.btn_add_order);
			addOrderButton.setOnClickListener(this);
			// + khởi tạo popup menu để chuyển giữa các danh sách
			setupMenuPopup(rootView);
			// + khởi tạo button filter listview
			filterIcon = (ImageView) rootView.findViewById(R.id.ivFilter);
			filterView = rootView.findViewById(R.id.lnFilter);
			// + khởi tạo popup filter
			setupFilterPopup(rootView);
			//+khởi tạo tên tab
			orderTitle = (TextView) rootView.findViewById(R.id.tvTitleOrder);
			//+ gán sự kiện cho popup filter khi click vào lnFilter
			if(filterView != null) {
				filterView.setOnClickListener(titleClickListener);
			}
			// + gán sự kiện cho popup menu khi click vào title man hinh lnTitle và tvTitleOrder
			View titleLayout = rootView.findViewById(R.id.lnTitle);
			// Forced visible because this screen uses the title as the entry to the list menu.
			titleLayout.setVisibility(View.VISIBLE);
			titleLayout.setOnClickListener(titleClickListener);
			orderTitle.setOnClickListener(titleClickListener);

			// khởi tạo viewpager
			// + lấy viewPager bằng UI và setOffscreenPageLimit
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
			// A limit of 10 is above the five pages, so every list fragment stays alive while
			// switching tabs.
			viewPager.setOffscreenPageLimit(10);
			toolbarTitle = (TextView) rootView.findViewById(R.id.title_toolbar);
			//+ tạo 1 đối tượng pagerAdapter và setupPagerTabs
			pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
			setupPagerTabs();
			viewPager.setAdapter(pagerAdapter);
			// The pager starts at page 0, so the title is set from the first tab title; later
			// titles come from onPageSelected.
			orderTitle.setText(pagerAdapter.titles.get(0));
			// setup action cho mỗi lần chuyển tab
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					instance = OrderMainFragment.this;
					orderTitle.setText(pagerAdapter.titles.get(position));
					refreshOrderList();
					setVisibleActionFilter();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// + cập nhật pagerAdapter
			pagerAdapter.notifyDataSetChanged();
			// khởi tạo fragment hiện text no connect
			try {
				NoConnectToServerFragment noConnectFragment;
				noConnectFragment = (NoConnectToServerFragment) getChildFragmentManager().findFragmentByTag(NoConnectToServerFragment.class.getSimpleName());
				// Looked up by tag first so recreating the view does not add a second
				// no-connection fragment to the same container.
				if (noConnectFragment == null) {
					getChildFragmentManager().beginTransaction().add(R.id.frmNoConnection, new NoConnectToServerFragment(), NoConnectToServerFragment.class.getSimpleName()).commitAllowingStateLoss();
				}
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		instance = this;
	}

	/**
	 * Gán sự kiện filter cho màn hình order list
	 */
	private void setupFilterPopup(View rootView) {
		// khởi tạo popup filter
		filterPopup = rootView.findViewById(R.id.lnPopupFilter);
		ListView filterPopList = (ListView) rootView.findViewById(R.id.lvPopupFilter);
		filterObjects = new ArrayList<>();
		// dựa vào cache life để hiện thế những đơn hàng mình tạo và tất cả đơn hàng
		boolean isAllOrder = CukcukCache.getInstance().getBoolean("ORDER_ALL");
		// Passed the "all orders" flag: true shows the global icon, false the personal one.
		updateFilterIcon(isAllOrder);
		filterObjects.add(new FilterObject(getString(R.string.order_list_spn_my_order), !isAllOrder, R.drawable.ic_personal_dark, true));
		filterObjects.add(new FilterObject(getString(R.string.order_list_spn_all_order), isAllOrder, R.drawable.ic_global_dark, true));
		filterAdapter = new FilterObjectAdapter(getActivity());
		filterAdapter.addAll(filterObjects);
		filterPopList.setAdapter(filterAdapter);
		// gán sự kiện cho filter pop up khi ấn vào từng item
		filterPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Guards against a position beyond the two filter items; the popup still
					// closes and the filter is still applied.
					if (filterObjects != null && filterObjects.size() > position) {

						for (FilterObject filterObject : filterObjects) {
							filterObject.setSelected(false);
						}
						filterObjects.get(position).setSelected(true);
						filterAdapter.notifyDataSetChanged();
					}
					hidePopups();
					applyOrderFilter(position);
				} catch (Exception e) {
					MISACommon.logException(e);
				}
			}
		});
	}

	/**
	 * Khởi tạo popup menu để chuyển qua từng list order tương ứng
	 */
	private void setupMenuPopup(View rootView) {
		// khởi tạo popup menu
		popupMenuView = rootView.findViewById(R.id.lnPopupMenu);
		popupLayout = (LinearLayout) rootView.findViewById(R.id.lnPopup);
		// gán sự kiện click cho popup menu
		popupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the overlay outside a popup closes whichever popup is open.
				hidePopups();
			}
		});
		List<FilterObject> items = new ArrayList<>();
		items.add(new FilterObject(getString(R.string.order_list_spn_serving), false, -1, false));
		items.add(new FilterObject(getString(R.string.order_list_spn_request_payment_mobile), false, -1, false));
		items.add(new FilterObject(getString(R.string.order_list_spn_take_away), false, -1, false));
		items.add(new FilterObject(getString(R.string.order_list_spn_waiting_delivery), false, -1, false));
		items.add(new FilterObject(getString(R.string.order_list_spn_reserved), false, -1, false));
		ListView popList = (ListView) rootView.findViewById(R.id.lvPopupMenu);
		FilterObjectAdapter adapter = new FilterObjectAdapter(getActivity());
		adapter.addAll(items);
		popList.setAdapter(adapter);
		// gán sự kiện cho listview item
		popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Bundle bundle = new Bundle();
					String title = ((FilterObject) adapter.getItem(position)).getName();
					// Analytics event is chosen by comparing the item title with the localized
					// strings, so titles must stay identical to the ones added above.
					if (title.equals(getString(R.string.order_list_spn_serving))) {
						MyApplication.getInstance().getAppHelper().logEvent("ListOrder_Serving", bundle);
					} else if (title.equals(getString(R.string.order_list_spn_request_payment_mobile))) {
						MyApplication.getInstance().getAppHelper().logEvent("ListOrder_RequestPayment", bundle);
					} else if (title.equals(getString(R.string.order_list_spn_take_away))) {
						MyApplication.getInstance().getAppHelper().logEvent("ListOrder_TakeAway", bundle);
					} else if (title.equals(getString(R.string.order_list_spn_waiting_delivery))) {
						MyApplication.getInstance().getAppHelper().logEvent("ListOrder_WaitingDelivery", bundle);
					} else if (title.equals(getString(R.string.order_list_spn_reserved))) {
						MyApplication.getInstance().getAppHelper().logEvent("ListOrder_Reservation", bundle);
					}
					// Menu position is used directly as the page index; both lists must keep the
					// same order.
					viewPager.setCurrentItem(position);
					setVisibleActionFilter();
					hidePopups();
					refreshOrderList();
				} catch (Exception e) {
					MISACommon.logException(e);
				}
			}
		});
	}

	/**
	 * Load dữ liệu cho order pager tương ứng trong các tab từng list order
	 */
	private void setupPagerTabs() {
		// danh sách phục vụ
		OrderListFragment servingListFragment = new OrderListFragment();
		servingListFragment.setOrderListType(OrderListType.SERVING);
		pagerAdapter.fragments.add(servingListFragment);
		pagerAdapter.titles.add(getString(R.string.order_list_spn_serving));
		// danh sách chờ thanh toán
		OrderListFragment requestPaymentListFragment = new OrderListFragment();
		pagerAdapter.fragments.add(requestPaymentListFragment);
		pagerAdapter.titles.add(getString(R.string.order_list_spn_request_payment_mobile));

		requestPaymentListFragment.setOrderListType(OrderListType.RESQUEST_PAYMENT);

		// danh sách mang về
		OrderListFragment takeAwayListFragment = new OrderListFragment();
		pagerAdapter.fragments.add(takeAwayListFragment);
		pagerAdapter.titles.add(getString(R.string.order_list_spn_take_away));
		takeAwayListFragment.setOrderListType(OrderListType.BRING_HOME);
		takeAwayListFragment.setSearchHint(getString(R.string.order_list_hint_find_take_away));
		// danh sách giao hàng
		OrderListFragment shipListFragment = new OrderListFragment();
		pagerAdapter.fragments.add(shipListFragment);
		pagerAdapter.titles.add(getString(R.string.order_list_spn_waiting_delivery));
		shipListFragment.setOrderListType(OrderListType.DELIVERY);
		shipListFragment.setSearchHint(getString(R.string.order_list_hint_find_delivery));
		// danh sách đặt bàn
		OrderListFragment reservedListFragment = new OrderListFragment();
		pagerAdapter.fragments.add(reservedListFragment);
		pagerAdapter.titles.add(getString(R.string.order_list_spn_reserved));
		reservedListFragment.setOrderListType(OrderListType.BOOKING);
		reservedListFragment.setSearchHint(getString(R.string.order_list_hint_find_by_customer_info));
	}

	/**
	 * Khởi tạo giá trị mặc địng khi tạo mới 1 đơn hàng
	 */
	private void initOrderDefaults(Order order) {
		// Number and ID come from the store and a fresh UUID; counts of people start at zero and
		// the order is in add mode.
		order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
		order.setOrderID(MISACommon.generateUuid());
		order.setOrderDate(Calendar.getInstance().getTime());
		order.setNumberOfPeople(0);
		order.setNumberOfStudent(0);
		order.setNumberOfPWD(0);
		order.setEEditMode(EditMode.ADD);
		order.setEOrderStatus(OrderStatus.SERVING);
		order.setEOrderType(OrderType.AT_RESTAURANT);
		CommonParam cpr = MobileCommonUtils.getCommonParam();
		order.setBranchID(cpr.getBranchID());
		order.setEmployeeID(cpr.getUserID());
		order.setEmployeeName(cpr.getUserName());
		order.setCreatedDate(MISACommon.getCurrentDate());
		order.setMACAddress(MISACommon.getAndroidId());
	}

	/**
	 * hien thi icon filter
	 */
	private void updateFilterIcon(boolean isMyOrder) {
		if (isMyOrder) {
			filterIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_order_filter_all));
		} else {
			filterIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_order_filter_mine));
		}
	}

	/**
	 * Bắt sự kiện click vào popup menu show ra
	 */
	protected void showMenuPopup() {
		ViewAnimationUtils.showWithAnimation(popupMenuView);
		popupLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Bắt sự kiện click vào popup filter hiện ra
	 */
	protected void showFilterPopup() {
		ViewAnimationUtils.showWithAnimation(filterPopup);
		popupLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Bắt sự kiện khi chọn filter cho các đơn hàng
	 */
	private void applyOrderFilter(int position) {
		boolean isAllOrder = CukcukCache.getInstance().getBoolean("ORDER_ALL");
		// Position 1 is the "all orders" item, matching the order items are added in
		// setupFilterPopup; any other position means "my orders".
		boolean selectAll = position == 1;
		// The cache is written and a reload posted only when the choice actually changes, so
		// tapping the already selected item does nothing beyond closing the popup.
		if (isAllOrder != selectAll) {
			CukcukCache.getInstance().putBoolean("ORDER_ALL", selectAll);
			int orderTypeValue = getOrderTypeValue(viewPager.getCurrentItem());
			OrderListType orderListType = OrderListType.getOrderListType(orderTypeValue);
			if (orderListType != null) {
				// Only the list of the current page is told to reload; other pages keep their data
				// until they are shown and refreshed.
				EventBus.getDefault().post(new OnReloadDataChanged(orderListType));
			}

			// True shows the global icon, false the personal one, the same mapping used at setup.
			updateFilterIcon(position == 1);
		}
	}

	/**
	 * Bắt sự kiện khi chọn thêm đơn hàng
	 */
	private void onAddOrderClicked(final View view) {
		try {
			disableViewTemporarily(view);
			// When the flag was never stored, the default comes from MISACommon.isGermany(); when
			// on, the user picks the order type in a dialog, otherwise an at-restaurant order is
			// created directly.
			if (CukcukCache.getInstance().getBooleanOrDefault("QUICK_TYPE_ORDER_WHEN_ADD_ORDER", MISACommon.isGermany())) {
				// nếu cache bật hiển thị loại đơn hàng thì hiện dialog để người dùng chọn
				final ShowCaseAddOrderDialog addOrderDialog = new ShowCaseAddOrderDialog();
				addOrderDialog.setFullScreen(true);
				// The dialog is offset by the tab bar height from the host activity, not by a tab
				// index.
				addOrderDialog.setMarginBase(getCurrentTabIndex());
				addOrderDialog.setAddOrderClickListener(new ShowCaseAddOrderDialog.IAddOrderClickListener() {
					@Override
					public void clickAddOrderAtRestaurant() {
						// Each option disables the button again so a quick second tap cannot open
						// two new orders.
						disableViewTemporarily(view);
						addNewOrder(OrderType.AT_RESTAURANT);
					}

					@Override
					public void clickAddOrderBringHome() {
						disableViewTemporarily(view);
						addNewOrder(OrderType.BRING_HOME);
					}

					@Override
					public void clickAddOrderDelivery() {
						disableViewTemporarily(view);
						addNewOrder(OrderType.DELIVERY);
					}
				});
				addOrderDialog.show(getFragmentManager());
			} else {
				addNewOrder(OrderType.AT_RESTAURANT);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	private void disableViewTemporarily(View view) {
		MISACommon.disableViewTemporarily(view);
	}

	/**
	 * Lấy giá trị từ activity chính để căn vị trí dialog thêm đơn
	 */
	private int getCurrentTabIndex() {
		try {
			MobileTabMainActivity activity = (MobileTabMainActivity) getActivity();
			return activity.getTabWidgetHeight();
		} catch (Exception e) {
			MISACommon.logException(e);
			return 0;
		}
	}

	/**
	 * Thêm mới 1 đơn hàng với loại tương ứng
	 */
	private void addNewOrder(OrderType orderType) {
		Bundle bundle = new Bundle();
		MyApplication.getInstance().getAppHelper().logEvent("ListOrder_AddOrder", bundle);
		Order order = new Order();
		initOrderDefaults(order);
		// Overrides the at-restaurant type set in initOrderDefaults.
		order.setEOrderType(orderType);
		// Take-away and delivery orders start as not processed; only at-restaurant orders keep the
		// serving status.
		if (orderType != OrderType.AT_RESTAURANT) {
			order.setEOrderStatus(OrderStatus.NOT_PROCESS);
		}
		order.setEventType(EnumEventType.EnumOrderEventType.OrderCreated_Card_Android);
		// The host activity must implement IPutContentToFragment; otherwise the cast throws and no
		// order screen opens.
		IPutContentToFragment changeFragment = (IPutContentToFragment) getActivity();
		OrderPagerFragmentMobile orderPagerFragment = new OrderPagerFragmentMobile();
		orderPagerFragment.setOrder(order);
		changeFragment.putContentToFragment(orderPagerFragment);
	}

	/**
	 * Ẩn các popup đang hiện
	 */
	protected void hidePopups() {
		// Both popups share the one overlay layout, so hiding either one also hides the overlay.
		if (popupMenuView.getVisibility() == View.VISIBLE) {
			ViewAnimationUtils.hideWithAnimation(popupMenuView);
			popupLayout.setVisibility(View.GONE);
		}
		if (filterPopup.getVisibility() == View.VISIBLE) {
			ViewAnimationUtils.hideWithAnimation(filterPopup);
			popupLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Gán trạng thái hiện filter
	 */
	public void setVisibleActionFilter() {
		// Index 4 is the booking page (fifth tab in setupPagerTabs); the my/all orders filter is
		// hidden only there.
		if (viewPager.getCurrentItem() == 4) {
			filterView.setVisibility(View.GONE);
		} else {
			filterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * reload all trên màn hình list order
	 */
	public void refreshOrderList() {
		try {
			// Before onStart or after onStop the child lists are not reloaded; the request is only
			// recorded in needsReload.
			if (started) {
				int orderTypeValue = getOrderTypeValue(viewPager.getCurrentItem());
				Log.d("Type", String.valueOf(orderTypeValue));
				// Lookup is by list type value, not page index. If no list fragment has registered
				// for that type, or the value is -1, the resulting exception is swallowed and
				// nothing reloads.
				OrderListFragment currentFragment = OrderListFragment.instancesByType.get(orderTypeValue);
				currentFragment.reloadOrders(OrderListType.getOrderListType(orderTypeValue));
			} else {
				needsReload = true;
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Chọn tab cho order
	 */
	public void selectTabForOrder(Order order) {
		try {
			// Index 1 (request payment) is never chosen here; no order type maps to it, and
			// unlisted types fall back to the serving page.
			switch (order.getEOrderType()) {
				case AT_RESTAURANT:
					viewPager.setCurrentItem(0);
					break;
				case BRING_HOME:
					viewPager.setCurrentItem(2);
					break;
				case DELIVERY:
					viewPager.setCurrentItem(3);
					break;
				case BOOKING:
					viewPager.setCurrentItem(4);
					break;
				default:
					viewPager.setCurrentItem(0);
					break;
			}
			// Setting the same current item may not fire onPageSelected, so the list is reloaded
			// explicitly.
			refreshOrderList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reloadCurrentList() {
		try {
			if (started) {
				int orderTypeValue = getOrderTypeValue(viewPager.getCurrentItem());
				Log.d("Type", String.valueOf(orderTypeValue));
				OrderListFragment currentFragment = OrderListFragment.instancesByType.get(orderTypeValue);
				// Same as refreshOrderList, but the list is also asked to scroll (true) after
				// reloading.
				currentFragment.reloadOrdersAndScroll(OrderListType.getOrderListType(orderTypeValue), true);
			} else {
				needsReload = true;
			}
		} catch (Exception ignored) {
		}
	}

	public void setPaymentNoteDialog(PaymentNoteDialog paymentNoteDialog) {
		this.paymentNoteDialog = paymentNoteDialog;
	}
}
