/*
 * Checks that starting SplashActivity creates the database, that every stored procedure named in
 * the app's sources loads and runs, and that several report and list queries count what the app
 * saves. namedProcedures scans src/main/java for "dbo.X" literals. Each name is loaded from the
 * assets through DALHelper, given one value per declared parameter from valueFor, and run through
 * the shared DAL inside a transaction that is never marked successful, so its writes are rolled
 * back before the next one. The other tests save shifts, invoices and orders through the app's own
 * BL and DB classes and check totals, tab counts, a duplicate-key failure and a wide scalar read.
 */
package vn.com.cyretro.qlnhcom.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import libraries.sqlite.DALHelper;
import libraries.sqlite.IDAL;
import libraries.sqlite.entities.Parameter;
import libraries.sqlite.entities.Procedure;
import vn.com.cyretro.qlnhcom.SplashActivity;
import stubs.server.CompanyServer;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.OrderTypeCount;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;

/**
 * The app's start creates its database from the asset, and every stored procedure the code names (assets/proc)
 * loads and runs against it through the app's own DAL, with as many values as the procedure declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ProceduresTest {

    @Test
    public void startCreatesDatabaseAndEveryNamedProcedureRuns() throws Exception {
        // Setting up the splash screen runs the app's start, which is what copies the database
        // asset to the path checked next.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(new File(MSDBManager.getSingleton().getFullPath()).isFile());

        IDAL dao = MyApplication.getInstance().getDao();
        SQLiteDatabase db = dao.getCurrentDatabase();
        DALHelper helper = new DALHelper();
        List<String> failed = new ArrayList<>();
        int ran = 0;
        // The real System.err is kept so it can be put back after each procedure's output is
        // captured.
        PrintStream err = System.err;
        for (String name : namedProcedures()) {
            ByteArrayOutputStream trace = new ByteArrayOutputStream();
            // No setTransactionSuccessful follows, so endTransaction rolls back each procedure's
            // writes and every procedure sees the same starting data.
            db.beginTransaction();
            try {
                // Only the first procedure of the asset file is run.
                Procedure procedure = helper.getProceduresFromAsset(name, MyApplication.getInstance()).getProcedures().get(0);
                List<String> values = new ArrayList<>();
                // Values go in the order the procedure declares its parameters, which is the order
                // the DAL binds them.
                for (Parameter parameter : procedure.getParameters()) {
                    values.add(valueFor(parameter.getName()));
                }
                // the DAL prints and swallows a failed non-query statement: what it prints counts as a failure
                System.setErr(new PrintStream(trace, true));
                boolean ok;
                // A body counts as a query when it starts with select, or when a statement after a
                // semicolon does; "delete ...; select ..." is read through cursors, while "update
                // ..." goes through excuteNonQuery.
                if (procedure.getBody().toLowerCase(Locale.US).matches("(?s)(.*;)?\\s*select\\b.*")) {
                    for (Cursor cursor : dao.excuteListCursor(name, values, null)) {
                        // Each cursor is moved through to its end so SQLite actually steps the
                        // whole statement before the cursor is closed.
                        while (cursor.moveToNext()) {
                        }
                        cursor.close();
                    }
                    ok = true;
                } else {
                    ok = dao.excuteNonQuery(name, values);
                }
                // The real stream is restored before the check, so anything printed later is not
                // mixed into this procedure's trace.
                System.setErr(err);
                // A procedure fails if the DAL returned false or if its captured error output
                // mentions an Exception; only the trace's first line is kept for the report.
                if (!ok || trace.toString().contains("Exception")) {
                    failed.add(name + ": " + firstLine(trace.toString()));
                } else {
                    ran++;
                }
            } catch (Throwable e) {
                // A thrown error skips the restore in the try, so it is repeated here before the
                // failure is recorded.
                System.setErr(err);
                failed.add(name + ": " + e);
            } finally {
                db.endTransaction();
            }
        }
        for (String f : failed) {
            System.out.println("FAILED " + f);
        }
        // Every named procedure ends up in exactly one of ran or failed, so their sum is the count
        // of names found.
        System.out.println("procedures named by the code: " + (ran + failed.size()) + ", ran: " + ran + ", failed: " + failed.size());
        // The failure list is the assertion message, so a failing run shows every procedure that
        // broke.
        assertEquals(failed.toString(), 0, failed.size());
    }

    @Test
    public void aSecondStartKeepsTheExistingDatabase() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        SQLiteDatabase db = MyApplication.getInstance().getDao().getCurrentDatabase();
        // A marker table that the asset does not contain; if the database were copied again, it
        // would be gone.
        db.execSQL("CREATE TABLE KeepMe (ID TEXT)");
        assertTrue(MSDBManager.getSingleton().isCreatedDatabase());
        // The marker's count of 1 after isCreatedDatabase is asked shows that call left the
        // existing file in place.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE name = ?", new String[]{"KeepMe"});
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }

    /**
     * Behind the login a shift is open with a paid invoice of 100,000 (cash) and a debit invoice of 50,000, saved
     * through the DAL the payment uses: the shift report and the close-shift revenue count the paid one as paid and
     * the debit one as debit, and only the paid one can be cancelled. An order with two lines the kitchen returned
     * shows both on the Serve tab's list, which asks by branch.
     */
    @Test
    public void shiftReportCountsThePaidInvoiceAndTheDebitOneAndServeListShowsReturnedLines() throws Exception {
        // No rule starts a server in this class, so it is started here and stopped in the finally
        // block.
        CompanyServer server = LoginJobTest.lanServer();
        try {
            // A fixed device id is put in the secure settings before the login runs.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e67");
            LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");
            SQLiteSAInvoiceBL bl = SQLiteSAInvoiceBL.getInstance();
            // Shift, invoices and order all take the branch the login cached, which is the branch
            // the reports and the Serve list filter on.
            String branchID = MISACommon.getCachedBranchId();
            ShiftRecord shift = new ShiftRecord();
            shift.setShiftRecordID(MISACommon.generateUuid());
            shift.setEditMode(EditMode.ADD.getValue());
            shift.setBranchID(branchID);
            shift.setUserID(MISACommon.getUserId());
            shift.setEmployeeID(MISACommon.getUserId());
            // The shift starts a minute back so the invoices dated now fall inside it.
            shift.setStartTime(new Date(System.currentTimeMillis() - 60_000));
            assertTrue(bl.saveShiftRecord(shift, new ArrayList<>(), true));
            saveInvoice(shift, 100_000, InvoicePaymentStatus.PAID, InvoicePaymentType.CASH);
            saveInvoice(shift, 50_000, InvoicePaymentStatus.DEBIT, InvoicePaymentType.DEBIT);

            // The report is looked up through the start time of the shift currently recorded,
            // which is the one just saved.
            ShiftRecord report = bl.GetShiftRecordByStartTime(bl.getShiftStartTime());
            // Only the paid invoice counts toward quantity, amount, income and cash income; the
            // 50,000 debit invoice appears only as the debit amount.
            assertEquals(1, report.getSAInvoiceQuantity());
            assertEquals(100_000, report.getSAInvoiceAmount(), 0.001);
            assertEquals(100_000, report.getIncome(), 0.001);
            assertEquals(100_000, report.getIncomebycash(), 0.001);
            assertEquals(50_000, report.getDebitAmount(), 0.001);
            assertEquals(100_000, bl.getDetailRevenueSale(shift.getShiftRecordID()).getTotalAmount(), 0.001);
            // The debit invoice is left out, so one invoice of 100,000 is expected.
            List<SAInvoice> cancellable = bl.getAllSAInvoiceToCancel(shift.getShiftRecordID());
            assertEquals(1, cancellable.size());
            assertEquals(100_000, cancellable.get(0).getTotalAmount(), 0.001);

            OrderBase order = new OrderBase();
            order.setOrderID(MISACommon.generateUuid());
            order.setBranchID(branchID);
            order.setOrderStatus(OrderStatus.SERVING.getValue());
            order.setEditMode(EditMode.ADD.getValue());
            assertTrue(OrderDB.getInstance().saveData(order));
            List<OrderDetailBase> lines = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                OrderDetailBase line = new OrderDetailBase();
                line.setOrderDetailID(MISACommon.generateUuid());
                line.setOrderID(order.getOrderID());
                line.setOrderDetailStatus(OrderDetailStatus.RETURNED.getValue());
                line.setQuantity(1);
                line.setEditMode(EditMode.ADD.getValue());
                lines.add(line);
            }
            assertTrue(OrderDetailDB.getInstance().saveData(lines, false));
            // The two RETURNED lines are found through the order's branch, which is why the order
            // was saved with the cached branch.
            assertEquals(2, SQLiteOrderBL.getInstance().getOrderDetailReturned(MISACommon.getCachedBranchId()).size());
        } finally {
            server.stop();
        }
    }

    /**
     * The cashier's order list asks its four tab counts (waiting payment, take away, delivery, booking) for the
     * cashier's own orders or, with "", for everyone's; its waiting-payment tab lists the orders taken at a table.
     */
    @Test
    public void cashierOrderListCountsItsFourTabsByEmployee() throws Exception {
        // Only the splash start is needed here, for the database; no login or server is involved.
        Robolectric.buildActivity(SplashActivity.class).setup();
        saveOrder("cashier-a", OrderType.AT_RESTAURANT, OrderStatus.SERVING);
        saveOrder("cashier-a", OrderType.AT_RESTAURANT, OrderStatus.REQUEST_PAYMENT);
        saveOrder("cashier-b", OrderType.BRING_HOME, OrderStatus.SERVING);
        saveOrder("cashier-a", OrderType.DELIVERY, OrderStatus.PAID);
        SQLiteOrderBL bl = SQLiteOrderBL.getInstance();
        // With "" every employee is counted: waiting payment holds both at-restaurant orders
        // (serving and payment requested), take away holds cashier-b's one, and the paid delivery
        // counts in no tab, giving [2, 1, 0, 0].
        assertEquals("[2, 1, 0, 0]", counts(bl.getCountByOrderListTypeForCashier("")));
        // For cashier-a only its own orders count, and cashier-b's take-away order drops out,
        // giving [2, 0, 0, 0].
        assertEquals("[2, 0, 0, 0]", counts(bl.getCountByOrderListTypeForCashier("cashier-a")));
        assertEquals(2, bl.getAllOrderTableServiceForLayoutCardByWaitPayment().size());
    }

    /** A write the database refuses (a second row with the same key) reports false, not true. */
    @Test
    public void aRefusedWriteReportsFailure() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        IDAL dao = MyApplication.getInstance().getDao();
        List<String> values = Arrays.asList(MISACommon.generateUuid(), "Order");
        // The first insert of the id and table name succeeds; repeating the same values must hit
        // the key and come back false.
        assertTrue(dao.excuteNonQuery("dbo.Proc_InsertForceSynchronizeTable", values));
        assertFalse(dao.excuteNonQuery("dbo.Proc_InsertForceSynchronizeTable", values));
    }

    /** A stored integer beyond int range comes back whole from a scalar read. */
    @Test
    public void aScalarReadKeepsAWideInteger() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        OrderBase order = new OrderBase();
        order.setOrderID(MISACommon.generateUuid());
        order.setOrderStatus(OrderStatus.SERVING.getValue());
        order.setEditMode(EditMode.ADD.getValue());
        assertTrue(OrderDB.getInstance().saveData(order));
        IDAL dao = MyApplication.getInstance().getDao();
        // 5,000,000,000 is above Integer.MAX_VALUE (2,147,483,647); it is written with plain SQL
        // because the order's status setter is not used for it.
        dao.getCurrentDatabase().execSQL("UPDATE [Order] SET OrderStatus = ? WHERE OrderID = ?", new Object[]{5_000_000_000L, order.getOrderID()});
        // The result is read through Number so an int or a long both pass, as long as the value is
        // not cut down.
        assertEquals(5_000_000_000L, ((Number) dao.excuteScalar("dbo.GetOrderStatusByOrderID", Arrays.asList(order.getOrderID()), null)).longValue());
    }

    /**
     * Each order is dated now and carries the employee, type and status the tab counts select on.
     */
    private static void saveOrder(String employeeID, OrderType type, OrderStatus status) {
        OrderBase order = new OrderBase();
        order.setOrderID(MISACommon.generateUuid());
        order.setEmployeeID(employeeID);
        order.setOrderType(type.getValue());
        order.setOrderStatus(status.getValue());
        order.setOrderDate(new Date());
        order.setEditMode(EditMode.ADD.getValue());
        assertTrue(OrderDB.getInstance().saveData(order));
    }

    private static String counts(List<OrderTypeCount> list) {
        // The counts keep the list's order, so the string reads tab by tab, for example "[2, 1, 0,
        // 0]".
        return list.stream().map(OrderTypeCount::getCount).collect(Collectors.toList()).toString();
    }

    /** An invoice of the shift with its one payment, saved as the payment saves them. */
    private static void saveInvoice(ShiftRecord shift, double amount, InvoicePaymentStatus status, InvoicePaymentType type) {
        SAInvoice invoice = new SAInvoice();
        invoice.setRefID(MISACommon.generateUuid());
        invoice.setRefDate(new Date());
        invoice.setBranchID(shift.getBranchID());
        invoice.setShiftRecordID(shift.getShiftRecordID());
        invoice.setEmployeeID(MISACommon.getUserId());
        invoice.setTotalAmount(amount);
        invoice.setEPaymentStatus(status);
        invoice.setEditMode(EditMode.ADD.getValue());
        // The invoice is saved first so the payment's RefID points at a stored invoice.
        assertTrue(SQLiteSAInvoiceBL.getInstance().saveSAInvoice(invoice));
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(MISACommon.generateUuid());
        payment.setRefID(invoice.getRefID());
        payment.setPaymentType(type.getValue());
        payment.setAmount(amount);
        payment.setEEditMode(EditMode.ADD);
        // The save returns the payments it stored, so one in and one out means the payment was
        // written.
        assertEquals(1, SQLiteSAInvoiceBL.getInstance().saveListSAInvoicePayment(List.of(payment)).size());
    }

    /** The names of the "dbo.X" literals in the app's sources. */
    private static TreeSet<String> namedProcedures() throws Exception {
        // Only whole string literals made of "dbo." and letters, digits or underscores are taken,
        // so a name built by concatenation is not found.
        Pattern literal = Pattern.compile("\"(dbo\\.[A-Za-z0-9_]+)\"");
        // A sorted set drops names used in several files and runs the procedures in the same order
        // on every run.
        TreeSet<String> names = new TreeSet<>();
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = literal.matcher(new String(Files.readAllBytes(file), "UTF-8"));
                while (m.find()) {
                    names.add(m.group(1));
                }
            }
        }
        return names;
    }

    /** A value of the kind the parameter's name suggests. */
    private static String valueFor(String parameter) {
        // The first character is dropped and the rest lower-cased before matching, so "_RefDate"
        // is read as "refdate".
        String n = parameter.substring(1).toLowerCase(Locale.US);
        // The checks run in order, so a date or time name wins first; "StatusID" then gets an id,
        // not "0", because the id check comes before the word list.
        if (n.matches(".*(date|time)")) {
            return "2024-05-06 10:00:00";
        }
        if (n.endsWith("id") || n.endsWith("ids")) {
            return "6f1c2d3e-0000-4000-8000-000000000001";
        }
        if (n.matches("(is|has).*|.*(type|status|count|number|quantity|amount|rate|mode|value|level|version)")) {
            return "0";
        }
        // Any other name gets a short text value.
        return "x";
    }

    private static String firstLine(String text) {
        // With no newline the whole text is returned, including when it is empty.
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }
}
