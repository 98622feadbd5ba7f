package promotionlimit;

/**
 * Lý do một chương trình khuyến mại không còn áp dụng được vì đã chạm giới hạn. limit is the
 * configured maximum and count the number already used when the check ran.
 */
public abstract class PromotionLimitError {

    /**
     * Đã đạt số hóa đơn tối đa được áp dụng khuyến mại.
     */
    public static class InvoiceCountMaxError extends PromotionLimitError {
        public final int limit;
        public final int count;

        public InvoiceCountMaxError(int limit, int count) {
            this.limit = limit;
            this.count = count;
        }
    }

    /**
     * Đã đạt số lần sử dụng tối đa của khuyến mại.
     */
    public static class UsedCountMaxError extends PromotionLimitError {
        public final int limit;
        public final int count;

        public UsedCountMaxError(int limit, int count) {
            this.limit = limit;
            this.count = count;
        }
    }

    /**
     * Khuyến mại giới hạn theo khách hàng nhưng hóa đơn chưa có khách hàng.
     */
    public static class CustomerEmptyError extends PromotionLimitError {
    }
}
