/*
 * Hands the server that OnlineLoginJobTest::onlineServer builds a branch option, two bookings and
 * one booking line, then logs in online and follows the main screen's popup menu to
 * BookingDeliveryManagementActivity. The list must show both bookings and a total count of 2;
 * tapping the second row must show its customer and its single dish in the frmRightContent
 * container. The booking helper gives each row a fresh random ID, and the dish line points at the
 * second booking's ID. Screenshots go under target/bookingdelivery at the list and at the detail.
 */
package vn.com.cyretro.qlnhcom.orderonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.module.bookingdelivery.BookingDeliveryManagementActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Online, two 5Food bookings of the day reach the company; the tablet's 5Food menu, its bookings and deliveries row,
 * lists both, and a tapped one shows its customer and dish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingDeliveryJobTest {
    /**
     * A JUnit rule, so the server is set up around each test method; every receive below goes to
     * the server that server.get() returns.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    /** A customer's 5Food booking of today, as the company receives it. */
    private JsonObject booking(String name, String tel, int hours) {
        // Taken once for CreatedDate; ISO_OFFSET_DATE_TIME writes the zone offset into the text,
        // so the time reads the same whatever zone parses it.
        String now = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        JsonObject row = new JsonObject();
        // A new random UUID on each call keeps the two bookings apart, and the test reads it back
        // to link the dish line.
        row.addProperty("BookingDeliveryID", UUID.randomUUID().toString());
        row.addProperty("BookingDeliveryStatus", 1);
        // BookingDate lies hours ahead of now: one hour for the first booking, two for the second.
        row.addProperty("BookingDate", OffsetDateTime.now().plusHours(hours).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        row.addProperty("CreatedDate", now);
        row.addProperty("MembershipName", name);
        row.addProperty("MembershipTel", tel);
        // Matches the dish line given to the second booking: 2 × 55000 = 110000.
        row.addProperty("TotalAmount", 110000);
        // The delivery address is a nested object under DeliveryAddress, repeating the member's
        // name and phone.
        JsonObject address = new JsonObject();
        address.addProperty("FullName", name);
        address.addProperty("PhoneNumber", tel);
        address.addProperty("AddressFull", "5 Phố Huế, Hai Bà Trưng, Hà Nội");
        row.add("DeliveryAddress", address);
        return row;
    }

    /**
     * The company's branch option that gives the restaurant 5Food bookings and deliveries (IsHasDelivery5Food), which the
     * sample leaves off; two bookings of today reach the company; admin logs in online.
     */
    @Test
    public void theDaysBookingsAreListedOnline() throws Exception {
        // The option row gets its own random ID, so it never collides with an option row that is
        // already there.
        server.get().receive("DBOption", EInvoiceJobTest.optionOn(UUID.randomUUID().toString(), "IsHasDelivery5Food"));
        server.get().receive("BookingDelivery", booking("Lê Văn Cường", "0912000021", 1));
        JsonObject second = booking("Ngô Thị Dung", "0912000022", 2);
        server.get().receive("BookingDelivery", second);
        // The only detail line, tied to the second booking through its BookingDeliveryID; the
        // first booking has none.
        JsonObject dish = new JsonObject();
        dish.addProperty("BookingDeliveryDetailID", UUID.randomUUID().toString());
        dish.addProperty("BookingDeliveryID", second.get("BookingDeliveryID").getAsString());
        dish.addProperty("ItemID", "a812969b-293a-5c39-8def-8e69af445938");
        dish.addProperty("ItemName", "Phở bò");
        dish.addProperty("UnitName", "Bát");
        dish.addProperty("Quantity", 2);
        dish.addProperty("Price", 55000);
        dish.addProperty("Amount", 110000);
        server.get().receive("BookingDeliveryDetail", dish);
        // All rows are handed over before the main screen is built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        // openFrom5FoodMenu only returns the Intent the tapped row started; Robolectric does not
        // launch it, so the screen is built from it next.
        Intent next = SelfOrderJobTest.openFrom5FoodMenu(main, R.string.booking_delivery_label_booking_delivery_title);
        assertEquals(BookingDeliveryManagementActivity.class.getName(), next.getComponent().getClassName());

        BookingDeliveryManagementActivity screen = Robolectric.buildActivity(BookingDeliveryManagementActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvOrderList);
        // A positive height on the second row proves it was laid out as well as attached; index 1
        // is the booking tapped later.
        assertTrue("the two bookings listed", waitFor(() -> list.getChildCount() == 2 && list.getChildAt(1).getHeight() > 0
                && list.getChildAt(1).isShown()));
        TextView total = screen.findViewById(R.id.tvTotalCount);
        // The count is passed as the string "2" into the resource's format.
        assertEquals(String.format(screen.getString(R.string.booking_delivery_label_total_booking_delivery), "2"), total.getText().toString());
        AppStart.png(screen.getWindow().getDecorView(), new File("target/bookingdelivery/1-list.png"));

        // Row 1 is tapped; the customer name checked below ties the detail to the second booking.
        clickable(list.getChildAt(1)).performClick();
        // Looked up inside frmRightContent, so only a tvCustomerName in that container counts.
        TextView customer = screen.findViewById(R.id.frmRightContent).findViewById(R.id.tvCustomerName);
        RecyclerView dishes = screen.findViewById(R.id.rvOrderDetailList);
        // The result is kept rather than asserted at once, so the screenshot below is written even
        // when the wait fails.
        boolean shown = waitFor(() -> customer.isShown() && customer.getText().toString().equals("Ngô Thị Dung")
                && dishes.getChildCount() == 1 && dishes.getChildAt(0).getHeight() > 0);
        // Pending main-thread work is run before the screen is drawn to the file.
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/bookingdelivery/2-detail.png"));
        assertTrue("the second booking's detail, its dish", shown);
    }
}
