/*
 * Drives the phone layout through a language switch and back. The test logs in and places one
 * order, so the Order tab shows a single card. It then alternates labels, which collects tab
 * titles, the card's function titles and the Utilities rows and saves screenshots, with change,
 * which opens Change language, checks the language names, clicks the row of the wanted code and
 * builds the main screen again from the restart intent. change destroys the controller it is given
 * and returns a new one, so each later call must use the returned controller. functions walks a
 * card's view tree and reads private fields by reflection.
 */
package vn.com.cyretro.qlnhcom.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileChangeLanguageActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderMainFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.UtilitiesFragment;
import vn.com.cyretro.qlnhcom.mobile.entities.MenuItem;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.object.OrderMenuButton;
import vn.com.cyretro.qlnhcom.order.PhoneMergeOrderJobTest;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.OrderButtonView;
import vn.com.cyretro.qlnhcom.view.OrderButtonViewLayout;

/**
 * Phone, Utilities, Change language, English: the main screen started again reads English, its tabs, its Utilities
 * rows and its order card's functions; Vietnamese picked again brings them back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
public class PhoneLanguageJobTest {
    // A JUnit rule wraps each test method, so the server it sets up exists before the login in the
    // test body runs.
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void englishPickedInUtilitiesTurnsTheMainScreenEnglish() throws Exception {
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        // The single order is what lets labels wait for exactly one card; without it that wait
        // would time out.
        PhoneMergeOrderJobTest.phoneOrder(SQLiteAreaBL.getInstance().getAllMapObjectIsTable().get(0), "a812969b-293a-5c39-8def-8e69af445938");
        ActivityController<MobileTabMainActivity> main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup();
        // The second argument only prefixes the screenshot file names, numbered lang-1 to lang-5
        // in step order.
        List<String> vietnamese = labels(main.get(), "lang-1-vi");
        // containsAll tolerates extra labels, and the list's own text is the failure message.
        // "Order" reads the same in both languages, so the other labels are what prove the
        // language.
        assertTrue(vietnamese.toString(), vietnamese.containsAll(List.of("Order", "Hủy order", "Tiện ích", "Đổi ngôn ngữ", "Khác")));
        // main is reassigned because change destroys the controller passed in.
        main = change(main, "en", "lang-2-languages");
        List<String> english = labels(main.get(), "lang-3-en");
        assertTrue(english.toString(), english.containsAll(List.of("Order", "Floor plan", "Cancel order", "Utilities", "Change language", "Invoices")));
        main = change(main, "vi", "lang-4-languages");
        // The Vietnamese labels checked here differ from the first set, adding the floor plan and
        // invoice list entries.
        assertTrue(labels(main.get(), "lang-5-vi").containsAll(List.of("Sơ đồ bàn", "Hủy order", "Tiện ích", "Danh sách hóa đơn")));
    }

    /** Utilities, Change language, the row of the language code: the main screen that the pick starts again. */
    private static ActivityController<MobileTabMainActivity> change(ActivityController<MobileTabMainActivity> main, String language, String png) throws Exception {
        // This relies on labels having just switched to the Utilities tab, its last step, so the
        // fragment and its view already exist.
        UtilitiesFragment utilities = (UtilitiesFragment) main.get().getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName());
        // tap's result is compared with the class name, so the menu row must start the Change
        // language screen.
        assertEquals(MobileChangeLanguageActivity.class.getName(), RolesAfterLoginTest.tap(main.get(), utilities.getView().findViewById(R.id.lvData), R.string.sliding_menu_item_change_language));
        MobileChangeLanguageActivity screen = Robolectric.buildActivity(MobileChangeLanguageActivity.class).setup().get();
        // Running the main looper lets the list bind its rows; otherwise
        // findViewHolderForAdapterPosition returns null and the loops below throw.
        ShadowLooper.idleMainLooper();
        AppStart.png(screen.getWindow().getDecorView(), new File("target/screens/" + png + ".png"));
        RecyclerView rows = screen.findViewById(R.id.rvData);
        // Adapter position i is taken to hold languages.get(i); both loops depend on that match.
        List<Language> languages = LanguageManager.getInstance().getAllLanguages();
        // the list names languages, in the screen's language (the one before the pick), not countries
        List<String> names = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            names.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvName)).getText().toString());
        }
        // For example, change(main, "en", ...) runs on a Vietnamese screen and expects "Tiếng
        // Thái", while change(main, "vi", ...) runs on an English one and expects "Thai".
        assertTrue(names.toString(), names.containsAll("en".equals(language) ? List.of("Tiếng Campuchia", "Tiếng Lào", "Tiếng Thái", "Tiếng Indonesia")
                : List.of("Khmer", "Lao", "Thai", "Indonesian")));
        for (int i = 0; i < languages.size(); i++) {
            // If no row has the code, nothing is clicked, no activity is started and restart is
            // null at the check below.
            if (language.equals(languages.get(i).getLanguageCode())) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // The click's work runs on the main looper, so it must be idled before the started
        // activity is recorded.
        ShadowLooper.idleMainLooper();
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MobileTabMainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TOP: the open main screen is finished and created again
        main.pause().stop().destroy();
        return Robolectric.buildActivity(MobileTabMainActivity.class, restart).setup();
    }

    /** The main screen's labels: its tab titles, the functions of the order's card, then the Utilities tab's rows. */
    private static List<String> labels(MobileTabMainActivity main, String png) throws Exception {
        // The order of the result is tab titles, then the card's functions, then the Utilities
        // menu rows.
        List<String> labels = new ArrayList<>();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(OrderMainFragment.class.getName());
        // The tab switch adds the fragment asynchronously, so both the fragment and its view are
        // polled for.
        assertTrue("the order tab", waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()) != null
                && main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView() != null));
        RecyclerView cards = main.getSupportFragmentManager().findFragmentByTag(OrderMainFragment.class.getName()).getView().findViewById(R.id.recycler);
        // Exactly one child is expected because exactly one order was placed; getChildAt(0) below
        // depends on it.
        assertTrue("the order's card", waitFor(() -> cards.getChildCount() == 1));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/" + png + "-order.png"));
        // Each title is read from the tvTabName view inside the tab's indicator.
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            labels.add(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tvTabName)).getText().toString());
        }
        functions(cards.getChildAt(0), labels);
        tabs.setCurrentTabByTag(UtilitiesFragment.class.getName());
        assertTrue("the Utilities tab", waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName()) != null
                && main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName()).getView() != null));
        ListView menu = main.getSupportFragmentManager().findFragmentByTag(UtilitiesFragment.class.getName()).getView().findViewById(R.id.lvData);
        // A count above one means the adapter has been filled, not just set.
        assertTrue("the menu", waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 1));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/" + png + ".png"));
        for (int p = 0; p < menu.getAdapter().getCount(); p++) {
            // Adapter entries that are not MenuItem objects are skipped, so only menu rows add
            // labels.
            if (menu.getAdapter().getItem(p) instanceof MenuItem) {
                labels.add(((MenuItem) menu.getAdapter().getItem(p)).getMenu());
            }
        }
        return labels;
    }

    /** The titles of the functions a card lays out, on its buttons and in its More menu; each button shows its title. */
    private static void functions(View card, List<String> titles) throws ReflectiveOperationException {
        if (card instanceof OrderButtonView) {
            // getDeclaredField throws if the private field is renamed, and the exception escapes
            // through the declared ReflectiveOperationException.
            Field button = OrderButtonView.class.getDeclaredField("button");
            button.setAccessible(true);
            String title = ((OrderMenuButton) button.get(card)).getTitle();
            // The bars on both sides keep a title such as "Order" from matching inside a longer
            // text such as "Cancel order".
            assertTrue(title + " on its button", PhoneOrderJobTest.texts(card).contains("|" + title + "|"));
            titles.add(title);
        }
        // The More menu's entries are read from the private list, because they are not views in
        // the card's tree.
        if (card instanceof OrderButtonViewLayout) {
            Field buttons = OrderButtonViewLayout.class.getDeclaredField("menuButtons");
            buttons.setAccessible(true);
            for (Object button : (List<?>) buttons.get(card)) {
                titles.add(((OrderMenuButton) button).getTitle());
            }
        }
        // The instanceof check in the loop condition stops the recursion at leaf views; every view
        // in the card is visited once.
        for (int i = 0; card instanceof ViewGroup && i < ((ViewGroup) card).getChildCount(); i++) {
            functions(((ViewGroup) card).getChildAt(i), titles);
        }
    }
}
