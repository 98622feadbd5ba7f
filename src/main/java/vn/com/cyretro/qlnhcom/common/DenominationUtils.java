package vn.com.cyretro.qlnhcom.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Gợi ý số tiền khách có thể đưa theo các mệnh giá tiền
 */
public final class DenominationUtils {

    /**
     * Sắp xếp tăng dần
     */
    public static final int SORT_ASCENDING = 1;

    private DenominationUtils() {
    }

    /**
     * Các số tiền gợi ý (tăng dần): với mỗi mệnh giá, số tiền nhỏ nhất là bội của mệnh giá và không
     * nhỏ hơn số tiền phải trả. Ví dụ phải trả 73.000 với mệnh giá 10.000, 50.000, 100.000:
     * 80.000, 100.000.
     */
    public static List<Double> computeRemainders(List<Double> denominations, double amount) {
        return computeRemaindersWithSortMode(denominations, amount, SORT_ASCENDING);
    }

    /**
     * Như computeRemainders, sortMode = 1 sắp tăng dần, giá trị khác sắp giảm dần
     */
    public static List<Double> computeRemaindersWithSortMode(List<Double> denominations, double amount, int sortMode) {
        TreeSet<BigDecimal> values = new TreeSet<>();
        if (denominations != null && amount > 0) {
            BigDecimal due = BigDecimal.valueOf(amount);
            for (Double denomination : denominations) {
                if (denomination == null || denomination <= 0) {
                    continue;
                }
                BigDecimal unit = BigDecimal.valueOf(denomination);
                BigDecimal count = due.divide(unit, 0, RoundingMode.CEILING);
                values.add(count.multiply(unit).stripTrailingZeros());
            }
        }
        List<Double> result = new ArrayList<>();
        for (BigDecimal value : values) {
            result.add(value.doubleValue());
        }
        if (sortMode != SORT_ASCENDING) {
            Collections.reverse(result);
        }
        return result;
    }
}
