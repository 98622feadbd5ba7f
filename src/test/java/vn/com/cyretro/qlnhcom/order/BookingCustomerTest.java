package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.view;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.graphics.Rect;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import noman.weekcalendar.WeekCalendar;
import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.ReversationActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.dialog.AddBookingDialog;
import vn.com.cyretro.qlnhcom.dialog.AddCustomerCaculatedDialog;
import vn.com.cyretro.qlnhcom.dialog.SelectTableDialog;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.fragment.ReservationCalendarFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;

/** The tablet's booking dialog (sliding menu, booking screen, add): its customer is typed, searched and picked, a table picked, and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingCustomerTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * The "+" beside the customer search adds a customer (name and phone typed in the add-customer dialog); the
     * cleared search, typed again, finds that customer and the row is picked; the table picker counts the 6 free tables
     * of the booking's time and Bàn 2 is picked, which the form's table button then shows; the phone typed in the booking form, the picked customer and Bàn 2 are
     * what the saved booking holds.
     */
    @Test
    public void bookingSavesTheCustomerPickedFromTheSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        assertEquals(ReversationActivity.class.getName(), RolesAfterLoginTest.tap(main,
                main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_reservation_booking));
        ReversationActivity screen = Robolectric.buildActivity(ReversationActivity.class).setup().get();
        assertTrue("the booking calendar", waitFor(() -> find(screen.getSupportFragmentManager(), ReservationCalendarFragment.class) != null));
        find(screen.getSupportFragmentManager(), ReservationCalendarFragment.class).getView().findViewById(R.id.tvAddReversation).performClick();
        assertTrue("the booking dialog", waitFor(() -> find(screen.getSupportFragmentManager(), AddBookingDialog.class) != null));
        AddBookingDialog booking = find(screen.getSupportFragmentManager(), AddBookingDialog.class);
        View form = booking.getView();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // a user's pause: the search box's first (empty) text is skipped

        form.findViewById(R.id.img_add_customer).performClick();
        assertTrue("the add-customer dialog", waitFor(() -> find(screen.getSupportFragmentManager(), AddCustomerCaculatedDialog.class) != null));
        View added = find(screen.getSupportFragmentManager(), AddCustomerCaculatedDialog.class).getView();
        ((EditText) added.findViewById(R.id.edt_customer_name)).setText("Tran Thi Mai");
        ((EditText) added.findViewById(R.id.edt_phone_number)).setText("0912000111");
        added.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the search the picked name's text starts is skipped
        MISAAutoCompleteTextViewSearch search = form.findViewById(R.id.actCustomerName);
        assertEquals("Tran Thi Mai", search.getText());

        search.findViewById(R.id.ivClear).performClick();
        AutoCompleteTextView typed = search.getAutoCompleteTextView();
        typed.setText("thi mai");
        assertTrue("the customer search", waitFor(typed::isPopupShowing));
        assertEquals(1, typed.getAdapter().getCount());
        clickable(typed.getAdapter().getView(0, null, new FrameLayout(screen))).performClick();
        ((EditText) form.findViewById(R.id.edt_phone_number)).setText("0912000222");
        ShadowLooper.idleMainLooper();
        AppStart.png(booking.getDialog().getWindow().getDecorView(), new File("target/screens/booking_customer.png"));
        assertEquals(screen.getString(R.string.booking_form_btn_select_table), ((TextView) form.findViewById(R.id.btn_view_maps)).getText().toString());
        // the booking's table picker counts the free tables of its time and seats the booking on Bàn 2
        form.findViewById(R.id.btn_view_maps).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the table picker", waitFor(() -> find(booking.getChildFragmentManager(), SelectTableDialog.class) != null));
        SelectTableDialog picker = find(booking.getChildFragmentManager(), SelectTableDialog.class);
        assertTrue("the picker's tables", waitFor(() -> view(picker.getView(), TableMapView.class) != null
                && view(picker.getView(), TableMapView.class).getAllTables().size() == 6));
        TextView free = picker.getView().findViewById(R.id.frag_diagram_txtNumberChairAllRestaurant);
        assertTrue("6 free tables of 6", waitFor(() -> free.getText().toString().startsWith(
                screen.getString(R.string.diagram_label_total_table_per_chair, 6, 6, 0).split(",")[0])));
        TableShapeView ban2 = view(picker.getView(), TableMapView.class).getAllTables().get(1);
        assertEquals("2", ban2.getTableName());
        ban2.performClick();
        AppStart.png(picker.getDialog().getWindow().getDecorView(), new File("target/screens/booking_table_picker.png"));
        picker.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // the form shows the picked table on its table button
        AppStart.png(booking.getDialog().getWindow().getDecorView(), new File("target/screens/booking_table_picked.png"));
        assertEquals("Bàn 2", ((TextView) form.findViewById(R.id.btn_view_maps)).getText().toString());
        form.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        Booking saved = null;
        for (Booking b : SQLiteBookingBL.getInstance().getAllListBooking()) {
            if ("Tran Thi Mai".equals(b.getCustomerName())) saved = b;
        }
        assertNotNull("the saved booking", saved);
        assertNotNull(saved.getCustomerID());
        assertEquals("0912000222", saved.getCustomerTel());
        List<DinningTableReference> seated = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(saved.getBookingID());
        assertEquals(1, seated.size());
        assertEquals("2", seated.get(0).getDinningTableName());
        // the booking's day, tapped on the week calendar (after 21:00 the form books 12:00 the next day), lists it, readable
        DateTime day = new DateTime(saved.getFromTime());
        WeekCalendar week = screen.findViewById(R.id.weekCalendar);
        week.setStartDate(day); // the week swiped to, when the day is in the next one
        week.getChildAt(day.getDayOfWeek() - 1).performClick();
        assertTrue("the booking on the calendar", waitFor(() -> shown(screen.getWindow().getDecorView(), "Tran Thi Mai")));
        AppStart.png(screen.getWindow().getDecorView(), new File("target/screens/booking_calendar.png"));
        // the company numbers the booking, and the number reaches the tablet with a sync
        String bookingId = saved.getBookingID();
        assertTrue("the booking's number", waitFor(() -> numbered(bookingId)));
        // the waiter, logged in next on the tablet, sees the booking's card on the order list's bookings tab
        screen.finish();
        main.finish();
        ShadowLooper.idleMainLooper();
        MainActivity waiter = Robolectric.buildActivity(MainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456")).setup().get();
        // the list's scope set to everyone's orders (the booking is the admin's)
        waiter.getViewPager().setCurrentItem(0);
        assertTrue("the order list", waitFor(() -> find(waiter.getSupportFragmentManager(), OrderListFragment.class) != null));
        ((Spinner) find(waiter.getSupportFragmentManager(), OrderListFragment.class).getView().findViewById(R.id.spn_order_filter)).setSelection(1);
        ShadowLooper.idleMainLooper();
        View card = DeliveryPartnerJobTest.card(waiter, 4, "Tran Thi Mai", R.id.tvBookingCustomerBooking);
        AppStart.png(waiter.getWindow().getDecorView(), new File("target/screens/booking_card.png"));
        assertNotNull("the booking's card", card);
        assertTrue("the time beside the customer", DeliveryPartnerJobTest.sameRow(card, R.id.tvTime, R.id.tvBookingCustomerBooking));
    }

    /** The tablet's booking has its number. */
    private static boolean numbered(String bookingId) {
        try {
            for (Booking b : SQLiteBookingBL.getInstance().getAllListBooking()) {
                if (bookingId.equals(b.getBookingID()) && b.getBookingNo() != null && !b.getBookingNo().isEmpty()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A text on screen (shown, within its window), whose text holds the words. */
    private static boolean shown(View view, String words) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return view.getGlobalVisibleRect(new Rect());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }
}
