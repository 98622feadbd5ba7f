package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.object.Language;

/** The login screen's language spinner: Vietnamese shows the screen in Vietnamese (its Register link too), English in English again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ChangeLanguageTest {

    @Test
    public void theLoginScreenShowsTheLanguageChosenInItsSpinner() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Đăng nhập | Đăng ký", choose(login, "vi"));
        assertEquals("Login | Register", choose(login, "en"));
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
