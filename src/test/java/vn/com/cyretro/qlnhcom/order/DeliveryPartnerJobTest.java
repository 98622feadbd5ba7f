package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.DeliveryBookActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.DeliveryInfoDialog;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

/**
 * Tablet: an order of Bàn 1 made a delivery in the order screen's delivery dialog (its order type), the company's
 * delivery partner picked there with the partner's order code; the saved order carries both, on the stand-in, and the
 * delivery book lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveryPartnerJobTest {
    private static final String PARTNER = "5b0f2a44-8d1c-5e7a-9a36-2f4c1d7e8b90";

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void deliveryWithAPartnerPicked() throws Exception {
        // a device has an ANDROID_ID (Robolectric leaves it unset); the delivery book asks for it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 1);
        DeliveryInfoDialog dialog = delivery(addOrder);
        assertEquals(null, loggedByTheDialog());
        EditText partnerCode = dialog.getView().findViewById(R.id.edtDeliveryPartnerCode);
        assertTrue("the partner's order code field", partnerCode.isShown());
        partnerCode.setText("GH-0042");
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/screens/delivery-partner.png"));
        accept(addOrder, dialog);
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/delivery-order.png"));
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();

        assertTrue("the delivery reaches the company", waitFor(() -> !server.get().store().rows("Order").isEmpty()));
        JsonObject order = server.get().store().rows("Order").get(0);
        assertEquals(PARTNER, order.get("DeliveryPartnerID").getAsString());
        assertEquals("GH-0042", order.get("OrderPartnerCode").getAsString());

        // the delivery book of the sliding menu lists the delivery under its column headers
        assertEquals(DeliveryBookActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation),
                R.string.sliding_menu_item_delivery_booking));
        DeliveryBookActivity book = Robolectric.buildActivity(DeliveryBookActivity.class).setup().get();
        RecyclerView rows = book.findViewById(R.id.rvContent);
        boolean listed = waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).isShown()
                && rows.getChildAt(0).getHeight() > 0);
        AppStart.png(book.getWindow().getDecorView(), new File("target/screens/delivery-book.png"));
        assertTrue("the delivery in the book", listed);
        TextView address = rows.getChildAt(0).findViewById(R.id.tvShippingAddress);
        assertEquals("12 Hàng Bài, Hà Nội", address.getText().toString());
        // the receive time carries its AM/PM marker, so an afternoon due time does not read as a morning one
        String receiveTime = ((TextView) rows.getChildAt(0).findViewById(R.id.tvReceiveTime)).getText().toString();
        assertTrue(receiveTime, receiveTime.matches("\\d\\d:\\d\\d \\S+"));
        int[] header = new int[2];
        int[] row = new int[2];
        book.findViewById(R.id.tvOrderNo).getLocationOnScreen(header);
        rows.getChildAt(0).findViewById(R.id.tvOrderInvoiceNo).getLocationOnScreen(row);
        assertTrue("the order number under its header", header[1] < row[1] && Math.abs(header[0] - row[0]) <= 8);
        AppStart.png(book.getWindow().getDecorView(), new File("target/screens/delivery-book.png"));

        // the state Paid lists no delivery (this one is not paid); a search for its number then lists none either
        Spinner states = book.findViewById(R.id.spnDeliveryState);
        states.setSelection(states.getCount() - 1);
        ShadowLooper.idleMainLooper();
        assertTrue("no paid delivery", waitFor(() -> book.findViewById(R.id.tvNoData).isShown()));
        ((MISAAutoCompleteTextViewSearch) book.findViewById(R.id.atcSearchOrder)).setText(order.get("OrderNo").getAsString());
        clickable(book.findViewById(R.id.iv_search)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the search lists no delivery of the state before", !rows.isShown() && book.findViewById(R.id.tvNoData).isShown());
    }

    /** The order screen's delivery dialog, a delivery picked, the customer's phone and address typed, the partner picked. */
    static DeliveryInfoDialog delivery(AddOrderFragment addOrder) throws Exception {
        clickable(addOrder.getView().findViewById(R.id.viewBtnOrderType)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the delivery dialog", waitFor(() -> find(addOrder.getChildFragmentManager(), DeliveryInfoDialog.class) != null));
        DeliveryInfoDialog dialog = find(addOrder.getChildFragmentManager(), DeliveryInfoDialog.class);
        RadioButton delivery = dialog.getView().findViewById(R.id.dialog_info_customer_cbDelivery);
        ShadowLooper.idleMainLooper();
        delivery.performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/screens/delivery-info.png"));
        assertTrue("a delivery", delivery.isChecked());
        ((EditText) dialog.getView().findViewById(R.id.dialog_info_customer_txtPhoneNumber)).setText("0912000333");
        ((EditText) dialog.getView().findViewById(R.id.dialog_info_customer_etAddress)).setText("12 Hàng Bài, Hà Nội");
        Spinner partners = dialog.getView().findViewById(R.id.spnDeliveryPartner);
        assertTrue("the company's partner offered", waitFor(() -> position(partners) >= 0));
        ShadowLog.clear();
        partners.setSelection(position(partners));
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** The delivery dialog accepted, the price confirmation too. */
    static void accept(AddOrderFragment addOrder, DeliveryInfoDialog dialog) throws Exception {
        dialog.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // the app asks before the order leaves the restaurant's prices
        assertTrue("the price confirmation", waitFor(() -> find(addOrder.getChildFragmentManager(), ConfirmDialog.class) != null));
        find(addOrder.getChildFragmentManager(), ConfirmDialog.class).getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the delivery dialog closed", waitFor(() -> find(addOrder.getChildFragmentManager(), DeliveryInfoDialog.class) == null));
    }

    /**
     * The order list tab's card under the order-type tab at {@code tab} whose view {@code id} reads {@code text}, once
     * shown; null when none.
     */
    static View card(MainActivity main, int tab, String text, int id) throws InterruptedException {
        main.getViewPager().setCurrentItem(0);
        assertTrue("the order list", waitFor(() -> find(main.getSupportFragmentManager(), OrderListFragment.class) != null));
        View list = find(main.getSupportFragmentManager(), OrderListFragment.class).getView();
        RecyclerView types = list.findViewById(R.id.rcOrderType);
        assertTrue("the order types", waitFor(() -> types.getChildCount() > tab));
        clickable(types.getChildAt(tab)).performClick();
        RecyclerView cards = list.findViewById(R.id.frag_all_table_recycleview_grid);
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView value = cards.getChildAt(i).findViewById(id);
                if (value != null && value.isShown() && value.getHeight() > 0 && text.equals(value.getText().toString())) {
                    found[0] = cards.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The two views of the card stand on one line. */
    static boolean sameRow(View card, int one, int other) {
        int[] a = new int[2];
        int[] b = new int[2];
        card.findViewById(one).getLocationOnScreen(a);
        card.findViewById(other).getLocationOnScreen(b);
        return Math.abs(a[1] + card.findViewById(one).getHeight() / 2 - b[1] - card.findViewById(other).getHeight() / 2) <= 8;
    }

    /** The place of the company's partner in the dialog's partner list; -1 before it is there. */
    private static int position(Spinner partners) {
        for (int i = 0; partners.getAdapter() != null && i < partners.getAdapter().getCount(); i++) {
            if (PARTNER.equals(((DeliveryPartner) partners.getAdapter().getItem(i)).getDeliveryPartnerID())) {
                return i;
            }
        }
        return -1;
    }

    /** An exception the delivery dialog logged since the last ShadowLog.clear(); null when none. */
    private static String loggedByTheDialog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.ERROR && item.throwable != null) {
                for (StackTraceElement frame : item.throwable.getStackTrace()) {
                    if (frame.getClassName().startsWith(DeliveryInfoDialog.class.getName())) {
                        return item.throwable + " at " + frame;
                    }
                }
            }
        }
        return null;
    }
}
