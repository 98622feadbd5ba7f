/*
 * Drives debt collection against a LAN server built for each test by the ServerRule, checking
 * results both on screen and in the server's store. The debts helper makes CommonService's
 * callback-style getReceiptOutput blocking: the listener fills an AtomicReference that await then
 * waits on. Each test reads the customer ledgers through it before or after acting. The first test
 * calls the service directly, while the other two drive the tablet screens under Robolectric.
 * Those two idle the main looper after each click, so posted work and dialogs settle before the
 * next step reads the views.
 */
package vn.com.cyretro.qlnhcom.debt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.listener;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.service;

import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest.texts;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.DebtCollectionActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.CustomerDebtCollectionDialog;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.PaymentDebitDialog;
import vn.com.cyretro.qlnhcom.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.AccountObjectLedger;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CustomerReceipt;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.ReceiptOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.CommonServiceTest;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

/**
 * A customer's debt collected in LAN mode, through the calls of the debt screens (DebtCollectionActivity:
 * getReceiptOutput; CustomerDebtCollectionDialog: doReceiptCustomer with a cash receipt and one CustomerReceipt a
 * selected invoice); and a debt made on the tablet's take-money dialog, collected on the debt-collection screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DebtCollectionJobTest {
    /**
     * Supplies the server made by CommonServiceTest::lanServer; server.get() reaches that server
     * and its store, which the tests query by table name and key.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(CommonServiceTest::lanServer);

    /**
     * Returns the server's current debts; the cast assumes the listener stored a ReceiptOutput,
     * and anything else fails with a ClassCastException.
     */
    private static ReceiptOutput debts() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The call does not hand back its result; it arrives through the listener, which is why
        // answer is awaited afterwards.
        CommonService.getInstance().getReceiptOutput(listener(answer));
        return (ReceiptOutput) await(answer);
    }

    @Test
    public void debtIsCollected() throws Exception {
        // The server starts with exactly one customer ledger, owing 350,000; the delta 0 makes the
        // double comparison exact.
        ReceiptOutput owed = debts();
        assertEquals(1, owed.getListAccountObjectLedgers().size());
        AccountObjectLedger ledger = owed.getListAccountObjectLedgers().get(0);
        SAInvoice invoice = owed.getListSAInvoices().get(0);
        assertEquals(350000, ledger.getRemainAmount(), 0);

        // The same refId goes on the receipt header and on its line, which is how the line names
        // the receipt it belongs to.
        String refId = UUID.randomUUID().toString();
        CAReceipt receipt = new CAReceipt();
        receipt.setRefID(refId);
        receipt.setObjectID(ledger.getAccountObjectID());
        CustomerReceipt line = new CustomerReceipt();
        line.setCustomerReceiptID(UUID.randomUUID().toString());
        line.setRefID(refId);
        // The line points at the first listed invoice and receives its whole remaining amount, so
        // the ledger is expected to drop from 350,000 to nothing.
        line.setVoucherRefID(invoice.getRefID());
        line.setReceiveAmount(invoice.getRemainAmount());
        AtomicReference<Object> done = new AtomicReference<>();
        // The cash receipt goes with an empty first list and the single receipt line in the
        // second; service(done) collects the server's JSON answer.
        CommonService.getInstance().doReceiptCustomer(UUID.randomUUID().toString(), true, receipt, Collections.emptyList(),
                Collections.singletonList(line), service(done));
        // The result comes back as the string "true", hence getString rather than getBoolean.
        assertEquals("true", ((JSONObject) await(done)).getString("DoReceiptCustomerFromFEResult"));

        // A fully paid customer leaves the list altogether, so emptiness rather than a zero amount
        // is checked.
        assertTrue(debts().getListAccountObjectLedgers().isEmpty());
        // The receipt is also kept on the server under the refId the test made.
        assertEquals(refId, server.get().store().find("CAReceipt", refId).get("RefID").getAsString());
    }

    /**
     * On the tablet, admin checks out an order of a dish (opening the shift the checkout asks for), pays it partly in
     * cash and the rest as a debt of Trần Thị Bình (the take-money dialog's debit, the customer found by name, the
     * amount it offers) and finishes; the stand-in keeps the debt in her ledger. The debt-collection screen lists her
     * with both her debts; her row's collection, accepted as it opens (every debt for its whole amount), takes them,
     * and she then owes nothing.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void debtMadeOnTheTabletIsCollectedOnTheDebtScreen() throws Exception {
        // The server is set up for LAN login before the tablet logs in.
        LoginJobTest.lanServer(server.get());
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        // the order screen of Bàn 1 with a dish, checked out, opening the shift it asks for
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 1);
        // With no shift open, checkout first shows OpenShiftDialog; accepting it is what lets the
        // payment screen start.
        clickable(addOrder.getView().findViewById(R.id.viewBtnPayment)).performClick();
        ShadowLooper.idleMainLooper();
        shown(addOrder.getChildFragmentManager(), OpenShiftDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
        // The started activity is only recorded, so waitFor polls until its intent appears.
        assertTrue("the payment screen opens", waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the intent; its order_id loads the order whose total the
        // amount check below needs.
        Intent next = shadowOf(main).getNextStartedActivity();
        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(next.getStringExtra("order_id"));
        // Robolectric does not launch recorded activities itself, so the payment activity is built
        // from the captured intent and its fragment taken from frContent.
        Fragment payment = Robolectric.buildActivity(PaymentActivity.class, next).setup().get().getSupportFragmentManager().findFragmentById(R.id.frContent);
        ShadowLooper.idleMainLooper();
        clickable(payment.getView().findViewById(R.id.btnTakeMoney)).performClick();
        ShadowLooper.idleMainLooper();
        TakeMoneyDialog takeMoney = find(payment.getChildFragmentManager(), TakeMoneyDialog.class);
        // 25,000 in cash (typed on the keypad, then the cash card), the rest a debt
        for (String key : new String[] {"2", "5", "000"}) {
            // The keys 2, 5 and 000 enter 25,000.
            LoginJobTest.tapKey(takeMoney.getView(), key);
        }
        // The first card of the payment list takes the typed amount as cash.
        clickable(((RecyclerView) takeMoney.getView().findViewById(R.id.rcv_payments)).getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        // The debt entry opens PaymentDebitDialog as a child of the take-money dialog.
        clickable(takeMoney.getView().findViewById(R.id.ln_Debt)).performClick();
        ShadowLooper.idleMainLooper();
        PaymentDebitDialog debit = find(takeMoney.getChildFragmentManager(), PaymentDebitDialog.class);
        AutoCompleteTextView search = ((MISAAutoCompleteTextViewSearch) debit.getView().findViewById(R.id.auto_text_customer_name)).getAutoCompleteTextView();
        // typed a moment after the dialog opens, as a user types
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        search.setText("Bình");
        // The customer search answers later, so waitFor polls until the adapter holds exactly one
        // match.
        assertTrue("the customer found", waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1));
        // The row is built from the adapter and its root clicked, which picks that customer as a
        // user's tap would.
        search.getAdapter().getView(0, null, (ViewGroup) search.getParent()).findViewById(R.id.root).performClick();
        AppStart.png(debit.getDialog().getWindow().getDecorView(), new File("target/debt/debit.png"));
        // Accepting the debit leaves the unpaid rest as the customer's debt.
        debit.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        clickable(takeMoney.getView().findViewById(R.id.btnFinish)).performClick();
        // Both the order's invoice and an SAInvoicePayment row of PaymentType 3 must reach the
        // server before the debt screen is opened, or it could list the old debt only.
        assertTrue("the debt reaches the company server", waitFor(() -> server.get().store().rows("SAInvoice").stream()
                .anyMatch(row -> order.getOrderID().equals(row.get("OrderID").getAsString()))
                && server.get().store().rows("SAInvoicePayment").stream().anyMatch(row -> row.get("PaymentType").getAsInt() == 3)));

        DebtCollectionActivity screen = Robolectric.buildActivity(DebtCollectionActivity.class).setup().get();
        RecyclerView customers = screen.findViewById(R.id.rvData);
        // Exactly one row: the same customer now owes two debts.
        assertTrue("the customers who owe", waitFor(() -> customers.getChildCount() == 1));
        AppStart.png(screen.getWindow().getDecorView(), new File("target/debt/debts.png"));
        // The row shows the old 350,000 plus the order total less the 25,000 cash; for a total of
        // 60,000 that is 385,000. Non-digits are stripped, so separators and currency signs do not
        // matter.
        assertEquals(String.valueOf((long) (350000 + order.getTotalAmount() - 25000)),
                ((TextView) customers.getChildAt(0).findViewById(R.id.tvAmount)).getText().toString().replaceAll("\\D", ""));
        // the row's collect entry is seen with its label
        View collect = clickable(customers.getChildAt(0));
        // texts(collect) must be exactly the collect-debt label between bars, and a positive
        // height shows the entry is laid out.
        assertTrue("the collect entry and its label", collect.getHeight() > 0 && texts(collect).equals("|" + screen.getString(R.string.sliding_menu_item_collect_debt) + "|"));
        collect.performClick();
        ShadowLooper.idleMainLooper();
        CustomerDebtCollectionDialog collection = find(screen.getSupportFragmentManager(), CustomerDebtCollectionDialog.class);
        // The dialog lists both debts, the old one and the tablet's.
        assertEquals(2, ((RecyclerView) collection.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());
        AppStart.png(collection.getDialog().getWindow().getDecorView(), new File("target/debt/collection.png"));
        collection.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        // The list empties and tvNoData shows only after the collection's answer is back, so
        // waitFor polls for both.
        assertTrue("she owes nothing", waitFor(() -> customers.getAdapter().getItemCount() == 0
                && screen.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE));
        AppStart.png(screen.getWindow().getDecorView(), new File("target/debt/debts-collected.png"));
        // The server agrees that nothing is owed.
        assertTrue(debts().getListAccountObjectLedgers().isEmpty());
    }

    /**
     * On the tablet with no shift open, the debt screen's collection is accepted; no receipt can be made without a
     * shift, so no payment success is told and the customer still owes.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void noSuccessIsToldForACollectionNotTaken() throws Exception {
        LoginJobTest.lanServer(server.get());
        PaymentJobTest.loginToTheMainScreen();
        // After login no shift has been opened, unlike the previous test.
        DebtCollectionActivity screen = Robolectric.buildActivity(DebtCollectionActivity.class).setup().get();
        RecyclerView customers = screen.findViewById(R.id.rvData);
        // The server's one debtor is listed.
        assertTrue("the customers who owe", waitFor(() -> customers.getChildCount() == 1));
        clickable(customers.getChildAt(0)).performClick();
        ShadowLooper.idleMainLooper();
        CustomerDebtCollectionDialog collection = find(screen.getSupportFragmentManager(), CustomerDebtCollectionDialog.class);
        collection.getView().findViewById(R.id.dialog_key_btnAccept).performClick();
        // Two seconds of looper time let any answer and its toast be posted before the check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The success toast must be absent, since no receipt was made.
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.common_msg_payment_success)));
        // The ledger is still there, so the debt was not taken.
        assertEquals(1, debts().getListAccountObjectLedgers().size());
    }
}
