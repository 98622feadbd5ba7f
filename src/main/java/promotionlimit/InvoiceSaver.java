package promotionlimit;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

/**
 * Giới hạn áp dụng chương trình khuyến mại (CTKM) của hóa đơn:
 * <ul>
 * <li>sau khi lưu/hủy hóa đơn, ghi lại hóa đơn nào đang dùng CTKM nào (save...);</li>
 * <li>kiểm tra CTKM còn được áp dụng cho hóa đơn/khách hàng không: số hóa đơn tối đa
 * (IsMaxQuantityInvoice) và số lần tối đa mỗi khách hàng (IsMaxQuantityCustomer);</li>
 * <li>tính tiền khuyến mại theo tỉ lệ, không vượt số tiền tối đa (IsMaxAmountPromotion).</li>
 * </ul>
 * Danh sách hóa đơn đã dùng CTKM lưu trong cache (key CACHED_PROMOTION_USED_INVOICES) dạng JSON:
 * {PromotionID: [{RefID, CustomerID}, ...]}.
 */
public class InvoiceSaver {

    private static final String KEY_USED_INVOICES = "CACHED_PROMOTION_USED_INVOICES";

    private static final Object LOCK = new Object();

    /**
     * Một hóa đơn đã dùng CTKM
     */
    private static class UsedInvoice {
        String RefID;
        String CustomerID;

        UsedInvoice(String refID, String customerID) {
            RefID = refID;
            CustomerID = customerID;
        }
    }

    // region ghi nhận hóa đơn dùng CTKM

    /**
     * Ghi nhận CTKM của hóa đơn vừa lưu; hóa đơn đã hủy hoặc không có CTKM thì bỏ ghi nhận
     */
    public void save(SAInvoice invoice) {
        if (invoice == null || TextUtils.isEmpty(invoice.getRefID())) {
            return;
        }
        synchronized (LOCK) {
            Map<String, List<UsedInvoice>> used = load();
            removeRefID(used, invoice.getRefID());
            if (!TextUtils.isEmpty(invoice.getPromotionID()) && invoice.getEPaymentStatus() != InvoicePaymentStatus.CANCELLED) {
                List<UsedInvoice> list = used.get(invoice.getPromotionID());
                if (list == null) {
                    list = new ArrayList<>();
                    used.put(invoice.getPromotionID(), list);
                }
                list.add(new UsedInvoice(invoice.getRefID(), invoice.getCustomerID()));
            }
            store(used);
        }
    }

    /**
     * Ghi nhận hóa đơn sau khi sửa: bỏ ghi nhận của bản đã lưu trước (originalInvoice, có thể null)
     * rồi ghi nhận bản mới
     */
    public void save(SAInvoice originalInvoice, SAInvoice invoice) {
        if (originalInvoice != null && !TextUtils.isEmpty(originalInvoice.getRefID())) {
            synchronized (LOCK) {
                Map<String, List<UsedInvoice>> used = load();
                removeRefID(used, originalInvoice.getRefID());
                store(used);
            }
        }
        save(invoice);
    }

    // endregion

    // region kiểm tra giới hạn

    /**
     * Lỗi giới hạn nếu hóa đơn refID (khách hàng customerID) không được dùng thêm CTKM, null nếu
     * được dùng. Hóa đơn refID không tính vào số đã dùng.
     */
    public PromotionLimitError checkLimit(Promotion promotion, String refID, String customerID) {
        if (promotion == null || TextUtils.isEmpty(promotion.getPromotionID())) {
            return null;
        }
        List<UsedInvoice> usedInvoices;
        synchronized (LOCK) {
            usedInvoices = load().get(promotion.getPromotionID());
        }
        if (promotion.isMaxQuantityInvoice() && promotion.getMaxQuantityInvoice() > 0) {
            int count = countUsed(usedInvoices, refID, null);
            if (count >= promotion.getMaxQuantityInvoice()) {
                return new PromotionLimitError.InvoiceCountMaxError(promotion.getMaxQuantityInvoice(), count);
            }
        }
        if (promotion.isMaxQuantityCustomer() && promotion.getMaxQuantityCustomer() > 0) {
            if (TextUtils.isEmpty(customerID)) {
                return new PromotionLimitError.CustomerEmptyError();
            }
            int count = countUsed(usedInvoices, refID, customerID);
            if (count >= promotion.getMaxQuantityCustomer()) {
                return new PromotionLimitError.UsedCountMaxError(promotion.getMaxQuantityCustomer(), count);
            }
        }
        return null;
    }

    /**
     * CTKM còn được áp dụng cho hóa đơn/khách hàng
     */
    public boolean canApply(Promotion promotion, String refID, String customerID) {
        return checkLimit(promotion, refID, customerID) == null;
    }

    // endregion

    // region tính tiền khuyến mại

    /**
     * Tiền khuyến mại của hóa đơn theo tỉ lệ khuyến mại của hóa đơn, xem
     * calculatePromotionAmount(String, double, double, double)
     */
    public double calculatePromotionAmount(String promotionID, double totalItemAmount, double amountForNoPromotionItems,
                                           SAInvoice invoice) {
        return calculatePromotionAmount(promotionID, totalItemAmount, amountForNoPromotionItems,
                invoice != null ? invoice.getPromotionRate() : 0);
    }

    /**
     * Tiền khuyến mại = tiền tính khuyến mại x rate / 100, làm tròn theo số chữ số tiền. Tiền tính
     * khuyến mại là amountForNoPromotionItems nếu CTKM chỉ áp dụng cho món chưa có khuyến mại,
     * ngược lại là totalItemAmount. Không vượt số tiền tối đa của CTKM (nếu có).
     */
    public double calculatePromotionAmount(String promotionID, double totalItemAmount, double amountForNoPromotionItems,
                                           double rate) {
        Promotion promotion = TextUtils.isEmpty(promotionID) ? null
                : SQLitePromotionBL.getInstance().getPromotionByPromotionID(promotionID);
        double amount = promotion != null && promotion.isApplyForNoPromotion() ? amountForNoPromotionItems : totalItemAmount;
        return calculateDiscountAmount(promotion, amount, rate);
    }

    /**
     * Tiền chiết khấu = amount x rate / 100, làm tròn, không vượt số tiền tối đa của CTKM (nếu có)
     */
    public double calculateDiscountAmount(Promotion promotion, double amount, double rate) {
        double discount = MISACommon.roundAmount(PreciseNumber.multiply(amount, rate).divide(100).getValue());
        if (promotion != null && promotion.isMaxAmountPromotion() && discount > promotion.getMaxAmountPromotion()) {
            discount = promotion.getMaxAmountPromotion();
        }
        return discount;
    }

    // endregion

    private static int countUsed(List<UsedInvoice> usedInvoices, String exceptRefID, String customerID) {
        int count = 0;
        if (usedInvoices != null) {
            for (UsedInvoice used : usedInvoices) {
                if (TextUtils.equals(used.RefID, exceptRefID)) {
                    continue;
                }
                if (customerID == null || TextUtils.equals(used.CustomerID, customerID)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void removeRefID(Map<String, List<UsedInvoice>> used, String refID) {
        for (Iterator<Map.Entry<String, List<UsedInvoice>>> it = used.entrySet().iterator(); it.hasNext(); ) {
            List<UsedInvoice> list = it.next().getValue();
            if (list != null) {
                for (Iterator<UsedInvoice> item = list.iterator(); item.hasNext(); ) {
                    if (TextUtils.equals(item.next().RefID, refID)) {
                        item.remove();
                    }
                }
            }
            if (list == null || list.isEmpty()) {
                it.remove();
            }
        }
    }

    private static Map<String, List<UsedInvoice>> load() {
        String json = CukcukCache.getInstance().getString(KEY_USED_INVOICES);
        Map<String, List<UsedInvoice>> used = null;
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<HashMap<String, List<UsedInvoice>>>() {
            }.getType();
            used = GsonHelper.getGson().fromJson(json, type);
        }
        return used != null ? used : new HashMap<String, List<UsedInvoice>>();
    }

    private static void store(Map<String, List<UsedInvoice>> used) {
        CukcukCache.getInstance().putString(KEY_USED_INVOICES, GsonHelper.getGson().toJson(used));
    }
}
