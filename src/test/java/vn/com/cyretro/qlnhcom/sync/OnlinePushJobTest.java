/*
 * Drives the app in online mode against the server held by the rule, with each test first logging
 * in through OnlineLoginJobTest and then acting as the push host or a second device would. The
 * first test uploads an order through the sync host's HTTP methods and then polls the tablet's
 * local database until the push-triggered sync stores it. The second changes server rows directly
 * and reads the result that SynchronizeController broadcasts. The third posts the domain-change
 * event, runs the service that event starts by hand, and follows its dialog to the login screen.
 */
package vn.com.cyretro.qlnhcom.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.appservice.MessageDomainChangeIService;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.LoginV2Activity;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.object.event.OnDomainChanged;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

/**
 * Online mode: the main screen opens the company's push host (MISASocket, socket.io at push.vendor.example);
 * when a second device uploads an order (its SyncUploadData to apiup.vendor.example), the push host's
 * ClientDataChanged makes this tablet sync, and the order is on the tablet without a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlinePushJobTest {
    /**
     * Branch id used for both the token request and the upload, so the server files the order
     * under the branch the tablet logged into.
     */
    private static final String BRANCH = "ace20980-52c6-5280-92a7-ad69946b8be6";
    /**
     * Base URL to which post appends a method name, giving for example
     * ".../SynchronizeService.svc/SyncUploadData".
     */
    private static final String SYNC = "https://apiup.vendor.example/Service/SynchronizeService.svc/";

    /**
     * Each test reads the server through server.get(), both to inspect its store and to feed it
     * rows.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(OnlineLoginJobTest::onlineServer);

    @Test
    public void aSecondDevicesUploadReachesTheTabletThroughThePush() throws Exception {
        // The intent the login returns names the screen to open; building MainActivity from it
        // gives the same extras a real start would.
        Intent next = OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The push connection counts only once the main screen has opened its socket, so the
        // upload below waits for it; otherwise the change notice would reach no one.
        assertTrue("the tablet is in its room on the push host", OrderUploadJobTest.waitFor(() -> server.get().pushConnections() > 0));
        // the start's own syncs end first
        for (int i = 0; i < 30; i++) {
            // About thirty rounds of 100 ms of looper time plus 100 ms of sleep give the start's
            // background syncs time to post their results before the upload.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        // the second device: a sync token for the branch, then its upload of a new order on table 1
        JsonObject tokenParam = new JsonObject();
        tokenParam.addProperty("CompanyCode", "nhahangmau");
        tokenParam.addProperty("BranchID", BRANCH);
        // The token answer is a JSON string literal, so it is parsed rather than used raw, which
        // strips its quotes.
        String token = JsonParser.parseString(post("SyncGenerateToken", tokenParam)).getAsString();
        JsonObject order = new JsonObject();
        String orderId = UUID.randomUUID().toString();
        order.addProperty("OrderID", orderId);
        order.addProperty("BranchID", BRANCH);
        order.addProperty("OrderNo", "000889");
        order.addProperty("TableName", "Bàn 1");
        order.addProperty("OrderType", 1);
        order.addProperty("OrderStatus", 1);
        order.addProperty("EmployeeID", "280b828a-80e2-5b2a-9985-6b67dce0366d");
        order.addProperty("OrderDate", OffsetDateTime.now().toString());
        order.addProperty("CreatedDate", OffsetDateTime.now().toString());
        JsonObject item = new JsonObject();
        item.addProperty("TableName", "Order");
        item.addProperty("Action", 1);
        item.addProperty("ObjectID", orderId);
        // The order travels as a JSON string inside the item, and the item list as a string inside
        // the upload, which makes the row encoded twice.
        item.addProperty("Data", order.toString());
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject upload = new JsonObject();
        upload.addProperty("Token", token);
        upload.addProperty("BranchID", BRANCH);
        upload.addProperty("DeviceID", "second-device");
        upload.addProperty("Data", items.toString());
        post("SyncUploadData", upload);
        // Exactly one stored row proves the upload was accepted before the test starts waiting on
        // the tablet.
        assertEquals(1, server.get().store().where("Order", row -> orderId.equals(row.get("OrderID").getAsString())).size());

        // the screen's clock stands still (no 30 s reload comes): only the push makes the tablet sync
        for (int i = 0; i < 150 && SQLiteOrderBL.getInstance().getOrderByOrderID(orderId) == null; i++) {
            // The loop stops as soon as the order is stored locally, or after 150 rounds of about
            // 100 ms, roughly fifteen seconds.
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertNotNull("the order synced on the push", SQLiteOrderBL.getInstance().getOrderByOrderID(orderId));
        // Extra looper rounds let the screen redraw with the new order before the PNG is taken.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        AppStart.png(main.getWindow().getDecorView(), new File("target/online/5-pushed-order.png"));
        // Only the latest toast is checked; the assertion passes when no toast was shown at all.
        assertTrue("no push payload as a toast", ShadowToast.shownToastCount() == 0 || !ShadowToast.getTextOfLatestToast().contains("ChangedTables"));
    }

    /**
     * The company deletes the user data (its DeleteDataVersion option changes) while an area changes too: the
     * sync that downloads both groups reports the deletion, not a success.
     */
    @Test
    public void theUserDataDeletedIsReportedThoughALaterGroupSyncs() throws Exception {
        OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456");
        // Starting from an idle controller makes sure the first broadcast recorded below comes
        // from the sync this test triggers.
        assertTrue(OrderUploadJobTest.waitFor(() -> !SynchronizeController.isSynchronizing));
        // The receiver appends while waitFor reads, so the list is a concurrent one.
        List<Integer> results = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A value of -1 marks a broadcast that carried no result extra.
                results.add(intent.getIntExtra(SynchronizeController.SynchronizeResult, -1));
            }
        }, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
        // The option row is taken from the server's store and changed in place before being
        // received back as a new version.
        JsonObject option = server.get().store().where("DBOption", row -> "DeleteDataVersion".equals(row.get("OptionID").getAsString())).get(0);
        option.addProperty("OptionValue", "2");
        server.get().receive("DBOption", option);
        // Re-receiving an unchanged Area row gives the sync a second group to download after the
        // deletion.
        server.get().receive("Area", server.get().store().rows("Area").get(0));
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        assertTrue(OrderUploadJobTest.waitFor(() -> !results.isEmpty()));
        // Only the first result is checked, so the deletion must be reported by the first
        // broadcast even though a later group syncs.
        assertEquals(EnumSyncErrorType.DELETE_DATA_USER.getValue(), (int) results.get(0));
    }

    /**
     * On the phone, the push host's domain change (MISASocket posts OnDomainChanged) starts the service that tells the
     * user; once the service has stopped, the dialog's OK still closes it and takes the phone to the login screen.
     */
    @Test
    @Config(qualifiers = "sw411dp-w411dp-h891dp-port", shadows = {AppStart.AndroidTabHost.class, AppStart.AndroidTabHost.Spec.class})
    public void theDomainChangedDialogsOkTakesThePhoneToTheLogin() throws Exception {
        // The phone qualifiers and tab host shadows on this test make the login open the phone's
        // tab screen.
        MobileTabMainActivity main = Robolectric.buildActivity(MobileTabMainActivity.class,
                OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456")).setup().get();
        // The event below is handled only once the activity has registered its receiver, which is
        // when this field is set.
        assertTrue(OrderUploadJobTest.waitFor(() -> ReflectionHelpers.getField(main, "domainChangedReceiver") != null));
        EventBus.getDefault().post(new OnDomainChanged());
        // Robolectric records started services without running them; findFirst().get() fails the
        // test if the event started none.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream().filter(intent ->
                intent.getComponent() != null && intent.getComponent().getClassName().equals(MessageDomainChangeIService.class.getName())).findFirst().get();
        // Create and one start command run the service with the recorded intent, as the system
        // would.
        ServiceController<MessageDomainChangeIService> service = Robolectric.buildService(MessageDomainChangeIService.class, started).create().startCommand(0, 1);
        assertTrue("the dialog", OrderUploadJobTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConcurrencyDialog));
        // the intent is handled: the service stops
        service.destroy();
        // The service is destroyed before the click, so OK must work without a live service behind
        // the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvOK).performClick();
        // Idling runs the work the click posted, both the dismiss and the start of the next
        // activity.
        ShadowLooper.idleMainLooper();
        assertFalse("the dialog closes", dialog.isShowing());
        // The phone is sent to the login when the next started activity is LoginV2Activity.
        assertEquals(LoginV2Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A second device's POST of {"param": param} to the online sync host; the answer's body. */
    private static String post(String method, JsonObject param) throws Exception {
        // The sync host resolves to the test server, so this request plays the part of the second
        // device.
        HttpURLConnection connection = (HttpURLConnection) new URL(SYNC + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        JsonObject body = new JsonObject();
        // The server reads its arguments from a single "param" member of the body, for example
        // {"param":{"CompanyCode":...}}.
        body.add("param", param);
        try (OutputStream output = connection.getOutputStream()) {
            output.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
