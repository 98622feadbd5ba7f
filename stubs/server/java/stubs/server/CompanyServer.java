/*
 * Serves calls from a store loaded from a data file through one front port on the loopback
 * address: each accepted connection is read for its first byte and piped to an internal HTTPS
 * server when that byte opens a TLS handshake and a key store was made, to the push server for a
 * plain /socket.io/ request once online listening has started, and otherwise to an internal HTTP
 * server. Both internal servers call handle, which keeps the request's host, exchange and body per
 * thread, picks a handler by host route or .svc method, and after a 200 reply reports the changed
 * tables to the hub and push server.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the company server (the restaurant's server that the app reaches in LAN mode at
 * http://host:port/Service/&lt;Name&gt;Service.svc/&lt;Method&gt;), used by the app's LAN-mode runs and
 * its Robolectric tests, which start it in-process. It listens on 127.0.0.1 at the given port and
 * answers from its store (CompanyStore), seeded from the data file stubs/server/company.json.
 *
 * The port takes plain HTTP and also TLS (the app posts its LAN login to https://host:port,
 * SynchronizeService.login): a TLS connection is served with a self-made certificate for
 * 127.0.0.1 (made with the JDK's keytool on first use); a client trusts it through
 * clientSslContext() or the key store file.
 *
 * Online mode: the app reaches the company's cloud hosts (common/ServerUrls, https://&lt;name&gt;/...).
 * The hosts file stubs/server/hosts maps those names to 127.0.0.1 (the JVM reads it through
 * -Djdk.net.hosts.file), startOnline() also listens on 443 and 80, and the certificate names every
 * name of that file. A request sent to such a name is served by the route of its host (addOnline)
 * or else, like a LAN request, by its .svc path; online() tells a method which it serves. A plain
 * HTTP request for /socket.io/ (the push host's, which MISASocket opens) goes to PushServer.
 *
 * Run: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.CompanyServer
 * -Dexec.args="--port 8080 [--data FILE] [--save FILE] [--keystore FILE] [--online true]"
 */
public final class CompanyServer {
    /** The data file the stand-in starts from when none is given (relative to the project). */
    public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "company.json");
    private static final String KEYSTORE_PASSWORD = "stand-in";
    private static final Logger LOG = Logger.getLogger("stubs.server");
    /** The hosts file of the online names, when the JVM is not given one (-Djdk.net.hosts.file). */
    public static final Path HOSTS = Paths.get("stubs", "server", "hosts");
    /** The host name (no port) of the request this thread serves. */
    private static final ThreadLocal<String> HOST = new ThreadLocal<>();
    /** The request this thread serves, and its body (a multipart body is not JSON: its handler reads it here). */
    private static final ThreadLocal<HttpExchange> EXCHANGE = new ThreadLocal<>();
    private static final ThreadLocal<byte[]> BODY = new ThreadLocal<>();

    private interface Method {
        Wire.Reply call(JsonObject body) throws Exception;
    }

    private final CompanyStore store;
    private final ImageStore images;
    private final SignalRHub hub;
    /** The online push host's socket.io server (startOnline), or null. */
    private volatile PushServer push;
    private final Map<String, Method> routes = new HashMap<>();
    private final Map<String, Method> hostRoutes = new HashMap<>();
    private final java.util.List<ServerSocket> onlineFronts = new java.util.ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "company-server");
        thread.setDaemon(true);
        return thread;
    });
    private final ServerSocket front;
    private final HttpServer http;
    private final HttpsServer https;
    private final Path keyStore;
    private volatile boolean running = true;

    private CompanyServer(int port, CompanyStore store, Path keyStore) throws IOException {
        this.store = store;
        this.images = new ImageStore(store);
        this.hub = new SignalRHub(store);
        route(store);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();

        this.keyStore = keyStore == null ? null : makeKeyStore(keyStore);
        HttpsServer tls = null;
        if (this.keyStore != null) {
            try {
                tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
                tls.setHttpsConfigurator(new HttpsConfigurator(serverSslContext(this.keyStore)));
                tls.createContext("/", this::handle);
                tls.setExecutor(pool);
                tls.start();
            } catch (Exception e) {
                LOG.log(Level.WARNING, "TLS is off: " + e.getMessage(), e);
                tls = null;
            }
        }
        https = tls;

        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(loopback, port));
        Thread acceptor = new Thread(() -> accept(front), "company-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the stand-in for online mode: as start(0), and also on 127.0.0.1:443 (TLS) and :80,
     * where the hosts file sends the online names. When another run holds those ports, it waits
     * for them (up to two minutes).
     */
    public static CompanyServer startOnline(Path dataFile, Path saveFile) throws IOException, InterruptedException {
        CompanyServer server = start(0, dataFile, saveFile);
        server.listenOnline();
        return server;
    }

    public static CompanyServer startOnline() throws IOException, InterruptedException {
        return startOnline(DEFAULT_DATA, null);
    }

    private void listenOnline() throws IOException, InterruptedException {
        push = new PushServer(store);
        for (int port : new int[]{443, 80}) {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            for (int tries = 0; ; tries++) {
                try {
                    socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                    break;
                } catch (java.net.BindException e) {
                    if (tries == 240) {
                        stop();
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
            onlineFronts.add(socket);
            Thread acceptor = new Thread(() -> accept(socket), "company-server-accept-" + port);
            acceptor.setDaemon(true);
            acceptor.start();
        }
    }

    /** True while a method serves a request sent to an online host (a name, not 127.0.0.1 or localhost). */
    static boolean online() {
        String host = HOST.get();
        return host != null && !host.equals("localhost") && !host.matches("[0-9.]+|\\[.*]");
    }

    /** A header of the request a method serves (e.g. Authorization), or null. */
    static String header(String name) {
        return EXCHANGE.get() == null ? null : EXCHANGE.get().getRequestHeaders().getFirst(name);
    }

    /** The raw query of the request a method serves (a GET's parameters), or null. */
    static String query() {
        return EXCHANGE.get() == null ? null : EXCHANGE.get().getRequestURI().getRawQuery();
    }

    /** The body of the request a method serves, as sent. */
    static byte[] body() {
        return BODY.get();
    }

    /**
     * Starts the stand-in on 127.0.0.1:port (0: a free port) with the data file; changes are
     * written to saveFile when it is not null. TLS uses a key store in the temp directory.
     */
    public static CompanyServer start(int port, Path dataFile, Path saveFile) throws IOException {
        return new CompanyServer(port, CompanyStore.load(dataFile, saveFile), defaultKeyStore());
    }

    public static CompanyServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA, null);
    }

    public int port() {
        return front.getLocalPort();
    }

    /** The host:port the app's LAN login takes. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public CompanyStore store() {
        return store;
    }

    /**
     * A row that reaches the company from outside the restaurant (a customer's web order or 5Food
     * booking): it is stored, and the hub tells the connected devices.
     */
    public void receive(String table, JsonObject row) throws Exception {
        changed(store.changesOf(() -> {
            store.put(table, null, row);
            return null;
        }, result -> {
        }), null);
    }

    /** Tells the connected devices of a change: the hub, and online the push host. */
    private void changed(Set<String> tables, String deviceId) {
        hub.changed(tables, deviceId);
        if (push != null) {
            push.changed(tables, deviceId);
        }
    }

    /** The number of devices authenticated on the online push host. */
    public int pushConnections() {
        return push == null ? 0 : push.connections();
    }

    /** The number of devices connected to the hub. */
    public int hubConnections() {
        return hub.connections();
    }

    /** The key store holding the stand-in's TLS certificate (PKCS12, password "stand-in"), or null. */
    public Path keyStore() {
        return keyStore;
    }

    /** A TLS context that trusts the stand-in's certificate (for a client such as the app under test). */
    public SSLContext clientSslContext() throws Exception {
        KeyStore source = loadKeyStore(keyStore);
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        for (String alias : java.util.Collections.list(source.aliases())) {
            Certificate certificate = source.getCertificate(alias);
            if (certificate != null) {
                trust.setCertificateEntry(alias, certificate);
            }
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        return context;
    }

    public void stop() {
        running = false;
        hub.stop();
        if (push != null) {
            push.stop();
        }
        for (ServerSocket socket : onlineFronts) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        if (https != null) {
            https.stop(0);
        }
        pool.shutdownNow();
    }

    // region routes

    private void add(String service, String method, Method handler) {
        routes.put((service + "/" + method).toLowerCase(Locale.ROOT), handler);
    }

    /**
     * A method of an online host: the host's first label (register, apibusiness, payment, ...) and
     * the path the app calls there, e.g. addOnline("payment", "/GetToken", ...).
     */
    private void addOnline(String host, String path, Method handler) {
        hostRoutes.put((host + path).toLowerCase(Locale.ROOT), handler);
    }

    private void route(CompanyStore store) {
        SyncService sync = new SyncService(store);
        add("SynchronizeService", "GetSyncData", sync::getSyncData);
        add("SynchronizeService", "SyncUploadData", sync::syncUploadData);
        add("SynchronizeService", "GetChange", sync::getChange);
        add("SynchronizeService", "SyncGenerateToken", sync::syncGenerateToken);
        add("SynchronizeService", "ValidateSyncDataWithoutToken", sync::validateSyncDataWithoutToken);
        add("SynchronizeService", "GetBranchByCompanyCode", sync::getBranchByCompanyCode);
        add("CustomDataService", "MappingOrderLedger", sync::mappingOrderLedger);
        add("CustomDataService", "MappingInvoiceLedgerWithHardwareID", sync::mappingOrderLedger);

        AuthService auth = new AuthService(store);
        add("ClientAuthenticationService", "LoginMobileOrder", auth::loginMobileOrder);
        add("ClientAuthenticationService", "LoginMobileOrderByPincode", auth::loginMobileOrderByPincode);
        add("ClientAuthenticationService", "GetListRoleForUser", auth::getListRoleForUser);
        add("ClientAuthenticationService", "ResetPassword", auth::resetPassword);

        PublicService pub = new PublicService(store);
        add("PublicService", "GetServerDateForMobile", body -> pub.getServerDateForMobile());
        add("PublicService", "GetVersionInforServerSupport", body -> pub.getVersionInforServerSupport());
        add("PublicService", "CheckLastestVersionApp", pub::checkLastestVersionApp);
        add("PublicService", "CheckForceVersion", pub::checkForceVersion);
        add("PublicService", "CollectVersionData", pub::collectVersionData);
        add("PublicService", "GetListNotification", pub::getListNotification);
        add("VersionService", "CollectVersionData", pub::collectVersionData);

        MobileService mobile = new MobileService(store);
        add("MobileService", "GetLicenseObjectInfo", body -> LicenceService.getLicenseObjectInfo(store));
        add("MobileService", "SaveOrderData", mobile::saveOrderData);
        add("MobileService", "GetOrderData", mobile::getOrderData);
        add("MobileService", "GetOrderByOrderID", mobile::getOrderByOrderId);
        add("MobileService", "ValidateDuplicateTable", mobile::validateDuplicateTable);
        add("MobileService", "UpdateOrderStatus", mobile::updateOrderStatus);
        add("MobileService", "HandOverOrder", mobile::handOverOrder);
        add("MobileService", "SaveSAInvoiceData", mobile::saveSAInvoiceData);
        add("MobileService", "GetSAInvoiceByRefID", mobile::getSAInvoiceByRefId);
        add("MobileService", "GetSAInvoiceOfDeviceByRefID", mobile::getSAInvoiceOfDeviceByRefId);
        add("MobileService", "GetListSAInvoice", mobile::getListSAInvoice);
        add("MobileService", "GetAllCurrencyDenominations", mobile::getAllCurrencyDenominations);
        add("MobileService", "GetBankBeneficialAccounts", mobile::getBankBeneficialAccounts);
        add("MobileService", "CheckOpenShiftRecord", mobile::checkOpenShiftRecord);
        add("MobileService", "GetCashierByUser", mobile::getCashierByUser);
        add("MobileService", "GetPermissionsOfRoleInSubSystem", mobile::getPermissionsOfRoleInSubSystem);
        add("MobileService", "CheckRoleManageInventory", mobile::menuPermissions);
        add("MobileService", "GetDictionaryFoodPermissions", mobile::menuPermissions);
        add("MobileService", "GetAllowUsingPOCOption", body -> mobile.companyFlag("AllowUsingPOC"));
        add("MobileService", "GetEnableSuggestionOrderOption", body -> mobile.companyFlag("EnableSuggestionOrder"));

        add("ClientAuthenticationService", "ChangePassword", auth::changePassword);

        MenuService menu = new MenuService(store, images);
        add("CustomDataService", "SaveInventoryItem", menu::saveInventoryItem);
        add("CustomDataService", "GetNewInventoryItemCode", menu::getNewInventoryItemCode);
        add("CustomDataService", "CheckUnitInUsed", menu::checkUnitInUsed);
        add("CustomDataService", "SaveUnit", menu::saveUnit);
        add("CustomDataService", "SaveInventoryItemCategory", menu::saveInventoryItemCategory);
        add("CustomDataService", "DeleteInventoryItemCategory", menu::deleteInventoryItemCategory);
        add("CustomDataService", "SaveInventoryItemAddition", menu::saveInventoryItemAddition);
        add("CustomDataService", "GetSuggestImage", menu::getSuggestImage);
        add("CustomDataService", "SaveArea", menu::saveArea);
        add("CustomDataService", "SaveMapObject", menu::saveMapObject);
        add("CustomDataService", "SaveQuickSettingMap", menu::saveQuickSettingMap);
        add("CustomDataService", "CheckAreaIsUsed", menu::checkAreaIsUsed);
        add("CustomDataService", "CheckExitsAreaName", menu::checkExitsAreaName);
        add("ImageService", "SyncUploadImage", images::syncUploadImage);

        LoyaltyService loyalty = new LoyaltyService(store);
        add("PublicService", "GetCouponInfo", body -> loyalty.couponInfo(body, false));
        add("PublicService", "GetCouponByCode", body -> loyalty.couponInfo(body, false));
        add("PublicService", "CheckCouponCode", body -> loyalty.couponInfo(body, true));
        add("PublicService", "LockCouponCode", body -> loyalty.couponInfo(body, true));
        add("PublicService", "ResetCouponCode", loyalty::resetCouponCode);
        add("PublicService", "CheckAvailableCouponCode", loyalty::checkAvailableCouponCode);
        add("PublicService", "UseCouponCode", loyalty::useCouponCode);
        add("PublicService", "UpdateCouponCode", loyalty::useCouponCode);
        add("PublicService", "GetMembershipInfo", loyalty::getMembershipInfo);
        add("PublicService", "SearchMembership", loyalty::getMembershipInfo);
        add("PublicService", "SaveMembership", loyalty::saveMembership);
        add("PublicService", "GetAmountByPoint", loyalty::getAmountByPoint);
        add("PublicService", "VerifyUsePoint", body -> loyalty.usePoint(body, false));
        add("PublicService", "ConfirmUsePoint", body -> loyalty.usePoint(body, true));
        add("PublicService", "AddPoint", loyalty::addPoint);
        add("PublicService", "SendSAInvoice", loyalty::sendSAInvoice);
        add("MobileService", "AddPointWhenPayment", loyalty::addPointWhenPayment);
        add("MobileService", "GetCouponCodesByCustomer", loyalty::getCouponCodesByCustomer);

        InvoiceService invoices = new InvoiceService(store);
        add("MobileService", "SearchVATInvoice", invoices::searchVATInvoice);
        add("MobileService", "GetSAInvoiceByRefNo", invoices::getSAInvoiceByRefNo);
        add("MobileService", "SaveVATInvoice", invoices::saveVATInvoice);
        add("MobileService", "GetSAVATInfoByRefID", invoices::getSAVATInfoByRefId);
        add("MobileService", "SearchSAInvoiceOnline", invoices::searchSAInvoiceOnline);
        add("MobileService", "SearchSAInvoiceDetailOnline", invoices::searchSAInvoiceDetailOnline);
        add("MobileService", "UpdateCustomerCamData", invoices::updateCustomerCamData);
        add("MobileService", "GetInvoiceAutoID", invoices::getInvoiceAutoId);
        add("MobileService", "SaveInvoiceAutoID", invoices::saveInvoiceAutoId);
        add("MobileService", "GetMINCodeByBranchAndDevice", invoices::getMinCodeByBranchAndDevice);
        add("MobileService", "CloseBookPhilippines", invoices::closeBookPhilippines);
        add("MobileService", "GetReceiptOutput", invoices::getReceiptOutput);
        add("MobileService", "DoReceiptCustomerFromFE", invoices::doReceiptCustomerFromFE);
        add("MobileService", "PushRequestConfirmToManager", invoices::pushRequestConfirmToManager);
        add("MobileService", "CheckStatusRequestConfirm", invoices::checkStatusRequestConfirm);
        add("PublicService", "GetNotificationContenDetail", invoices::getNotificationContenDetail);

        OnlineOrderService online = new OnlineOrderService(store);
        add("MobileService", "GetListOrderOnline", online::getListOrderOnline);
        add("MobileService", "GetOrderOnlineDetail", online::getOrderOnlineDetail);
        add("MobileService", "UpdateStatusOrderOnline", online::updateStatusOrderOnline);
        add("MobileService", "GetListSelfOrder", online::getListSelfOrder);
        add("MobileService", "GetListSelfOrderDetailUnconfirm", online::getListSelfOrderDetailUnconfirm);
        add("MobileService", "UpdateSelfOrderStatus", online::updateSelfOrderStatus);
        add("MobileService", "GetListJalbeVia", online::getListJalbeVia);
        add("MobileService", "GetListOrderDetailGrab", online::getListOrderDetailGrab);
        add("MobileService", "UpdateStatusJalbeVia", online::updateStatusJalbeVia);
        add("MobileService", "CheckCancelJalbeVia", online::checkCancelJalbeVia);
        add("PublicService", "GetBookingDeliveries", online::getBookingDeliveries);
        addOnline("loyaltymembershipapi", "/api/GetBookingDeliveries", online::getBookingDeliveries);
        add("PublicService", "GetBookingDeliveryDetail", online::getBookingDeliveryDetail);
        add("PublicService", "UpdateBookingDeliveryStatus", online::updateBookingDeliveryStatus);
        addOnline("loyaltymembershipapi", "/api/GetBookingDeliveryDetail", online::getBookingDeliveryDetail);
        addOnline("loyaltymembershipapi", "/api/UpdateBookingDeliveryStatus", online::updateBookingDeliveryStatus);
        add("PublicService", "AcceptSelfOrder", online::saveSelfOrder);
        add("PublicService", "RejectSelfOrder", online::saveSelfOrder);
        add("PublicService", "PaySelfOrder", online::paySelfOrder);

        PaymentService payment = new PaymentService(store);
        addOnline("payment", "/GetToken", payment::getToken);
        addOnline("payment", "/CreateQRTransaction", payment::createQRTransaction);
        addOnline("payment", "/QueryQRTransaction", payment::queryQRTransaction);
        FeedbackService feedback = new FeedbackService(store);
        addOnline("feedback", "/Feedback/services/feedbackservice.svc/json/InsertFeedback", feedback::insertFeedback);
        addOnline("feedback", "/Feedback/services/feedbackservice.svc/json/GetCustomerFeedbackLink", feedback::getCustomerFeedbackLink);
        IsmacService ismac = new IsmacService(store);
        addOnline("notifications", "/GetNotification.aspx", ismac::getNotification);
        addOnline("notifications", "/NotificationDetail.aspx", ismac::notificationDetail);
        addOnline("notifications", "/collectData.aspx", ismac::collectData);
        InviteService invite = new InviteService(store);
        addOnline("loyaltymembershipapi", "/api/SendSms", invite::sendSms);
        LogService log = new LogService(store);
        addOnline("apisys", "/SaveServiceLog", log::saveServiceLog);
        addOnline("apisys", "/GetToken", log::getToken);
        addOnline("apisys", "/UploadCollectLog", log::uploadCollectLog);
        RegisterService register = new RegisterService(store);
        String svc = "/WebService/MobileService.svc/";
        addOnline("register", svc + "CheckExistCompany", register::checkExistCompany);
        addOnline("register", svc + "ResendVerifyCode", register::resendVerifyCode);
        addOnline("register", svc + "ActiveAccount", register::activeAccount);
        addOnline("register", svc + "SaveBranchInfo", register::saveBranchInfo);
        addOnline("register", svc + "UpdateRestaurantType", register::updateRestaurantType);
        addOnline("register", svc + "GetLocationByID", register::getLocationById);
        addOnline("register", svc + "GetLocationByLocationID", register::getLocationByLocationId);
        addOnline("register", svc + "CheckRestaurantInfo", register::checkRestaurantInfo);
        addOnline("register", svc + "UpdateRestaurantInfo", register::updateRestaurantInfo);
        BusinessService business = new BusinessService(store);
        addOnline("apibusiness", "/APIAuthen/Authen", business::authen);
        addOnline("apibusiness", "/EInvoice/GetEInvTemplates", business::getEInvTemplates);
        addOnline("apibusiness", "/EInvoice/CreatePublicInvoiceDataCalculatingMachine", business::createPublicInvoice);
        addOnline("apibusiness", "/EInvoice/UpdateStatusCalculatingMachine", business::updateStatus);
        addOnline("apibusiness", "/EInvoice/DownloadInvoiceDataCalculatingMachine", business::download);
        addOnline("apibusiness", "/EInvoice/SendEmailEinvoiceCalculatingMachine", business::sendEmail);
        addOnline("apibusiness", "/EInvoice/UpdateNoteErrorEinvoice", business::updateNoteError);
        addOnline("apibusiness", "/CAPayment/GetBudgetItemDictionary", business::getBudgetItemDictionary);
        addOnline("apibusiness", "/CAPayment/SaveCAPayment", business::saveCAPayment);
        add("PCService", "GetBusinessApiToken", business::getBusinessApiToken);
    }

    /**
     * /Service/&lt;Name&gt;.svc/&lt;Method&gt;[?query]; the pictures (/Handler/*.ashx,
     * ImageService.svc/SyncDownloadImageMobile) and the SignalR hub (/signalr/...). When a call
     * changes a table that the devices download, the hub tells the connected devices.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Wire.Reply reply;
        String path = exchange.getRequestURI().getPath();
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("/signalr/")) {
            hub.handle(exchange);
            return;
        }
        Set<String> changed = new HashSet<>();
        String deviceId = null;
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT)
                .replaceFirst(":[0-9]+$", "");
        HOST.set(host);
        EXCHANGE.set(exchange);
        try {
            if (lower.equals("/handler/uploadhandler.ashx")) {
                byte[] body;
                try (InputStream input = exchange.getRequestBody()) {
                    body = input.readAllBytes();
                }
                send(exchange, images.upload(exchange.getRequestURI(), body, exchange.getRequestHeaders().getFirst("Content-Type")));
                return;
            }
            if (lower.equals("/handler/imagehandler.ashx") || lower.endsWith("/imageservice.svc/syncdownloadimagemobile")) {
                send(exchange, images.download(exchange.getRequestURI()));
                return;
            }
            String[] parts = path.split("/");
            String service = null;
            String method = null;
            for (int i = 0; i < parts.length - 1; i++) {
                if (parts[i].toLowerCase(Locale.ROOT).endsWith(".svc")) {
                    service = parts[i].substring(0, parts[i].length() - 4);
                    method = parts[i + 1];
                    break;
                }
            }
            Method onHost = online() ? hostRoutes.get(host.split("\\.")[0] + lower) : null;
            Method handler = onHost != null || service == null ? onHost
                    : routes.get((service + "/" + method).toLowerCase(Locale.ROOT));
            String body;
            try (InputStream input = exchange.getRequestBody()) {
                BODY.set(input.readAllBytes());
                body = new String(BODY.get(), StandardCharsets.UTF_8);
            }
            if (handler == null) {
                reply = Wire.error(404, "No method " + path + " on the company server stand-in");
            } else {
                boolean multipart = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
                JsonObject request = multipart ? new JsonObject() : Wire.parseObject(body);
                Wire.Reply[] answer = new Wire.Reply[1];
                changed = store.changesOf(() -> handler.call(request), result -> answer[0] = result);
                reply = answer[0];
                deviceId = deviceOf(request);
            }
        } catch (com.google.gson.JsonParseException e) {
            reply = Wire.error(400, "Bad JSON: " + e.getMessage());
        } catch (Exception e) {
            LOG.log(Level.WARNING, path, e);
            reply = Wire.error(500, String.valueOf(e));
        } finally {
            HOST.remove();
            EXCHANGE.remove();
            BODY.remove();
        }
        LOG.fine(() -> exchange.getRequestMethod() + " " + path);
        send(exchange, reply);
        if (reply.status == 200) {
            changed(changed, deviceId);
        }
    }

    /** The DeviceID a request names, in its body or in its "param" object (null when the param is no JSON object). */
    private static String deviceOf(JsonObject request) {
        try {
            return Wire.str(request.has("param") ? Wire.param(request) : request, "DeviceID");
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, Wire.Reply reply) throws IOException {
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType != null ? reply.contentType
                : reply.status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            if (!head) {
                output.write(bytes);
            }
        }
    }

    // endregion

    // region one port for HTTP and TLS

    private void accept(ServerSocket socket) {
        while (running) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> bridge(client));
            } catch (IOException e) {
                if (running) {
                    LOG.log(Level.WARNING, "accept", e);
                }
            }
        }
    }

    /** Passes the connection to the HTTP or, when it opens with a TLS handshake record, the HTTPS server. */
    private void bridge(Socket client) {
        try {
            InputStream fromClient = client.getInputStream();
            int first = fromClient.read();
            if (first < 0) {
                client.close();
                return;
            }
            int target = first == 0x16 && https != null ? https.getAddress().getPort() : http.getAddress().getPort();
            java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
            head.write(first);
            if (first != 0x16 && push != null) {
                // plain HTTP: the request line tells a socket.io request (the push host's) from the others
                int read = first;
                while (read != '\n' && head.size() < 8192 && (read = fromClient.read()) >= 0) {
                    head.write(read);
                }
                if (head.toString(StandardCharsets.ISO_8859_1).matches("[A-Z]+ /socket\\.io/(?s).*")) {
                    target = push.port();
                }
            }
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), target);
            OutputStream toBackend = backend.getOutputStream();
            head.writeTo(toBackend);
            toBackend.flush();
            pool.execute(() -> copy(fromClient, toBackend, client, backend));
            copy(backend.getInputStream(), client.getOutputStream(), client, backend);
        } catch (IOException e) {
            close(client, null);
        }
    }

    private static void copy(InputStream input, OutputStream output, Socket a, Socket b) {
        byte[] buffer = new byte[8192];
        try {
            int read;
            while ((read = input.read(buffer)) >= 0) {
                output.write(buffer, 0, read);
                output.flush();
            }
        } catch (IOException ignored) {
        } finally {
            close(a, b);
        }
    }

    private static void close(Socket a, Socket b) {
        for (Socket socket : new Socket[]{a, b}) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The certificate's names: 127.0.0.1, localhost and every name of the hosts file (the one the
     * JVM is given, else stubs/server/hosts).
     */
    static String subjectAltNames() {
        Set<String> names = new java.util.LinkedHashSet<>();
        names.add("localhost");
        String given = System.getProperty("jdk.net.hosts.file");
        Path hosts = given != null ? Paths.get(given) : HOSTS;
        try {
            if (Files.exists(hosts)) {
                for (String line : Files.readAllLines(hosts, StandardCharsets.UTF_8)) {
                    String[] fields = line.replaceFirst("#.*", "").trim().split("\\s+");
                    for (int i = 1; i < fields.length; i++) {
                        names.add(fields[i].toLowerCase(Locale.ROOT));
                    }
                }
            }
        } catch (IOException e) {
            LOG.log(Level.WARNING, "hosts file " + hosts, e);
        }
        StringBuilder san = new StringBuilder("IP:127.0.0.1");
        for (String name : names) {
            san.append(",DNS:").append(name);
        }
        return san.toString();
    }

    /** The key store in the temp directory, named after the certificate's names (a new name list makes a new one). */
    static Path defaultKeyStore() {
        return Paths.get(System.getProperty("java.io.tmpdir"),
                "company-server-stand-in-" + Integer.toHexString(subjectAltNames().hashCode()) + ".p12");
    }

    /**
     * The key store file, made with keytool (a certificate for subjectAltNames()) when it is
     * missing; null when it can't be made. Made beside it and linked in, so that runs starting
     * together all take the one that is linked in first.
     */
    private static Path makeKeyStore(Path file) {
        if (Files.exists(file)) {
            return file;
        }
        try {
            Path made = file.resolveSibling(file.getFileName() + "." + ProcessHandle.current().pid());
            Files.deleteIfExists(made);
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-noprompt",
                    "-alias", "company-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1, O=Company server stand-in",
                    "-ext", "SAN=" + subjectAltNames(),
                    "-storetype", "PKCS12", "-keystore", made.toString(),
                    "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0 || !Files.exists(made)) {
                LOG.warning("keytool failed, TLS is off: " + output);
                return null;
            }
            try {
                Files.createLink(file, made);
            } catch (java.nio.file.FileAlreadyExistsException e) {
                // another run's is in
            } finally {
                Files.deleteIfExists(made);
            }
            return file;
        } catch (Exception e) {
            LOG.log(Level.WARNING, "keytool failed, TLS is off", e);
            return null;
        }
    }

    private static KeyStore loadKeyStore(Path file) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream input = Files.newInputStream(file)) {
            keyStore.load(input, KEYSTORE_PASSWORD.toCharArray());
        }
        return keyStore;
    }

    private static SSLContext serverSslContext(Path file) throws Exception {
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(loadKeyStore(file), KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    // endregion

    public static void main(String[] args) throws Exception {
        int port = 8080;
        Path data = DEFAULT_DATA;
        Path save = null;
        Path keyStore = defaultKeyStore();
        boolean online = false;
        for (int i = 0; i < args.length - 1; i += 2) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[i + 1]);
                    break;
                case "--data":
                    data = Paths.get(args[i + 1]);
                    break;
                case "--save":
                    save = Paths.get(args[i + 1]);
                    break;
                case "--keystore":
                    keyStore = Paths.get(args[i + 1]);
                    break;
                case "--online":
                    online = Boolean.parseBoolean(args[i + 1]);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown option " + args[i]
                            + " (options: --port N, --data FILE, --save FILE, --keystore FILE, --online true)");
            }
        }
        CompanyServer server = new CompanyServer(port, CompanyStore.load(data, save), keyStore);
        if (online) {
            server.listenOnline();
        }
        System.out.println("Company server stand-in on http://" + server.address()
                + (online ? " and on 443 and 80 for the names of the hosts file" : "")
                + (server.https != null ? " (and https, certificate in " + server.keyStore + ")" : "")
                + ", data " + data + (save != null ? ", changes saved to " + save : ""));
        Thread.currentThread().join();
    }
}
