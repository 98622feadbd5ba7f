/*
 * Shows the bookings of one day as 24 hour rows, placing each booking in the row of its start
 * hour, with swipe-to-refresh and per-booking actions. loadData shows the spinner and clears any
 * earlier work held in loadTask. It then hands AsyncDataLoader a task whose loadData callback runs
 * fetchBookings and whose fillData callback stops the spinner and calls renderBookings. The
 * booking list and the forceReload flag are shared between these steps. EventBus booking events
 * schedule a reload 500 ms later. The row menu can start a deposit through takeDeposit, whose
 * successful save posts OnBookingChange and so reloads this and other registered pages.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.asyncload.AsyncDataLoader;

import app.markers.BookingChangedEvent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.ReversationActivity;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.DepositProcessor;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.DepositTakeMoneyDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.BookingButtonType;
import vn.com.cyretro.qlnhcom.enums.BookingChangeType;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.mobile.event.OnBookingChange;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.ViewPageReversationPageItem;
import vn.com.cyretro.qlnhcom.popup.BookingButtonPopup;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class ReservationDayFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Day whose bookings are listed. It is assigned only in newInstance, not stored in the
     * argument bundle, and is compared with today to colour overdue bookings and with a changed
     * booking's date in onEvent.
     */
    private Date selectedDate;
    private SwipeRefreshLayout swipeRefresh;
    private ScrollView scrollMain;
    /**
     * Filled by fetchBookings and sorted in place by renderBookings; it stays null until a fetch
     * succeeds.
     */
    private List<Booking> bookings;
    private LinearLayout dayContainer;
    /**
     * Passed to renderBookings as isScrollTop. initView and onRefresh set it to true, so the list
     * jumps to the current hour. An OnBookingChange for the shown day sets it to false, so the
     * list keeps its scroll position. Other events leave the previous value.
     */
    private boolean forceReload;
    /**
     * Created on first load and cleared before each new load and in onDestroy, so only the latest
     * fetch is held here.
     */
    CompositeDisposable loadTask;
    /**
     * Quản lý phục vụ
     */
    boolean isReceptionist;
    OrderFirstContainerFragment parentTabs;

    /**
     * Posts AutoLogoutEvent only when the auto-logout setting for the given action is selected;
     * takeDeposit calls it after a deposit is saved. Errors are logged, not thrown.
     */
    private void checkAutoLogout(AutoLogoutAction type) {
        try {
            if (MISACommon.isAutoLogoutItemSelected(type))
                EventBus.getDefault().post(new AutoLogoutEvent());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Single entry point for every refresh: initView, reload, onRefresh and both EventBus handlers
     * all come through here.
     */
    private void loadData() {
        try {
            // bat dau reload thi hien progressbar
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
            if (loadTask == null) {
                loadTask = new CompositeDisposable();
            }
            // Drops work from an earlier load so a slower previous fetch is not kept alongside the
            // new one.
            loadTask.clear();
            AsyncDataLoader.runAsyncLoad(loadTask, new ILoadDataAsync() {

                @Override
                public void fillData() {
                    try {
                        if (swipeRefresh != null) {
                            // The spinner is stopped before rendering, and again in the catch
                            // below, so a render error cannot leave it spinning.
                            swipeRefresh.setRefreshing(false);
                        }
                        // Rendering is skipped while the fragment is not visible; a page shown
                        // later needs another loadData to draw its bookings.
                        if (isVisible()) {
                            renderBookings(forceReload);
                        }


                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // Any fetch failure is only logged; fillData still runs with whatever list
                        // bookings held before.
                        fetchBookings();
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
     * Rebuilds the whole day from scratch: clears the container, adds 24 hour rows (0 to 23), and
     * puts each booking whose fromTime hour equals the row index into that row. Each row scans the
     * full list, so work grows as 24 times the number of bookings. Example: a booking starting at
     * 14:30 has hourBooking 14 and lands in row 14. A booking with an hour outside 0 to 23 would
     * appear in no row.
     */
    private void renderBookings(boolean isScrollTop) {
        try {
            dayContainer.removeAllViews();
            // Sap xep list bookings
            Collections.sort(bookings);
            // Current hour of the device clock, used only to pick the row to scroll to.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Set for hour of 6 am
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 6);
            // Reused for every row; only hour and minute change, and the value is used only to
            // format the row label.
            Calendar hourCal = Calendar.getInstance();
            // Create a viewHour for every hour of day
            String txtAM = MyApplication.getInstance().getResources().getString(R.string.common_label_am_symbol);
            String txtPM = MyApplication.getInstance().getResources().getString(R.string.common_label_pm_symbol);

            for (int i = 0; i < 24; i++) {
                //render cac item (moi hour)
                View hourView = getActivity().getLayoutInflater().inflate(R.layout.item_revesation_day, null);
                TextView tvHour = (TextView) hourView.findViewById(R.id.tvHour);
                // set hour (format gio)
                hourCal.set(Calendar.HOUR_OF_DAY, i);
                hourCal.set(Calendar.MINUTE, 0);
                // Example: row 14 formats as "02h00 PM", and the marker is then swapped for the
                // app's PM symbol.
                String hour12 = DateTimeUtils.formatDate(hourCal.getTime(), "hh'h'mm a");
                // Both marker spellings are replaced with the app's own AM and PM symbols so the
                // label reads the same whatever the formatter's locale produces.
                hour12 = hour12.replace("SH", txtAM).replace("AM", txtAM);
                hour12 = hour12.replace("CH", txtPM).replace("PM", txtPM);
                tvHour.setText(hour12);

                /// hien thi danh sach booking vao item tuong ung theo gio (fromTime)
                for (Booking booking : bookings) {
                    int hourBooking = DateTimeUtils.getHourOfDay(booking.getFromTime());
                    if (i == hourBooking) {
                        // neu day la booking trong item hour thi show len

                        View bookingView = getActivity().getLayoutInflater().inflate(R.layout.item_reversation, null);
                        TextView tvContent = (TextView) bookingView.findViewById(R.id.tvContent);
                        LinearLayout lnBackground = (LinearLayout) bookingView.findViewById(R.id.lnBackground);
                        TextView txtReplication = (TextView) bookingView.findViewById(R.id.txtReplication);
                        TextView txtRanked = (TextView) bookingView.findViewById(R.id.txtRanked);
                        ImageView imgMore = (ImageView) bookingView.findViewById(R.id.imgMore);
                        LinearLayout lnAction = (LinearLayout) bookingView.findViewById(R.id.lnAction);
                        View vStatus = (View) bookingView.findViewById(R.id.vStatus);
                        // Each listener captures this row's booking, so a tap always acts on the
                        // booking it was drawn for.
                        txtReplication.setOnClickListener(new ReplicationClickListener(booking, bookingView));
                        txtRanked.setOnClickListener(new RankedClickListener(booking));
                        imgMore.setOnClickListener(new MoreMenuClickListener(booking));
                        String text = "";
                        // Two string templates are used: the first includes the table name, and
                        // the second is used when no table is set. A null customer name or phone
                        // becomes an empty string. The templates are parsed as HTML.
                        if (!MISACommon.isNullOrEmpty(booking.getTableName())) {
                            text = getString(R.string.reservation_book_label_reservation_have_table_item,
                                    booking.getCustomerName() == null ? "" : booking.getCustomerName(),
                                    booking.getCustomerTel() == null ? "" : booking.getCustomerTel(), String.valueOf(booking.getNumberOfPeople()), booking.getTableName(),
                                    DateTimeUtils.formatTime12(booking.getFromTime()));
                            text = text.replace("SH", txtAM).replace("AM", txtAM);
                            text = text.replace("CH", txtPM).replace("PM", txtPM);

                            tvContent.setText(Html.fromHtml(text));
                        } else {
                            String fromTime = DateTimeUtils.formatTime12(booking.getFromTime());
                            fromTime = fromTime.replace("SH", txtAM).replace("AM", txtAM);
                            fromTime = fromTime.replace("CH", txtPM).replace("PM", txtPM);
                            text = getString(R.string.reservation_book_label_reservation_item, booking.getCustomerName() == null ? "" : booking.getCustomerName(),
                                    booking.getCustomerTel() == null ? "" : booking.getCustomerTel(), String.valueOf(booking.getNumberOfPeople()),
                                    fromTime);
                            tvContent.setText(Html.fromHtml(text));
                        }

                        LinearLayout llDay = (LinearLayout) hourView.findViewById(R.id.lnDayContent);
                        llDay.addView(bookingView);
                        // Received bookings hide their action row; all other statuses show it.
                        if (booking.getBookingStatus() == BookingStatus.RECEIVED.getValue()) {
                            lnAction.setVisibility(View.GONE);
                        } else {
                            lnAction.setVisibility(View.VISIBLE);
                        }
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(selectedDate);
                        // Overdue rule: the selected day is before today, or it is today and the
                        // row hour is before the current hour. Example: at 15:20 today, a booking
                        // in row 14 that is not received turns red, while row 15 stays blue
                        // because 15 < 15 is false. Received bookings always use the normal
                        // colours.
                        if ((MISACommon.truncateToDay(cal).before(MISACommon.truncateToDay(Calendar.getInstance()))) ||
                                ((DateTimeUtils.isSameDay(cal, Calendar.getInstance()) && i < DateTimeUtils.getHourOfDay(new Date())))) {
                            if (booking.getBookingStatus() != BookingStatus.RECEIVED.getValue()) {
                                vStatus.setBackgroundColor(getContext().getResources().getColor(R.color.red));
                                lnBackground.setBackgroundColor(getContext().getResources().getColor(R.color.red_light));
                            } else {
                                vStatus.setBackgroundColor(getContext().getResources().getColor(R.color.color_primary));
                                lnBackground.setBackgroundColor(getContext().getResources().getColor(R.color.blue_light));
                            }
                        } else {
                            vStatus.setBackgroundColor(getContext().getResources().getColor(R.color.color_primary));
                            lnBackground.setBackgroundColor(getContext().getResources().getColor(R.color.blue_light));
                        }
                    }
                }
                dayContainer.addView(hourView);
                // Scrolls only on loads that set forceReload, and only to the row of the current
                // hour. The 500 ms delay lets layout run first, because a view's getTop is 0 until
                // it has been laid out.
                if (isScrollTop && (hour == i)) { //neu khi di chuyen tu khac man hinh vao : tu dong focus vao item gan nhat so voi gio hien tai
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                scrollMain.scrollTo(0, hourView.getTop());
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    }, 500);

                }
            }
            dayContainer.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Loads common parameters first if they are missing. The branch ID source depends on the host
     * activity: inside ReversationActivity it is read from MainActivity.commonParam, and otherwise
     * from ReservationActivity.commonParam. Returns true when the query finished, or false after
     * logging an exception, in which case bookings keeps its old value.
     */
    private boolean fetchBookings() {
        try {
            if (MainActivity.commonParam == null) {
                MainActivity.loadCommonParam();
            }
            if (getActivity() instanceof ReversationActivity) {
                bookings = SQLiteBookingBL.getInstance().getAllListBookingByDate(MainActivity.commonParam.getBranchID(), selectedDate);
            } else {
                bookings = SQLiteBookingBL.getInstance().getAllListBookingByDate(ReservationActivity.commonParam.getBranchID(), selectedDate);
            }

            return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }


    /**
     * Tap on a booking's receive button: hands the booking and this page's receptionist flag to
     * BookingOrderBusiness.receiveBooking; errors are only logged.
     */
    private class ReplicationClickListener implements View.OnClickListener {
        private Booking booking;
        private View itemView;

        ReplicationClickListener(Booking booking, View itemView) {
            this.booking = booking;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            try {
                ViewClickHelper.preventDoubleClick(v);
                BookingOrderBusiness.receiveBooking(getContext(), booking, isReceptionist);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Tap on a booking's table button: opens the table selection dialog for that booking through
     * BookingOrderBusiness.
     */
    private class RankedClickListener implements View.OnClickListener {
        private Booking booking;

        RankedClickListener(Booking booking) {
            this.booking = booking;
        }

        @Override
        public void onClick(View v) {
            try {
                ViewClickHelper.preventDoubleClick(v);
                BookingOrderBusiness.showSelectTableDialog(getActivity(), getFragmentManager(), booking);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Builds and toggles the per-booking popup menu. The item list and the dispatch on tap are
     * both driven by the same bookingButtonTypeList.
     */
    class MoreMenuClickListener implements View.OnClickListener {

        /**
         * Reference to the enclosing fragment, reachable from MenuActionListener, which is given
         * this listener.
         */
        final ReservationDayFragment fragment = ReservationDayFragment.this;

        Booking booking;

        MoreMenuClickListener(Booking booking) {
            this.booking = booking;
        }

        @Override
        public void onClick(View view) {
            try {
                ViewClickHelper.preventDoubleClick(view);
                // A deposit of zero or less counts as no deposit yet.
                boolean depositZero = (booking.getDepositAmount() <= 0);
                List<BookingButtonType> bookingButtonTypeList;
                // TAKE_DEPOSIT is offered only when the user is not a receptionist and no deposit
                // exists. Example: deposit 0 and isReceptionist false gives 5 items, while deposit
                // 200000 gives 4.
                if (isReceptionist || !depositZero) {
                    bookingButtonTypeList = Arrays.asList(BookingButtonType.ORDER,
                            BookingButtonType.EDIT_BOOKING,
                            BookingButtonType.PRINT_BOOKING,
                            BookingButtonType.CANCEL_BOOKING
                    );
                } else {
                    //thu tien coc
                    bookingButtonTypeList = Arrays.asList(BookingButtonType.ORDER, BookingButtonType.TAKE_DEPOSIT,
                            BookingButtonType.EDIT_BOOKING,
                            BookingButtonType.PRINT_BOOKING,
                            BookingButtonType.CANCEL_BOOKING
                    );
                }
                BookingButtonPopup bookingButtonPopup = new BookingButtonPopup(requireContext(), view);
                bookingButtonPopup.setItems(bookingButtonTypeList);
                BookingButtonPopup.MenuReversetionListener menuReversetionListener = new MenuActionListener(this);
                bookingButtonPopup.setOnItemClickListener((adapterView, view1, i, l) -> {
                    try {
                        // The tapped position indexes the same list given to setItems, so the
                        // popup's item order must match this list.
                        BookingButtonType bookingButtonType = bookingButtonTypeList.get(i);
                        switch (bookingButtonType) {
                            case ORDER:
                                menuReversetionListener.onOrder();
                                break;
                            case TAKE_DEPOSIT:
                                menuReversetionListener.onCollect();
                                break;
                            case EDIT_BOOKING:
                                menuReversetionListener.onEdit();
                                break;
                            case PRINT_BOOKING:
                                menuReversetionListener.onPrint();
                                break;
                            case CANCEL_BOOKING:
                                menuReversetionListener.onCancel();
                                break;
                            default:
                                break;
                        }
                        // The popup is dismissed after any item, including unknown types that fall
                        // to default.
                        bookingButtonPopup.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                });

                // Shows the popup, or dismisses it if it is already showing.
                if (bookingButtonPopup.isShowing()) {
                    bookingButtonPopup.dismiss();
                } else {
                    bookingButtonPopup.show();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    /**
     * Only KEY_IS_RECEPTIONIST is read back, in onCreate. The date is set straight on the field,
     * so this factory is the only way a page gets its day.
     */
    public static ReservationDayFragment newInstance(int page, ViewPageReversationPageItem itemViewPage, int pageSize, Date selectedDate, boolean isReceptionist) {
        ReservationDayFragment pageFragment = new ReservationDayFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("indexPage", page);
        arguments.putInt("pageSize", pageSize);
        arguments.putParcelable("itemViewPage", itemViewPage);
        arguments.putBoolean("KEY_IS_RECEPTIONIST", isReceptionist);
        pageFragment.selectedDate = selectedDate;
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_revesation_day;
    }

    /**
     * thu tien cua khach
     *
     * @param booking
     */
    final void takeDeposit(Booking booking) {
        try {
            DepositTakeMoneyObject depositTakeMoneyObject = new DepositTakeMoneyObject();
            depositTakeMoneyObject.setCustomerName(booking.getCustomerName());
            DepositTakeMoneyDialog.newInstanceForOrder(depositTakeMoneyObject, AppController.isTabletMode, DepositAction.TAKE_DEPOSIT_MONEY, false, new DepositTakeMoneyDialog.IDepositTakeMoneyDialog() {
                @Override
                public void depositTakeMoney(DepositTakeMoneyObject depositTakeMoneyObject) {
                    try {
                        // Requires an open shift; if getCurrentShiftRecord returns null this
                        // throws and is only logged, which is why checkShiftThenTakeDeposit
                        // exists.
                        String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
                        Booking bookingClone = MISAClonator.getInstance().cloneObject(booking, Booking.class);
                        DepositProcessor.depositForBooking(shiftRecordID, bookingClone.getCustomerID(), bookingClone, depositTakeMoneyObject, false);

                        List<DinningTableReference> dinningTableReferenceList = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingClone.getBookingID());
                        // A booking still marked ADD keeps that mode so the save inserts it; any
                        // other mode becomes EDIT.
                        if (bookingClone.getEEditMode() != EditMode.ADD)
                            bookingClone.setEEditMode(EditMode.EDIT);
                        boolean result = SQLiteBookingBL.getInstance().saveBooking(bookingClone, null, dinningTableReferenceList);
                        if (result) {
                            // The cash box opens unconditionally when the chosen card ID is
                            // exactly "CASH"; for any other payment it opens only if the setting
                            // allows it.
                            if (depositTakeMoneyObject != null && !TextUtils.isEmpty(depositTakeMoneyObject.getCardID()) && TextUtils.equals(depositTakeMoneyObject.getCardID(), "CASH")) {
                                MISACommon.openCashBox(getContext());
                            } else {
                                MISACommon.openCashBoxIfEnabled(getContext());
                            }
                            // This event also reaches this fragment's onEvent, which reloads the
                            // page 500 ms later.
                            EventBus.getDefault().post(new OnBookingChange(bookingClone, BookingChangeType.EDIT));
                            checkAutoLogout(AutoLogoutAction.COLLECT_DEPOSIT);
                        } else {
                            new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_take_money_deposit)).show();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            }).show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Shows the open-shift dialog first. Only when it reports the shift as opened does it mark the
     * shift open in AppController, close the dialog and continue to takeDeposit; otherwise it
     * shows a generic error toast. Cancel just closes the dialog.
     */
    final void checkShiftThenTakeDeposit(Booking booking) {
        final OpenShiftDialog openShiftDialog = new OpenShiftDialog();
        openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog openShiftDialog, boolean isOpened, ShiftRecord shiftRecord) {
                if (isOpened) {
                    AppController.setShiftOpened(true);
                    openShiftDialog.dismiss();
                    takeDeposit(booking);
                } else {
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog openShiftDialog) {

            }

            @Override
            public void onClickCancel(OpenShiftDialog openShiftDialog) {
                try {
                    openShiftDialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        openShiftDialog.show(getChildFragmentManager());
    }

    /**
     * Binds the container, scroll view and refresh layout, then starts the first load with
     * forceReload true so the first render scrolls to the current hour.
     */
    @Override
    protected void initView(View view) {
        try {
            dayContainer = (LinearLayout) view.findViewById(R.id.llDay);
            scrollMain = (ScrollView) view.findViewById(R.id.scMain);
            // init swipe refresh
            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeMain);
            if (swipeRefresh != null) {
                swipeRefresh.setOnRefreshListener(this);
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setColorSchemeColors(
                        getResources().getColor(R.color.blue),
                        getResources().getColor(R.color.color_text_green),
                        getResources().getColor(R.color.orange),
                        getResources().getColor(R.color.red));
            }
            forceReload = true;
            loadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Reloads without changing forceReload, so scrolling follows whatever the last setter chose.
     */
    public void reload() {
        loadData();
    }

    /**
     * Registration here is paired with unregister in onDestroy; both onEvent handlers receive
     * events only between the two. A missing arguments bundle is caught and leaves isReceptionist
     * false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
            isReceptionist = getArguments().getBoolean("KEY_IS_RECEPTIONIST", false);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Unregisters from the bus and clears pending load work before the base class tears down.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (loadTask != null) {
            loadTask.clear();
        }
        super.onDestroy();
    }

    /**
     * Any BookingChangedEvent reloads this page after 500 ms on the main thread, whatever day the
     * change was for; forceReload is left as it was.
     */
    @Subscribe
    public void onEvent(BookingChangedEvent bookingChangedEvent) {
        try {
            // Posting to the main looper matters because EventBus delivers @Subscribe methods with
            // default threading on the posting thread.
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadData(), 500);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * A user pull always scrolls back to the current hour once the new data is drawn.
     */
    @Override
    public void onRefresh() {
        try {
            forceReload = true;
            loadData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            MISACommon.hideKeyboardFromActivity(getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This cast throws if the parent fragment is of another type, since it sits outside any
        // try.
        parentTabs = (OrderFirstContainerFragment) getParentFragment();
    }


    /**
     * A change to a booking on the shown day reloads without jumping the scroll position. A change
     * on another day leaves forceReload unchanged. Either way the page reloads 500 ms later on the
     * main thread, and a null booking or date is caught and only logged.
     */
    @Subscribe
    public void onEvent(final OnBookingChange onBookingChange) {
        try {
            Calendar booking = Calendar.getInstance();
            booking.setTime(selectedDate);
            Calendar bookingChange = Calendar.getInstance();
            bookingChange.setTime(onBookingChange.booking.getBookingDate());
            if (DateTimeUtils.isSameDay(booking, bookingChange)) {
                forceReload = false;
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadData(), 500);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
