/*
 * Does decimal arithmetic on doubles through BigDecimal.valueOf, which uses the double's shortest
 * decimal text, so add(0.1, 0.2) gives 0.3. The static methods return a new holder, while the
 * instance methods change mValue and return this for chaining. For example,
 * newInstance(10).div(4).mul(2).get() gives 5.0.
 */
package vn.com.cyretro.util_common;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class KidCalUtils {

    public static MathContext getMathContext() {
        // Division and remainder are rounded half-up to 16 significant digits, so div(1, 3) gives
        // 0.3333333333333333. A zero divisor throws ArithmeticException.
        return new MathContext(16, RoundingMode.HALF_UP);
    }

    /**
     * Starts at 0.0 when the holder is built with the no-argument constructor.
     */
    private double mValue;

    public KidCalUtils() {
    }

    public KidCalUtils(double value) {
        mValue = value;
    }

    public static KidCalUtils add(double op1, double op2) {
        return newInstance(BigDecimal.valueOf(op1).add(BigDecimal.valueOf(op2)).doubleValue());
    }

    public static KidCalUtils div(double op1, double op2) {
        return newInstance(BigDecimal.valueOf(op1).divide(BigDecimal.valueOf(op2),getMathContext()).doubleValue());
    }

    public static KidCalUtils mod(double op1, double op2) {
        // The remainder takes the sign of the dividend, so mod(-7, 3) gives -1.0.
        return newInstance(BigDecimal.valueOf(op1).remainder(BigDecimal.valueOf(op2),getMathContext()).doubleValue());
    }

    public static KidCalUtils mul(double op1, double op2) {
        return newInstance(BigDecimal.valueOf(op1).multiply(BigDecimal.valueOf(op2)).doubleValue());
    }

    public static KidCalUtils newInstance(double value) {
        return new KidCalUtils(value);
    }

    public static KidCalUtils newInstance() {
        return new KidCalUtils();
    }

    public static KidCalUtils subtract(double op1, double op2) {
        return newInstance(BigDecimal.valueOf(op1).subtract(BigDecimal.valueOf(op2)).doubleValue());
    }

    public KidCalUtils add(double value) {
        // BigDecimal.valueOf throws NumberFormatException for NaN or infinite values.
        mValue = BigDecimal.valueOf(mValue).add(BigDecimal.valueOf(value)).doubleValue();
        return this;
    }

    public KidCalUtils div(double value) {
        mValue = BigDecimal.valueOf(mValue).divide(BigDecimal.valueOf(value),getMathContext()).doubleValue();
        return this;
    }

    public double get() {
        return mValue;
    }

    public KidCalUtils mul(double value) {
        mValue = BigDecimal.valueOf(mValue).multiply(BigDecimal.valueOf(value)).doubleValue();
        return this;
    }

    public KidCalUtils subtract(double value) {
        mValue = BigDecimal.valueOf(mValue).subtract(BigDecimal.valueOf(value)).doubleValue();
        return this;
    }

}
