/*
 * Shows a list of areas beside a zoomable map of the tables in the selected area, and routes taps
 * on a table to order dialogs or to a new order. initView registers a callback on the zoom layout
 * and asks it to build its TableMapView. Once that view is handed back and has a size, the
 * callback wires up the listeners and calls loadAreas. loadAreas fills the area adapter, reselects
 * the area stored in MapObjectCache.currentKey, updates the chair counts and calls
 * loadAreaDiagram, which queries the tables in the background and draws them. EventBus events and
 * the lifecycle callbacks call loadAreas again or refresh an open ServingDialog.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.asyncload.AsyncDataLoader;

import printsetting.PrintSettingCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.AreaParentAdapter;
import vn.com.cyretro.qlnhcom.business.AreaStatisticsBL;
import vn.com.cyretro.qlnhcom.business.OrderPrinter;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MapObjectCache;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.MergeOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.MoveTableDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnhcom.dialog.ServingDialog;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.listener.MoveTableListener;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.object.event.OnReloadServingDialog;
import vn.com.cyretro.qlnhcom.object.event.OnStatusNetworkViewChanged;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import vn.com.cyretro.qlnhcom.view.ZoomLayoutWithControls;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;

public class DiagramFragment extends BaseFragment {

	/**
	 * Found in initView. It builds the TableMapView and hands it back through its callback.
	 */
	@Nullable
	private ZoomLayoutWithControls zoomLayout;
	/**
	 * Stays null until the zoom layout's callback delivers it. tableMapReady is set at the same
	 * moment, and drawing code checks both fields first.
	 */
	@Nullable
	private TableMapView tableMapView;
	private ImageView backgroundImage;
	/**
	 * Starts true and is set false near the end of a successful onCreate, so every later onResume
	 * calls reload.
	 */
	private boolean created = true;
	private TextView totalChairsText;
	private TextView chairByAreaText;
	private LinearLayout tableStateLayout;
	private RelativeLayout topLayout;
	private AreaParentAdapter areaAdapter;
	private RecyclerView areaRecyclerView;
	/**
	 * Bundle key for the flag that newInstance stores and onCreate reads back.
	 */
	private static String showInDialogKey = "IS_SHOW_IN_DIALOG";
	/**
	 * When true, table taps are ignored and the table state legend is hidden.
	 */
	private boolean showInDialog;
	/**
	 * Bundle key for the JSON form of the map object list passed to newInstance.
	 */
	private static String mapObjectListKey = "LIST_MAP_OBJECT";
	/**
	 * Written by the loader's loadData step and read by its fillData step. Each area load replaces
	 * it.
	 */
	private List<MapObject> mapObjects;
	/**
	 * Decoded in onCreate from the JSON argument. It stays null when no list was passed.
	 */
	private List<MapObject> savedMapObjects;
	private MainActivity mainActivity;
	/**
	 * Set from outside through setNeedsReload and acted on when the fragment is shown again.
	 * loadAreas clears it on entry.
	 */
	private boolean needsReload;
	/**
	 * Supplied by setPaymentNoteDialog. refreshServingDialog closes it once the order it shows is
	 * paid, cancelled or gone.
	 */
	private PaymentNoteDialog paymentNoteDialog;
	/**
	 * When true, area and table queries use the three time range fields below, and table taps are
	 * ignored.
	 */
	private boolean isTimeRangeMode = false;
	private String timeRangeStart;
	private String timeRangeEnd;
	private String timeRangeType;
	/**
	 * Set together with tableMapView in the initialization callback. loadAreaDiagram draws nothing
	 * while it is false.
	 */
	private boolean tableMapReady = false;

	private void hideTableStateLayout() {
		if (tableStateLayout != null) {
			tableStateLayout.setVisibility(View.GONE);
		}
	}

	private void showTableStateLayout() {
		if (tableStateLayout != null) {
			tableStateLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showTopLayout() {
		if (topLayout != null) {
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used by the area list click. It always asks for a map reload, and any error is logged
	 * instead of thrown.
	 */
	private void loadAreaMap(Area area) {
		try {
			loadAreaDiagram(area, true);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * The background image is set before the readiness check, so it updates even while the table
	 * map is not yet ready. The load triggered from the layout callback draws the tables later.
	 */
	private void loadAreaDiagram(Area area, boolean isReloadMap) {
		try {

			CommonHelper.loadAreaImage(backgroundImage, area);

			// Kiểm tra tableMapView đã được khởi tạo chưa
			if (tableMapView == null || !tableMapReady) {
				return; // Không xử lý nếu chưa sẵn sàng
			}

			// loadData holds the database query and fillData the view updates. The two steps share
			// data only through the mapObjects field.
			AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {

				@Override
				public void loadData() {
					try {
						// query database map object
						if(!isTimeRangeMode)
						{
							mapObjects = SQLiteAreaBL.getInstance().getAllMapObjectByAreaIDForTablet(area.getAreaID());
						}
						else
						{

							// In time range mode the query also takes the start, end and type
							// strings, so the tables show status for that period.
							mapObjects = SQLiteAreaBL.getInstance().getMapObjectsByAreaIdAndTimeRange(
									area.getAreaID(),
									timeRangeStart,
									timeRangeEnd,
									timeRangeType);
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}

				@Override
				public void fillData() {
					try {
						// An empty result still clears the view, so tables from the previously
						// shown area do not stay on screen.
						if (mapObjects == null || mapObjects.isEmpty()) {
							tableMapView.clearTables();
							return;
						}

						// ReScale TableMap và Table load ra.
						ZoomLayoutWithControls controls = null;
						// getView is null once the view is destroyed, so the resize is skipped in
						// that case.
						if (getView() != null) {
							controls = getView().findViewById(R.id.frag_diagram_zoom_layout_with_controls);
						}
						if (controls != null) {
							controls.scheduleResize();
						}
						// The old tables are cleared before the zoom refresh. Tables are only
						// rescaled when the map has a non-zero size, because a 0 by 0 view gives
						// no usable scale.
						tableMapView.clearTables();
						refreshZoomLayout();
						if (tableMapView.getWidth() > 0 && tableMapView.getHeight() > 0) {
							tableMapView.rescaleTables(tableMapView.getWidth(), tableMapView.getHeight());
						}
						tableMapView.loadMapObjects(mapObjects);
						tableMapView.invalidate();
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			});
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	public AreaParentAdapter getAreaAdapter() {
		return areaAdapter;
	}

	/**
	 * Returns true if any order's ID equals any ID in the list, and false if either list is null.
	 * For example, IDs [x, y] and orders with IDs [z, y] match on y and return true.
	 */
	private boolean containsAnyOrderId(List<String> listOrderId, List<Order> orders) {
		if (listOrderId == null || orders == null)
			return false;
		for (Order order : orders) {
			for (String orderId : listOrderId) {
				if (TextUtils.equals(orderId, order.getOrderID()))
					return true;
			}
		}
		return false;
	}

	/**
	 * The no-argument Handler uses the looper of the thread that creates the fragment.
	 */
	private final Handler handler = new Handler();
	/**
	 * Each run posts itself again after the time_reload integer resource in milliseconds. It only
	 * logs, and only while the menu is visible and the fragment is not in a dialog.
	 */
	private final Runnable reloadRunnable = new Runnable() {
		@SuppressLint("WrongConstant")
		@Override
		public void run() {
			if (isMenuVisible() && !showInDialog) {
				Log.d("GetAllArea", "reload");
			}
			handler.postDelayed(reloadRunnable, getResources().getInteger(R.integer.time_reload));
		}
	};

	/**
	 * Opens the merge dialog for the order after the admin confirmation has been accepted.
	 */
	private void showMergeOrderDialog(Order order) {
		try {
			MergeOrderDialog.newInstance(order.getOrderID()).show(getChildFragmentManager());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Uses the two-argument MoveTableDialog.newInstance with true. moveTable's direct path uses
	 * the one-argument form instead.
	 */
	private void showMoveTableDialog(Order order, MoveTableListener moveTableListener) {
		try {
			MoveTableDialog moveTableDialog = MoveTableDialog.newInstance(order.getOrderID(), true);
			moveTableDialog.setMoveTableListener(moveTableListener);
			moveTableDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * The map object list travels as a JSON string in the arguments. A null list leaves the key
	 * absent, so onCreate skips decoding.
	 */
	public static DiagramFragment newInstance(boolean showInDialog, List<MapObject> mapObjects) {
		DiagramFragment fragment = new DiagramFragment();
		Bundle args = new Bundle();
		args.putBoolean(showInDialogKey, showInDialog);
		if (mapObjects != null) {
			args.putString(mapObjectListKey, GsonHelper.getGson().toJson(mapObjects));
		}
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must run after tableMapView is set, which is why only the initialization callback calls it.
	 */
	private void setupListeners() {
		tableMapView.setOnTableClickListener(new TableShapeView.OnTableClickListener() {
			@Override
			public void onTableClick(TableShapeView tableView, MapObject mapObject) {
				try {
					// Taps do nothing in dialog or time range mode.
					if(!showInDialog && !isTimeRangeMode)
					{

						if (mapObject != null) {
							onMapObjectSelected(mapObject, null);
						}
					}
				} catch (Exception e) {
					MISACommon.logException(e);
				}
			}
		});

		// A click loads the chosen area's map and labels, then stores its ID in
		// MapObjectCache.currentKey. The next loadAreas uses that key to reselect this area.
		areaAdapter.setOnClickItemListener(new OnClickItemListener() {
			@Override
			public void onClickItem(int position) {
				try {
					Area area = (Area) getAreaAdapter().getItem(position);

					areaAdapter.notifyDataSetChanged();

					loadAreaMap(area);

					updateChairByAreaText(area);

					MapObjectCache.currentKey = area.getAreaID();

				} catch (Exception e) {
					MISACommon.logException(e);
				}
			}
		});
	}

	/**
	 * Serving and booking tables open a ServingDialog listing their orders, but only if the query
	 * returns at least one order. Empty tables start a new order. Other statuses do nothing.
	 */
	private void onMapObjectSelected(MapObject mapObject, @Nullable View itemView) {
		List<Order> orders;
		switch (mapObject.getEStatus()) {
			case SERVING:
			case BOOKING:
				try {
					orders = SQLiteOrderBL.getInstance().getListOrderAndBookingByMapObjectForOrderMap(mapObject.getMapObjectID());
					if (orders != null && !orders.isEmpty()) {
						ServingDialog servingDialog = ServingDialog.newInstance(orders, mapObject.getMapObjectName(), mapObject);
						servingDialog.show(getChildFragmentManager());
					}
				} catch (Exception e) {
					MISACommon.logException(e);
				}
				break;
			case EMPTY:
				openTableOrder(mapObject);
				break;
		}
	}

	/**
	 * Acts only when a ServingDialog found by its class-name tag is visible. If the event names
	 * any order shown in it, the adapter popup is closed. The dialog's orders are then queried
	 * again. If orders remain, the list is updated and dependent dialogs are closed only when the
	 * payment note's order is finished. If no orders remain, the serving dialog and all its
	 * dependents close.
	 */
	private void refreshServingDialog(List<String> listOrderId) {
		try {
			ServingDialog servingDialog = (ServingDialog) getChildFragmentManager().findFragmentByTag(ServingDialog.class.getSimpleName());
			if (servingDialog != null && servingDialog.isVisible()) {
				MapObject mapObject = servingDialog.getMapObject();
				if (mapObject != null) {
					if (containsAnyOrderId(listOrderId, servingDialog.getOrders())) {
						if (servingDialog.getAdapter() != null) {
							servingDialog.getAdapter().dismissPopup();
						}
					}
					List<Order> listOrder = SQLiteOrderBL.getInstance().getListOrderAndBookingByMapObjectForOrderMap(mapObject.getMapObjectID());
					if (listOrder != null && !listOrder.isEmpty()) {
						// isOrderFinished is evaluated only while the payment note dialog is
						// visible, because of the short-circuit &&.
						boolean isNeedCheckSelectOrderFinished = this.paymentNoteDialog != null && this.paymentNoteDialog.isVisible();
						boolean isOrderFinished = isNeedCheckSelectOrderFinished && isOrderFinished(listOrder, this.paymentNoteDialog.getOrder().getOrderID());
						servingDialog.setOrders(listOrder);
						if (isOrderFinished) {
							if (this.paymentNoteDialog != null && this.paymentNoteDialog.isVisible()) {
								this.paymentNoteDialog.dismiss();
							}
							dismissSelectOrderDialog();
							dismissCancelOrderDialog(servingDialog);
						}
					} else {
						servingDialog.dismiss();
						if (this.paymentNoteDialog != null && this.paymentNoteDialog.isVisible()) {
							this.paymentNoteDialog.dismiss();
						}
						dismissSelectOrderDialog();
						dismissCancelOrderDialog(servingDialog);
					}
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Asks for admin confirmation before moving a table. The listener runs the move once it is
	 * confirmed.
	 */
	private void confirmMoveTable(Order dbOrder, ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
		try {
			ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(dbOrder.getOrderID(), dbOrder.getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_move_table));
			confirmCancelOrderDialog.setConfirmListener(iConfirmOrderDialog);
			confirmCancelOrderDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Same dialog as confirmMoveTable, differing only in the message resource.
	 */
	private void confirmMergeOrder(Order dbOrder, ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
		try {
			ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(dbOrder.getOrderID(), dbOrder.getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_merge_order));
			confirmCancelOrderDialog.setConfirmListener(iConfirmOrderDialog);
			confirmCancelOrderDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Posts AutoLogoutEvent only when auto logout is enabled for this action.
	 */
	private void checkAutoLogout(AutoLogoutAction autoLogoutAction) {
		if (MISACommon.isAutoLogoutItemSelected(autoLogoutAction)) {
			EventBus.getDefault().post(new AutoLogoutEvent());
		}
	}

	/**
	 * loadAreas passes the first entry returned by AreaStatisticsBL, which it leaves out of the
	 * adapter. A null area or an empty adapter shows 0, 0, 0.
	 */
	private void updateTotalChairsText(Area area) {
		try {
			if (area != null && getAreaAdapter().getItemCount() > 0) {
				int totalTableAvailableByPosition = area.getTotalTableAvailableOfArea();
				int totalTableOfArea = area.getTotalTableOfArea();
				int totalCapacityOfArea = area.getTotalCapacityAvailableOfArea();

				// The formatted string goes through Html.fromHtml, so markup in the string
				// resource is rendered.
				totalChairsText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair,
						totalTableAvailableByPosition, totalTableOfArea, totalCapacityOfArea)));
			} else {
				totalChairsText.setText(Html.fromHtml(getString(R.string.diagram_label_total_table_per_chair, 0, 0, 0)));
			}
		} catch (Resources.NotFoundException e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * The label uses the area's description, or its name when the description is empty, followed
	 * by a colon, and then the counts. For example, an area with an empty description and the name
	 * "Hall" gives the label format filled with "Hall" and ":", then the three counts.
	 */
	private void updateChairByAreaText(Area area) {
		try {
			StringBuilder strBuilder = new StringBuilder();
			String strText = "";
			if (area != null && getAreaAdapter().getItemCount() > 0) {
				strText = String.format(getString(R.string.diagram_label_number_chair_with_area), area.getTotalTableAvailableOfArea() + "",
						area.getTotalTableOfArea() + "", area.getTotalCapacityAvailableOfArea() + "");
				if (!TextUtils.isEmpty(area.getDescription())) {
					strBuilder.append(String.format(getString(R.string.diagram_label_area_format), area.getDescription(), ":"));
				} else {
					strBuilder.append(String.format(getString(R.string.diagram_label_area_format), area.getAreaName(), ":"));
				}
			} else {
				// With no area, only the counts line is shown, with zeros and no area label.
				strText = String.format(getString(R.string.diagram_label_number_chair_with_area), "0", "0", "0");
			}

			strBuilder.append(strText);
			chairByAreaText.setText(Html.fromHtml(strBuilder.toString()));
		} catch (Resources.NotFoundException e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Does nothing after the view is destroyed or before the zoom layout has been found.
	 */
	@SuppressLint("RestrictedApi")
	private void refreshZoomLayout() {
		try {
			if (getView() == null)
				return;
			if (zoomLayout != null) {
				zoomLayout.refreshTableMap();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Kiểm tra danh sách mâm/khách vãng lai có tồn tại mâm/khách vãng lai có cần
	 * refresh hay không
	 *
	 * @param orders   danh sách mâm/khách vãng lai
	 * @param orderID orderID mà user đang xem
	 * @return boolean
	 */
	private boolean isOrderFinished(List<Order> orders, String orderID) {
		// Starts true, so a list that has no order with this ID (including an empty list) counts
		// as finished. A match that is PAID or CANCELED returns true at once. A match in any other
		// status makes the result false. The ID comparison ignores case.
		boolean isNeedRefresh = true;
		for (Order curOrder : orders) {
			if (!curOrder.getOrderID().equalsIgnoreCase(orderID))
				continue;
			if (curOrder.getEOrderStatus() != OrderStatus.PAID
					&& curOrder.getEOrderStatus() != OrderStatus.CANCELED) {
				isNeedRefresh = false;
			} else {
				return true;
			}
		}
		return isNeedRefresh;
	}

	/**
	 * The cancel dialog is looked up in the serving dialog's own child fragment manager, not in
	 * this fragment's.
	 */
	private void dismissCancelOrderDialog(ServingDialog servingDialog) {
		if (servingDialog == null) return;
		try {
			CancelOrderDialog cancelOrderDialog = (CancelOrderDialog) servingDialog.getChildFragmentManager()
					.findFragmentByTag(CancelOrderDialog.class.getSimpleName());
			if (cancelOrderDialog != null && cancelOrderDialog.isVisible()) {
				cancelOrderDialog.dismiss();
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Unlike the other helpers, this one has no try/catch. refreshServingDialog's handler catches
	 * its errors.
	 */
	private void dismissSelectOrderDialog() {
		ConfirmCancelDialog dialog = (ConfirmCancelDialog) getChildFragmentManager()
				.findFragmentByTag(ConfirmCancelDialog.class.getSimpleName());
		if (dialog != null && dialog.isVisible())
			dialog.dismiss();
	}

	/**
	 * Lets callers check whether a reload is waiting for the fragment to be shown.
	 */
	public boolean isReloadPending() {
		return needsReload;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_diagram;
	}

	/**
	 * The callback is registered before showTableMap, so the map that this call builds can be
	 * delivered to it.
	 */
	@SuppressLint("WrongConstant")
	@Override
	protected void initView(View mBaseView) {
		try {
			zoomLayout = mBaseView.findViewById(R.id.frag_diagram_zoom_layout_with_controls);
			backgroundImage = mBaseView.findViewById(R.id.imvBackground);
			areaRecyclerView = mBaseView.findViewById(R.id.frag_diagram_recycleview);
			totalChairsText = mBaseView.findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
			chairByAreaText = mBaseView.findViewById(R.id.frag_diagram_txtNumberChairByArea);
			chairByAreaText.setSelected(true);
			tableStateLayout = mBaseView.findViewById(R.id.frag_diagram_layoutTableState);
			topLayout = mBaseView.findViewById(R.id.frag_diagram_top);

			areaRecyclerView.setItemAnimator(new DefaultItemAnimator());

			zoomLayout.setTableMapViewInitializedCallback(new ZoomLayoutWithControls.TableMapViewInitializedCallback() {
				@Override
				public void onTableMapViewInitialized(TableMapView tableMapView) {
					try {
						DiagramFragment.this.tableMapView = tableMapView;
						DiagramFragment.this.tableMapReady = true;

						// Setup listeners sau khi tableMapView được khởi tạo
						setupListeners();

						// The global layout listener removes itself on its first call. If that
						// first layout has a zero width or height, no area load happens from this
						// path.
						refreshZoomLayout();

						// Load areas once the table map has been laid out
						DiagramFragment.this.tableMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								DiagramFragment.this.tableMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								// Kiểm tra view đã có kích thước chưa
								if (DiagramFragment.this.tableMapView.getWidth() > 0 && DiagramFragment.this.tableMapView.getHeight() > 0) {
									loadAreas(true);
								}
							}
						});
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			});

			// Show table map lên ngay để bắt đầu khởi tạo
			zoomLayout.showTableMap();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * The table state legend is shown only in normal mode. Dialog and time range modes hide it.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			areaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			areaRecyclerView.setHasFixedSize(true);

			showTopLayout();
			if ((!showInDialog) && (!isTimeRangeMode)) {
				showTableStateLayout();
			} else {
				hideTableStateLayout();
			}
			refreshZoomLayout();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * mainActivity stays null unless the host is MainActivity. goToTablePage relies on it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof MainActivity) {
			this.mainActivity = (MainActivity) activity;
		}
	}

	/**
	 * Registers with EventBus here, and onDestroy unregisters. The adapter starts with an empty
	 * list, so loadAreas' null check passes from now on.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			EventBus.getDefault().register(this);

			List<Area> objects = new ArrayList<>();
			mapObjects = new ArrayList<>();
			areaAdapter = new AreaParentAdapter(getActivity());
			areaAdapter.setData(objects);
			created = false;
			Bundle bundle = getArguments();
			if (bundle != null) {
				showInDialog = bundle.getBoolean(showInDialogKey);
				Type type = new TypeToken<List<MapObject>>() {
				}.getType();
				Gson gson = GsonHelper.getGson();
				String strMapObjectList = bundle.getString(mapObjectListKey);
				if (!TextUtils.isEmpty(strMapObjectList)) {
					savedMapObjects = gson.fromJson(strMapObjectList, type);
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Unregistering from EventBus here matches the register call in onCreate.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Delivered on the main thread, so loadAreas can touch views directly. No map reload flag is
	 * passed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OnStatusNetworkViewChanged onStatusNetworkViewChanged) {
		try {
			loadAreas(false);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * A reload requested while hidden runs when the fragment becomes visible again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			try {
				if (needsReload) {
					loadAreas(false);
					needsReload = false;
				}
			} catch (Exception ex) {
				MISACommon.logException(ex);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * After onCreate has set created to false, each resume reloads areas and the map.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (!created) {
				reload();
			}

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Dùng load lại dialog danh sách mâm ăn
	 */
	@Subscribe
	public void onEvent(OnReloadServingDialog onReloadServingDialog) {
		try {
			refreshServingDialog(onReloadServingDialog.getListOrderID());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}


	/**
	 * Success runs the common completion handler, and failure shows a toast. The order's
	 * enableSendKitchen is set to 1 on failure and 0 on success before OnOrderChanged is posted.
	 * Areas are then reloaded and the auto logout rule is checked.
	 */
	public void onSendKitchenBarResult(Order order, boolean isFailed) {
		if (!isFailed) {
			MISACommon.onSendKitchenCompleted();
		} else {
			new ToastMessageDialog(getActivity(),
					getString(R.string.create_order_msg_send_kitchen_bar_failed))
					.show();
		}
		order.setEnableSendKitchen(isFailed ? 1 : 0);
		EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.SENT_KITCHEN_BAR));
		loadAreas(false);
		checkAutoLogout(AutoLogoutAction.SEND_KITCHEN_BAR);
	}

	/**
	 * Full reload with the map reload flag set.
	 */
	public void reload() {
		try {
			loadAreas(true);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Clears needsReload first, so any pending request counts as handled by this load.
	 */
	public void loadAreas(boolean isReloadMap) {
		needsReload = false;

		try {
			if (areaAdapter == null)
				return;

			// Get areas
			List<Area> areas;
			// Time range mode fetches areas with status for the stored period. Otherwise all areas
			// are fetched.
			if (isTimeRangeMode) {
				areas = AreaStatisticsBL.getAreasWithStatus(isTimeRangeMode, timeRangeStart,
						timeRangeEnd, timeRangeType);
			} else {
				areas = AreaStatisticsBL.getAreas();
			}
			if (areas != null && !areas.isEmpty()) {
				areaAdapter.clear();
				// The first returned entry is skipped here and is used only for the total counts.
				// For example, four entries give three list items, with entry 0 feeding
				// updateTotalChairsText. A single entry leaves the adapter empty.
				areaAdapter.addAll(areas.subList(1, areas.size()));
				areaRecyclerView.setAdapter(areaAdapter);

				boolean isChangeMap = false;
				try {
					// Compares the cached key with the previously selected area before selection
					// is restored, so isChangeMap means the stored key points to a different area.
					if (areaAdapter.getItemCount() > areaAdapter.getSelectedPosition() &&
							areaAdapter.getSelectedPosition() >= 0) {
						isChangeMap = !TextUtils.equals(MapObjectCache.currentKey,
								areaAdapter.getItem(areaAdapter.getSelectedPosition()).getAreaID());
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}

				// Style item
				for (int i = 0; i < areaAdapter.getItemCount(); i++) {
					String itemAreaId = areaAdapter.getItem(i).getAreaID();
					if (TextUtils.equals(MapObjectCache.currentKey, itemAreaId)) {
						areaAdapter.setSelectedPosition(i);
						break;
					}
				}
				areaAdapter.notifyDataSetChanged();

				// Scroll to selected position
				try {
					// Posted so the scroll runs after the RecyclerView has applied the new data.
					areaRecyclerView.post(new Runnable() {
						@Override
						public void run() {
							try {
								areaRecyclerView.scrollToPosition(areaAdapter.getSelectedPosition());
							} catch (Exception ex) {
								MISACommon.logException(ex);
							}
						}
					});
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}

				if (areaAdapter.getItemCount() > 0) {
					Area area = areaAdapter.getItem(areaAdapter.getSelectedPosition());
					if (areas.get(0) != null) {
						updateTotalChairsText(areas.get(0));
					}
					updateChairByAreaText(area);
					// The map is loaded in both cases. Only the flag passed differs: isChangeMap
					// without a reload request, true with one.
					if (!isReloadMap) {
						loadAreaDiagram(area, isChangeMap);
					} else {
						loadAreaDiagram(area, isReloadMap);
					}
				} else {
					updateTotalChairsText(null);
					updateChairByAreaText(null);
					if (tableMapView != null) {
						tableMapView.clearTables();
					}
				}

				// Single-area mode is set when the adapter holds zero or one area.
				if (areaAdapter.getItemCount() > 1) {
					AppController.setSingleArea(false);
				} else {
					AppController.setSingleArea(true);
				}
			}

			// Handle empty state
			if (areaAdapter != null && areaAdapter.getItemCount() == 0 && tableMapView != null) {
				tableMapView.clearTables();
			}

		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}


	/**
	 * Reads the stored order again by ID, marks it REQUEST_PAYMENT and saves it on the calling
	 * thread. A toast reports the result. Any exception is logged and the method returns false.
	 */
	public boolean requestPayment(Order item, EnumEventType.EnumOrderEventType enumOrderEventType) {
		boolean isSaveNewOrder = false;
		try {
			Order orderDetail = SQLiteOrderBL.getInstance().getOrderByOrderID(item.getOrderID());
			orderDetail.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
			isSaveNewOrder = SQLiteOrderBL.getInstance().saveOrder(orderDetail, enumOrderEventType, false);
			if (isSaveNewOrder) {
				new ToastMessageDialog(getActivity(),
						getString(R.string.order_list_msg_request_payment_success)).show();
			} else {
				new ToastMessageDialog(getActivity(),
						getString(R.string.order_list_msg_request_payment_failed)).show();
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
		return isSaveNewOrder;
	}

	/**
	 * The progress dialog cannot be cancelled by the user, and each of the three result callbacks
	 * closes it. The caller's callback may be null and runs only on success.
	 */
	public void saveOrderAndRequestPayment(Order order, ISaveOrder callback) {
		try {
			ProgressDialog progressDialog = new ProgressDialog(getContext());
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.common_msg_processing));
			progressDialog.show();
			SaveOrderDataBussines.getInstance().requestPayment(order.getOrderID(), new ISavingOrderResultCallback() {
				@Override
				public void onSaveOrderFailed() {
					try {
						progressDialog.dismiss();
						new ToastMessageDialog(getActivity(),
								getString(R.string.order_list_msg_request_payment_failed)).show();
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}

				@Override
				public void onSaveOrderSuccess(Order newOrder, List<OrderDetail> lstNewOderDetail, List<OrderDetail> lstOldOderDetail, EnumEventType.EnumOrderEventType orderActionStatus) {
					try {
						progressDialog.dismiss();
						new ToastMessageDialog(getActivity(),
								getString(R.string.order_list_msg_request_payment_success)).show();
						if (callback != null) {
							callback.onSaveOrderSuccess();
						}
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}

				@Override
				public void onSaveOrderFailedWithErrorType(int errorType) {
					try {
						progressDialog.dismiss();
						new ToastMessageDialog(getActivity(),
								getString(R.string.order_list_msg_request_payment_failed)).show();
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Passes the printer's success and failure results on to the print setting callback, logging
	 * anything it throws.
	 */
	public void printOrderWithCallback(Order itemNotSelected, PrintSettingCallback callback) {
		try {
			CommonBussiness.printOrderSend(itemNotSelected, getActivity(), getChildFragmentManager(), new OrderPrinter.PrintCallback() {
				@Override
				public void printViaPCSuccess() {
					try {
						callback.onSuccess();
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}

				@Override
				public void printViaPCFailed() {
					try {
						callback.onFailed();
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * A value set here is acted on by onHiddenChanged and cleared by the next loadAreas.
	 */
	public void setNeedsReload(boolean needs) {
		this.needsReload = needs;
	}

	/**
	 * Bật/tắt việc chọn bàn trên sơ đồ: bàn bị tắt không nhận chạm. Bàn được vẽ lại khi tải
	 * khu vực thì chọn được như mặc định.
	 */
	public void setEnableSelect(boolean enableSelect) {
		try {
			if (tableMapView == null)
				return;
			for (TableShapeView table : tableMapView.getAllTables()) {
				table.setEnabled(enableSelect);
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Keeps the reference so refreshServingDialog can check and close the dialog.
	 */
	public void setPaymentNoteDialog(PaymentNoteDialog dialog) {
		this.paymentNoteDialog = dialog;
	}

	/**
	 * The parent fragment opens the new order screen with true and no order. Under
	 * OrderFirstFragment the pager also switches tabs. Under MapFragment it does not. Under any
	 * other parent nothing happens.
	 */
	public void openTableOrder(MapObject mapObject) {
		try {
			Fragment fragment = getParentFragment();
			if (fragment != null) {
				if (fragment instanceof OrderFirstFragment) {
					((OrderFirstFragment) fragment).openAddOrderForMap(true, null, mapObject, FragmentType.DIAGRAM_FRAGMENT);
					goToTablePage();
				} else if (fragment instanceof MapFragment) {
					((MapFragment) fragment).showAddOrder(true, null, mapObject, FragmentType.DIAGRAM_FRAGMENT);
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Like openTableOrder, but passes false and the existing order.
	 */
	public void openTableOrderWithOrder(Order order, MapObject mapObject) {
		try {
			Fragment fragment = getParentFragment();
			if (fragment != null) {
				if (fragment instanceof OrderFirstFragment) {
					((OrderFirstFragment) fragment).openAddOrderForMap(false, order, mapObject, FragmentType.DIAGRAM_FRAGMENT);
					goToTablePage();
				} else if (fragment instanceof MapFragment) {
					((MapFragment) fragment).showAddOrder(false, order, mapObject, FragmentType.DIAGRAM_FRAGMENT);
				}
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Admin confirmation is shown only when confirmation for combining orders is on and the second
	 * PermissionManager check is false. Otherwise the merge dialog opens directly.
	 */
	public void mergeOrder(Order order) {
		if (PermissionManager.getInstance().isConfirmAdminWhenCombineOrder() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
			confirmMergeOrder(order, () -> showMergeOrderDialog(order));
		} else {
			MergeOrderDialog.newInstance(order.getOrderID()).show(getChildFragmentManager());
		}
	}

	/**
	 * The confirmed path opens the dialog through showMoveTableDialog with the two-argument
	 * newInstance. The direct path uses the one-argument form with the same listener.
	 */
	public void moveTable(Order order, MoveTableListener moveTableListener) {
		try {
			if (PermissionManager.getInstance().isConfirmAdminWhenChangeTable() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
				confirmMoveTable(order, () -> showMoveTableDialog(order, moveTableListener));
			} else {
				MoveTableDialog moveTableDialog = MoveTableDialog.newInstance(order.getOrderID());
				moveTableDialog.setMoveTableListener(moveTableListener);
				moveTableDialog.show(getChildFragmentManager());
			}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Jumps without animation to the tab index that MainActivity reports as current.
	 */
	public void goToTablePage() {
		mainActivity.getViewPager().setCurrentItem(mainActivity.getCurrentTabIndex(), false);
	}

}
