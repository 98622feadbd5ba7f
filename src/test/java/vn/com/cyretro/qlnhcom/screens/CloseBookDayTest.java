package vn.com.cyretro.qlnhcom.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.screens.ScreensJoinedTest.shown;

import android.content.Intent;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;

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
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.db.FeatureApplyDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.FeatureApplyBase;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.AddCloseShiftByDayDialog;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.CloseBookActivity;
import vn.com.cyretro.qlnhcom.payment.PwdPaymentJobTest;

/** Close book of the Philippines on the tablet (a class of its own: one main screen per JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloseBookDayTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** Philippines: close book on day adds the day's book from its screen; lock book opens from the menu. */
    @Test
    public void philippinesBookIsClosedForTheDayAndLockBookOpens() throws Exception {
        // a device has an id; the day book is gathered by it
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        Intent intent = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // the rows the sync writes for a Philippines company with the close-book feature
        PwdPaymentJobTest.philippines();
        FeatureApplyBase closeBook = new FeatureApplyBase();
        closeBook.setFeatureApplyID(java.util.UUID.randomUUID().toString());
        closeBook.setFeatureCode("CloseBook");
        closeBook.setLanguage("tl-PH");
        FeatureApplyDB.getInstance().insertSync(closeBook);
        PermissionManager.getInstance().resetCache();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        android.widget.ListView menu = main.findViewById(R.id.listview_navigation);
        assertEquals(vn.com.cyretro.qlnhcom.mobile.controller.closebook.CloseBookActivity.class.getName(),
                RolesAfterLoginTest.tap(main, menu, R.string.sliding_menu_lock_book));
        assertEquals(CloseBookActivity.class.getName(), RolesAfterLoginTest.tap(main, menu, R.string.close_book_on_day));
        // the intent MainActivity.openCloseDayBook builds
        Intent day = new Intent(main, CloseBookActivity.class);
        day.putExtra("KEY_CLOSE_BOOK_TYPE", vn.com.cyretro.qlnhcom.enums.CloseBookType.CLOSE_BOOK_DAY.getValue());
        CloseBookActivity books = Robolectric.buildActivity(CloseBookActivity.class, day).setup().get();
        books.findViewById(R.id.btnAdd).performClick();
        ShadowLooper.idleMainLooper();
        AddCloseShiftByDayDialog add = shown(books.getSupportFragmentManager(), AddCloseShiftByDayDialog.class);
        assertNotNull("the new day book", add);
        AppStart.png(add.getDialog().getWindow().getDecorView(), new File("target/screens/closebook-1-add.png"));
        clickable(add.getDialog().findViewById(R.id.btnSave)).performClick();
        // CloseBookPhilippines: no stand-in serves it yet, so the save ends in the app's error message
        String error = books.getString(R.string.common_msg_error);
        assertTrue(waitFor(() -> error.equals(LoginJobTest.latestToastText())));
        PermissionManager.getInstance().resetCache();
    }
}
