/*
 * Drives the coupon calls of a LAN-mode payment against the server the rule starts for each test.
 * A valid code is checked, then used for an invoice, then checked again for another order, and an
 * unknown code is checked last. Each call answers through a callback, so listener stores the
 * answer in an AtomicReference and await reads it back. A good answer is a CouponFiveFoodOutput; a
 * refused one turns into text that begins with "error RESPONSE_ERROR".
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

import vn.com.cyretro.qlnhcom.enums.CouponStatus;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.UpdateCouponCukCukParam;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.CommonServiceTest;

/**
 * A coupon typed at payment in LAN mode, through the calls the coupon dialog makes (CheckingCouponDialog:
 * checkCouponCode, then useCouponCode when the invoice is saved): the stand-in checks the code against its coupons.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(CommonServiceTest::lanServer);

    /**
     * Returns whatever checkCouponCode hands its listener, either an output object or an error
     * value, so callers cast it or turn it into a string. The third argument is false in every
     * check here.
     */
    private static Object check(String code, String orderId) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        CommonService.getInstance().checkCouponCode(code, orderId, false, listener(answer));
        return await(answer);
    }

    @Test
    public void couponIsAppliedOnceAndAWrongCodeIsRefused() throws Exception {
        Object checked = check("GIAM10", "order-1");
        assertTrue(String.valueOf(checked), checked instanceof CouponFiveFoodOutput);
        assertEquals(CouponStatus.ValidCouponCode, CouponStatus.getCouponStatusByType(((CouponFiveFoodOutput) checked).getData().getCouponStatus()));
        assertEquals(10, ((CouponFiveFoodOutput) checked).getData().getDiscountPercent(), 0);

        // Using the code ties it to the order and to the invoice's id and number. After this,
        // checking the same code for order-2 reports CouponCodeUsed.
        UpdateCouponCukCukParam use = new UpdateCouponCukCukParam();
        use.setCouponCode("GIAM10");
        use.setOrderId("order-1");
        use.setSARefId("invoice-1");
        use.setSARefNo("HD000001");
        AtomicReference<Object> used = new AtomicReference<>();
        CommonService.getInstance().useCouponCode(use, listener(used));
        assertTrue(String.valueOf(await(used)), ((FiveFoodServiceOutput) await(used)).isSuccess());

        // the coupon is used now: another order is told so; a code the company has not is refused
        assertEquals(CouponStatus.CouponCodeUsed, CouponStatus.getCouponStatusByType(((CouponFiveFoodOutput) check("GIAM10", "order-2")).getData().getCouponStatus()));
        assertTrue(String.valueOf(check("SAIMA", "order-2")).startsWith("error RESPONSE_ERROR"));
    }
}
