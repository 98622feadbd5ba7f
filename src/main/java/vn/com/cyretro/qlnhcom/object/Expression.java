package vn.com.cyretro.qlnhcom.object;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tính giá trị một biểu thức số học (bàn phím máy tính): số thập phân, các phép toán + - * /
 * và dấu ngoặc. Mỗi phép toán là một Operator; addOperator thay phép toán cùng ký hiệu, ví dụ
 * để chia theo số chữ số thập phân của màn hình.
 */
public class Expression {

    private final String expression;
    private final MathContext mathContext = MathContext.DECIMAL64;
    private final Map<String, Operator> operators = new HashMap<>();

    public Expression(String expression) {
        this.expression = expression;
        addOperator(new Operator("+", 20, true) {
            @Override
            public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
                return v1.add(v2, mathContext);
            }
        });
        addOperator(new Operator("-", 20, true) {
            @Override
            public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
                return v1.subtract(v2, mathContext);
            }
        });
        addOperator(new Operator("*", 30, true) {
            @Override
            public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
                return v1.multiply(v2, mathContext);
            }
        });
        addOperator(new Operator("/", 30, true) {
            @Override
            public BigDecimal eval(BigDecimal v1, BigDecimal v2) {
                return v1.divide(v2, mathContext);
            }
        });
    }

    /**
     * Thêm hoặc thay một phép toán theo ký hiệu của nó.
     */
    public Operator addOperator(Operator operator) {
        operators.put(operator.getOper(), operator);
        return operator;
    }

    /**
     * Tính giá trị biểu thức. Biểu thức sai cú pháp ném IllegalArgumentException, chia cho 0 ném
     * ArithmeticException.
     */
    public BigDecimal eval() {
        Deque<BigDecimal> values = new ArrayDeque<>();
        for (String token : toReversePolish(tokenize())) {
            Operator operator = operators.get(token);
            if (operator == null) {
                values.push(new BigDecimal(token));
            } else {
                if (values.size() < 2) {
                    throw new IllegalArgumentException("Missing operand for " + token);
                }
                BigDecimal v2 = values.pop();
                BigDecimal v1 = values.pop();
                values.push(operator.eval(v1, v2));
            }
        }
        if (values.size() != 1) {
            throw new IllegalArgumentException("Invalid expression: " + expression);
        }
        return values.pop();
    }

    /**
     * Tách biểu thức thành số, ký hiệu phép toán và dấu ngoặc. Dấu - hoặc + đứng đầu, sau một phép
     * toán hoặc sau "(" là dấu của số đi sau.
     */
    private List<String> tokenize() {
        List<String> tokens = new ArrayList<>();
        String input = expression == null ? "" : expression.replace(" ", "");
        int i = 0;
        while (i < input.length()) {
            char c = input.charAt(i);
            String previous = tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
            boolean signAllowed = previous == null || "(".equals(previous) || operators.containsKey(previous);
            if (Character.isDigit(c) || c == '.' || ((c == '-' || c == '+') && signAllowed)) {
                int start = i;
                i++;
                while (i < input.length() && (Character.isDigit(input.charAt(i)) || input.charAt(i) == '.')) {
                    i++;
                }
                String number = input.substring(start, i);
                if (("-".equals(number) || "+".equals(number)) && ("*".equals(previous) || "/".equals(previous))) {
                    // Dấu sau * hoặc /: a / -(...) = a * -1 / (...)
                    tokens.add(tokens.size() - 1, "*");
                    tokens.add(tokens.size() - 1, number + "1");
                } else if ("-".equals(number) || "+".equals(number)) {
                    // Dấu đứng trước "(": -(...) = 0 - (...)
                    tokens.add("0");
                    tokens.add(number);
                } else {
                    tokens.add(number);
                }
            } else if (c == '(' || c == ')') {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                String symbol = String.valueOf(c);
                if (!operators.containsKey(symbol)) {
                    throw new IllegalArgumentException("Unknown operator " + symbol);
                }
                tokens.add(symbol);
                i++;
            }
        }
        return tokens;
    }

    /**
     * Thuật toán shunting-yard: đổi biểu thức trung tố sang hậu tố theo độ ưu tiên.
     */
    private List<String> toReversePolish(List<String> tokens) {
        List<String> output = new ArrayList<>();
        Deque<String> stack = new ArrayDeque<>();
        for (String token : tokens) {
            Operator operator = operators.get(token);
            if (operator != null) {
                while (!stack.isEmpty() && operators.containsKey(stack.peek())) {
                    Operator top = operators.get(stack.peek());
                    if ((operator.isLeftAssoc() && operator.getPrecedence() <= top.getPrecedence())
                            || operator.getPrecedence() < top.getPrecedence()) {
                        output.add(stack.pop());
                    } else {
                        break;
                    }
                }
                stack.push(token);
            } else if ("(".equals(token)) {
                stack.push(token);
            } else if (")".equals(token)) {
                while (!stack.isEmpty() && !"(".equals(stack.peek())) {
                    output.add(stack.pop());
                }
                if (stack.isEmpty()) {
                    throw new IllegalArgumentException("Mismatched parentheses");
                }
                stack.pop();
            } else {
                output.add(token);
            }
        }
        while (!stack.isEmpty()) {
            String token = stack.pop();
            if ("(".equals(token)) {
                throw new IllegalArgumentException("Mismatched parentheses");
            }
            output.add(token);
        }
        return output;
    }

    /**
     * Một phép toán hai ngôi: ký hiệu, độ ưu tiên (+ - là 20, * / là 30) và tính kết hợp trái.
     */
    public abstract class Operator {
        private final String oper;
        private final int precedence;
        private final boolean leftAssoc;

        public Operator(String oper, int precedence, boolean leftAssoc) {
            this.oper = oper;
            this.precedence = precedence;
            this.leftAssoc = leftAssoc;
        }

        public String getOper() {
            return oper;
        }

        public int getPrecedence() {
            return precedence;
        }

        public boolean isLeftAssoc() {
            return leftAssoc;
        }

        public abstract BigDecimal eval(BigDecimal v1, BigDecimal v2);
    }
}
