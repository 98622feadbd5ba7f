/*
 * Walks a member's points through the four CommonService calls of a points payment, against the
 * LAN server the rule starts. The test reads the member, prices some points, tries to use more
 * points than the member holds, then confirms a use. Each callback lands in an AtomicReference
 * that is read back with await. The last step reads the server's own store to see the balance
 * change.
 */
package vn.com.cyretro.qlnhcom.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.listener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.UsedPoint5FoodOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.CommonServiceTest;

/**
 * A member pays with points in LAN mode, through the calls the use-point dialog and the payment make
 * (UsePointAndVoucherDialog: getMembershipInfo, getAmountByPoint; TakeMoneyDialog: verifyUsePoint, confirmUsePointFiveFood).
 */
@RunWith(RobolectricTestRunner.class)
public class UsePointJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(CommonServiceTest::lanServer);

    @Test
    public void pointsAreUsedAndNoMoreThanTheMemberHas() throws Exception {
        AtomicReference<Object> member = new AtomicReference<>();
        CommonService.getInstance().getMembershipInfo("TV000001", listener(member));
        MembershipInfo info = (MembershipInfo) await(member);
        assertEquals(500, info.getAvailablePoint());

        AtomicReference<Object> amount = new AtomicReference<>();
        // 100 points are priced at exactly 100000, since the comparison has no tolerance.
        CommonService.getInstance().getAmountByPoint(info.getMembershipId(), 100, listener(amount));
        assertEquals(100000, ((UsedPoint5FoodOutput) await(amount)).getData(), 0);

        AtomicReference<Object> tooMany = new AtomicReference<>();
        // 600 is more than the 500 available points, so the answer is an error whose text begins
        // with "error RESPONSE_ERROR".
        CommonService.getInstance().verifyUsePoint(info.getMembershipId(), 600, listener(tooMany));
        assertTrue(String.valueOf(await(tooMany)), String.valueOf(await(tooMany)).startsWith("error RESPONSE_ERROR"));

        AtomicReference<Object> confirmed = new AtomicReference<>();
        CommonService.getInstance().confirmUsePointFiveFood(info.getMembershipId(), 100, listener(confirmed));
        assertTrue(((FiveFoodServiceOutput) await(confirmed)).isSuccess());
        // Confirming 100 of 500 points leaves 400 on the server's Membership record with id "1".
        assertEquals(400, server.get().store().find("Membership", "1").get("AvailablePoint").getAsInt());
    }
}
