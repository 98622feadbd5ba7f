/*
 * Logs in online against a company server whose data adds the multi-serve and choose-send-time
 * options and one print hub, then drives table 3 through sending an order and a kitchen reminder
 * while a PrintHubStandIn records the jobs it receives. The server rule starts the hub first, so
 * its port can be written into the company data that multiServeData builds in a temp file, and
 * tearDown stops the hub after each test. The test counts the hub's received jobs to know that
 * each send has finished, then reads the second job's JSON to check the reminder's order, table
 * and dish.
 */
package vn.com.cyretro.qlnhcom.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.openTable;
import static vn.com.cyretro.qlnhcom.printer.LanPrintTest.tapRow;

import android.content.Intent;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubs.printer.PrintHubStandIn;
import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.enums.PrintSettingsOption;
import vn.com.cyretro.qlnhcom.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.OnlineLoginJobTest;

/**
 * Remind kitchen, with the company's multi-serve and choose-send-time options on (the stand-in's data gives them,
 * with the cashier PC's print hub, the stand-in on 127.0.0.1): the order of table 3 is sent to the kitchen through
 * the hub, then Remind kitchen, round 1 picked, sends the hub the remind slip of the order with its dish.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemindKitchenTest {
    /**
     * Assigned inside the server rule's supplier, so it exists before the test body runs and
     * before tearDown needs it.
     */
    private PrintHubStandIn hub;

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(() -> {
        // The port is read back through hub.port() rather than fixed, and is then written into the
        // company data.
        hub = PrintHubStandIn.start(0);
        return OnlineLoginJobTest.onlineServer(multiServeData(hub.port()));
    });

    @After
    public void tearDown() {
        // Stops the hub that the server rule's supplier started.
        hub.stop();
    }

    @Test
    public void remindKitchenPrintsTheSlipThroughTheCashierPcHub() throws Exception {
        // Writes a fixed device ID before the login, so the app reads that ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
        // multi-serve works on a device of the online edition
        Intent next = OnlineLoginJobTest.onlineLoginBehindTheLicenceCheck("admin", "123456");
        // Builds the main screen from the intent the online login returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // the printer settings: printing orders through the cashier PC, its hub the synced one
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        settings.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingsOption.PRINT_SETTINGS);
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ShadowLooper.idleMainLooper();
        // Clicks the container lnPrintKitchen rather than the switch, and only when the switch is
        // off, so the click never turns kitchen printing off.
        if (!((SwitchCompat) settingsScreen.findViewById(R.id.swPrintKitchen)).isChecked()) {
            settingsScreen.findViewById(R.id.lnPrintKitchen).performClick();
        }
        AppStart.png(settingsScreen.getWindow().getDecorView(), new File("target/lanprint/remind-kitchen-print-settings.png"));
        assertEquals(main.getString(R.string.printer_setting_print_kitchen), ((SwitchCompat) settingsScreen.findViewById(R.id.swPrintKitchen)).getText().toString());
        AddOrderFragment addOrder = openTable(main, "3");
        RecyclerView menu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
        assertTrue("the dishes of the menu", waitFor(() -> menu.getChildCount() > 0));
        tapRow(menu, "Cà phê sữa đá");
        // the send round: the dish goes in round 1
        clickable(addOrder.getView().findViewById(R.id.viewSetTimeSendKitchen)).performClick();
        ShadowLooper.idleMainLooper();
        AppStart.png(main.getWindow().getDecorView(), new File("target/lanprint/remind-kitchen-order.png"));
        tap(addOrder.getView().findViewById(R.id.viewBtnSendKitchen));
        // Exactly one job means the order send reached the hub and nothing else was sent.
        assertTrue("the order sent through the hub", waitFor(() -> hub.received().size() == 1));
        AppStart.png(main.getWindow().getDecorView(), new File("target/lanprint/remind-kitchen-order-sent.png"));

        // the table's order reopened, Remind kitchen, the round it was sent in
        AddOrderFragment again = openTable(main, "3");
        AppStart.png(main.getWindow().getDecorView(), new File("target/lanprint/remind-kitchen-order-again.png"));
        RecyclerView lines = again.getView().findViewById(R.id.rvOrderDetail);
        // The row must be shorter than a quarter of the list and the badge shorter than the row,
        // so the badge is laid out inside a row of normal size.
        assertTrue("the dish's row, its send-round badge inside it", lines.getChildAt(0).getHeight() < lines.getHeight() / 4
                && lines.getChildAt(0).findViewById(R.id.viewTimeSendKitchenNo).getHeight() < lines.getChildAt(0).getHeight());
        assertEquals("the send-round colour line of the sent dish", View.VISIBLE,
                lines.getChildAt(0).findViewById(R.id.viewLineTimeSendKitchenNo).getVisibility());
        tap(again.getView().findViewById(R.id.viewBtnRemindKitchen));
        ShadowLooper.idleMainLooper();
        ChooseTimeRemindKitchenBarDialog remind = find(again.getFragmentManager(), ChooseTimeRemindKitchenBarDialog.class);
        AppStart.png(remind.getDialog().getWindow().getDecorView(), new File("target/lanprint/remind-kitchen-dialog.png"));
        assertEquals(main.getString(R.string.common_label_note), ((TextView) remind.getDialog().findViewById(R.id.edServiceAmount)).getHint().toString());
        remind.getDialog().findViewById(R.id.dialog_key_btnRemind).performClick();
        // A second job is the reminder; the wait fails if it never arrives.
        assertTrue("the remind slip sent to the hub", waitFor(() -> hub.received().size() == 2));
        AppStart.png(main.getWindow().getDecorView(), new File("target/lanprint/remind-kitchen-done.png"));
        // Builds the expected message from the format string with round "1" and the order number;
        // waitFor retries until the latest toast matches, and the toast's current text is the
        // failure message.
        String done = String.format(main.getString(R.string.message_remind_kitchen_success), "1", again.getOrder().getOrderNo());
        assertTrue(LoginJobTest.latestToastText(), waitFor(() -> done.equals(LoginJobTest.latestToastText())));

        // Index 1 is the reminder, because index 0 is the order send.
        PrintHubStandIn.Job slip = hub.received().get(1);
        assertEquals("PrintOrder", slip.method);
        JsonObject data = slip.body.getAsJsonObject("PrintData");
        assertEquals(again.getOrder().getOrderNo(), data.getAsJsonObject("OrderMaster").get("RefNo").getAsString());
        assertEquals("3", data.getAsJsonObject("OrderMaster").get("TableName").getAsString());
        JsonArray details = data.getAsJsonArray("ListOrderDetail");
        // Only the one dish sent in round 1 may be on the slip.
        assertEquals(1, details.size());
        assertEquals("Cà phê sữa đá", details.get(0).getAsJsonObject().get("ItemName").getAsString());
    }

    /** A button the user sees and can tap, tapped. */
    private static void tap(View button) {
        // Fails with the view's description when it is hidden or disabled, rather than forcing a
        // click through clickable.
        assertTrue(button + " shown and enabled", button.isShown() && button.isEnabled());
        clickable(button).performClick();
    }

    /**
     * The stand-in's company with the multi-serve and choose-send-time options on and the cashier PC's print hub
     * (synced with the branch's areas) at 127.0.0.1 and the hub's port.
     */
    private static Path multiServeData(int hubPort) throws Exception {
        // Reads the default company data and edits its JSON in memory, leaving the file on disk as
        // it is.
        JsonObject data = JsonParser.parseString(Files.readString(CompanyServer.DEFAULT_DATA, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject tables = data.getAsJsonObject("Tables");
        for (String option : List.of("IsAllowMutilServeDishNew", "IsChooseTimeToSend")) {
            JsonObject row = new JsonObject();
            // nameUUIDFromBytes gives a name-based UUID, so each option gets the same ID on every
            // run.
            row.addProperty("DBOptionID", java.util.UUID.nameUUIDFromBytes(option.getBytes(StandardCharsets.UTF_8)).toString());
            row.addProperty("OptionID", option);
            row.addProperty("OptionValue", "1");
            row.addProperty("IsSynchronizeOption", true);
            tables.getAsJsonArray("DBOption").add(row);
        }
        JsonObject printerHub = new JsonObject();
        printerHub.addProperty("PrinterHubID", "6f1d2c3b-0000-4000-8000-00000000a001");
        printerHub.addProperty("ComputerName", "Cashier PC");
        printerHub.addProperty("IPAddress", "127.0.0.1");
        // The port is stored as a string.
        printerHub.addProperty("Port", String.valueOf(hubPort));
        JsonArray hubs = new JsonArray();
        hubs.add(printerHub);
        // JsonObject.add sets the PrinterHub member to this one-row array, replacing any member of
        // the same name.
        tables.add("PrinterHub", hubs);
        // Adds PrinterHub to the Tables list of the sync group with ID 22, so the hub row is part
        // of what that group syncs.
        for (var group : data.getAsJsonArray("SyncGroups")) {
            if (group.getAsJsonObject().get("GroupID").getAsInt() == 22) {
                group.getAsJsonObject().getAsJsonArray("Tables").add("PrinterHub");
            }
        }
        // The edited data goes to a temp file whose path is handed to onlineServer.
        Path file = Files.createTempFile("company-multi-serve", ".json");
        Files.writeString(file, data.toString(), StandardCharsets.UTF_8);
        return file;
    }
}
