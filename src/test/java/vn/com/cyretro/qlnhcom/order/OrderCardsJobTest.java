package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Tablet, a waiter: the order list of cards on the main screen (a class of its own: a second main screen in one JVM
 * finds the database locked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderCardsJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * A waiter's delivery (the waiter's main screen has the order list of cards): saved, its card on the list's
     * waiting-delivery tab shows the customer's phone on the order number's row.
     */
    @Test
    public void theWaitersDeliveryOnItsCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 1);
        DeliveryPartnerJobTest.accept(addOrder, DeliveryPartnerJobTest.delivery(addOrder));
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        assertTrue("the delivery reaches the company", waitFor(() -> !server.get().store().rows("Order").isEmpty()));

        View card = DeliveryPartnerJobTest.card(main, 3, "0912000333", R.id.item_order_card_tvPhoneNumberDelivery);
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/delivery-card.png"));
        assertTrue("the card", card != null);
        assertTrue("the phone beside the order number", DeliveryPartnerJobTest.sameRow(card, R.id.item_order_card_tvPhoneNumberDelivery, R.id.item_order_card_tvOrderNo));
    }

}
