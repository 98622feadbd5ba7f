/*
 * Holds the values of one membership card policy: an available point limit, whether a point-adding
 * policy applies, and a preferential amount, point count, rate and type. It only stores these
 * values, and no method here calculates anything from them.
 */
package vn.com.cyretro.qlnhcom.object;

public class MembershipCardPolicy {
    /**
     * Hạn mức
     */
    private double AvailablePoint;

    /**
     * Có chính sách kích điểm không
     */
    private boolean HasAddPointPolicy;

    /**
     * Số tiền
     */
    private double PreferentialAmount;

    /**
     * Số điểm
     */
    private double PreferentialPoint;

    /**
     * Tỉ lệ giảm giá
     */
    private int PreferentialRate;

    /**
     * Loại chính sách
     */
    private int PreferentialType;

    public double getAvailablePoint() {
        return AvailablePoint;
    }

    public double getPreferentialAmount() {
        return PreferentialAmount;
    }

    public double getPreferentialPoint() {
        return PreferentialPoint;
    }

    public int getPreferentialRate() {
        return PreferentialRate;
    }

    public int getPreferentialType() {
        return PreferentialType;
    }

    public boolean isHasAddPointPolicy() {
        return HasAddPointPolicy;
    }

    public void setAvailablePoint(double availablePoint) {
        AvailablePoint = availablePoint;
    }

    public void setHasAddPointPolicy(boolean hasAddPointPolicy) {
        HasAddPointPolicy = hasAddPointPolicy;
    }

    /**
     * Takes an int although the field is a double, so only whole amounts can be set this way; a
     * value like 1500.5 has to be cast, and the cast drops the fraction.
     */
    public void setPreferentialAmount(int preferentialAmount) {
        PreferentialAmount = preferentialAmount;
    }

    /**
     * Takes an int for a double field in the same way as setPreferentialAmount, so fractional
     * points cannot be set through it.
     */
    public void setPreferentialPoint(int preferentialPoint) {
        PreferentialPoint = preferentialPoint;
    }

    /**
     * The rate is an int field, so it holds whole numbers only, and this setter stores any value
     * with no range check.
     */
    public void setPreferentialRate(int preferentialRate) {
        PreferentialRate = preferentialRate;
    }

    public void setPreferentialType(int preferentialType) {
        PreferentialType = preferentialType;
    }
}
