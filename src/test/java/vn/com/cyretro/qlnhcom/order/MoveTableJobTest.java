/*
 * Drives a waiter's table moves on the tablet through the real screens under Robolectric, against
 * a local server rule. The first test takes a one-line order and notes the line. It switches the
 * order from table 1 to table 3 in the order screen's pick and saves. It then moves the order to
 * table 5 through OrderListFragment.moveTable and the move dialog, and checks the device, the
 * server and the check-items screen. The other two tests turn on the options that put a move
 * behind a manager's confirm. Both use askAManager, which saves an order, starts a move to the
 * fourth table and returns the request dialog with a manager picked.
 */
package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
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
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnhcom.dialog.MoveTableDialog;
import vn.com.cyretro.qlnhcom.dialog.NoteDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.SimpleAlertDialog;
import vn.com.cyretro.qlnhcom.invoice.EInvoiceJobTest;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnhcom.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnhcom.fragment.CheckProductFragment;
import vn.com.cyretro.qlnhcom.fragment.OrderListFragment;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.*;

/** The waiter notes a line from its popup and picks Bàn 3 for the order on its screen, then moves it to Bàn 5 in the move dialog; a class of its own, as a second main screen in one JVM finds the database locked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class MoveTableJobTest {
    /**
     * Each test gets a fresh server from lanServer, with the rows that later steps read and
     * receive into.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void orderMovedFromBan1ToBan5InTheMoveDialog() throws Exception {
        // Logs in as waiter; the idle runs the posted start-up work before the order is taken.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        // takeOrder with 1 gives an order of a single line, which is why the wait below expects
        // exactly one row.
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 1);
        // the line's popup: its note entry, then the note typed in the note dialog
        RecyclerView lines = addOrder.getView().findViewById(R.id.rvOrderDetail);
        assertTrue(waitFor(() -> lines.getChildCount() == 1));
        // A tap on the line row opens its popup. Robolectric's latest popup window gives the list
        // of entries.
        clickable(lines.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        ListView entries = view(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        AppStart.png(entries.getRootView(), new File("target/screens/line-popup.png"));
        View note = null;
        // Entry texts are joined with bars around each text, so the note label must equal a whole
        // text, not part of one. If several entries matched, the last would be kept.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (PhoneOrderJobTest.texts(entries.getChildAt(i)).contains("|" + main.getString(R.string.create_order_popup_note) + "|")) note = entries.getChildAt(i);
        }
        // note.getBottom() <= entries.getHeight() checks that the entry lies within the list's
        // visible height, not cut off below it.
        assertTrue("the note entry on show", note != null && note.getBottom() <= entries.getHeight());
        note.performClick();
        ShadowLooper.idleMainLooper();
        NoteDialog noteDialog = find(main.getSupportFragmentManager(), NoteDialog.class);
        ((EditText) noteDialog.getView().findViewById(R.id.dialog_note_txtNote)).setText("Ít cay");
        AppStart.png(noteDialog.getDialog().getWindow().getDecorView(), new File("target/screens/line-note.png"));
        noteDialog.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // the order screen's table pick: Bàn 1 off, Bàn 3 on
        clickable(addOrder.getView().findViewById(R.id.viewTableSelector)).performClick();
        ShadowLooper.idleMainLooper();
        AddOrderSelectTableDialog pick = find(main.getSupportFragmentManager(), AddOrderSelectTableDialog.class);
        // The pick dialog's map must lay out all six tables. The third table must be shown and at
        // least 64 by 64 pixels, big enough to tap.
        assertTrue("the tables of the table pick", waitFor(() -> view(pick.getView(), TableMapView.class) != null
                && view(pick.getView(), TableMapView.class).getAllTables().size() == 6));
        List<TableShapeView> pickTables = view(pick.getView(), TableMapView.class).getAllTables();
        assertTrue(pickTables.get(2).isShown() && pickTables.get(2).getWidth() >= 64 && pickTables.get(2).getHeight() >= 64);
        // the map given half its room (as the app resizes it to its pane): the tables shrink with it
        TableMapView pickMap = view(pick.getView(), TableMapView.class);
        // The width is taken before the rescale so the shrink can be measured against it.
        int width = pickTables.get(2).getWidth();
        // rescaleTables is given half the map's size, and the third table's layout width must
        // follow to half its old width, within 2 pixels. Example: a width of 120 must become
        // between 58 and 62.
        pickMap.rescaleTables(pickMap.getWidth() / 2, pickMap.getHeight() / 2);
        assertEquals(width / 2f, pickTables.get(2).getLayoutParams().width, 2);
        // The first click turns table 1 off and the second turns table 3 on. The order then ends
        // on table 3 alone, as the check after the save expects.
        pickTables.get(0).performClick();
        pickTables.get(2).performClick();
        AppStart.png(pick.getDialog().getWindow().getDecorView(), new File("target/screens/table-pick.png"));
        pick.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        // The first server Order row is this order. Its id is used to read the device copy, so the
        // table pick and the note are both checked after the upload.
        assertTrue(waitFor(() -> !server.get().store().rows("Order").isEmpty()));
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(server.get().store().rows("Order").get(0).get("OrderID").getAsString());
        assertEquals("3", order.getTableName());
        assertEquals("Ít cay", server.get().store().rows("OrderDetail").get(0).get("Description").getAsString());

        main.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        OrderListFragment orderList = find(main.getSupportFragmentManager(), OrderListFragment.class);
        // moveTable is called on the list fragment directly, which opens the move dialog without
        // tapping a card.
        orderList.moveTable(order);
        ShadowLooper.idleMainLooper();
        MoveTableDialog dialog = find(main.getSupportFragmentManager(), MoveTableDialog.class);
        assertTrue("the tables of the move dialog", waitFor(() -> view(dialog.getView(), TableMapView.class).getAllTables().size() == 6));
        // Index 4 of the map is table 5, which the name check confirms before the click.
        TableShapeView ban5 = view(dialog.getView(), TableMapView.class).getAllTables().get(4);
        assertEquals("5", ban5.getTableName());
        ban5.performClick();
        assertTrue("Bàn 5 selected", ban5.isSelected());
        AppStart.png(dialog.getDialog().getWindow().getDecorView(), new File("target/screens/move-table.png"));
        clickable(dialog.getView().findViewById(R.id.dialog_key_btnAccept)).performClick();
        // The device row is reread on each poll. A throw, including a null row, counts as not yet
        // moved.
        assertTrue("the order on Bàn 5", waitFor(() -> {
            try {
                return "5".equals(SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID()).getTableName());
            } catch (Exception e) {
                return false;
            }
        }));

        // The server keeps one Order row, which must then carry table name 5.
        assertTrue("the move reaches the company server", waitFor(() -> server.get().store().rows("Order").get(0).get("TableName").getAsString().equals("5")));

        // parentCallback.showCheckProduct opens the check-items screen for the order. Its one row
        // must be shown with a height, meaning it has been laid out.
        orderList.parentCallback.showCheckProduct(order);
        ShadowLooper.idleMainLooper();
        assertTrue("the item rows of check items", waitFor(() -> {
            CheckProductFragment check = find(main.getSupportFragmentManager(), CheckProductFragment.class);
            RecyclerView rows = check == null ? null : check.getView().findViewById(R.id.frag_check_product_recycleview);
            return rows != null && rows.getChildCount() == 1 && rows.getChildAt(0).isShown() && rows.getChildAt(0).getHeight() > 0;
        }));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/check-items.png"));
    }

    /**
     * With table moves confirmed by a manager on the manager app, the waiter's move of Bàn 1 to Bàn 4 is sent to the
     * manager picked in the request dialog; once the manager confirms, the next status check shows the answer, and
     * the checks stop there: 20 s on, the answer is still shown once.
     */
    @Test
    public void theManagersConfirmOfAMoveIsShownOnce() throws Exception {
        // Index 0 is the first table.
        RequestManagerConfirmDialog request = askAManager(0);
        request.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        // rlWaitingResponse turning visible means the request was sent and the dialog now waits
        // for an answer.
        assertTrue("sent and waiting", waitFor(() -> request.getView().findViewById(R.id.rlWaitingResponse).getVisibility() == View.VISIBLE));
        // the manager confirms on the manager app
        JsonObject answer = server.get().store().rows("RequestConfirm").get(0);
        answer.addProperty("ConfirmStatus", 2);
        server.get().receive("RequestConfirm", answer);
        // Advancing the main looper 20 s lets the dialog's timed status check run and pick up the
        // answer.
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("the answer shown", waitFor(() -> find(request.getChildFragmentManager(), SimpleAlertDialog.class) != null));
        // two more rounds of 20 s, each given 2 s for a status check's answer to come back
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(i % 20 == 0 ? 20000 : 100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // SimpleAlertDialog fragments in the request's child manager are counted; a count above
        // one would mean a later check showed the answer again.
        assertEquals("the answer shown once", 1, request.getChildFragmentManager().getFragments().stream().filter(SimpleAlertDialog.class::isInstance).count());
    }

    /**
     * A request the company server turns down (sent to a manager who has no account there) leaves the form as it was:
     * the waiter picks An instead and taps accept again, and that sends An the request.
     */
    @Test
    public void aRequestTheServerTurnsDownIsSentAgainToTheNextManager() throws Exception {
        // A second employee is made by copying the first server employee with new ids, code and
        // name. Through MSC_UserJoinRole it gets role 1, the same role askAManager gives the first
        // manager.
        JsonObject hoa = server.get().store().rows("Employee").get(0).deepCopy();
        hoa.addProperty("EmployeeID", "6c2e8a41-3f5b-5d7c-9e1a-2b4c6d8e0f31");
        hoa.addProperty("UserID", "6c2e8a41-3f5b-5d7c-9e1a-2b4c6d8e0f31");
        hoa.addProperty("EmployeeCode", "NV031");
        hoa.addProperty("FullName", "Đỗ Thị Hoa");
        server.get().receive("Employee", hoa);
        JsonObject hoaRole = new JsonObject();
        hoaRole.addProperty("UserJoinRoleID", "6c2e8a41-3f5b-5d7c-9e1a-2b4c6d8e0f32");
        hoaRole.addProperty("UserID", "6c2e8a41-3f5b-5d7c-9e1a-2b4c6d8e0f31");
        hoaRole.addProperty("RoleID", 1);
        server.get().receive("MSC_UserJoinRole", hoaRole);
        // Index 1 is the second table, so this order is not on the first.
        RequestManagerConfirmDialog request = askAManager(1);
        MISAAutoCompleteTextView manager = request.getView().findViewById(R.id.actChooseManager);
        // The search text must narrow the dropdown to exactly one employee whose full name ends
        // with it before its row is picked.
        manager.getAutoCompleteTextView().setText("Hoa");
        assertTrue("Hoa found", waitFor(() -> manager.getAutoCompleteTextView().getAdapter().getCount() == 1
                && ((Employee) manager.getAutoCompleteTextView().getAdapter().getItem(0)).getFullName().endsWith("Hoa")));
        // The dropdown row is built from the adapter and its root view clicked, which picks that
        // employee in the form.
        manager.getAutoCompleteTextView().getAdapter().getView(0, null, (ViewGroup) request.getView()).findViewById(R.id.root).performClick();
        request.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        // About 2 s of looper time and real time for the server's refusal to come back.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // svRequestConfirmation still visible means the form was not replaced by the waiting view
        // after the refusal.
        assertEquals("the form still shown", View.VISIBLE, request.getView().findViewById(R.id.svRequestConfirmation).getVisibility());
        manager.getAutoCompleteTextView().setText("An");
        assertTrue("An found", waitFor(() -> manager.getAutoCompleteTextView().getAdapter().getCount() == 1
                && ((Employee) manager.getAutoCompleteTextView().getAdapter().getItem(0)).getFullName().endsWith("An")));
        manager.getAutoCompleteTextView().getAdapter().getView(0, null, (ViewGroup) request.getView()).findViewById(R.id.root).performClick();
        request.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        assertTrue("sent to An and waiting", waitFor(() -> request.getView().findViewById(R.id.rlWaitingResponse).getVisibility() == View.VISIBLE));
        // The server's request row must carry the user id given role 1 in askAManager, so the
        // resent request went to that manager.
        assertEquals("280b828a-80e2-5b2a-9985-6b67dce0366d", server.get().store().rows("RequestConfirm").get(0).get("ManagerID").getAsString());
    }

    /** With table moves confirmed by a manager on the manager app, the waiter's move of the order of the table at that place (0: Bàn 1) to Bàn 4 opens the request dialog, An picked in it. */
    private RequestManagerConfirmDialog askAManager(int table) throws Exception {
        // Both options are received before the login, so the app starts with them on. Together
        // they route a table move through a manager's confirm on the manager app.
        server.get().receive("DBOption", EInvoiceJobTest.optionOn("6c2e8a41-3f5b-5d7c-9e1a-2b4c6d8e0f21", "ConfirmAdminWhenChangeTable"));
        server.get().receive("DBOption", EInvoiceJobTest.optionOn("6c2e8a41-3f5b-5d7c-9e1a-2b4c6d8e0f22", "ConfirmOnAppManager"));
        // Gives the first manager role 1, so the request dialog's search can offer that manager.
        JsonObject managerRole = new JsonObject();
        managerRole.addProperty("UserJoinRoleID", "6c2e8a41-3f5b-5d7c-9e1a-2b4c6d8e0f23");
        managerRole.addProperty("UserID", "280b828a-80e2-5b2a-9985-6b67dce0366d");
        managerRole.addProperty("RoleID", 1);
        server.get().receive("MSC_UserJoinRole", managerRole);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginJobTest.loginBehindTheLicenceCheck("waiter", "123456")).setup().get();
        ShadowLooper.idleMainLooper();
        // takeOrder on the given table index with one line, then saved. The wait confirms the
        // upload before the order is read back from the device.
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, table, 1);
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        assertTrue(waitFor(() -> !server.get().store().rows("Order").isEmpty()));
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(server.get().store().rows("Order").get(0).get("OrderID").getAsString());
        main.getViewPager().setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        find(main.getSupportFragmentManager(), OrderListFragment.class).moveTable(order);
        ShadowLooper.idleMainLooper();
        MoveTableDialog dialog = find(main.getSupportFragmentManager(), MoveTableDialog.class);
        assertTrue(waitFor(() -> view(dialog.getView(), TableMapView.class).getAllTables().size() == 6));
        // Index 3 is the fourth table. With the options on, accepting opens the request dialog as
        // a child of the move dialog.
        view(dialog.getView(), TableMapView.class).getAllTables().get(3).performClick();
        clickable(dialog.getView().findViewById(R.id.dialog_key_btnAccept)).performClick();
        assertTrue("the request to a manager", waitFor(() -> find(dialog.getChildFragmentManager(), RequestManagerConfirmDialog.class) != null));
        RequestManagerConfirmDialog request = find(dialog.getChildFragmentManager(), RequestManagerConfirmDialog.class);
        MISAAutoCompleteTextView manager = request.getView().findViewById(R.id.actChooseManager);
        // The search must narrow the dropdown to one employee. Its row is clicked, so the dialog
        // is returned with that manager picked.
        manager.getAutoCompleteTextView().setText("An");
        assertTrue("the manager found", waitFor(() -> manager.getAutoCompleteTextView().getAdapter().getCount() == 1));
        manager.getAutoCompleteTextView().getAdapter().getView(0, null, (ViewGroup) request.getView()).findViewById(R.id.root).performClick();
        return request;
    }
}
