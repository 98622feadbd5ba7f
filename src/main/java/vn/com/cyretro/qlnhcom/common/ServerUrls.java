/*
 * Resolves the HTTP endpoints the app calls from values held in the shared cache: company code,
 * offline host, branch ID and domain suffix. getUrl picks the online builder when the status is -1
 * and the offline one otherwise, then appends the method name and, for some endpoints, the company
 * query string. Online URLs use the static baseUrlFormat, which getInstance and reloadConfig
 * rebuild from the cached suffix each time they run, so a suffix change applies after the next
 * such call. Production or development hosts are chosen by useProduction, read from the config at
 * class load and again in reloadConfig.
 */
package vn.com.cyretro.qlnhcom.common;

import Decoder.BASE64Encoder;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.enums.ServiceEndpoint;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IUrlHelper;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;

/**
 * One shared instance holds the api subdomain fields, which every online lookup rewrites before
 * reading them.
 */
public class ServerUrls implements IUrlHelper {
    private static ServerUrls instance;
    private static String[] testCompanyCodes = new String[]{"test2", "test32", "test40", "test42", "test2001", "test48", "test2002", "test2003", "test2004", "test2005", "test2006", "test2007", "test2008", "test2009", "test2010", "test2011", "test2012", "test2013", "test2014", "test2015", "test2016", "test2017", "test2018", "test2019", "test2020", "test2021", "test2022", "test2023", "test2024", "test2025", "test2026", "test2027", "test2028", "test2029", "test2030", "test2031", "test2032", "test2033", "test2034", "test2035", "test2036", "test2037", "test2038", "test2039", "test2040"};
    /**
     * isDemoCompany matches these case-insensitively and in full. In production a demo company
     * gets the demo variants of the loyalty hosts.
     */
    private static String[] demoCompanyCodes = new String[]{"demoannhanh", "democomngon", "democomngon01", "demohaisan4mua", "demohanhphuc", "demophoxua", "demoquanbuffet", "demoquancafe","demoquanhaisan", "demoquanpho", "demoquantrasua", "demotiec", "demovuabbq", "demovuongquocbanh", "myanmarcoffee", "myanmarrestaurant"};
    /**
     * Copied once when the class loads. reloadConfig re-reads it, and the host choices that test
     * it read it on each call.
     */
    public static boolean useProduction = AppConfig.isFirstFlag;
    /**
     * Takes the company code, then the branch ID; the version part is fixed into the string at
     * class load. Code abc and branch b1 give ?CompanyCode=abc&Version=<version>&BranchID=b1.
     */
    public static final String companyQueryFormat = "?CompanyCode=%s&Version=" + SynchronizeController.FE_VERSION + "&BranchID=%s";
    /**
     * Holds one %s for the leftmost host label, filled with a company code or an api subdomain.
     * This initial value only lasts until getInstance or reloadConfig first rebuilds it.
     */
    public static String baseUrlFormat = useProduction ? "https://%s.restopos.example" : "https://%s.restopos-dev.example";

    /**
     * These three are overwritten by updateSubdomains on every online lookup, so their initial
     * values only hold until the first one.
     */
    private String apiUpSubdomain = "apiup";
    private String apiDownSubdomain = "apidown";
    private String apiBusinessSubdomain = "apibusiness";
    private final String registerSubdomain = "register";

    /**
     * Reached only through getInstance.
     */
    private ServerUrls() {
    }

    /**
     * Joins subdomain, cached suffix and path with no scheme added; null or empty parts become
     * empty. api and /x with the default suffix give api.restopos-global.example/x.
     */
    public static String buildHttpsUrl(String subdomain, String path) {
        return String.format("%s%s%s", TextUtils.isEmpty(subdomain) ? "" : subdomain, getSubDomain(), TextUtils.isEmpty(path) ? "" : path);

    }

    /**
     * Uses the fixed global domain over plain http, not the cached suffix.
     */
    public static String buildCukcukComUrl(String subdomain, String path) {
        return String.format("http://%s.restopos-global.example%s", TextUtils.isEmpty(subdomain) ? "" : subdomain, TextUtils.isEmpty(path) ? "" : path);

    }

    public static String buildHttpUrl(String subdomain, String path) {
        return String.format("http://%s%s%s", TextUtils.isEmpty(subdomain) ? "" : subdomain, getSubDomain(), TextUtils.isEmpty(path) ? "" : path);
    }

    public static String buildHttpsUrlWithSuffix(String subdomain, String path) {
        return String.format("https://%s%s%s", TextUtils.isEmpty(subdomain) ? "" : subdomain, getSubDomain(), TextUtils.isEmpty(path) ? "" : path);
    }

    /**
     * The company code comes from the online cache key. FileResource is left empty so the caller
     * can append the resource name.
     */
    public static String getImageHandlerUrl() {
        return String.format("https://%s%s/Handler/ImageHandler.ashx?FileType=1&FileResource=", CukcukCache.getInstance().getString("Cache_CompanyCode"), getSubDomain());
    }

    public static ServerUrls getInstance() {

        if (instance == null)
            instance = new ServerUrls();
        baseUrlFormat = String.format("%s%%s%s", "https://", getSubDomain());
        return instance;
    }

    /**
     * Packs user and device details into one Base64 query value p. If anything throws, the
     * exception is logged and the bare chat URL without p is returned.
     */
    public static String getChatUrl() {
        String url = "https://www.vendor.example/chat/pos";
        try {
            List<Pair<String, String>> pairs = new ArrayList<>();
            EmployeeBase user = AppController.employee;
            // Name and email are added only for a logged-in employee with non-empty values.
            if (user != null) {
                if (!TextUtils.isEmpty(user.getFullName()))
                    pairs.add(new Pair<>("name", AppController.employee.getFullName()));
                if (!TextUtils.isEmpty(AppController.employee.getEmail()))
                    pairs.add(new Pair<>("email", AppController.employee.getEmail()));
            }
            List<String> keys = new ArrayList<>();
            for (Pair<String, String> item : pairs) {
                // Whitespace runs become %20, so a name "a b" gives name=a%20b; no other
                // characters are escaped.
                keys.add(item.first.replaceAll("\\s+", "%20") + "=" + item.second.replaceAll("\\s+", "%20"));
            }
            List<Pair<String, String>> info = new ArrayList<>();
            // Phone, branch name and company code are each added only when present.
            if (AppController.employee != null && !TextUtils.isEmpty(AppController.employee.getMobile())) {
                info.add(new Pair<>("Điện thoại", AppController.employee.getMobile()));
            }
            if (MISACommon.getCachedBranch() != null && !TextUtils.isEmpty(MISACommon.getCachedBranch().getBranchName())) {
                info.add(new Pair<>("Chi nhánh", MISACommon.getCachedBranch().getBranchName()));
            }
            if (!TextUtils.isEmpty(MISACommon.getCompanyCode())) {
                info.add(new Pair<>("Tên miền", MISACommon.getCompanyCode()));
            }
            // These five entries are always added, so params is never empty.
            info.add(new Pair<>("Nguồn", "CukCukMobile"));
            info.add(new Pair<>("Phiên bản", AppConfig.defaultHostAddress));
            info.add(new Pair<>("Thiết bị", MISACommon.getDeviceManufacturerAndModel()));
            info.add(new Pair<>("OS", "Android" + Build.VERSION.RELEASE));
            info.add(new Pair<>("time", MISACommon.formatDate(new Date(), "ddMMyyyyHHmmss")));
            List<String> params = new ArrayList<>();
            for (Pair<String, String> item : info) {
                // Inner pairs use %3D and %26 in place of = and &, so the whole list stays the
                // single params value instead of splitting into top-level keys.
                params.add(item.first.replaceAll("\\s+", "%20") + "%3D" + item.second.replaceAll("\\s+", "%20"));
            }
            keys.add("params=" + String.join("%26", params));
            // Top-level pairs are joined with &, turned into bytes in the platform default
            // charset, then Base64-encoded.
            url = "https://www.vendor.example/chat/pos?p=" + ((new BASE64Encoder()).encode(String.join("&", keys).getBytes()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return url;
    }

    /**
     * Lấy về subdomain: .com, .vn
     */
    public static String getSubDomain() {
        // Falls back to the global domain when no suffix was cached at login. Every online host
        // built from baseUrlFormat ends with this value.
        return CukcukCache.getInstance().getStringOrDefault("CACHED_LOGIN_SUB_DOMAIN", ".restopos-global.example");
    }

    /**
     * -1 means online; any other status value selects the offline host.
     */
    private String getServiceBaseUrl(ServiceEndpoint endpoint, int _status) {
        if (_status == -1) {
            return getOnlineServiceUrl(endpoint);
        }
        return getOfflineServiceUrl(endpoint);
    }

    private String getOfflineServiceUrl(ServiceEndpoint endpoint) {
        // The offline code is used as the host exactly as cached, over plain http.
        String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");

        String serviceUrl = null;
        // Endpoints without a case here, such as SETTING_SERVICE, REGISTER and ASSISTANT, leave
        // the result null.
        switch (endpoint) {
            case APIUP:
            case APIDOWN:
                serviceUrl = "http://" + companyCode + "/Service/SynchronizeService.svc";
                break;
            case VERSION_SERVICE:
                serviceUrl = "http://" + companyCode + "/Service/VersionService.svc";
                break;
            case PUBLIC_SERVICE:
                serviceUrl = "http://" + companyCode + "/Service/PublicService.svc";
                break;
            case PUBLISH_5FOOD_TOOL:
                serviceUrl = "http://" + companyCode + "/Service/PCService.svc";
                break;
            case MOBILE_SERVICE_DOWN:
                serviceUrl = "http://" + companyCode + "/Service/MobileService.svc";
                break;
            case FIVEFOOD_COUPON:
                serviceUrl = "http://" + companyCode + "/Service/PublicService.svc";
                break;
            case IMAGE_SERVICE:
                serviceUrl = "http://" + companyCode + "/Service/ImageService.svc";
                break;
            case PC_SERVICE_API_DOWN:
            case PC_SERVICE:
                serviceUrl = "http://" + companyCode + "/Service/PCService.svc";
                break;
            case MOBILE_SERVICE:
                serviceUrl = "http://" + companyCode + "/Service/MobileService.svc";
                break;
            case FIVEFOOD_MEMBERSHIP:
                serviceUrl = "http://" + companyCode + "/Service/PublicService.svc";
                break;
            case INVITE_FIVEFOOD:
                // Loyalty, business and log hosts ignore the offline code and use public hosts
                // even on this path. API_BUSINESS reads the current apiBusinessSubdomain, which
                // only an online lookup updates.
                serviceUrl = useProduction ? "https://loyaltymembershipapi.restopos.example/api" : "http://apimembership.loyalty-dev.example/api";
                break;
            case FIVEFOOD_PHOTOS:
                serviceUrl = useProduction ? "https://loyaltyphotoapi.restopos.example" : "http://loyaltyphotoapitest.restopos.example";
                break;
            case FIVEFOOD_AUTHEN:
                serviceUrl = useProduction ? "https://loyaltyauthapi.restopos.example" : "http://authapi.loyalty-dev.example";
                break;
            case API_BUSINESS:
                serviceUrl = useProduction ? "https://" + apiBusinessSubdomain + ".restopos.example" : "https://apibusiness.restopos-dev.example";
                break;
            case COMPANY_AUTH:
                serviceUrl = "http://" + companyCode + "/Service/ClientAuthenticationService.svc";
                break;
            case COMPANY_CUSTOMDATA:
                serviceUrl = "http://" + companyCode + "/Service/CustomDataService.svc";
                break;
            case LIVE_UPDATE:
                // Uses the online company code and baseUrlFormat even on the offline path.
                serviceUrl = String.format(baseUrlFormat, CukcukCache.getInstance().getString("Cache_CompanyCode")) + "/Service/PublicService.svc";
                break;
            case COLLECTION_LOG:
                serviceUrl = useProduction ? "https://apisys.restopos.example" : "http://apisys.restopos-dev.example";
                break;
            case COMPANY_MOBILE:
                serviceUrl = "http://" + companyCode + "/Service/MobileService.svc";
                break;
            case SERVER_COMMON_SERVICE:
                serviceUrl = "http://" + companyCode + "/Service/CUKCUKServerCommonService.svc";
                break;
            case BUSINESS_SERVICE:
                serviceUrl = "http://" + companyCode + "/Service/BusinessService.svc";
                break;
            default:
                break;
        }
        return serviceUrl;
    }

    private String getOnlineServiceUrl(ServiceEndpoint endpoint) {
        String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
        String serviceUrl = null;
        // Must run before the switch, because it sets the api subdomains the cases below read.
        // Code test42 gives testapiup, testapidown and testapibusiness; any other code resets them
        // to the defaults.
        updateSubdomains(companyCode);
        String baseUrl = "";
        switch (endpoint) {
            case APIUP:
                serviceUrl = String.format(baseUrlFormat, apiUpSubdomain) + "/Service/SynchronizeService.svc";
                break;
            case APIDOWN:
                serviceUrl = String.format(baseUrlFormat, apiDownSubdomain) + "/Service/SynchronizeService.svc";
                break;
            case COMPANY_AUTH:
                serviceUrl = String.format(baseUrlFormat, companyCode) + "/Service/ClientAuthenticationService.svc";
                break;
            case COMPANY_CUSTOMDATA:
                serviceUrl = String.format(baseUrlFormat, companyCode) + "/Service/CustomDataService.svc";
                break;
            case COMPANY_MOBILE:
                serviceUrl = String.format(baseUrlFormat, companyCode) + "/Service/MobileService.svc";
                break;
            case VERSION_SERVICE:
                serviceUrl = String.format(baseUrlFormat, apiUpSubdomain) + "/Service/VersionService.svc";
                break;
            case PUBLIC_SERVICE:
                serviceUrl = String.format(baseUrlFormat, apiDownSubdomain) + "/Service/PublicService.svc";
                break;
            case SETTING_SERVICE:
                serviceUrl = String.format(baseUrlFormat, companyCode) + "/Service/SettingService.svc";
                break;
            case REGISTER:
                serviceUrl = useProduction ? "https://register.restopos.example/WebService/MobileService.svc" : "https://register.restopos-dev.example/WebService/MobileService.svc";
                break;
            case ASSISTANT:
                // Same host in both modes.
                serviceUrl = "https://ai.restopos.example";
                break;
            case PC_SERVICE_API_DOWN:
                serviceUrl = String.format(baseUrlFormat, apiDownSubdomain) + "/Service/PCService.svc";
                break;
            case PC_SERVICE:
                serviceUrl = String.format(baseUrlFormat, apiUpSubdomain) + "/Service/PCService.svc";
                break;
            case MOBILE_SERVICE_DOWN:
                serviceUrl = String.format(baseUrlFormat, apiDownSubdomain) + "/Service/MobileService.svc";
                break;
            case MOBILE_SERVICE:
                serviceUrl = String.format(baseUrlFormat, apiUpSubdomain) + "/Service/MobileService.svc";
                break;
            case FIVEFOOD_COUPON:
                // Outside production one development host is used. In production the host prefix
                // depends on whether the code is a test code, a demo code or neither, checked in
                // that order, and the cached suffix is then appended.
                if (!useProduction) {
                    serviceUrl = "http://apicoupon.loyalty-dev.example/api";
                } else {
                    if (isTestCompany(companyCode)) {
                        baseUrl = "https://testloyaltycouponapi";
                        serviceUrl = baseUrl + getSubDomain() + "/api";
                    } else if (isDemoCompany(companyCode)) {
                        baseUrl = "https://loyaltycouponapidemo";
                        serviceUrl = baseUrl + getSubDomain() + "/api";
                    } else {
                        baseUrl = "https://loyaltycouponapi";
                        serviceUrl = baseUrl + getSubDomain() + "/api";
                    }
                }
                break;
            case FIVEFOOD_MEMBERSHIP:
                if (!useProduction) {
                    serviceUrl = "http://apimembership.loyalty-dev.example/api";
                } else {
                    if (isTestCompany(companyCode)) {
                        baseUrl = "https://testloyaltymembershipapi";
                        serviceUrl = baseUrl + getSubDomain() + "/api";
                    } else if (isDemoCompany(companyCode)) {
                        baseUrl = "https://loyaltymembershipapidemo";
                        serviceUrl = baseUrl + getSubDomain() + "/api";
                    } else {
                        baseUrl = "https://loyaltymembershipapi";
                        serviceUrl = baseUrl + getSubDomain() + "/api";
                    }
                }
                break;
            case INVITE_FIVEFOOD:
                // Starts with the development host and is overwritten in production; unlike coupon
                // and membership, it has no test or demo variant.
                serviceUrl = "http://apimembership.loyalty-dev.example/api";
                if (useProduction) {
                    serviceUrl = "https://loyaltymembershipapi.restopos.example/api";
                }
                break;
            case FIVEFOOD_PHOTOS:
                if (!useProduction) {
                    serviceUrl = "http://apiimage.loyalty-dev.example";
                } else {
                    if (isTestCompany(companyCode)) {
                        serviceUrl = "https://testloyaltyphotoapi.restopos.example";
                    } else if (isDemoCompany(companyCode)) {
                        serviceUrl = "https://loyaltyphotoapidemo.restopos.example";
                    } else {
                        serviceUrl = "https://loyaltyphotoapi.restopos.example";
                    }
                }
                break;
            case FIVEFOOD_AUTHEN:
                if (!useProduction) {
                    serviceUrl = "http://authapi.loyalty-dev.example";
                } else {
                    if (isTestCompany(companyCode)) {
                        serviceUrl = "https://testloyaltyauthapi.restopos.example";
                    } else if (isDemoCompany(companyCode)) {
                        serviceUrl = "https://loyaltyauthapidemo.restopos.example";
                    } else {
                        serviceUrl = "https://loyaltyauthapi.restopos.example";
                    }
                }
                break;
            case API_BUSINESS:
                // In production the host is the current business subdomain plus the cached suffix,
                // so a test code gets testapibusiness.
                serviceUrl = useProduction ? "https://" + apiBusinessSubdomain + getSubDomain() : "https://apibusiness.restopos-dev.example";
                break;
            case LIVE_UPDATE:
                serviceUrl = String.format(baseUrlFormat, companyCode) + "/Service/PublicService.svc";
                break;
            case COLLECTION_LOG:
                serviceUrl = useProduction ? "https://apisys.restopos.example" : "http://apisys.restopos-dev.example";
                break;
            case MISA_PAYMENT:
                serviceUrl = useProduction ? "https://payment.restopos-global.example" : "https://payment.restopos-global-dev.example";
                break;
            // Endpoints without a case here, such as IMAGE_SERVICE and BUSINESS_SERVICE, return
            // null.
            default:
                break;
        }
        return serviceUrl;
    }

    /**
     * Case-insensitive full match against the demo list. A null code gives false, and any
     * exception is logged and treated as not demo.
     */
    private boolean isDemoCompany(String companyCode) {
        try {
            if (companyCode != null) {
                for (String str : demoCompanyCodes) {
                    if (TextUtils.equals(companyCode.toLowerCase(), str.toLowerCase())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * isTestCode already catches its own exceptions, so this returns false on any failure.
     */
    private boolean isTestCompany(String companyCode) {
        try {
            return isTestCode(companyCode);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    /**
     * A test code is test followed by two or three digits whose value is 0 to 100, ignoring case
     * and surrounding spaces. test42 passes; test5, test101 and test2001 fail. A null code throws
     * inside the try, is logged, and gives false.
     */
    private static boolean isTestCode(String companyCode) {
        try {
            String code = companyCode.toLowerCase().trim();
            if (code.matches("test[0-9]{2,3}$") && code.startsWith("test")) {
                int n = Integer.parseInt(code.substring(4));
                return n <= 100 && n >= 0;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    private String appendQueryParams(String url, String methodName, ServiceEndpoint endpoint) {
        // The method name is always appended, even for endpoints that get no query string.
        url = url + "/" + methodName;
        try {
            String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
            String branchID = CukcukCache.getInstance().getString("Cache_BranchID");
            // Only these six endpoints carry CompanyCode, Version and BranchID; others, like
            // REGISTER, get just /methodName. For example, GetData on APIUP gives
            // .../SynchronizeService.svc/GetData?CompanyCode=abc&Version=...&BranchID=b1.
            if (endpoint == ServiceEndpoint.APIDOWN
                    || endpoint == ServiceEndpoint.APIUP
                    || endpoint == ServiceEndpoint.MOBILE_SERVICE
                    || endpoint == ServiceEndpoint.API_BUSINESS
                    || endpoint == ServiceEndpoint.PC_SERVICE
                    || endpoint == ServiceEndpoint.MOBILE_SERVICE_DOWN) {
                url = url + String.format(companyQueryFormat, companyCode, branchID);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return url;
    }

    private void updateSubdomains(String companyCode) {
        // A null code takes the default branch and resets the production subdomains.
        if (companyCode != null && isTestCode(companyCode)) {
            apiUpSubdomain = "testapiup";
            apiDownSubdomain = "testapidown";
            apiBusinessSubdomain = "testapibusiness";
        } else {
            apiUpSubdomain = "apiup";
            apiDownSubdomain = "apidown";
            apiBusinessSubdomain = "apibusiness";
        }
    }

    @Override
    public String getRootURL(int _status) {
        // The online root is baseUrlFormat filled with the company code. The offline root is http
        // plus the offline code, with no service path.
        String companyCode = null;
        if (_status == -1) {
            companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
            return String.format(baseUrlFormat, companyCode);
        }
        return "http://" + CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
    }

    @Override
    public String getUrl(ServiceEndpoint endpoint, String methodName, int _status) {
        String baseUrl = getServiceBaseUrl(endpoint, _status);
        String url = appendQueryParams(baseUrl, methodName, endpoint);
        return url;
    }

    public String getCollectVersionDataUrl() {
        // Always built on the offline host, whatever the current status.
        String serviceRoot = "http://" + CukcukCache.getInstance().getString("Cache_CompanyCode_Offline");
        return serviceRoot + "/Service/PublicService.svc/CollectVersionData";
    }

    /**
     * lấy về url thanh toán
     */
    public String getPaymentOrderUrl(int type) {
        String companyCode = CukcukCache.getInstance().getString("Cache_CompanyCode");
        // Uses whatever baseUrlFormat getInstance or reloadConfig last built. type is appended as
        // a decimal number.
        return String.format(ServerUrls.baseUrlFormat, companyCode) + "/View/Payment/Order.aspx?Type=" + type;
    }

    /**
     * URL (GET) lấy thông tin thuê bao của công ty; BranchID chỉ thêm khi có.
     * The path is not given by the code; it is named after the method, on the register service.
     */
    public static String getSubscriberInfoUrl(String companyCode, String branchID) {
        // REGISTER gets no company query from getUrl, so the query string starts here with ?. A
        // null company code is sent as an empty value.
        String url = getInstance().getUrl(ServiceEndpoint.REGISTER, "GetSubscriberInfo", -1)
                + "?CompanyCode=" + (companyCode == null ? "" : companyCode);
        return TextUtils.isEmpty(branchID) ? url : url + "&BranchID=" + branchID;
    }

    public void reloadConfig() {
        // Call this after the config flag or the cached suffix changes, so that both statics match
        // them again.
        useProduction = AppConfig.isFirstFlag;
        baseUrlFormat = String.format("%s%%s%s", "https://", getSubDomain());
    }
}
