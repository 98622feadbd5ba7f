/*
 * Robolectric tests of the login screen's language spinner and of English chosen there carrying
 * over to the main screen. The choose helper selects the spinner entry with a language code,
 * drains the looper, and returns the login button's and Register link's texts. The picturesIn
 * helper builds a context in that language and compares the bitmaps of three login icons with the
 * drawables resolved there. The second test chooses English, logs in, and reads the floor plan's
 * texts and a table's order screen.
 */
package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.view;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;

/**
 * The login screen's language spinner: Vietnamese shows the screen in Vietnamese (its Register link and its worded
 * pictures too), English in English, and back in Vietnamese again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeLanguageTest {
    /**
     * The LAN server the login runs against.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void theLoginScreenShowsTheLanguageChosenInItsSpinner() throws Exception {
        // The splash screen starts the login screen by intent, which the test takes and builds
        // itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AppStart.png(login.getWindow().getDecorView(), new File("target/screens/login-first-start.png"));
        // the first start's pictures in the app's language (Vietnamese on a fresh install)
        assertTrue("the first start's pictures", picturesIn(login, LanguageManager.getInstance().getCurrentLanguageCode()));
        // Vietnamese, then English, then Vietnamese again; each switch is checked on both the
        // texts and the pictures.
        assertEquals("Đăng nhập | Đăng ký", choose(login, "vi"));
        assertEquals("Login | Register", choose(login, "en"));
        AppStart.png(login.getWindow().getDecorView(), new File("target/screens/login-en.png"));
        assertTrue("the pictures in English", picturesIn(login, "en"));
        assertEquals("Đăng nhập | Đăng ký", choose(login, "vi"));
        AppStart.png(login.getWindow().getDecorView(), new File("target/screens/login-vi-again.png"));
        assertTrue("the pictures in Vietnamese again", picturesIn(login, "vi"));
    }

    /** English picked at login: the floor plan's area line and its area tab, and a table's order screen, read English around the names. */
    @Test
    public void englishPickedAtLoginShowsTheFloorPlanInEnglish() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        choose(login, "en");
        // The licence-check login returns the intent the main screen is built from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        // Polls until the DiagramFragment's view holds a TableMapView with all 6 tables, because
        // the fragment and its view may not exist yet.
        assertTrue("the floor plan's tables", waitFor(() -> {
            DiagramFragment shown = find(main.getSupportFragmentManager(), DiagramFragment.class);
            TableMapView map = shown == null || shown.getView() == null ? null : view(shown.getView(), TableMapView.class);
            return map != null && map.getAllTables().size() == 6;
        }));
        // Moves the view pager to page 1, the page on which the floor plan is read.
        main.getViewPager().setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/floor-plan-en.png"));
        DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
        // Only the wording is English; the area name Tầng 1 stays as the data has it.
        assertEquals("Area Tầng 1: 6/6 tables free, 24 seats free",
                ((TextView) diagram.getView().findViewById(R.id.frag_diagram_txtNumberChairByArea)).getText().toString());
        RecyclerView areas = diagram.getView().findViewById(R.id.frag_diagram_recycleview);
        assertEquals("Tầng 1 (6 tables)", ((TextView) areas.getChildAt(0).findViewById(R.id.item_area_tvName)).getText().toString());
        // Clicking the first table opens AddOrderFragment, whose table name must read Table 1.
        view(diagram.getView(), TableMapView.class).getAllTables().get(0).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = find(main.getSupportFragmentManager(), AddOrderFragment.class);
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/order-en.png"));
        assertEquals("Table 1", ((TextView) addOrder.getView().findViewById(R.id.tvTableName)).getText().toString());
    }

    /** Whether the login form's worded pictures (search, password, PIN) are those of the language. */
    private static boolean picturesIn(LoginV2Activity login, String languageCode) {
        // A copy of the activity's configuration with only the locale changed gives a context that
        // resolves resources in that language, without changing the activity itself.
        Configuration configuration = new Configuration(login.getResources().getConfiguration());
        configuration.setLocale(new Locale(languageCode));
        Context language = login.createConfigurationContext(configuration);
        return shows(login.findViewById(R.id.ivScanIP), language.getDrawable(R.drawable.ic_search))
                && shows(login.findViewById(R.id.ivPass), language.getDrawable(R.drawable.ic_vector_key))
                && shows(login.findViewById(R.id.ivSwitchPass), language.getDrawable(R.drawable.ic_vector_pin));
    }

    /**
     * Compares pixel content with Bitmap.sameAs; both drawables must be BitmapDrawable for the
     * casts to succeed.
     */
    private static boolean shows(ImageView view, Drawable picture) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(((BitmapDrawable) picture).getBitmap());
    }

    /** Picks the language in the spinner as a tap does; returns the login button's and the Register link's texts. */
    private static String choose(LoginV2Activity login, String languageCode) {
        // Selects the entry whose Language has that code; if none matches, the selection is left
        // unchanged.
        Spinner spinner = login.findViewById(R.id.spinnerLanguage);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (languageCode.equals(((Language) spinner.getItemAtPosition(i)).getLanguageCode())) {
                spinner.setSelection(i);
            }
        }
        // Drains the main looper so the spinner's selection listener applies the language before
        // the texts are read.
        ShadowLooper.idleMainLooper();
        return ((TextView) login.findViewById(R.id.btnLogin)).getText() + " | " + ((TextView) login.findViewById(R.id.tvRegister)).getText();
    }
}
