package vn.com.cyretro.qlnhcom.orderonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.listener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.CommonServiceTest;
import vn.com.cyretro.qlnhcom.service.entites.GetOrderOnlineDetailResponse;
import vn.com.cyretro.qlnhcom.service.entites.UpdateStatusOrderOnlineParam;

/**
 * A customer's web order confirmed in LAN mode, through the calls of the online-order screens
 * (ListOrderOnlineUnConfirmModel: getListOrderOnline; OrderOnlineDetailModel: getOrderOnlineDetail,
 * updateStatusOrderOnline with Confirm).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderOnlineJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(CommonServiceTest::lanServer);

    private static List<?> waiting() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        CommonService.getInstance().getListOrderOnline(listener(answer));
        return (List<?>) await(answer);
    }

    @Test
    public void onlineOrderIsConfirmed() throws Exception {
        List<?> orders = waiting();
        assertEquals(1, orders.size());
        String id = ((OrderOnline) orders.get(0)).getOrderOnlineID();
        AtomicReference<Object> detail = new AtomicReference<>();
        CommonService.getInstance().getOrderOnlineDetail(id, listener(detail));
        assertEquals(2, ((GetOrderOnlineDetailResponse) await(detail)).getListOrderOnlineDetail().get(0).getQuantity(), 0);

        UpdateStatusOrderOnlineParam confirm = new UpdateStatusOrderOnlineParam();
        confirm.setOrderOnlineID(id);
        confirm.setConfirmStatus(DeliveryConfirmStatus.Confirm);
        AtomicReference<Object> confirmed = new AtomicReference<>();
        CommonService.getInstance().updateStatusOrderOnline(confirm, listener(confirmed));
        assertTrue(String.valueOf(await(confirmed)), ((MISAServiceOutput) await(confirmed)).isSuccess());

        assertTrue(waiting().isEmpty());
        assertEquals(1, server.get().store().find("OrderOnline", id).get("ConfirmStatus").getAsInt());
    }
}
