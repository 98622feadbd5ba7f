package vn.com.cyretro.qlnhcom.orderonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.view;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import java.util.UUID;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.grab.GrabOrderActivityForTab;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Tablet, LAN: the restaurant connected to Grab; the 5Food menu's Grab row lists the sample's waiting Grab order
 * beside its detail (customer, dish and total).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrabOrderJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** The company's branch option that connects the restaurant to Grab (IsConnectGrab), which the sample leaves off. */
    @Test
    public void theWaitingGrabOrderIsListed() throws Exception {
        JsonObject option = new JsonObject();
        option.addProperty("DBOptionID", UUID.randomUUID().toString());
        option.addProperty("BranchID", "ace20980-52c6-5280-92a7-ad69946b8be6");
        option.addProperty("OptionID", "IsConnectGrab");
        option.addProperty("OptionValue", "1");
        option.addProperty("ValueType", 0);
        option.addProperty("IsBranchOption", true);
        option.addProperty("IsSynchronizeOption", true);
        server.get().receive("DBOption", option);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        main.findViewById(R.id.imgIntroduce5Food).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = view(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        View row = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.tvItemName);
            if (title.getText().toString().equals(main.getString(R.string.order_online_from_grab))) {
                row = menu.getChildAt(i);
            }
        }
        assertNotNull("the Grab row", row);
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GrabOrderActivityForTab.class.getName(), next.getComponent().getClassName());

        GrabOrderActivityForTab screen = Robolectric.buildActivity(GrabOrderActivityForTab.class, next).setup().get();
        RecyclerView detail = screen.findViewById(R.id.rvDetail);
        boolean listed = waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.vp).findViewById(R.id.rcv);
            return list != null && list.getChildCount() == 1 && list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0
                    && detail.getChildCount() > 0;
        });
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/grab/1-list.png"));
        assertTrue("the Grab order listed beside its detail", listed);
        TextView customer = detail.getChildAt(0).findViewById(R.id.tvCustomerInfo);
        assertEquals("Phạm Dung(0912000003)", customer.getText().toString());
        assertTrue(customer.isShown());
    }
}
