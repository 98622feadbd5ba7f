package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.png;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.tapRow;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.texts;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommonFormatTest;
import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.AddOrderFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileAddOrderInventoryFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileDishMaterialDialog;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * A waiter's phone order with a dish by material and a giveaway (the restaurant lets orders give dishes away): Cá lăng
 * nướng gets its material (Cá lăng (kg)) from the process-material dialog its tap opens, and Phở bò a giveaway from its
 * line's More, which stands under it as a line of its own. A class of its own: a second phone login in one JVM finds
 * the cashier's connection lost.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneOrderLineMoreJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void aDishByMaterialGetsItsMaterialAndADishIsGivenAway() throws Exception {
        MobileTabMainActivity main = PhoneOrderJobTest.menuOfTable2();
        MISACommonFormatTest.restaurantSettings("IsFreeItemFromOrder", "1");
        MobileAddOrderInventoryFragment menu = find(main.getSupportFragmentManager(), MobileAddOrderInventoryFragment.class);
        tapRow(menu.getView().findViewById(R.id.recycler), "Phở bò");
        // the dish by material: the branch weighs (HasWeightingBalanceStaff), so its tap opens the process-material
        // dialog; its material ticked, OK; the menu's OK puts both dishes on the order, the material under its dish
        tapRow(menu.getView().findViewById(R.id.recycler), "Cá lăng nướng");
        MobileDishMaterialDialog dialog = find(main.getSupportFragmentManager(), MobileDishMaterialDialog.class);
        assertNotNull("the process-material dialog", dialog);
        RecyclerView materials = dialog.getView().findViewById(R.id.recycler);
        assertTrue(texts(materials), waitFor(() -> texts(materials).contains("|Cá lăng (kg)|")));
        materials.getChildAt(0).findViewById(R.id.cbInventoryName).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/screens/phone-order-process-material.png"));
        for (int id : new int[] {R.id.tvOK, R.id.tvCancel, R.id.cbRequestWeighItem, R.id.tvWeighQuantity, R.id.etNoteWeigh}) {
            View v = dialog.getView().findViewById(id);
            assertTrue(v.isShown() && v.getHeight() >= 40 && v.getWidth() >= 40);
        }
        dialog.getView().findViewById(R.id.tvOK).performClick();
        ShadowLooper.idleMainLooper();
        clickable(menu.getView().findViewById(R.id.btnOk)).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragmentMobile order = find(main.getSupportFragmentManager(), AddOrderFragmentMobile.class);
        RecyclerView lines = order.getView().findViewById(R.id.recycler);
        assertTrue(texts(lines), waitFor(() -> texts(lines).contains("|Cá lăng nướng|") && texts(lines).contains("|Phở bò|")
                && texts(lines).contains("|Cá lăng (kg)|")));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the pager's scroll to the order ends

        // the giveaway: Phở bò's More, Tặng món, a reason, OK: the given dish's own line
        int before = lines.getAdapter().getItemCount();
        more(main, tapRow(lines, "Phở bò"), R.string.views_menu_promotion_dish);
        PaymentPromotionGiveawayDialog giveaway = find(order.getChildFragmentManager(), PaymentPromotionGiveawayDialog.class);
        assertNotNull("the giveaway dialog", giveaway);
        ((TextView) giveaway.getDialog().findViewById(R.id.autoTextReason)).setText("Khách quen");
        giveaway.getDialog().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the given dish's line", waitFor(() -> lines.getAdapter().getItemCount() == before + 1));
        int at = 0;
        while (lines.getAdapter().getItemViewType(at) != 1) {
            at++;
        }
        lines.scrollToPosition(at);
        ShadowLooper.idleMainLooper();
        png(main, "phone-order-giveaway-line");
        View given = lines.getLayoutManager().findViewByPosition(at);
        assertTrue(texts(given), texts(given).contains("(Khách quen)|") && given.findViewById(R.id.tvTotal).getWidth() > 0);
    }

    /** The line's More, then the item of its menu. */
    private static void more(MobileTabMainActivity main, View line, int item) {
        line.findViewById(R.id.ivMore).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = OrderUploadJobTest.view(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains("|" + main.getString(item) + "|")) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
