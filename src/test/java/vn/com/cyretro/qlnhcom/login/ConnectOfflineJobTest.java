package vn.com.cyretro.qlnhcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;
import android.view.View;
import android.widget.AutoCompleteTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.SplashActivity;
import vn.com.cyretro.qlnhcom.adapter.IpAddressAdapter;
import vn.com.cyretro.qlnhcom.appservice.CheckStateNetworkSvc;
import vn.com.cyretro.qlnhcom.common.CashierFinder;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.dialog.ConnectOfflineDialog;
import vn.com.cyretro.qlnhcom.dialog.GuideConnectOfflineDialog;
import vn.com.cyretro.qlnhcom.fragment.WebGuideFragment;
import vn.com.cyretro.qlnhcom.fragment.NoConnectToServerFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.ConnectOfflineModeActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.object.IPAddressObject;
import vn.com.cyretro.qlnhcom.object.ServerIP;
import vn.com.cyretro.qlnhcom.start.AppStart;

/**
 * The phone loses its cashier PC (LAN): the app's network check finds the server gone and the Order tab shows the
 * "no connection" banner; a tap on it opens the offline-connection form, where the PC's new address is typed and
 * Accept connects to it: the app keeps the address and starts again from the splash.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw411dp-w411dp-h891dp-port",
        shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class, ConnectOfflineJobTest.LoopbackCashierFinder.class},
        instrumentedPackages = "vn.com.cyretro.qlnhcom.common.CashierFinder")
public class ConnectOfflineJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * The cashier search of the form, kept to this machine: the app's discovery asks every network's broadcast
     * address; this one asks the loopback at the cashier PC's discovery port, and collects the answers for 3 s as
     * the app does.
     */
    @Implements(CashierFinder.class)
    public static class LoopbackCashierFinder {
        @Implementation
        protected void startDiscovery(CashierFinder.OnCompletedListener listener) {
            new Thread(() -> {
                List<ServerIP> found = new ArrayList<>();
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setSoTimeout(3000);
                    byte[] ask = "CUKCUK_CLIENT".getBytes();
                    socket.send(new DatagramPacket(ask, ask.length, InetAddress.getLoopbackAddress(), 42016));
                    while (true) {
                        DatagramPacket answer = new DatagramPacket(new byte[1024], 1024);
                        socket.receive(answer);
                        ServerIP ip = new com.google.gson.Gson().fromJson(new String(answer.getData()).trim(), ServerIP.class);
                        found.add(ip);
                        listener.onIpFound(ip);
                    }
                } catch (Exception timeOut) {
                    listener.onCompleted(found);
                }
            }).start();
        }
    }

    /**
     * The form's "hướng dẫn kết nối" link opens the guide, whose page is the app's own (Vietnamese) page of the assets;
     * in English the guide names the English page. Each page names the form's search button; Đóng closes the guide.
     */
    private static void guideShowsItsPage(ConnectOfflineDialog form, TextView link) throws Exception {
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        GuideConnectOfflineDialog guide = shown(form.getChildFragmentManager(), GuideConnectOfflineDialog.class);
        WebView page = shown(guide.getChildFragmentManager(), WebGuideFragment.class).getView().findViewById(R.id.webview);
        View window = guide.getDialog().getWindow().getDecorView();
        AppStart.png(window, new File("target/connect/3-guide.png"));
        assertEquals("file:///android_asset/guide_connect_offline_vi.html", shadowOf(page).getLastLoadedUrl());
        Configuration english = new Configuration(link.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        for (Context language : new Context[] {link.getContext(), link.getContext().createConfigurationContext(english)}) {
            try (InputStream html = language.getAssets().open(language.getString(R.string.state_internet_label_guide_file_html))) {
                String body = new String(html.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(body, body.contains(language.getString(R.string.scan_ip_dialog_title)));
            }
        }
        window.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("Đóng closes the guide", guide.getDialog() == null || !guide.getDialog().isShowing());
    }

    @Test
    public void aNewLanAddressTypedInTheFormConnects() throws Exception {
        Intent next = LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // the main screen starts the app's network check, as Android would start the service it asks for
        Intent check = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && CheckStateNetworkSvc.class.getName().equals(started.getComponent().getClassName())) {
                check = started;
            }
        }
        assertNotNull("the network check", check);
        assertTrue("the Order tab's banner", waitFor(() -> find(main.getSupportFragmentManager(), NoConnectToServerFragment.class) != null));
        View banner = find(main.getSupportFragmentManager(), NoConnectToServerFragment.class).getView().findViewById(R.id.lnNoConnectionView);

        // the cashier PC's server goes away, and comes back at another address
        server.get().stop();
        CompanyServer moved = CompanyServer.start(0);
        try {
            Robolectric.buildService(CheckStateNetworkSvc.class, check).create().startCommand(0, 1);
            assertTrue("the no-connection banner", waitFor(banner::isShown));
            AppStart.png(main.getWindow().getDecorView(), new File("target/connect/1-no-connection.png"));
            banner.performClick();
            Intent form = shadowOf(main).getNextStartedActivity();
            assertEquals(ConnectOfflineModeActivity.class.getName(), form.getComponent().getClassName());
            ConnectOfflineModeActivity screen = Robolectric.buildActivity(ConnectOfflineModeActivity.class, form).setup().get();
            ConnectOfflineDialog dialog = shown(screen.getSupportFragmentManager(), ConnectOfflineDialog.class);
            View window = dialog.getDialog().getWindow().getDecorView();
            AutoCompleteTextView address = window.findViewById(R.id.actIP);
            // the form takes the phone's width, its field and buttons at a tappable size
            assertTrue(window.getWidth() > screen.getWindow().getDecorView().getWidth() * 9 / 10);
            assertTrue(address.getWidth() > window.getWidth() / 2);
            assertTrue(window.findViewById(R.id.dialog_key_btnAccept).getHeight() >= 40 * screen.getResources().getDisplayMetrics().density);
            // the address suggestions come back when the typed text gets shorter
            assertTrue("the suggestions", waitFor(() -> address.getAdapter() instanceof IpAddressAdapter));
            IpAddressAdapter suggestions = (IpAddressAdapter) address.getAdapter();
            suggestions.setIpList(new ArrayList<>(Arrays.asList(new IPAddressObject("192.168.1.10", new Date()),
                    new IPAddressObject("192.168.1.20", new Date()))));
            suggestions.getFilter().filter("192.168.1.1");
            assertTrue("one suggestion for 192.168.1.1", waitFor(() -> suggestions.getCount() == 1));
            suggestions.getFilter().filter("192.168.1.");
            assertTrue("both suggestions for 192.168.1.", waitFor(() -> suggestions.getCount() == 2));
            address.setText(moved.address());
            AppStart.png(window, new File("target/connect/2-form.png"));
            guideShowsItsPage(dialog, window.findViewById(R.id.tvDetailDocs));
            window.findViewById(R.id.dialog_key_btnAccept).performClick();

            // connected: the address is kept as the last connection and the app starts again from the splash
            assertTrue("connected", waitFor(() -> moved.address().equals(CukcukCache.getInstance().getString("PREF_KEY_LAST_CONNECT_OFFLINE_IP_CASHIER"))));
            assertTrue(CukcukCache.getInstance().getBoolean("Is_Login"));
            Intent restart = shadowOf(screen).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        } finally {
            moved.stop();
        }
    }

    /**
     * Done on the keyboard with the address field empty asks for the cashier PC's address, as Accept does, and starts
     * no connection.
     */
    @Test
    public void doneWithNoAddressAsksForTheAddress() throws Exception {
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
        ConnectOfflineModeActivity screen = Robolectric.buildActivity(ConnectOfflineModeActivity.class).setup().get();
        ConnectOfflineDialog dialog = shown(screen.getSupportFragmentManager(), ConnectOfflineDialog.class);
        AutoCompleteTextView address = dialog.getDialog().getWindow().getDecorView().findViewById(R.id.actIP);
        address.setText("");
        address.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals(screen.getString(R.string.login_msg_re_check_ip_address_cashier), LoginJobTest.latestToastText());
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no connection started", !(latest instanceof android.app.ProgressDialog && latest.isShowing()));
    }
}
