/*
 * Shows either a paged list of booking deliveries or an unpaged list of online orders in one
 * RecyclerView, chosen by the mode passed to setMode. initData creates the shared row list and the
 * presenter, and initViews binds the views, configures the list and starts the first fetchData.
 * The presenter answers through onFetchBookingListResult, displayOrderOnlineList or
 * onNoDataResult, and each of these clears the loading flag and updates mBookingDeliveryList,
 * which the adapter renders directly. Pull-to-refresh, loadOrderOnline and EventBus change events
 * all go through swipeRefresh, which resets paging state and fetches again. Row selection and
 * fetch outcomes are forwarded to the registered IBookingDeliveryHandler.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.DateRange;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.enums.OnlineOrderType;
import vn.com.cyretro.qlnhcom.event.OnEventBookingDeliveryListChanged;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.IBookingDeliveryHandler;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.business.BookingDeliveryBusiness;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.BookingDeliveryAdapter;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.adpter.vm.LoadMoreVM;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.impl.BookingDeliveryListModelImpl;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.bookinglist.impl.BookingDeliveryListPresenterImpl;
import vn.com.cyretro.qlnhcom.object.BookingDelivery;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.sync.SynchronizeService;
import vn.com.cyretro.qlnhcom.view.adapter.LoadMoreScrollListener;

public class BookingDeliveryListFragment extends MvpFragmentBase<BookingDeliveryListFragment>
		implements IBookingDeliveryListView
{

	private IBookingDeliveryListPresenter mPresenter;
	private RecyclerView rvOrderList;
	private TextView tvTotalCount;
	private TextView tvOrderType;
	private SwipeRefreshLayout swpRefreshData;
	private IBookingDeliveryHandler mOrderDeliveryHandler;
	private BookingDeliveryAdapter mBookingDeliveryAdapter;
	private List<AbsBookingDeliveryVM> mBookingDeliveryList;
	private List<OrderOnline> mOrderOnlineConfirmList;
	private List<OrderOnline> mOrderOnlineUnConfirmList;
	private LinearLayoutManager mDetailVertical;
	/**
	 * Stays true until the first result after creation or a refresh, so the handler can tell an
	 * initial load from a later page.
	 */
	private boolean mIsFirstFetch = true;
	private LinearLayout llEmpty;
	private TextView tvEmptyMessage;

	// ***********PARAMS FOR FETCH DATA*****************
	private final int TOTAL_ITEM_PER_PAGE = 15;
	/**
	 * Page index sent with the next booking request. A value of -1 blocks further load-more, and
	 * online-order results always set it to -1 because they come unpaged.
	 */
	private int mPage = 0;
	/**
	 * Token from the last booking result, sent with the next page request and reset to empty on
	 * refresh.
	 */
	private String mTokenPage = "";
	/**
	 * True while a scroll-triggered next-page fetch is pending, so onLoadMore does not stack
	 * requests. It also tells onNoDataResult to drop only the footer row.
	 */
	private boolean mIsLoadMore = false;
	/**
	 * Guard in fetchData that keeps one request in flight. Every result callback clears it, and so
	 * does swipeRefresh.
	 */
	private boolean mIsLoadingData = false;
	/**
	 * Set by swipeRefresh so the next booking result replaces the list instead of being appended,
	 * and so selection moves back to row 0.
	 */
	private boolean mIsForceRefreshData = false;
	/**
	 * One shared footer instance; contains and indexOf rely on its identity, which keeps at most
	 * one footer in the list.
	 */
	private LoadMoreVM mLoadMoreVM = new LoadMoreVM();
	private OnlineOrderType mMode = OnlineOrderType.BOOKING_DELIVERY;
	private int mDateTimeType = DateRange.TODAY.getValue();
	private DeliveryConfirmStatus mOrderOnlineType = DeliveryConfirmStatus.UnConfirm;


	/**
	 * Appends the footer only to a non-empty list. The insert notification is posted because this
	 * runs inside a scroll callback, where RecyclerView rejects adapter updates.
	 */
	private void addLoadMoreModelAndNotify()
	{
		if (mBookingDeliveryList != null && !mBookingDeliveryList.isEmpty())
		{
			if (!mBookingDeliveryList.contains(mLoadMoreVM))
			{
				mBookingDeliveryList.add(mLoadMoreVM);
				rvOrderList.post(new Runnable()
				{
					public void run()
					{
						try
						{
							mBookingDeliveryAdapter.notifyItemInserted(mBookingDeliveryList.size() - 1);
						}
						catch (Exception ex)
						{
							MISACommon.logException(ex);
						}

					}
				});
			}
		}
	}

	private void configOrderDeliveryRecycleView()
	{
		mDetailVertical = new LinearLayoutManager(MyApplication.getAppContext());
		rvOrderList.setHasFixedSize(true);
		rvOrderList.setLayoutManager(mDetailVertical);
		rvOrderList.setAdapter(mBookingDeliveryAdapter);
		rvOrderList.addOnScrollListener(new LoadMoreScrollListener(mDetailVertical)
		{
			@Override
			public void onLoadMore(int page, int totalItemsCount, final RecyclerView view)
			{
				try
				{
					// Adds the footer before fetching so it shows while the page loads.
					// onFetchBookingListResult or onNoDataResult removes it again.
					if (mPage != -1 && !mIsLoadMore)
					{
						mIsLoadMore = true;
						addLoadMoreModelAndNotify();
						fetchData();
					}
				}
				catch (Exception ex)
				{
					MISACommon.logException(ex);
				}
			}
		});
	}

	private void configView()
	{
		// set màu cho nút swipe refresh
		swpRefreshData.setColorSchemeResources(R.color.my_primary);
		swpRefreshData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				try
				{
					swpRefreshData.setRefreshing(true);
					swipeRefresh();
				}
				catch (Exception ex)
				{
					MISACommon.logException(ex);
				}
			}
		});
		// The adapter has to exist before configOrderDeliveryRecycleView attaches it to the
		// RecyclerView.
		initOrderDeliveryAdapter();
		configOrderDeliveryRecycleView();
		updateTotalCountTitle();
		if (mMode == OnlineOrderType.ORDER_ONLINE)
		{
			tvOrderType.setVisibility(View.VISIBLE);
		}
		else
		{
			tvOrderType.setVisibility(View.GONE);
		}

	}

	/**
	 * Booking mode sends page, size and token; online-order modes ignore paging and pick a call by
	 * confirm status. A second call made while a request is pending returns without doing
	 * anything.
	 */
	private synchronized void fetchData()
	{
		if (mIsLoadingData)
		{
			return;
		}
		mIsLoadingData = true;
		// A result can leave the token null, so it is normalised before being sent.
		if (mTokenPage == null) mTokenPage = "";
		if (mMode == OnlineOrderType.BOOKING_DELIVERY)
		{
			mPresenter.fetchBookingList(mPage, TOTAL_ITEM_PER_PAGE, mTokenPage);
		}
		else
		{
			if (mOrderOnlineType == DeliveryConfirmStatus.UnConfirm)
			{
				mPresenter.fetchOrderOnlineList();
			}
			else
			{
				mPresenter.fetchOrderOnlineListHasConfirm(mDateTimeType);
			}
		}
	}

	private void initOrderDeliveryAdapter()
	{
		// The adapter wraps the same list instance, so the fragment changes that list in place and
		// then notifies; replacing the field would detach it from the adapter.
		mBookingDeliveryAdapter = new BookingDeliveryAdapter(mBookingDeliveryList);
		mBookingDeliveryAdapter.registerActionHandler(new BookingDeliveryAdapter.IActionHandle()
		{
			@Override
			public void onItemSelected(int position, BookingDelivery booking)
			{
				if (mOrderDeliveryHandler != null)
				{
					mOrderDeliveryHandler.onItemSelected(position, booking);
				}
			}

			@Override
			public void onItemSelected(int position, OrderOnline orderOnline)
			{
				if (mOrderDeliveryHandler != null)
				{
					mOrderDeliveryHandler.onItemSelected(position, orderOnline);
				}
			}
		});
	}

	/**
	 * Removes the footer without notifying; callers notify afterwards.
	 */
	private void removeLoadMoreModel()
	{
		if (mBookingDeliveryList != null && !mBookingDeliveryList.isEmpty())
		{
			int indexLoadMoreVm = mBookingDeliveryList.indexOf(mLoadMoreVM);
			if (indexLoadMoreVm != -1)
			{
				mBookingDeliveryList.remove(mLoadMoreVM);
			}
		}
	}

	/**
	 * Hiển thị list order online
	 *
	 * @param orderOnlineList list order online
	 */
	private void showOrderOnlineList(List<OrderOnline> orderOnlineList)
	{
		// Replaces all rows. An empty or null input goes to onNoDataResult, which shows the empty
		// view, and because the list was just cleared, the handler also gets onFetchNoData.
		mBookingDeliveryList.clear();
		if (orderOnlineList != null && !orderOnlineList.isEmpty())
		{
			mBookingDeliveryList.addAll(orderOnlineList);
			mBookingDeliveryAdapter.notifyDataSetChanged();
			// load màn hình chi tiết của item đầu tiên
			mBookingDeliveryAdapter.setItemPosition(0);
			mBookingDeliveryAdapter.notifyItemChanged(0);
			if (mOrderDeliveryHandler != null)
			{
				mOrderDeliveryHandler.onFetchDataSuccess(orderOnlineList);
			}
			llEmpty.setVisibility(View.INVISIBLE);
		}
		else
		{
			onNoDataResult();
		}
		updateTotalCountTitle();
	}

	private void swipeRefresh()
	{
		// Cancels pending requests of all three kinds by tag before the state is reset.
		SynchronizeService.getInstance().cancelPendingRequests("GetBookingDeliveries");
		MyApplication.getInstance().cancelAll("GetListOrderOnline");
		MyApplication.getInstance().cancelAll("GetListOrderOnlineConfirmed");
		// Without clearing this, fetchData would return early while a cancelled request still
		// holds the flag.
		mIsLoadingData = false;
		mIsLoadMore = false;
		mIsFirstFetch = true;
		mPage = 0;
		mTokenPage = "";
		mIsForceRefreshData = true;
		fetchData();
	}

	/**
	 * Counts the rows in mBookingDeliveryList; for example, 15 bookings put "15" into the booking
	 * label, or into the order label in online-order mode.
	 */
	private void updateTotalCountTitle()
	{
		if(mMode == OnlineOrderType.ORDER_ONLINE)
			tvTotalCount.setText(String.format(
					getString(R.string.qs_order_list_total_order_serve),
					MISACommon.formatWholeNumber(mBookingDeliveryList.size())));
		else tvTotalCount.setText(String.format(
				getString(R.string.booking_delivery_label_total_booking_delivery),
				MISACommon.formatWholeNumber(mBookingDeliveryList.size())));
	}
	// *************INTERFACE IMPLEMENTATION**************

	@Override
	public void displayOrderOnlineList(List<OrderOnline> orderOnlineList)
	{
		try
		{
			mIsLoadingData = false;
			mIsLoadMore = false;
			// Online orders are not paged, so -1 turns off load-more for this list.
			mPage = -1;
			mTokenPage = "";
			showOrderOnlineList(orderOnlineList);
			// set dữ liệu lần đầu load đc
			if (mIsFirstFetch)
			{
				mIsFirstFetch = false;
			}
			swpRefreshData.setRefreshing(false);
			// Caches the full result under the current status, so searchOrder can filter it
			// locally without fetching again.
			if (mOrderOnlineType == DeliveryConfirmStatus.UnConfirm)
			{
				mOrderOnlineUnConfirmList.clear();
				mOrderOnlineUnConfirmList.addAll(orderOnlineList);
			}
			else
			{
				mOrderOnlineConfirmList.clear();
				mOrderOnlineConfirmList.addAll(orderOnlineList);
			}
		}
		catch (Exception ex)
		{
			MISACommon.logException(ex);
		}
	}

	@Override
	public BookingDeliveryListFragment getMvpView()
	{
		return this;
	}

	@Override
	protected BasePresenter<BookingDeliveryListFragment> getPresenter()
	{
		// The cast assumes the instance built in initData is a BasePresenter for this fragment;
		// any other presenter type would throw ClassCastException here.
		return (BasePresenter<BookingDeliveryListFragment>) mPresenter;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_order_delivery_list;
	}

	@Override
	protected void initData()
	{
		// initViews relies on these lists and the presenter already existing, because configView
		// builds the adapter over the list and fetchData calls the presenter.
		mBookingDeliveryList = new ArrayList<>();
		mOrderOnlineConfirmList = new ArrayList<>();
		mOrderOnlineUnConfirmList = new ArrayList<>();
		mPresenter = new BookingDeliveryListPresenterImpl(new BookingDeliveryBusiness(),
				new BookingDeliveryListModelImpl(BookingDeliveryService.getInstance()));
	}

	@Override
	protected void initViews()
	{
		swpRefreshData = mRootView.findViewById(R.id.swpRefreshData);
		rvOrderList = mRootView.findViewById(R.id.rvOrderList);
		tvTotalCount = mRootView.findViewById(R.id.tvTotalCount);
		tvOrderType = mRootView.findViewById(R.id.tvOrderType);
		llEmpty = mRootView.findViewById(R.id.llEmpty);
		tvEmptyMessage = mRootView.findViewById(R.id.tvEmptyMessage);
		try
		{
			// The view is configured before the fetch so the adapter exists by the time a result
			// arrives.
			configView();
			fetchData();
		}
		catch (Exception ex)
		{
			MISACommon.logException(ex);
		}
	}

	/**
	 * Load order online theo loại đã check
	 *
	 * @param type
	 */
	public void loadOrderOnline(DeliveryConfirmStatus type, int dateTimeType)
	{
		// The status and date range are stored before swipeRefresh so the refetch uses them. The
		// header label also changes with the status.
		mOrderOnlineType = type;
		mDateTimeType = dateTimeType;
		if (type == DeliveryConfirmStatus.UnConfirm)
		{
			tvOrderType.setText(R.string.label_order_online_type);
		}
		else
		{
			tvOrderType.setText(R.string.common_label_status);
		}
		swipeRefresh();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Pairs with the registration in onViewCreated.
			if (EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().unregister(this);
		}
		catch (Exception ex)
		{
			MISACommon.logException(ex);
		}
	}

	@Subscribe
	public void onEvent(OnEventBookingDeliveryListChanged event)
	{
		try
		{
			// An event that arrives during a load is dropped rather than queued, so a refresh
			// happens only when the fragment is idle.
			if(mIsLoadingData)
				return;
			swipeRefresh();
		}
		catch (Exception ex)
		{
			MISACommon.logException(ex);
		}
	}

	/**
     * Show danh sách booking
	 */
	@Override
	public synchronized void onFetchBookingListResult(int page, String tokenPage, List<BookingDelivery> bookingList)
	{
		try
		{
			mIsLoadingData = false;
			mIsLoadMore = false;
			mPage = page;
			mTokenPage = tokenPage;
			// On a forced refresh the list is rebuilt; otherwise the page is appended after the
			// footer is removed. For example, page 0 gives 15 rows, scrolling adds the footer at
			// index 15, and page 1 replaces it to give 30 rows.
			if (mIsForceRefreshData)
			{
				mBookingDeliveryList.clear();
			}
			removeLoadMoreModel();
			mBookingDeliveryList.addAll(bookingList);
			mBookingDeliveryAdapter.notifyDataSetChanged();
			if (mIsForceRefreshData)
			{
				mBookingDeliveryAdapter.setItemPosition(0);
				mBookingDeliveryAdapter.notifyItemChanged(0);
				// After the clear above, the list is non-empty only when bookingList has items, so
				// get(0) stays in range.
				if (!mBookingDeliveryList.isEmpty())
					mOrderDeliveryHandler.onItemSelected(0,bookingList.get(0));
				mIsForceRefreshData = false;
			}
			updateTotalCountTitle();
			if (mOrderDeliveryHandler != null)
			{
				// The flag is passed before it is cleared, so the handler sees true only for the
				// first result after creation or a refresh.
				mOrderDeliveryHandler.onFetchDataSuccess(mIsFirstFetch,bookingList);
			}
			// set dữ liệu lần đầu load đc
			if (mIsFirstFetch)
			{
				mIsFirstFetch = false;
			}
			swpRefreshData.setRefreshing(false);
		}
		catch (Exception ex)
		{
			MISACommon.logException(ex);
		}
	}

	@Override
	public void onNoDataResult()
	{
		try
		{
			mIsLoadingData = false;
			mIsForceRefreshData = false;
			swpRefreshData.setRefreshing(false);
			// An empty next page keeps the existing rows and removes only the footer. Otherwise
			// the empty view is shown, and the handler is told there is no data only when the list
			// really is empty.
			if (mIsLoadMore)
			{
				mIsLoadMore = false;
				removeLoadMoreModel();
				mBookingDeliveryAdapter.notifyDataSetChanged();
			}
			else
			{
				if (mBookingDeliveryList == null || mBookingDeliveryList.isEmpty())
				{
					if (mOrderDeliveryHandler != null)
					{
						mOrderDeliveryHandler.onFetchNoData();
					}
				}
				llEmpty.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception ex)
		{
			MISACommon.logException(ex);
		}
	}

	/**
	 * xóa item booking bởi id
	 *
	 * @param id
	 */
	public void onRemoveBookingDeliveryItemNotAvailable(String id)
	{
		// Does nothing without a handler or rows. The presenter removes the item from the shared
		// list and returns its index, or -1 if it is not there. Selection then moves to the
		// previous row: removing index 3 selects 2, and removing index 0 selects the new row 0.
		try
		{
			if(mOrderDeliveryHandler != null)
			{
				if(mBookingDeliveryList == null || mBookingDeliveryList.isEmpty())
					return;
				int indexRemove = -1;
				if(mMode == OnlineOrderType.ORDER_ONLINE)
				{
					indexRemove = mPresenter.removeOrderOnlineItemById(id,mBookingDeliveryList);
				}
				else
				{
					indexRemove = mPresenter.removeBookingDeliveryItemById(id,mBookingDeliveryList);
				}
				if(indexRemove != -1)
				{
					mBookingDeliveryAdapter.notifyItemRemoved(indexRemove);
					if(!mBookingDeliveryList.isEmpty())
					{
						int selectedIndex = indexRemove > 0 ? indexRemove - 1 	:0;
						AbsBookingDeliveryVM model = mBookingDeliveryList.get(selectedIndex);
						// The type checks skip the footer row, so the footer is never reported as
						// a selection.
						if(model instanceof BookingDelivery)
						{
							mOrderDeliveryHandler.onItemSelected(selectedIndex, (BookingDelivery) model);
							mBookingDeliveryAdapter.setItemPosition(selectedIndex);
							mBookingDeliveryAdapter.notifyItemChanged(selectedIndex);
						}
						else if(model instanceof OrderOnline)
						{
							mOrderDeliveryHandler.onItemSelected(selectedIndex, (OrderOnline) model);
							mBookingDeliveryAdapter.setItemPosition(selectedIndex);
							mBookingDeliveryAdapter.notifyItemChanged(selectedIndex);
						}
					}
					else
					{
						mOrderDeliveryHandler.onFetchNoData();
					}
				}
			}
		}
		catch (Exception ex)
		{
			MISACommon.logException(ex);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		try
		{
			// Subscribes for list-change events that trigger a refresh.
			if(!EventBus.getDefault().isRegistered(this))
				EventBus.getDefault().register(this);
		}
		catch (Exception ex)
		{
			MISACommon.logException(ex);
		}
	}

	/**
	 * Tìm kiếm order online theo tên khách hàng hoặc sdt
	 *
	 * @param type
	 * @param keyword
	 */
	public void searchOrder(DeliveryConfirmStatus type, String keyword)
	{
		List<OrderOnline> resultList = new ArrayList<>();
		// Filters the cached full list for the given status. Because showOrderOnlineList does not
		// touch the caches, each search starts from the full set, and an empty keyword restores
		// it.
		List<OrderOnline> orderList = type == DeliveryConfirmStatus.UnConfirm  ?
				mOrderOnlineUnConfirmList : mOrderOnlineConfirmList;
		if (TextUtils.isEmpty(keyword))
		{
			showOrderOnlineList(orderList);
		}
		else
		{
			if (orderList != null && !orderList.isEmpty())
			{
				String query = MISACommon.removeAccents(keyword).toLowerCase();
				for (OrderOnline orderOnline : orderList)
				{
					String customerName = orderOnline.getCustomerName();
					String removeAccents = MISACommon.removeAccents(customerName);
					String customerTel = orderOnline.getCustomerTel();
					// Name match ignores case and accents on both the name and the keyword. The
					// phone match is an exact substring.
					if (removeAccents.toLowerCase().contains(query))
					{
						resultList.add(orderOnline);
					}
					else if (!TextUtils.isEmpty(customerTel))
					{
						// For example, the keyword "0912" matches the number "0912345678".
						if (customerTel.contains(keyword))
						{
							resultList.add(orderOnline);
						}
					}
				}
			}
			showOrderOnlineList(resultList);
		}
	}

	/**
	 * Receives selection, fetch-success and no-data callbacks.
	 */
	public void registerActionHandler(IBookingDeliveryHandler listener)
	{
		mOrderDeliveryHandler = listener;
	}
	/**
	 * Read by configView and fetchData, so it takes effect for the first load only if it is set
	 * before the view is built.
	 */
	public void setMode(OnlineOrderType mode)
	{
		mMode = mode;
	}
}
