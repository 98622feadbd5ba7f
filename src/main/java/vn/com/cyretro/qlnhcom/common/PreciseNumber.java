package vn.com.cyretro.qlnhcom.common;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Số thập phân tính chính xác (BigDecimal) cho tiền và số lượng, tránh sai số của phép tính double.
 * Mỗi số double được đổi sang BigDecimal theo chuỗi thập phân của nó (BigDecimal.valueOf), ví dụ
 * 0.1 + 0.2 cho đúng 0.3.
 * <p>
 * plus, minus, times, multipliedBy, dividedBy cộng dồn vào chính số này (dùng làm biến tích lũy) và
 * trả về chính nó để viết nối tiếp. add, subtract, multiply, divide, max trả về số mới.
 * Việc làm tròn do người gọi thực hiện (MISACommon.roundAmount ...).
 */
public class PreciseNumber {

    /**
     * Độ chính xác của phép chia (34 chữ số có nghĩa)
     */
    private static final MathContext DIVIDE_CONTEXT = MathContext.DECIMAL128;

    private BigDecimal value;

    public PreciseNumber(double value) {
        this.value = BigDecimal.valueOf(value);
    }

    private PreciseNumber(BigDecimal value) {
        this.value = value;
    }

    // region khởi tạo

    public static PreciseNumber of(double value) {
        return new PreciseNumber(value);
    }

    public static PreciseNumber zero() {
        return new PreciseNumber(BigDecimal.ZERO);
    }

    // endregion

    // region phép tính hai số

    /**
     * a + b
     */
    public static PreciseNumber add(double a, double b) {
        return new PreciseNumber(toDecimal(a).add(toDecimal(b)));
    }

    /**
     * a + b, giá trị null tính là 0
     */
    public static PreciseNumber addNullable(Double a, Double b) {
        return add(a != null ? a : 0, b != null ? b : 0);
    }

    /**
     * a - b
     */
    public static PreciseNumber subtract(double a, double b) {
        return new PreciseNumber(toDecimal(a).subtract(toDecimal(b)));
    }

    /**
     * a * b
     */
    public static PreciseNumber multiply(double a, double b) {
        return new PreciseNumber(toDecimal(a).multiply(toDecimal(b)));
    }

    /**
     * a / b (34 chữ số có nghĩa), b = 0 ném ArithmeticException
     */
    public static PreciseNumber divide(double a, double b) {
        return new PreciseNumber(toDecimal(a).divide(toDecimal(b), DIVIDE_CONTEXT));
    }

    /**
     * Phần dư của a chia b, ví dụ remainder(12345, 1000) = 345
     */
    public static PreciseNumber remainder(double a, double b) {
        return new PreciseNumber(toDecimal(a).remainder(toDecimal(b)));
    }

    // endregion

    // region cộng dồn vào số hiện tại

    public PreciseNumber plus(double other) {
        value = value.add(toDecimal(other));
        return this;
    }

    public PreciseNumber minus(double other) {
        value = value.subtract(toDecimal(other));
        return this;
    }

    public PreciseNumber times(double other) {
        value = value.multiply(toDecimal(other));
        return this;
    }

    public PreciseNumber dividedBy(double other) {
        value = value.divide(toDecimal(other), DIVIDE_CONTEXT);
        return this;
    }

    // endregion

    // region tạo số mới từ số hiện tại

    public PreciseNumber add(double other) {
        return new PreciseNumber(value.add(toDecimal(other)));
    }

    public PreciseNumber subtract(double other) {
        return new PreciseNumber(value.subtract(toDecimal(other)));
    }

    public PreciseNumber multiply(double other) {
        return new PreciseNumber(value.multiply(toDecimal(other)));
    }

    public PreciseNumber divide(double other) {
        return new PreciseNumber(value.divide(toDecimal(other), DIVIDE_CONTEXT));
    }

    /**
     * Số lớn hơn giữa số hiện tại và other
     */
    public PreciseNumber max(double other) {
        return new PreciseNumber(value.max(toDecimal(other)));
    }

    // endregion

    // region lấy giá trị

    public double getValue() {
        return value.doubleValue();
    }

    // endregion

    @Override
    public String toString() {
        return value.toPlainString();
    }

    private static BigDecimal toDecimal(double value) {
        return BigDecimal.valueOf(value);
    }
}
