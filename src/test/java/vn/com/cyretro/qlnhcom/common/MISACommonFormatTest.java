package vn.com.cyretro.qlnhcom.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.object.DBOption;
import vn.com.cyretro.qlnhcom.object.DBOptionValues;

/**
 * Amounts, quantities and dates as the payment and invoice screens show and read them, under two of the
 * restaurant's settings. The settings are rows of the DBOption table (as the sync stores them), read again the
 * way the app reads them after a change (MISACommon.reloadDBOptions -> AppController.loadDBOptions).
 */
@RunWith(RobolectricTestRunner.class)
public class MISACommonFormatTest {
    private final DecimalFormatSymbols symbols = (DecimalFormatSymbols) MISACommon.decimalFormatSymbols.clone();
    private final DBOptionValues values = MISACommon.dbOptionValues;

    @Before
    public void setUp() {
        // the blank database, copied and opened as the main screen prepares it
        MSDBManager.getSingleton().checkDataBaseVersion();
        // the user and branch a finished login leaves in the cache
        CukcukCache.getInstance().putString("Cache_UserID", "280b828a-80e2-5b2a-9985-6b67dce0366d");
        CukcukCache.getInstance().putString("Cache_BranchID", "ace20980-52c6-5280-92a7-ad69946b8be6");
    }

    @After
    public void restore() {
        MISACommon.decimalFormatSymbols = symbols;
        MISACommon.dbOptionValues = values;
    }

    public static void restaurantSettings(String... optionIdAndValue) {
        for (int i = 0; i < optionIdAndValue.length; i += 2) {
            DBOption option = new DBOption();
            option.setDBOptionID(UUID.nameUUIDFromBytes(optionIdAndValue[i].getBytes(StandardCharsets.UTF_8)).toString());
            option.setOptionID(optionIdAndValue[i]);
            option.setOptionValue(optionIdAndValue[i + 1]);
            SQLiteDBOptionBL.getInstance().saveDBOption(option);
        }
        MISACommon.reloadDBOptions();
    }

    /**
     * The total as the take-money screen shows it (all amount decimals), the amount typed back into the debit
     * field, a negative payout as the shift report shows it, a quantity field of the giveaway dialog, and the
     * invoice date and time as the invoice print writes them; each read back as those screens read it.
     */
    private static void check(String total, String typedAmount, String payout, String quantity, String day, String time) {
        Calendar refDate = Calendar.getInstance();
        refDate.clear();
        refDate.set(2024, Calendar.JANUARY, 5, 14, 30);
        Date date = refDate.getTime();

        assertEquals(total, MISACommon.formatAmountWithMinDigits(1250499.505));
        assertEquals(MISACommon.roundAmount(1250499.505), MISACommon.parseNumber(total), 0);
        assertEquals(typedAmount, MISACommon.formatAmount(1250.5));
        assertEquals(MISACommon.roundAmount(1250.5), MISACommon.parseNumber(typedAmount), 0);
        assertEquals(payout, MISACommon.formatAmountWithMinDigits(-1250.5));
        assertEquals(-MISACommon.roundAmount(1250.5), MISACommon.parseNumber(payout), 0);
        assertEquals(quantity, MISACommon.formatQuantity(1500.125));
        assertEquals(MISACommon.roundToDecimals(1500.125, MISACommon.dbOptionValues.getQuantityDecimalDigits()),
                MISACommon.parseNumber(quantity), 0);

        assertEquals(day, DateTimeUtils.formatDateWithPattern(date));
        assertEquals(time, DateTimeUtils.formatWithConfiguredPattern(date));
        refDate.set(Calendar.HOUR_OF_DAY, 0);
        refDate.set(Calendar.MINUTE, 0);
        assertEquals(refDate.getTime(), MISACommon.parseDate(day, MISACommon.getDateFormat().getActualValue()));
    }

    @Test
    public void amountsQuantitiesAndDatesFollowTheRestaurantSettings() {
        // Vietnamese style, as the company server sends it: no amount decimals, "," decimal and "." grouping.
        restaurantSettings("GeneralDecimalSeparator", ",", "GeneralGroupSeparator", ".",
                "AmountDecimalDigits", "0", "QuantityDecimalDigits", "2", "NumberNegativePattern", "2",
                "FormatDateOption", "d/m/Y", "FormatTimeOption", "24");
        check("1.250.500", "1.251", "-1.251", "1.500,13", "05/01/2024", "14:30");

        // Two amount decimals, "." decimal and "," grouping, negatives in parentheses, month first, 12 hours.
        restaurantSettings("GeneralDecimalSeparator", ".", "GeneralGroupSeparator", ",",
                "AmountDecimalDigits", "2", "QuantityDecimalDigits", "3", "NumberNegativePattern", "1",
                "FormatDateOption", "m/d/Y", "FormatTimeOption", "12");
        check("1,250,499.51", "1,250.5", "(1,250.50)", "1,500.125", "01/05/2024", "02:30 PM");
    }

    @Test
    public void aServiceRateLeftEmptyStillLoadsTheOtherSettings() {
        boolean initialized = MISACommon.isInitialized;
        try {
            // the service rate option stored with no value; the load still ends and takes the other settings
            MISACommon.isInitialized = false;
            restaurantSettings("ServiceRate", "", "QuantityDecimalDigits", "3");
            assertEquals(true, MISACommon.isInitialized);
            assertEquals(0, MISACommon.dbOptionValues.getServiceRate(), 0);
            assertEquals(3, MISACommon.dbOptionValues.getQuantityDecimalDigits());
        } finally {
            MISACommon.isInitialized = initialized;
        }
    }
}
