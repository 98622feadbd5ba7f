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
import vn.com.cyretro.qlnhcom.module.selfbooking.SelfBookingActivity;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Tablet, LAN: the restaurant takes customers' own orders (self-booking); the 5Food menu's self-booking row lists the
 * sample's waiting self-booking beside its detail (table, time, dish and total, each beside its label).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfBookingJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** The company's branch option for customers' own orders (UseSelfOrder), which the sample leaves off. */
    @Test
    public void theWaitingSelfBookingIsListed() throws Exception {
        JsonObject option = new JsonObject();
        option.addProperty("DBOptionID", UUID.randomUUID().toString());
        option.addProperty("BranchID", "ace20980-52c6-5280-92a7-ad69946b8be6");
        option.addProperty("OptionID", "UseSelfOrder");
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
            if (title.getText().toString().equals(main.getString(R.string.self_booking))) {
                row = menu.getChildAt(i);
            }
        }
        assertNotNull("the self-booking row", row);
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfBookingActivity.class.getName(), next.getComponent().getClassName());

        SelfBookingActivity screen = Robolectric.buildActivity(SelfBookingActivity.class, next).setup().get();
        View list = screen.findViewById(R.id.frmLeftContent);
        View detail = screen.findViewById(R.id.frmRightContent);
        boolean listed = waitFor(() -> {
            RecyclerView rows = list.findViewById(R.id.rvData);
            RecyclerView dishes = detail.findViewById(R.id.rvData);
            return rows != null && rows.getChildCount() == 1 && rows.getChildAt(0).isShown() && rows.getChildAt(0).getHeight() > 0
                    && dishes != null && dishes.getChildCount() > 0 && dishes.getChildAt(0).getHeight() > 0;
        });
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/selfbooking/1-list.png"));
        assertTrue("the self-booking listed beside its dishes", listed);
        TextView table = detail.findViewById(R.id.tvTableName);
        assertTrue(table.isShown() && table.getText().length() > 0);
    }
}
