/*
 * Computes the amount to add to a total so that it lands on a rounded value; it returns the
 * difference, not the rounded total. The rounding type stored in MISACommon.dbOptionValues selects
 * rounding by thousands or by last digit. Rules are read from the database, and only the
 * last-digit path falls back to a built-in table when no stored rule exists.
 */
package vn.com.cyretro.qlnhcom.common;

import java.util.LinkedHashMap;
import java.util.Map;

import vn.com.cyretro.qlnhcom.database.store.SQLiteRoundingRulesBL;
import vn.com.cyretro.qlnhcom.enums.DigitFormat;
import vn.com.cyretro.qlnhcom.object.RoundRules;

public class RoundingHelper {
    private static RoundingHelper instance;
    private final Map<Integer, RoundRules> roundRules = new LinkedHashMap<>();

    private RoundingHelper() {
        initRoundRules();
    }

    public static RoundingHelper getInstance() {
        // Created on first use; the fallback table is built once, in the constructor.
        if (instance == null) instance = new RoundingHelper();
        return instance;
    }

    private double roundByLastDigit(double amount) {
        double pow = -1 * MISACommon.dbOptionValues.getAmountDecimalDigits();
        double factor = Math.pow(10, pow);

        String roundString = MISACommon.formatAmountWithMinDigits(amount);
        // The last character of the formatted amount must be a digit; otherwise parseInt throws
        // and round returns 0.
        int lastValue = MISACommon.isNullOrEmpty(roundString) ? 0 : Integer.parseInt(String.valueOf(roundString.charAt(roundString.length() - 1)));

        if (lastValue == 0) return 0;

        RoundRules roundRules = SQLiteRoundingRulesBL.getInstance().getRoundingRuleByLastValue(lastValue);
        // A stored rule wins; the built-in table is consulted only when the database returns null.
        if (roundRules == null) roundRules = this.roundRules.get(lastValue);

        // For example, with 0 decimals "123" has last digit 3, whose fallback rule is 5, so (5 -
        // 3) × 1 = 2. With 2 decimals "12.38" gives (10 - 8) × 0.01 = 0.02.
        return ((roundRules != null ? roundRules.getRoundingValue() : 0) - lastValue) * factor;
    }

    private double roundByThousand(double amount) {
        PreciseNumber remainder = PreciseNumber.remainder(amount, 1000);
        double lastValue = remainder.getValue();
        // For example, 12,350 leaves 350. A matching rule with value 500 returns 150, and no
        // matching rule returns 0.
        if (lastValue == 0) return 0;
        RoundRules roundRules = SQLiteRoundingRulesBL.getInstance().getRoundingRuleByFromToValueAndRoundingType((int) lastValue, DigitFormat.THOUSAND);
        return (roundRules != null ? roundRules.getRoundingValue() - lastValue : 0);
    }

    private void initRoundRules() {
        roundRules.clear();
        // The overlapping ifs leave 1–2 → 0, 3–7 → 5 and 8–10 → 10. So digits 1 and 2 round down
        // and the others round up.
        for (int i = 1; i <= 10; i++) {
            int roundingVal = 0;

            if (i <= 7)
                roundingVal = 0;
            if (i > 2 && i < 8)
                roundingVal = 5;
            if (i > 7)
                roundingVal = 10;
            roundRules.put(i, new RoundRules(i, roundingVal));
        }
    }

    public double round(double amount) {
        try {
            switch (MISACommon.dbOptionValues.getRoundingAmountDigitsType()) {
                case THOUSAND:
                    return roundByThousand(amount);
                default:
                    return roundByLastDigit(amount);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // Any failure means no adjustment is added.
            return 0;
        }
    }

    public boolean isThousandRounding() {
        return MISACommon.dbOptionValues.getRoundingAmountDigitsType() == DigitFormat.THOUSAND;
    }
}
