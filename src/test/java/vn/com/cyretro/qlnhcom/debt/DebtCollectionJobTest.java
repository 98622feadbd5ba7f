package vn.com.cyretro.qlnhcom.debt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.listener;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.service;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.AccountObjectLedger;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.CustomerReceipt;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.service.ReceiptOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.CommonServiceTest;

/**
 * A customer's debt collected in LAN mode, through the calls of the debt screens (DebtCollectionActivity:
 * getReceiptOutput; CustomerDebtCollectionDialog: doReceiptCustomer with a cash receipt and one CustomerReceipt a
 * selected invoice).
 */
@RunWith(RobolectricTestRunner.class)
public class DebtCollectionJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(CommonServiceTest::lanServer);

    private static ReceiptOutput debts() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        CommonService.getInstance().getReceiptOutput(listener(answer));
        return (ReceiptOutput) await(answer);
    }

    @Test
    public void debtIsCollected() throws Exception {
        ReceiptOutput owed = debts();
        assertEquals(1, owed.getListAccountObjectLedgers().size());
        AccountObjectLedger ledger = owed.getListAccountObjectLedgers().get(0);
        SAInvoice invoice = owed.getListSAInvoices().get(0);
        assertEquals(350000, ledger.getRemainAmount(), 0);

        String refId = UUID.randomUUID().toString();
        CAReceipt receipt = new CAReceipt();
        receipt.setRefID(refId);
        receipt.setObjectID(ledger.getAccountObjectID());
        CustomerReceipt line = new CustomerReceipt();
        line.setCustomerReceiptID(UUID.randomUUID().toString());
        line.setRefID(refId);
        line.setVoucherRefID(invoice.getRefID());
        line.setReceiveAmount(invoice.getRemainAmount());
        AtomicReference<Object> done = new AtomicReference<>();
        CommonService.getInstance().doReceiptCustomer(UUID.randomUUID().toString(), true, receipt, Collections.emptyList(),
                Collections.singletonList(line), service(done));
        assertEquals("true", ((JSONObject) await(done)).getString("DoReceiptCustomerFromFEResult"));

        assertTrue(debts().getListAccountObjectLedgers().isEmpty());
        assertEquals(refId, server.get().store().find("CAReceipt", refId).get("RefID").getAsString());
    }
}
