/*
 * Division operator for the expression evaluator used by KeyboardNumberPersonDialog, bound to that
 * dialog so each evaluation reads its mDecimalValue before dividing at DECIMAL64 precision.
 */
package vn.com.cyretro.qlnhcom.dialog;

import java.math.BigDecimal;
import java.math.MathContext;

import vn.com.cyretro.qlnhcom.object.Expression;

class PersonDivideOperator extends Expression.Operator {
    final KeyboardNumberPersonDialog keyboardNumberPersonDialog;

    PersonDivideOperator(KeyboardNumberPersonDialog keyboardNumberPersonDialog, Expression expression, final String symbol, final int precedence, boolean lAssoc) {
        // Operator is an inner class of Expression, so it must be created through an Expression
        // instance.
        expression.super(symbol, precedence, lAssoc);
        this.keyboardNumberPersonDialog = keyboardNumberPersonDialog;
    }

    @Override
    public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
        // Only validates the precision; the division itself uses DECIMAL64
        new MathContext(keyboardNumberPersonDialog.mDecimalValue);
        // Rounds half-even to 16 significant digits, e.g. 10 / 3 gives 3.333333333333333; a zero
        // divisor throws ArithmeticException.
        return v1.divide(v2, MathContext.DECIMAL64);
    }

}
