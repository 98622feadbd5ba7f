package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.view;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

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
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.object.Language;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;

/** The login screen's language spinner: Vietnamese shows the screen in Vietnamese (its Register link too), English in English again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeLanguageTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void theLoginScreenShowsTheLanguageChosenInItsSpinner() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Đăng nhập | Đăng ký", choose(login, "vi"));
        assertEquals("Login | Register", choose(login, "en"));
    }

    /** English picked at login: the floor plan's area line and its area tab, and a table's order screen, read English around the names. */
    @Test
    public void englishPickedAtLoginShowsTheFloorPlanInEnglish() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        choose(login, "en");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("admin", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue("the floor plan's tables", waitFor(() -> {
            DiagramFragment shown = find(main.getSupportFragmentManager(), DiagramFragment.class);
            TableMapView map = shown == null || shown.getView() == null ? null : view(shown.getView(), TableMapView.class);
            return map != null && map.getAllTables().size() == 6;
        }));
        main.getViewPager().setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/floor-plan-en.png"));
        DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
        assertEquals("Area Tầng 1: 6/6 tables free, 24 seats free",
                ((TextView) diagram.getView().findViewById(R.id.frag_diagram_txtNumberChairByArea)).getText().toString());
        RecyclerView areas = diagram.getView().findViewById(R.id.frag_diagram_recycleview);
        assertEquals("Tầng 1 (6 tables)", ((TextView) areas.getChildAt(0).findViewById(R.id.item_area_tvName)).getText().toString());
        view(diagram.getView(), TableMapView.class).getAllTables().get(0).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = find(main.getSupportFragmentManager(), AddOrderFragment.class);
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/order-en.png"));
        assertEquals("Table 1", ((TextView) addOrder.getView().findViewById(R.id.tvTableName)).getText().toString());
    }

    /** Picks the language in the spinner as a tap does; returns the login button's and the Register link's texts. */
    private static String choose(LoginV2Activity login, String languageCode) {
        Spinner spinner = login.findViewById(R.id.spinnerLanguage);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (languageCode.equals(((Language) spinner.getItemAtPosition(i)).getLanguageCode())) {
                spinner.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
        return ((TextView) login.findViewById(R.id.btnLogin)).getText() + " | " + ((TextView) login.findViewById(R.id.tvRegister)).getText();
    }
}
