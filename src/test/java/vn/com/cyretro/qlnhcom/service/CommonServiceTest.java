package vn.com.cyretro.qlnhcom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.ServerUrls;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.BillSaveActionType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.OrderOnline;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.object.service.ResolveOrderDataConflictOutput;
import vn.com.cyretro.qlnhcom.object.service.SavingOrderDataResult;
import vn.com.cyretro.qlnhcom.service.entites.GetListOrderOnlineHasConfirmParam;
import vn.com.cyretro.qlnhcom.service.entites.SaveOrderDataViaServerResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;

/**
 * CommonService in LAN mode against the stand-in company server (stubs.server.CompanyServer) on 127.0.0.1,
 * through the app's own request layer: an order saved and read back, a plain GET, the server's refusal and error answers,
 * an unreachable server, and the URL of a MobileService method in LAN and online mode.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {
    private static final String BRANCH_ID = "ace20980-52c6-5280-92a7-ad69946b8be6";

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(CommonServiceTest::lanServer);

    /** The stand-in on 127.0.0.1 and the app's state after a LAN login to it, for a test of CommonService calls. */
    public static CompanyServer lanServer() throws Exception {
        CompanyServer server = CompanyServer.start(0);
        // the app's database, as SplashActivity creates it (createCommonParam reads DBOption)
        MSDBManager.getSingleton().isCreatedDatabase();
        // what a LAN login to the stand-in leaves behind (SynchronizeController)
        CukcukCache.getInstance().putInt("Cache_LoginType", 0);
        CukcukCache.getInstance().putString("Cache_CompanyCode_Offline", server.address());
        CukcukCache.getInstance().putString("Cache_CompanyCode", server.address());
        CukcukCache.getInstance().putString("Cache_BranchID", BRANCH_ID);
        CukcukCache.getInstance().putString("Cache_DeviceID", "device-1");
        AppController.isConnectServerOffline = true;
        return server;
    }

    /** Runs the main looper, where Volley delivers, until the answer is there (20 s at most). */
    public static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 400 && answer.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("no answer within 20 s", answer.get());
        return answer.get();
    }

    /** A CommunicateService as the screens write them: the answer, or the error as text. */
    public static CommunicateService service(AtomicReference<Object> answer) {
        return new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                answer.compareAndSet(null, "error " + error);
            }

            @Override
            public void onResponse(JSONObject response) {
                answer.compareAndSet(null, response);
            }

            @Override
            public String getTag() {
                return "CommonServiceTest";
            }

            @Override
            public void onStartService() {
            }

            @Override
            public void onErrorService(String error) {
                answer.compareAndSet(null, "service error " + error);
            }

            @Override
            public void onFinish() {
            }
        };
    }

    /** An invoice paid on the tablet today, saved to the server as the payment screen saves it (saveSAInvoice); gives it. */
    public static SAInvoice savedInvoice(String refNo, double amount) throws Exception {
        SAInvoice invoice = new SAInvoice();
        invoice.setRefID(UUID.randomUUID().toString());
        invoice.setRefNo(refNo);
        invoice.setRefDate(new Date());
        invoice.setBranchID(BRANCH_ID);
        invoice.setTotalAmount(amount);
        invoice.setPaymentStatus(3);
        AtomicReference<Object> saved = new AtomicReference<>();
        CommonService.getInstance().saveSAInvoice(Collections.singletonList(new SAInvoiceData(invoice)), service(saved), BillSaveActionType.PAYMENT);
        assertTrue(String.valueOf(await(saved)), await(saved).toString().contains("\"Success\":true"));
        return invoice;
    }

    /** An IRequestListener that keeps the answer it gets, or its error as "error RequestError message". */
    public static <T> IRequestListener<T> listener(AtomicReference<Object> answer) {
        return new IRequestListener<T>() {
            @Override
            public void onResponse(T response) {
                answer.compareAndSet(null, response);
            }

            @Override
            public void onError(RequestError requestError, String message) {
                answer.compareAndSet(null, "error " + requestError + " " + message);
            }
        };
    }

    /** An IRequestListener that keeps the error it gets as "RequestError message". */
    private static <T> IRequestListener<T> errorListener(AtomicReference<String> error) {
        return new IRequestListener<T>() {
            @Override
            public void onResponse(T response) {
                error.compareAndSet(null, "answer " + response);
            }

            @Override
            public void onError(RequestError requestError, String message) {
                error.compareAndSet(null, requestError + " " + message);
            }
        };
    }

    /** The order screen saves an order to the server; on a conflict it reads the server's copy back. */
    @Test
    public void savedOrderIsReadBackFromTheServer() throws Exception {
        String orderId = UUID.randomUUID().toString();
        OrderBase order = new OrderBase();
        order.setOrderID(orderId);
        order.setBranchID(BRANCH_ID);
        order.setOrderNo("000123");
        order.setTotalAmount(90000);
        OrderDetailBase detail = new OrderDetailBase();
        detail.setOrderDetailID(UUID.randomUUID().toString());
        detail.setOrderID(orderId);
        detail.setItemName("Phở bò");
        detail.setQuantity(2);
        List<OrderDetailBase> details = new ArrayList<>(Collections.singletonList(detail));

        AtomicReference<Object> saved = new AtomicReference<>();
        CommonService.getInstance().saveOrder(Collections.singletonList(new OrderData(order, details)),
                OrderEditAction.ADD_ORDER, service(saved));
        Object saveAnswer = await(saved);
        assertTrue(String.valueOf(saveAnswer), saveAnswer instanceof JSONObject);
        assertTrue(GsonHelper.getGson().fromJson(saveAnswer.toString(), SaveOrderDataViaServerResponse.class).isSuccess());

        AtomicReference<Object> read = new AtomicReference<>();
        CommonService.getInstance().getOrderByOrderId(orderId, service(read));
        Object readAnswer = await(read);
        assertTrue(String.valueOf(readAnswer), readAnswer instanceof JSONObject);
        ResolveOrderDataConflictOutput output = GsonHelper.getGson().fromJson(readAnswer.toString(), ResolveOrderDataConflictOutput.class);
        assertTrue(output.isSuccess());
        assertEquals("000123", output.getOrder().getOrderNo());
        assertEquals(90000, output.getOrder().getTotalAmount(), 0);
        assertEquals(1, output.getListOrderDetail().size());
        assertEquals(detail.getOrderDetailID(), output.getListOrderDetail().get(0).getOrderDetailID());
        assertEquals("Phở bò", output.getListOrderDetail().get(0).getItemName());
    }

    /** A plain GET (the feedback screens' link request): the sender hands on the answer's text as {"Response": text}. */
    @Test
    public void getAnswerReachesTheListenerAsText() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        CommonService.getInstance().getFeedbackLink("http://" + server.get().address() + "/Service/PublicService.svc/GetServerDateForMobile", service(answer));
        Object got = await(answer);
        assertTrue(String.valueOf(got), got instanceof JSONObject);
        JSONObject result = new JSONObject(((JSONObject) got).getString("Response")).getJSONObject("GetServerDateForMobileResult");
        assertTrue(result.getBoolean("Success"));
    }

    /** The server refuses (Success false): the caller gets RESPONSE_ERROR with the server's message. */
    @Test
    public void refusalReachesOnErrorWithTheServersMessage() throws Exception {
        CancelReason reason = new CancelReason();
        reason.setCancelReasonName("Khách đổi ý");
        AtomicReference<String> error = new AtomicReference<>();
        CommonService.getInstance().cancelOrder("no-such-order", reason, CommonServiceTest.<SavingOrderDataResult>errorListener(error));
        assertEquals("RESPONSE_ERROR Order no-such-order not found", await(error));
    }

    /** An HTTP error answer (the stand-in has no list of confirmed online orders: 404): SERVER_ERROR with the answer's text. */
    @Test
    public void httpErrorAnswerReachesOnErrorAsServerError() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        CommonService.getInstance().getListOrderOnlineConfirmed(new GetListOrderOnlineHasConfirmParam(),
                CommonServiceTest.<List<OrderOnline>>errorListener(error));
        String got = await(error);
        assertTrue(got, got.startsWith("SERVER_ERROR No method /Service/MobileService.svc/GetListOrderOnlineConfirmed"));
    }

    /** Nobody listens at the LAN address: the caller gets NO_CONNECTION. */
    @Test
    public void unreachableServerReachesOnError() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CukcukCache.getInstance().putString("Cache_CompanyCode_Offline", "127.0.0.1:" + closedPort);
        AtomicReference<String> error = new AtomicReference<>();
        CommonService.getInstance().cancelOrder("order-1", null, CommonServiceTest.<SavingOrderDataResult>errorListener(error));
        String got = await(error);
        assertTrue(got, got.startsWith("NO_CONNECTION"));
    }

    /** LAN mode (login type 0) goes to the typed host over http; online (-1) to the company's api host over https. */
    @Test
    public void urlFollowsTheLoginType() {
        CukcukCache.getInstance().putString("Cache_CompanyCode", "nhahangmau");
        String query = "?CompanyCode=nhahangmau&Version=" + SynchronizeController.FE_VERSION
                + "&BranchID=" + BRANCH_ID;
        assertEquals("http://" + server.get().address() + "/Service/MobileService.svc/CheckOpenShiftRecord" + query,
                ServerUrls.getInstance().getUrl(ServiceEndpoint.MOBILE_SERVICE, "CheckOpenShiftRecord", 0));
        assertEquals("https://apiup" + ServerUrls.getSubDomain() + "/Service/MobileService.svc/CheckOpenShiftRecord" + query,
                ServerUrls.getInstance().getUrl(ServiceEndpoint.MOBILE_SERVICE, "CheckOpenShiftRecord", -1));
    }
}
