package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.CashPaymentActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.InvoiceListActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;
import static vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest.*;

/** The phone admin after a LAN login; a class of its own, as a second main screen in one JVM finds the database locked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneRolesAfterLoginTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginJobTest.lanServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "sw411dp-w411dp-h891dp-port")
    public void adminOnThePhoneTakesPaymentAndOpensTheInvoiceList() throws Exception {
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        assertEquals(LoginRoleType.ORDER_PAYMENT, AppController.currentRole);
        assertEquals(LoginRoleType.ADMIN, AppController.previousRole);
        android.widget.TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(UtilitiesFragment.class.getName());
        ShadowLooper.idleMainLooper();
        UtilitiesFragment utilities = (UtilitiesFragment) main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        assertEquals(InvoiceListActivity.class.getName(), tap(main, utilities.getView().findViewById(R.id.lvData), R.string.sliding_menu_item_list_bill));
    }
}
