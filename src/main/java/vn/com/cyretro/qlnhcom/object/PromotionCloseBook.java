/*
 * Holds one line of a close-book promotion summary: the promotion's name, how many times it was
 * counted and the total amount. All three values are set by the constructor and can be changed
 * through setters.
 */
package vn.com.cyretro.qlnhcom.object;

//thông tin khuyến mại đóng sổ
public class PromotionCloseBook {
    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly without going through the setters.
     */
    String promotionName;
    int promotionCount;
    double promotionAmount;

    public PromotionCloseBook(String promotionName, int promotionCount, double promotionAmount) {
        this.promotionName = promotionName;
        this.promotionCount = promotionCount;
        this.promotionAmount = promotionAmount;
    }

    public double getPromotionAmount() {
        return promotionAmount;
    }

    public int getPromotionCount() {
        return promotionCount;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionAmount(double promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public void setPromotionCount(int promotionCount) {
        this.promotionCount = promotionCount;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }
}
