package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CashPaymentActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.business.UserRoleHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.LoginCanceledInvoiceDialog;
import vn.com.cyretro.qlnhcom.enums.PermissionAction;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.UserRole;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The roles a LAN login gives (the login answer's IsServer, the cached user's ListRole): the admin on the tablet is
 * ADMIN and its sliding menu opens the cash payment screen; on the phone the admin takes orders and payment
 * (ORDER_PAYMENT, previously ADMIN) and the utilities tab opens the invoice list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class RolesAfterLoginTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** Taps the menu row whose label is the given string; returns the screen it starts. */
    public static String tap(Activity screen, ListView menu, int label) throws InterruptedException {
        assertTrue("the menu", waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 1));
        String text = screen.getString(label);
        for (int p = 1; p < menu.getAdapter().getCount(); p++) {
            Object item = menu.getAdapter().getItem(p);
            if (item != null && text.equals(item instanceof vn.com.cyretro.qlnhcom.object.MenuSlidingItem
                    ? ((vn.com.cyretro.qlnhcom.object.MenuSlidingItem) item).getMenu()
                    : ((vn.com.cyretro.qlnhcom.mobile.entities.MenuItem) item).getMenu())) {
                menu.performItemClick(null, p, p);
                ShadowLooper.idleMainLooper();
                Intent next = shadowOf(screen).getNextStartedActivity();
                return next == null ? null : next.getComponent().getClassName();
            }
        }
        return "no row " + text;
    }

    @Test
    public void adminOnTheTabletIsAdminAndOpensCashPayment() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        assertEquals(LoginRoleType.ADMIN, AppController.currentRole);
        assertEquals(CashPaymentActivity.class.getName(), tap(main, main.findViewById(R.id.listview_navigation), R.string.cash_payment));
    }

    @Test
    public void theCashierCancelsInvoicesAsItsRoleAllowsAfterAManagersLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("cashier", "123456")).setup().get();
        // the cashier role's permissions in the cancel-invoice sub-system, from the company
        assertTrue("the role's permissions", waitFor(() -> PermissionManager.getInstance().hasPermissionInSubSystem(PermissionAction.Use, "cancel-invoice")));
        ShadowLooper.idleMainLooper();
        // the menu's cancel-invoice row asks a manager to log in first
        assertEquals(null, tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_delete_bill));
        assertTrue("the manager's login", waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(LoginCanceledInvoiceDialog.class.getSimpleName()) != null));
    }

    @Test
    public void anAdminWhoseRolesListReceivingMoneyFirstIsStillAManagerOnTheTablet() {
        // the cached user's roles: order-and-receive-money, then admin; the tablet's role is ADMIN
        CukcukCache.getInstance().putString("Cache_UserInfo", "{\"ListRole\":\"" + UserRole.OrderCanReceiveMoney.getValue() + ";" + UserRole.ADMIN.getValue() + "\"}");
        AppController.currentRole = LoginRoleType.ADMIN;
        assertTrue("the admin's manager rights", UserRoleHelper.hasManagerRole());
    }

    @Test
    public void aUserWithAnEmptyRolesListMayStillReprintAnUnprintedBill() {
        // the cached user has no role at all; the bill was never printed
        CukcukCache.getInstance().putString("Cache_UserInfo", "{\"ListRole\":\"\"}");
        assertTrue("the reprint without a manager", PermissionManager.getInstance().needsReprintConfirmation(new SAInvoice(), null));
    }

}
