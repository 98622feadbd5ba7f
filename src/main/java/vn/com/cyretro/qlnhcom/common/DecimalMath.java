/*
 * Does arithmetic on doubles through BigDecimal.valueOf, which uses each double's shortest decimal
 * text. Because of this, add(0.1, 0.2) returns 0.3 rather than 0.30000000000000004. NaN or
 * infinite inputs throw NumberFormatException.
 */
package vn.com.cyretro.qlnhcom.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalMath {

    /**
     * Chia a cho b, lấy phần nguyên
     */
    public static int divideToInt(double a, double b) {
        BigDecimal tempa = BigDecimal.valueOf(a);
        BigDecimal tempb = BigDecimal.valueOf(b);
        // Rounds the quotient HALF_UP at 16 decimals, and intValue then drops the fraction toward
        // zero. For example, 7 / 2 = 3.5 gives 3, and -7 / 2 gives -3. If b is zero, this throws
        // ArithmeticException.
        BigDecimal c = tempa.divide(tempb, 16, RoundingMode.HALF_UP);
        return c.intValue();
    }

    /**
     * tính phần dư khi chia a cho b
     */
    public static double remainder(double a, double b) {
        BigDecimal tempa = BigDecimal.valueOf(a);
        BigDecimal tempb = BigDecimal.valueOf(b);
        // The remainder takes the sign of a. For example, remainder(-7, 3) = -1 and remainder(5.5,
        // 2) = 1.5. If b is zero, this throws ArithmeticException.
        BigDecimal c = tempa.remainder(tempb);
        return c.doubleValue();
    }

    /**
     * Nhân hai số
     */
    public static double multiply(double a, double b) {
        BigDecimal tempa = BigDecimal.valueOf(a);
        BigDecimal tempb = BigDecimal.valueOf(b);
        BigDecimal c = tempa.multiply(tempb);
        return c.doubleValue();
    }

    /**
     * Cộng hai số
     */
    public static double add(double a, double b) {
        BigDecimal tempa = BigDecimal.valueOf(a);
        BigDecimal tempb = BigDecimal.valueOf(b);
        BigDecimal c = tempa.add(tempb);
        return c.doubleValue();
    }

    /**
     * Trừ hai số
     */
    public static double subtract(double a, double b) {
        BigDecimal tempa = BigDecimal.valueOf(a);
        BigDecimal tempb = BigDecimal.valueOf(b);
        BigDecimal c = tempa.subtract(tempb);
        return c.doubleValue();
    }

}
