/*
 * Turns off an order-card function on the phone and checks the effect end to end. The test fixes
 * the device id, logs in, places an order on the table whose name sorts first and checks that the
 * card offers cancel. It then goes from Utilities to Settings to the display-order screen, unticks
 * the cancel row and saves. Then it checks the two stored option strings, the sync queue entry and
 * the rebuilt card. offered collects function types from a card's view tree, and png idles the
 * looper before saving a screenshot.
 */
package vn.com.cyretro.qlnhcom.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.OrderButtonType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.controller.DisplayOrderFunctionActivityMobile;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.mobile.db.SynchronizeDataDB;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.order.PhoneMergeOrderJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;

/**
 * Phone, Utilities, Settings, the order of the order card's functions: the cancel function turned off and saved; the
 * stored settings keep it in the order and out of the visible ones, and the order list's card no longer offers it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneOrderFunctionJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void cancelTurnedOffLeavesTheOrderCard() throws Exception {
        // The fixed id is set before login, so every read of the device id during the run returns
        // the same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        List<MapObject> tables = SQLiteAreaBL.getInstance().getAllMapObjectIsTable();
        // Sorting by name makes tables.get(0) the same table on every run, whatever order the
        // database returns.
        tables.sort((a, b) -> a.getMapObjectName().compareTo(b.getMapObjectName()));
        PhoneMergeOrderJobTest.phoneOrder(tables.get(0), "a812969b-293a-5c39-8def-8e69af445938");
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        // Idling runs the tab switch's fragment transaction; without it getView would be null on
        // the next line.
        ShadowLooper.idleMainLooper();
        RecyclerView cards = main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.recycler);
        // This baseline proves cancel was offered before the change, so its absence at the end
        // means something.
        assertTrue("the order's card offers cancel", waitFor(() -> cards.getChildCount() == 1 && offered(cards.getChildAt(0)).contains(OrderButtonType.CANCEL_ORDER)));
        png(main, "orderfunc-1-card");

        tabs.setCurrentTabByTag(UtilitiesFragment.class.getName());
        ShadowLooper.idleMainLooper();
        UtilitiesFragment utilities = (UtilitiesFragment) main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        assertEquals(MobileSettingActivity.class.getName(), RolesAfterLoginTest.tap(main, utilities.getView().findViewById(R.id.lvData), R.string.sliding_menu_item_settings));
        // The settings screen is built without the tap's intent, as a fresh instance.
        MobileSettingActivity settings = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        png(settings, "orderfunc-2-settings");
        View row = settings.findViewById(R.id.lnDisplayOrder);
        // performClick also works on hidden views, so visibility and a non-zero height are checked
        // to show the row could really be tapped.
        assertTrue("the row can be tapped", row.isShown() && row.getHeight() > 0);
        row.performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(DisplayOrderFunctionActivityMobile.class.getName(), open.getComponent().getClassName());
        // The screen is built from the recorded intent, so any extras it carries reach the screen.
        DisplayOrderFunctionActivityMobile screen = Robolectric.buildActivity(DisplayOrderFunctionActivityMobile.class, open).setup().get();
        RecyclerView functions = screen.findViewById(R.id.rvDisplayOrder);
        // Waiting for more than five rows ensures the list is bound before its rows are searched.
        assertTrue("the functions", waitFor(() -> functions.getChildCount() > 5));
        assertTrue("restore default can be tapped", screen.findViewById(R.id.btn_restore_default).getHeight() > 0);
        png(screen, "orderfunc-3-functions");
        // The name is resolved in the screen's own locale, so it matches the text shown on the
        // row.
        String cancel = OrderButtonType.CANCEL_ORDER.getName(screen);
        View cancelRow = null;
        // The last matching row wins; if none matches, cancelRow stays null and the click below
        // throws.
        for (int i = 0; i < functions.getChildCount(); i++) {
            if (cancel.equals(((TextView) functions.getChildAt(i).findViewById(R.id.tvFunctionName)).getText().toString())) {
                cancelRow = functions.getChildAt(i);
            }
        }
        // The baseline above showed cancel was on, so this click turns it off.
        cancelRow.findViewById(R.id.cbAction).performClick();
        ShadowLooper.idleMainLooper();
        png(screen, "orderfunc-4-cancel-off");
        screen.findViewById(R.id.tvSave).performClick();
        ShadowLooper.idleMainLooper();
        // isFinishing shows that saving also closed the screen.
        assertTrue("saved and closed", screen.isFinishing());

        String order = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("SortOrderMenuMobileOrder").getOptionValue();
        String visible = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder").getOptionValue();
        // the card's order option holds the screen's list: the stored one and print-item-checking, which the screen adds
        assertTrue(order, (";" + order + ";").contains(";10;") && (";" + order + ";").contains(";9;"));
        // Wrapping in semicolons makes whole-code matches. For example, "1;10;9" becomes
        // ";1;10;9;" and contains ";10;" even at an end, while "100" would not match.
        assertFalse(visible, (";" + visible + ";").contains(";10;"));
        // the screen's own order option is a new row: it goes to the company as one (action 1), not as a change (2)
        String optionId = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("SortOrderMenuMobileOrder").getDBOptionID();
        assertTrue(SynchronizeDataDB.getInstance().getAll("SELECT * FROM SynchronizeData WHERE TableName = 'DBOption'").stream()
                .anyMatch(queued -> optionId.equals(queued.getObjectID()) && queued.getAction() == 1));
        // Code 7 still being visible shows that turning off one function leaves the others.
        assertTrue(visible, (";" + visible + ";").contains(";7;"));
        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        ShadowLooper.idleMainLooper();
        // the Order tab's list is laid out anew when the tab comes back
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.recycler);
        // Requiring FORWARD_TABLE as well keeps an empty or unbound card from passing the cancel
        // check.
        assertTrue("the card no longer offers cancel", waitFor(() -> list.getChildCount() == 1
                && !offered(list.getChildAt(0)).contains(OrderButtonType.CANCEL_ORDER)
                && offered(list.getChildAt(0)).contains(OrderButtonType.FORWARD_TABLE)));
        png(main, "orderfunc-5-card");
    }

    /** The functions an order card offers: its buttons and the items of its More menu. */
    private static List<OrderButtonType> offered(View card) {
        List<OrderButtonType> types = new ArrayList<>();
        // Only OrderButtonViewLayout instances add types here, read from their private menuButtons
        // list.
        if (card instanceof OrderButtonViewLayout) {
            try {
                Field buttons = OrderButtonViewLayout.class.getDeclaredField("menuButtons");
                buttons.setAccessible(true);
                for (Object button : (List<?>) buttons.get(card)) {
                    types.add(((OrderMenuButton) button).getButtonType());
                }
            } catch (ReflectiveOperationException e) {
                // Wrapping the reflective failure keeps offered free of checked exceptions, so it
                // can be called inside the waitFor lambdas.
                throw new AssertionError(e);
            }
        }
        for (int i = 0; card instanceof ViewGroup && i < ((ViewGroup) card).getChildCount(); i++) {
            types.addAll(offered(((ViewGroup) card).getChildAt(i)));
        }
        return types;
    }

    private static void png(Activity screen, String name) throws Exception {
        // Pending layout and binding run first, so the screenshot in target/screens matches the
        // state just asserted.
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/screens/" + name + ".png"));
    }
}
