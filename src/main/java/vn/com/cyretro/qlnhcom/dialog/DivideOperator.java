/*
 * Division operator for the expression evaluator used by KeyboardDialog: each evaluation reads the
 * dialog's mDecimalValue, then divides at DECIMAL64 precision.
 */
package vn.com.cyretro.qlnhcom.dialog;

import java.math.BigDecimal;
import java.math.MathContext;

import vn.com.cyretro.qlnhcom.object.Expression;

class DivideOperator extends Expression.Operator {
    final KeyboardDialog keyboardDialog;

    DivideOperator(KeyboardDialog keyboardDialog, Expression expression, final String symbol, final int precedence, boolean lAssoc) {
        expression.super(symbol, precedence, lAssoc);
        this.keyboardDialog = keyboardDialog;
    }

    @Override
    public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
        // Only validates the precision; the division itself uses DECIMAL64
        new MathContext(keyboardDialog.mDecimalValue);
        // Rounds half-even to 16 significant digits, so 1 / 3 gives 0.3333333333333333; a zero
        // divisor throws ArithmeticException.
        return v1.divide(v2, MathContext.DECIMAL64);
    }

}
