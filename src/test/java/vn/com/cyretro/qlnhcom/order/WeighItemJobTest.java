/*
 * Drives the weighing flow end to end on a landscape tablet configuration under Robolectric.
 * Dishes waiting to be weighed are pushed into the rule's server before any login, so the device's
 * first sync brings them in. The weigh account then logs in, and each dish is weighed by tapping
 * its row's quantity button and typing on the keypad dialog. The tests then poll the device
 * database, the tab titles and the server's copy, since sync and upload finish asynchronously. The
 * second test checks that a zero typed after a decimal digit stays on the keypad display while 1.2
 * is stored.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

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
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.WeighItemStatus;
import vn.com.cyretro.qlnhcom.fragment.ListNotWeighItemFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * Weighing (the branch option HasWeightingBalanceStaff on): a dish of an order that a waiter's device sent to be
 * weighed reaches the stand-in; the weigh staff (role 30) logs in on the tablet, whose main screen is the weighing
 * list; the dish's weight typed on its keypad makes it weighed, on the tablet and on the stand-in. The tabs count two
 * such dishes down as they are weighed: (2), (1), (0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeighItemJobTest {
    /**
     * server.get() is the server the login and sync talk to; the tests use its receive to push
     * rows in and its store() to read uploaded rows back.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** A dish of Bàn 2's order that a waiter's device sent to be weighed, as the stand-in receives it. */
    private String sendToBeWeighed(String orderNo) throws Exception {
        // The row starts as NotWeigh with a requested quantity of 1; its OrderID and OrderDetailID
        // are fresh random UUIDs, so the tests look the dish up only by the returned WeighItemID.
        JsonObject item = new JsonObject();
        String id = UUID.randomUUID().toString();
        item.addProperty("WeighItemID", id);
        item.addProperty("BranchID", "ace20980-52c6-5280-92a7-ad69946b8be6");
        item.addProperty("OrderID", UUID.randomUUID().toString());
        item.addProperty("OrderDetailID", UUID.randomUUID().toString());
        item.addProperty("OrderNo", orderNo);
        item.addProperty("TableName", "Bàn 2");
        item.addProperty("InventoryItemID", "90960c3e-9b38-5e90-85d4-994038e53a1d");
        item.addProperty("InventoryItemName", "Cá lăng (kg)");
        item.addProperty("UnitName", "Kg");
        item.addProperty("QuantityRequest", 1);
        item.addProperty("Status", WeighItemStatus.NotWeigh.getValue());
        item.addProperty("CreatedDate", "2024-01-02T08:00:00.000+07:00");
        // Every call in this class comes before the login, so the rows are already on the server
        // when the device syncs.
        server.get().receive("WeighItem", item);
        return id;
    }

    /** The titles of the weighing screen's tabs, as they read. */
    private static String tabs(MainActivity main) {
        // Each tab's title comes from its custom view's tv_tablayout_name, and ';' is appended
        // after every title, so three tabs read "A;B;C;" with a trailing separator, as the
        // expected strings in the test do.
        TabLayout tabs = main.findViewById(R.id.tlTypeWeighItem);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tablayout_name)).getText()).append(';');
        }
        return titles.toString();
    }

    /** The first dish of the list weighed: its weight typed on the keypad its row opens. */
    private static void weighFirst(MainActivity main, RecyclerView list, String... keys) throws Exception {
        // Always weighs the row at child position 0; with two dishes waiting, the test cannot know
        // beforehand which dish that is.
        list.getChildAt(0).findViewById(R.id.btnInputQuantity).performClick();
        ShadowLooper.idleMainLooper();
        // The keypad dialog opens asynchronously, so this waits until the fragment manager holds
        // it before find is relied on below.
        assertTrue("the weight keypad", waitFor(() -> find(main.getSupportFragmentManager(), KeyboardGeneralDialog.class) != null));
        DialogFragment keypad = find(main.getSupportFragmentManager(), KeyboardGeneralDialog.class);
        // Keys are tapped in the given order; the screenshot is taken before Accept, so it shows
        // the typed weight.
        for (String key : keys) LoginJobTest.tapKey(keypad.getDialog().getWindow().getDecorView(), key);
        AppStart.png(keypad.getDialog().getWindow().getDecorView(), new File("target/weigh/weigh-2-keypad.png"));
        keypad.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void weighStaffWeighsADishOfAnOrder() throws Exception {
        // Two dishes with different order numbers let the tab counts go (2), (1), (0) as each is
        // weighed.
        String id = sendToBeWeighed("000021");
        String second = sendToBeWeighed("000022");

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("weigh", "123456")).setup().get();
        // The weigh account must switch the app to the weighing role, whose main screen hosts
        // ListNotWeighItemFragment.
        assertEquals(LoginRoleType.WEIGHTING_STAFF, AppController.currentRole);
        assertTrue("the weighing list", waitFor(() -> find(main.getSupportFragmentManager(), ListNotWeighItemFragment.class) != null));
        ListNotWeighItemFragment notWeighed = find(main.getSupportFragmentManager(), ListNotWeighItemFragment.class);
        RecyclerView list = (RecyclerView) OrderUploadJobTest.view(notWeighed.getView(), RecyclerView.class);
        // Two children means both synced rows are bound and laid out, not just received.
        assertTrue("the dishes to weigh", waitFor(() -> list.getChildCount() == 2));
        assertEquals("Chưa cân (2);Chưa báo bếp (0);Đã báo bếp (0);", tabs(main));
        AppStart.png(main.getWindow().getDecorView(), new File("target/weigh/weigh-1-list.png"));
        assertTrue(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvItemNameAndNote)).getText().toString().contains("Cá lăng"));

        // Keys "1" then "2" type 12, which is why the weighed dish must later store a quantity of
        // 12.
        weighFirst(main, list, "1", "2");
        // the tabs count the weighed dish on, each time one is weighed
        assertTrue(tabs(main), waitFor(() -> tabs(main).equals("Chưa cân (1);Chưa báo bếp (0);Đã báo bếp (0);")));
        // Which dish sat at row 0 is not fixed, so the weighed one is chosen by status: id if it
        // is Weighed, otherwise second.
        String weighed = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(id).getStatus() == WeighItemStatus.Weighed.getValue() ? id : second;
        assertEquals(12, SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(weighed).getQuantity(), 0.001);
        // The upload of the weighed dish is asynchronous, so the server's copy is polled until its
        // Status turns Weighed.
        assertTrue("the weighed dish reaches the stand-in", waitFor(() ->
                server.get().store().find("WeighItem", weighed).get("Status").getAsInt() == WeighItemStatus.Weighed.getValue()));
        AppStart.png(main.getWindow().getDecorView(), new File("target/weigh/weigh-3-weighed.png"));

        // The weighed row leaves the list first, leaving one child; row 0 is then the other dish,
        // which "3" weighs.
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        weighFirst(main, list, "3");
        assertTrue(tabs(main), waitFor(() -> tabs(main).equals("Chưa cân (0);Chưa báo bếp (0);Đã báo bếp (0);")));
        // Checked for both ids, since after two weighings each dish is Weighed whatever the order
        // was.
        assertEquals(WeighItemStatus.Weighed.getValue(), SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(id).getStatus());
        assertEquals(WeighItemStatus.Weighed.getValue(), SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(second).getStatus());
        AppStart.png(main.getWindow().getDecorView(), new File("target/weigh/weigh-4-both-weighed.png"));
    }

    @Test
    public void aZeroTypedAfterADecimalDigitOfTheWeightStays() throws Exception {
        // A single dish, so the row at position 0 is known to be this one.
        String id = sendToBeWeighed("000023");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginJobTest.loginBehindTheLicenceCheck("weigh", "123456")).setup().get();
        assertTrue("the weighing list", waitFor(() -> find(main.getSupportFragmentManager(), ListNotWeighItemFragment.class) != null));
        RecyclerView list = (RecyclerView) OrderUploadJobTest.view(find(main.getSupportFragmentManager(), ListNotWeighItemFragment.class).getView(), RecyclerView.class);
        assertTrue("the dish to weigh", waitFor(() -> list.getChildCount() == 1));

        // 1,20 kg typed on the keypad: the zero after the 2 stays, and 1,2 kg is stored
        list.getChildAt(0).findViewById(R.id.btnInputQuantity).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the weight keypad", waitFor(() -> find(main.getSupportFragmentManager(), KeyboardGeneralDialog.class) != null));
        View keypad = find(main.getSupportFragmentManager(), KeyboardGeneralDialog.class).getDialog().getWindow().getDecorView();
        // The comma is the keypad's decimal separator; after 1 , 2 0 the display must still read
        // "1,20" rather than drop the trailing zero.
        for (String key : new String[] {"1", ",", "2", "0"}) LoginJobTest.tapKey(keypad, key);
        assertEquals("1,20", ((TextView) keypad.findViewById(R.id.dialog_key_txtMoney)).getText().toString());
        keypad.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the dish weighed", waitFor(() -> SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(id).getStatus() == WeighItemStatus.Weighed.getValue()));
        // The accepted "1,20" is stored as 1.2, compared within 0.001.
        assertEquals(1.2, SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(id).getQuantity(), 0.001);
    }
}
