package vn.com.cyretro.qlnhcom.vatinvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.listener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.CommonServiceTest;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.entites.SearchVATInvoiceParam;

/**
 * A VAT invoice made for an invoice paid on the tablet in LAN mode and found again, through the calls of the VAT screens
 * (saveVATInvoice; ListVATInvoicePresenter: searchVATInvoice over whole days).
 */
@RunWith(RobolectricTestRunner.class)
public class VATInvoiceJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(CommonServiceTest::lanServer);

    @Test
    public void vatInvoiceIsSavedAndFound() throws Exception {
        VATSAInvoice vat = new VATSAInvoice();
        vat.setRefID(CommonServiceTest.savedInvoice("HD000001", 250000).getRefID());
        vat.setRefNo("HD000001");
        vat.setCompanyName("Công ty Bình Minh");
        vat.setTaxCode("0101234567");
        AtomicReference<Object> saved = new AtomicReference<>();
        CommonService.getInstance().saveVATInvoice(vat, listener(saved));
        assertTrue(String.valueOf(await(saved)), ((SAInvoiceOutput) await(saved)).isSuccess());

        SearchVATInvoiceParam search = new SearchVATInvoiceParam();
        search.setKeySearch("bình minh");
        search.setFromDate(MISACommon.formatDateTimeWithZone(DateUtils2.startOfDay(new Date())));
        search.setToDate(MISACommon.formatDateTimeWithZone(DateUtils2.endOfDay(new Date())));
        AtomicReference<Object> found = new AtomicReference<>();
        CommonService.getInstance().searchVATInvoice(search, listener(found));
        List<?> list = (List<?>) await(found);
        assertEquals(1, list.size());
        assertEquals("0101234567", ((VATSAInvoice) list.get(0)).getTaxCode());
    }
}
