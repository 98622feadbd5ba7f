/*
 * Builds and reads end-of-shift and end-of-day close-book records in the app's SQLite database.
 * closeBookShift runs in one transaction. It copies one shift's invoices, payments and
 * cancellations into scratch tables and splits each invoice's payments across its tax rates. It
 * then turns the results into CloseBookDetail rows plus a CloseBook header and drops the scratch
 * tables. getDataForCloseBookDay sums the shift close books on this device that no day close has
 * taken yet; when asked to save, it stores a day close and marks those shifts. The four read
 * helpers at the end put a set of shift ids into a scratch table and query invoices for them.
 */
package vn.com.cyretro.qlnhcom.database.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.Pair2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.CloseBookType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.AutoIDEventBuilder;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnhcom.mobile.db.CloseBookDB;
import vn.com.cyretro.qlnhcom.mobile.db.CloseBookDetailDB;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CloseBookDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.object.PromotionCloseBook;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

/**
 * Singleton whose methods all run raw SQL through one shared database handle. The shift and day
 * methods open their own transactions; the four shift-id helpers at the end run without one.
 */
public class SQLiteCloseBookBL {
    /**
     * Created on the first getInstance call and never reset by this class, so every caller shares
     * one instance and one database handle.
     */
    private static SQLiteCloseBookBL INSTANCE = null;
    /**
     * Fetched once in the constructor and used by every query here, scratch tables included, so
     * all work goes to whichever database the DAO returned at construction.
     */
    private final SQLiteDatabase db;

    /**
     * MSDBManager.getSingleton() is called before the database handle is read; its return value is
     * not kept.
     */
    private SQLiteCloseBookBL() {
        MSDBManager.getSingleton();
        db = MyApplication.getInstance().getDao().getCurrentDatabase();
    }

    @Keep
    public static SQLiteCloseBookBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteCloseBookBL();
        }
        return INSTANCE;
    }

    /**
     * Runs a script one statement at a time, because SQLiteDatabase.execSQL runs a single
     * statement per call. The script is cut at every semicolon, so no statement may contain a
     * semicolon inside a string literal or a SQL comment. Pieces that isNullOrEmpty reports as
     * empty are skipped, and String.split already drops the trailing empty piece after a final
     * semicolon.
     */
    private void execBatchSQL(String statements) {
        String[] sqlList = statements.split(";");
        for (String sql : sqlList) {
            if (!MISACommon.isNullOrEmpty(sql)) {
                db.execSQL(sql);
            }
        }
    }

    /**
     * Lấy và update số chứng từ của khoá sổ theo ngày
     */
    private String getAndUpdateAutoIDForCloseBookDay(boolean isUpdateAutoID) {
        // Builds the next day close-book number for this device and branch from the AutoID counter
        // with RefType 6000. The advanced counter is saved only when isUpdateAutoID is true, so a
        // preview call shows the number a saving call would take, provided nothing advances the
        // counter in between.
        try {
            AutoIDBase autoID = null;
            // Looks up the counter by hardware id, RefType and cached branch id; if several rows
            // match, only the first one returned is used.
            List<AutoIDBase> lst = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID WHERE HardwareID='" + MISACommon.getAndroidId() + "' AND RefType = 6000 AND BranchID = '" + MISACommon.getCachedBranchId() + "'");
            // An existing counter is advanced by one in memory only; the stored row changes only
            // if the insert below runs.
            if (lst != null && lst.size() > 0) {
                autoID = lst.get(0);
                autoID.setValue(autoID.getValue() + 1);
                autoID.setModifiedDate(MISACommon.getCurrentDate());
            } else {
                // First use on this device and branch: a new counter starts at value 1, padded to
                // 6 digits with prefix Z1 and an empty suffix, so the first day number comes out
                // as Z1000001.
                autoID = new AutoIDBase();
                autoID.setAutoID(MISACommon.generateUuid());
                autoID.setRefType(6000);
                autoID.setRefTypeName("Khoá sổ theo ngày");
                autoID.setPrefix("Z1");
                autoID.setValue(1);
                autoID.setLengthOfValue(6);
                autoID.setSuffix("");
                autoID.setBranchID(MISACommon.getCachedBranchId());
                autoID.setCreatedDate(MISACommon.getCurrentDate());
                autoID.setModifiedDate(MISACommon.getCurrentDate());
                autoID.setHardwareID(MISACommon.getAndroidId());
                autoID.setIsUsed(true);
            }

            // Persists the counter and queues its AutoID event only when saving; the boolean
            // returned by insert is passed to the event builder unchanged.
            if (isUpdateAutoID) {
                boolean isInsert = AutoIDDB.getInstance().insert(autoID);
                new AutoIDEventBuilder().buildAutoIDEvent(autoID, isInsert, false).sendInBackground();
            }

            // Left-pads the value with zeros up to LengthOfValue, then puts the prefix in front.
            // Value 42 with length 6 and prefix Z1 gives Z1000042. A value with more digits than
            // the length is not cut, so 1234567 gives Z11234567.
            StringBuilder crrValue = new StringBuilder(String.valueOf((int) autoID.getValue()));
            while (crrValue.length() < autoID.getLengthOfValue()) {
                crrValue.insert(0, "0");
            }
            crrValue.insert(0, autoID.getPrefix());
            return crrValue.toString();

        } catch (Exception e) {
            // On any exception the error is logged and null is returned, and the day close header
            // then gets a null CloseBookNo.
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Lấy và update số chứng từ của khoá sổ theo ca
     */
    private String getAndUpdateAutoIDForCloseBookShift() {
        // Same counter logic as the day method, but for RefType 6004 and prefix X1. This method
        // always saves the advanced counter and queues its event, so every call uses up one
        // number. closeBookShift calls it just before saving its header.
        try {
            AutoIDBase autoID = null;
            List<AutoIDBase> lst = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID WHERE HardwareID='" + MISACommon.getAndroidId() + "' AND RefType = 6004 AND BranchID = '" + MISACommon.getCachedBranchId() + "'");
            if (lst != null && lst.size() > 0) {
                autoID = lst.get(0);
                autoID.setValue(autoID.getValue() + 1);
                autoID.setModifiedDate(MISACommon.getCurrentDate());
            } else {
                autoID = new AutoIDBase();
                autoID.setAutoID(MISACommon.generateUuid());
                autoID.setRefType(6004);
                autoID.setRefTypeName("Khoá sổ theo ca");
                autoID.setPrefix("X1");
                autoID.setValue(1);
                autoID.setLengthOfValue(6);
                autoID.setSuffix("");
                autoID.setBranchID(MISACommon.getCachedBranchId());
                autoID.setCreatedDate(MISACommon.getCurrentDate());
                autoID.setModifiedDate(MISACommon.getCurrentDate());
                autoID.setHardwareID(MISACommon.getAndroidId());
                autoID.setIsUsed(true);
            }

            boolean isInsert = AutoIDDB.getInstance().insert(autoID);
            new AutoIDEventBuilder().buildAutoIDEvent(autoID, isInsert, false).sendInBackground();

            // Padding works as in the day method: a new counter yields X1000001, and value 15
            // yields X1000015.
            StringBuilder crrValue = new StringBuilder(String.valueOf((int) autoID.getValue()));
            while (crrValue.length() < autoID.getLengthOfValue()) {
                crrValue.insert(0, "0");
            }
            crrValue.insert(0, autoID.getPrefix());

            return crrValue.toString();

        } catch (Exception e) {
            // On failure the error is logged and an empty string is returned, which becomes the
            // shift header's CloseBookNo.
            MISACommon.logException(e);
            return "";
        }
    }

    /**
     * Computes and saves the close book for one shift. It reads the rounding and
     * price-includes-tax options and copies the shift's invoice data into scratch tables. It
     * builds per-invoice tax-rate revenue in _Temp, splits each payment line across those rates
     * into _TableDetailPayment and adds tip rows. One large query then yields the CloseBookDetail
     * rows, and a second script fills _Variables with header counts. Any failure is logged and
     * rethrown as RuntimeException after rollback; the scratch tables are dropped in every case.
     */
    @SuppressLint({})
    public void closeBookShift(String shiftRecordID) {
        // Collects every detail row built for this close book. Besides being saved, it is scanned
        // again when prices exclude tax, to pick up the tax, rounding, delivery and service rows
        // without another query.
        List<CloseBookDetailBase> lstCloseBookDetailBase = new ArrayList<>();
        try {
            // One transaction spans the scratch-table work and the saves that follow; if anything
            // throws before setTransactionSuccessful, endTransaction in the finally block rolls it
            // back.
            db.beginTransaction();
            // Decimal places used in every SQL ROUND below and in the Java-side rounding of split
            // amounts and tips.
            int roundingDigits = MISACommon.dbOptionValues.getAmountDecimalDigits();
            int IsPriceAfterTax = 0;
            // IsPriceAfterTax comes from the InventoryItemUnitPriceIncludedVAT row of DBOption
            // when that row exists. It is spliced into the SQL as a literal. Only the value 1
            // selects the tax-inclusive formulas and any other value takes the tax-exclusive ones,
            // while the header recompute further down runs only for exactly 0.
            Cursor cursor = db.rawQuery("SELECT OptionValue FROM DBOption WHERE OptionID = 'InventoryItemUnitPriceIncludedVAT'", null);
            if (cursor.moveToFirst()) {
                IsPriceAfterTax = cursor.getInt(0);
            } else {
                // With no DBOption row, the cached option decides between 1 and 0.
                if (MISACommon.dbOptionValues.isInventoryItemUnitPriceIncludedVAT()) {
                    IsPriceAfterTax = 1;
                }
            }
            cursor.close();
            // Tạo ra bảng để lưu trữ chứng từ cần lấy dữ liệu tính toán
            String sql = "INSERT INTO _tempShiftRecord (ShiftRecordID) VALUES (?)";
            // The scratch tables are ordinary tables created without IF NOT EXISTS, so this call
            // throws if one is left over from an earlier run; the finally block drops all of them.
            // _tempShiftRecord holds the single shift id that every later query filters on.
            db.execSQL("CREATE TABLE _tempShiftRecord(ShiftRecordID TEXT);");
            db.execSQL(sql, new Object[]{shiftRecordID});

            // _TableDetailPayment collects the payment split. Type 7 rows hold one payment line's
            // share of one tax rate, type 4 rows carry card counts with zero amounts, and type 2
            // rows hold the cash and card tip totals.
            db.execSQL("CREATE TABLE _TableDetailPayment(DetailPaymentID TEXT,\n" +
                    "        OrderType INTEGER,\n" +
                    "        PaymentType INTEGER,\n" +
                    "        CardID TEXT,\n" +
                    "        PaymentName TEXT,\n" +
                    "        TaxRate REAL,\n" +
                    "        RevenuePreTaxAmount REAL,\n" +
                    "        TaxAmount REAL,\n" +
                    "        RevenueAfterTaxAmount REAL,\n" +
                    "        Quantity REAL,\n" +
                    "        CloseBookDetailType INTEGER,\n" +
                    "        SortOrder INTEGER,\n" +
                    "        CardType INTEGER,\n" +
                    "        RefID TEXT);");
            // _Temp holds, per invoice, order type and tax rate, the pre-tax, tax and after-tax
            // revenue of item lines, delivery fee and service fee. It is the base for the payment
            // split, the per-invoice remainder pass and the revenue totals.
            db.execSQL("CREATE TABLE _Temp(\n" +
                    "        OrderType INT,\n" +
                    "        TaxRate REAL,\n" +
                    "        RevenuePreTaxAmount REAL,\n" +
                    "        TaxAmount REAL,\n" +
                    "        RevenueAfterTaxAmount REAL,\n" +
                    "        RefID TEXT\n" +
                    "    ); ");
            // _temViewSA is a flat copy of the shift's invoices joined to their detail lines, one
            // row per detail line, so later queries never touch SAInvoiceDetail directly.
            db.execSQL(
                    "CREATE TABLE _temViewSA AS\n" +
                            "    WITH tempViewSA AS (SELECT * FROM (\n" +
                            "        SELECT si.RefID,\n" +
                            "               si.RefDate,\n" +
                            "               OrderType,\n" +
                            "               TaxRate,\n" +
                            "               PreTaxAmount,\n" +
                            "               TaxAmount,\n" +
                            "               PaymentStatus,\n" +
                            "               RefDetailType,\n" +
                            "      DeliveryAmount,\n" +
                            "      sid.Amount,\n" +
                            "      DepositRefType,\n" +
                            "      DepositRefID,\n" +
                            "      RefDetailID,\n" +
                            "      InventoryItemType,\n" +
                            "      sid.Quantity,\n" +
                            "      si.ShiftRecordID\n" +
                            "        FROM SAInvoice AS si\n" +
                            "            INNER JOIN SAInvoiceDetail AS sid\n" +
                            "                ON sid.RefID = si.RefID\n" +
                            "        WHERE si.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)))\n" +
                            "    SELECT * FROM tempViewSA;\n"
            );

            // _temSA holds one row per invoice of the shift with the header amounts (fees,
            // deposit, tax, rounding and promotion fields) the later summaries need.
            db.execSQL(
                    "CREATE TABLE _temSA AS\n" +
                            "    WITH tempSA AS ( SELECT *\n" +
                            "    FROM\n" +
                            "    (\n" +
                            "        SELECT si.RefID,\n" +
                            "               si.RefDate ,\n" +
                            "               OrderType,\n" +
                            "               DeliveryTaxRate,\n" +
                            "               ServiceAmount,\n" +
                            "               ServiceTaxRate,\n" +
                            "               DepositRefType,\n" +
                            "               PaymentStatus,\n" +
                            "               DepositRefID,\n" +
                            "      DeliveryAmount,\n" +
                            "      DepositAmount,\n" +
                            "      ReferenceRefID,\n" +
                            "      TotalAmountExemptTax,\n" +
                            "      si.TaxDeduction,\n" +
                            "      si.ShiftRecordID,\n" +
                            "      si.TotalAmountForTax,\n" +
                            "      si.TotalTaxNotPWD,\n" +
                            "      si.RoundingAmount,\n" +
                            "      si.PromotionAmountBeforeTax,\n" +
                            "      si.TaxAmountOfPWD AS TaxAmountOfPWD,\n" +
                            "      si.ZeroRatedSales,\n" +
                            "      si.VATAmount\n" +
                            "        FROM SAInvoice AS si\n" +
                            "        WHERE si.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)))\n" +
                            "    SELECT * FROM tempSA;");
            // Cancelled documents of the shift. Invoices with PaymentStatus 4 and a RefType other
            // than 551 get CancelType 1, and orders with OrderStatus 5 get CancelType 2. The
            // order's OrderID is stored under the RefID column name, since UNION ALL takes its
            // column names from the first SELECT.
            db.execSQL("CREATE TABLE _temSACancel AS\n" +
                    "WITH temSACancel AS (SELECT sic.RefID, sic.TotalAmount, 1 AS CancelType \n" +
                    "FROM SAInvoice AS sic \n" +
                    "WHERE sic.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord) \n" +
                    "AND sic.PaymentStatus = 4 AND sic.RefType <> 551 \n" +
                    "UNION ALL SELECT sic.OrderID, sic.TotalAmount, 2 AS CancelType \n" +
                    "FROM [Order] AS sic \n" +
                    "WHERE sic.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord) AND sic.OrderStatus = 5) \n" +
                    "SELECT * FROM temSACancel");
            db.execSQL("CREATE TABLE _tblCancel(Amount REAL, Quantity INT, CancelType INT)");

            // Reduces the cancellations to at most two rows, one per CancelType, holding the
            // TotalAmount sum with nulls counted as 0 and the document count; each becomes a type
            // 19 detail whose SortOrder is the CancelType.
            db.execSQL("INSERT INTO _tblCancel\n" +
                    "     SELECT SUM(IFNULL(TSC.TotalAmount,0)), COUNT(TSC.RefID), TSC.CancelType\n" +
                    "FROM _temSACancel AS TSC\n" +
                    "GROUP BY TSC.CancelType");
            // _temPayment holds every payment line of the shift's invoices; the inner join with
            // _temSA restricts it to this shift.
            db.execSQL("CREATE TABLE _temPayment AS \n" +
                    "    WITH tempPayment AS ( SELECT *\n" +
                    "    FROM\n" +
                    "    (\n" +
                    "        SELECT PaymentType,\n" +
                    "               sip.RefID,\n" +
                    "               sip.CardID,\n" +
                    "               sip.Amount,\n" +
                    "               sip.SortOrder,\n" +
                    "      PaymentName\n" +
                    "        FROM SAInvoicePayment AS sip\n" +
                    "  INNER JOIN _temSA TS ON TS.RefID = sip.RefID))\n" +
                    "    SELECT * FROM tempPayment;"
            );

            // Fills _Temp from three sources, using only invoices with PaymentStatus 2 or 3. They
            // are item lines with RefDetailType 1, 2 or 3, the delivery fee when OrderType is 3
            // and DeliveryAmount is not 0, and the service fee when OrderType is not 3 and
            // ServiceAmount is not 0. The outer GROUP BY merges sources with the same invoice,
            // order type and tax rate, so items at 10% and a service fee at 10% on one invoice
            // share one row.
            sql = String.format(Locale.US,
                    "INSERT INTO _Temp\n" +
                            "    SELECT T.OrderType,\n" +
                            "           T.TaxRate,\n" +
                            "           IFNULL(SUM(T.RevenuePreTaxAmount), 0) AS RevenuePreTaxAmount,\n" +
                            "           IFNULL(SUM(T.TaxAmount), 0) AS TaxAmount,\n" +
                            "           IFNULL(SUM(T.RevenueAfterTaxAmount), 0) AS RevenueAfterTaxAmount,\n" +
                            "           T.RefID\n" +
                            "    FROM\n" +
                            "    (\n" +
                            "        SELECT tvs.OrderType,\n" +
                            "               tvs.TaxRate,\n" +
                            "               ROUND(SUM(IFNULL(tvs.PreTaxAmount, 0)), %1$d)" +
                            "AS RevenuePreTaxAmount,\n" +
                            "               ROUND(SUM(IFNULL(tvs.TaxAmount, 0)), %1$d)" +
                            "AS TaxAmount,\n" +
                            "               ROUND(SUM(IFNULL(tvs.PreTaxAmount, 0)) + SUM(IFNULL(tvs.TaxAmount, 0)), %1$d)" +
                            "AS RevenueAfterTaxAmount,\n" +
                            "               tvs.RefID\n" +
                            "        FROM _temViewSA AS tvs\n" +
                            "        WHERE (\n" +
                            "                  tvs.PaymentStatus = 2\n" +
                            "                  OR tvs.PaymentStatus = 3\n" +
                            "              )\n" +
                            "              --Chỉ lấy dữ liệu cho món ăn, món ăn thêm, món khác và khách không lấy tiền thừa, không lấy khuyến mại\n" +
                            "              AND (\n" +
                            "                      tvs.RefDetailType = 1\n" +
                            "                      OR tvs.RefDetailType = 2\n" +
                            "                      OR tvs.RefDetailType = 3\n" +
                            "                  )\n" +
                            "        GROUP BY tvs.TaxRate,\n" +
                            "                 tvs.OrderType,\n" +
                            "                 tvs.RefID\n" +
                            "        UNION ALL\n" +
                            "        --Tính toán các mức thuế phí giao hàng \n" +
                            "        SELECT SI.OrderType,\n" +
                            "               SI.DeliveryTaxRate AS TaxRate,\n" +
                            "               CASE " + IsPriceAfterTax + "\n" +
                            "                   WHEN 1 THEN\n" +
                            "                       SUM(ROUND(SI.DeliveryAmount / (1 + IFNULL(SI.DeliveryTaxRate, 0) * 0.01), %1$d))\n" +
                            "                   ELSE\n" +
                            "                       ROUND(SUM(SI.DeliveryAmount), %1$d)" +
                            "\n" +
                            "               END AS RevenuePreTaxAmount,\n" +
                            "               CASE " + IsPriceAfterTax + "\n" +
                            "                   WHEN 1 THEN\n" +
                            "                       ROUND(\n" +
                            "                                SUM(SI.DeliveryAmount\n" +
                            "                                    - ROUND(\n" +
                            "                                               SI.DeliveryAmount / (1 + IFNULL(SI.DeliveryTaxRate, 0) * 0.01),\n" +
                            "%1$d                                               \n" +
                            "                                           )\n" +
                            "                                   ),\n" +
                            "%1$d                                " +
                            "\n" +
                            "                            )\n" +
                            "                   ELSE\n" +
                            "                       ROUND(SUM(SI.DeliveryAmount * IFNULL(SI.DeliveryTaxRate, 0) / 100), %1$d)" +
                            "\n" +
                            "               END AS TaxAmount,\n" +
                            "               CASE " + IsPriceAfterTax + "\n" +
                            "                   WHEN 1 THEN\n" +
                            "                       ROUND(SUM(SI.DeliveryAmount), %1$d)" +
                            "\n" +
                            "                   ELSE\n" +
                            "                       ROUND(\n" +
                            "                                SUM(SI.DeliveryAmount + SI.DeliveryAmount * IFNULL(SI.DeliveryTaxRate, 0) / 100),\n" +
                            "%1$d                                " +
                            "\n" +
                            "                            )\n" +
                            "               END AS RevenueAfterTaxAmount,\n" +
                            "               SI.RefID\n" +
                            "        FROM _temSA AS SI\n" +
                            "        WHERE (\n" +
                            "                  SI.PaymentStatus = 2\n" +
                            "                  OR SI.PaymentStatus = 3\n" +
                            "              )\n" +
                            "              AND SI.OrderType = 3\n" +
                            "              AND SI.DeliveryAmount <> 0\n" +
                            "        GROUP BY SI.DeliveryTaxRate,\n" +
                            "                 SI.OrderType,\n" +
                            "                 SI.RefID\n" +
                            "        UNION ALL\n" +
                            "        --Tính toán các mức thuế cho phí dịch vụ \n" +
                            "        SELECT SI.OrderType,\n" +
                            "               SI.ServiceTaxRate AS TaxRate,\n" +
                            "               CASE " + IsPriceAfterTax + "\n" +
                            "                   WHEN 1 THEN\n" +
                            "                       SUM(ROUND(SI.ServiceAmount / (1 + IFNULL(SI.ServiceTaxRate, 0) * 0.01), %1$d))\n" +
                            "                   ELSE\n" +
                            "                       ROUND(SUM(SI.ServiceAmount), %1$d)" +
                            "\n" +
                            "               END AS RevenuePreTaxAmount,\n" +
                            "               CASE " + IsPriceAfterTax + "\n" +
                            "                   WHEN 1 THEN\n" +
                            "                       ROUND(\n" +
                            "                                SUM(SI.ServiceAmount\n" +
                            "                                    - ROUND(\n" +
                            "                                               SI.ServiceAmount / (1 + IFNULL(SI.ServiceTaxRate, 0) * 0.01),\n" +
                            "%1$d                                               \n" +
                            "                                           )\n" +
                            "                                   ),\n" +
                            "%1$d                                " +
                            "\n" +
                            "                            )\n" +
                            "                   ELSE\n" +
                            "                       ROUND(SUM(SI.ServiceAmount * IFNULL(SI.ServiceTaxRate, 0) / 100), %1$d)" +
                            "\n" +
                            "               END AS TaxAmount,\n" +
                            "               CASE " + IsPriceAfterTax + "\n" +
                            "                   WHEN 1 THEN\n" +
                            "                       ROUND(SUM(SI.ServiceAmount), %1$d)" +
                            "\n" +
                            "                   ELSE\n" +
                            "                       ROUND(\n" +
                            "                                SUM(SI.ServiceAmount + SI.ServiceAmount * IFNULL(SI.ServiceTaxRate, 0) / 100),\n" +
                            "%1$d                                " +
                            "\n" +
                            "                            )\n" +
                            "               END AS RevenueAfterTaxAmount,\n" +
                            "               SI.RefID\n" +
                            "        FROM _temSA AS SI\n" +
                            "        WHERE (\n" +
                            "                  SI.PaymentStatus = 2\n" +
                            "                  OR SI.PaymentStatus = 3\n" +
                            "              )\n" +
                            "              AND SI.OrderType <> 3\n" +
                            "              AND SI.ServiceAmount <> 0\n" +
                            "        GROUP BY SI.ServiceTaxRate,\n" +
                            "                 SI.OrderType,\n" +
                            "                 SI.RefID\n" +
                            "    ) AS T\n" +
                            "    GROUP BY T.TaxRate,\n" +
                            "             T.OrderType,\n" +
                            "             T.RefID\n" +
                            "    ORDER BY T.RefID,\n" +
                            "             T.TaxRate;", roundingDigits);
            // The fee formulas depend on IsPriceAfterTax, with %1$d replaced by roundingDigits. A
            // delivery fee of 110 at 10% with tax-inclusive prices gives pre-tax ROUND(110 / 1.1)
            // = 100, tax 10 and after-tax 110. With tax-exclusive prices it gives pre-tax 110, tax
            // 11 and after-tax 121. A null rate counts as 0 in the arithmetic but stays null in
            // the TaxRate column.
            db.execSQL(sql);

            // Builds one row per invoice, order type, payment type, card and sort order, holding
            // the amount paid. The first source is the _temPayment lines, where a null CardID and
            // the fixed id in the CASE both become no card. Deposits follow by DepositRefType:
            // 5508 and 5511 as PaymentType 2 with SortOrder 100, 1014 and 1021 as PaymentType 1,
            // and 5509 as PaymentType 2 with the deposit's card. For 5509, only invoices without a
            // ReferenceRefID add to Quantity.
            sql = "SELECT T.PaymentType,\n" +
                    "           T.CardID,\n" +
                    "           T.PaymentName,\n" +
                    "           IFNULL(SUM(T.RevenueAfterTaxAmount), 0) AS RevenueAfterTaxAmount,\n" +
                    "           IFNULL(SUM(   CASE\n" +
                    "                             WHEN T.RevenueAfterTaxAmount < 0 THEN\n" +
                    "                                 0\n" +
                    "                             ELSE\n" +
                    "                                 T.Quantity\n" +
                    "                         END\n" +
                    "                     ),\n" +
                    "                  0\n" +
                    "                 ) AS Quantity,\n" +
                    "           T.SortOrder,\n" +
                    "           T.RefID,\n" +
                    "           T.OrderType,\n" +
                    "           T.CardType\n" +
                    "    FROM\n" +
                    "    (\n" +
                    "        SELECT SIP.PaymentType AS PaymentType,\n" +
                    "               SIP.CardID,\n" +
                    "               C.CardName PaymentName,\n" +
                    "               SUM(IFNULL(SIP.Amount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SIP.CardID) Quantity,\n" +
                    "               IFNULL(C.SortOrder, 0) AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM\n" +
                    "        (\n" +
                    "            SELECT PaymentType,\n" +
                    "                   RefID,\n" +
                    "                   CASE\n" +
                    "                       WHEN CardID IS NULL\n" +
                    "                            OR CardID = '00000000-0000-0000-0000-000000000000' THEN\n" +
                    "                           NULL\n" +
                    "                       ELSE\n" +
                    "                           CardID\n" +
                    "                   END AS CardID,\n" +
                    "                   Amount\n" +
                    "            FROM _temPayment\n" +
                    "        ) AS SIP\n" +
                    "            INNER JOIN _temSA AS SI\n" +
                    "                ON SIP.RefID = SI.RefID\n" +
                    "            LEFT OUTER JOIN Card AS C\n" +
                    "                ON C.CardID = SIP.CardID\n" +
                    "        WHERE (\n" +
                    "                  SI.PaymentStatus = 2\n" +
                    "                  OR SI.PaymentStatus = 3\n" +
                    "              )\n" +
                    "        GROUP BY SIP.CardID,\n" +
                    "                 SIP.PaymentType,\n" +
                    "                 C.CardName,\n" +
                    "                 C.SortOrder,\n" +
                    "                 SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin đặt cọc chuyển khoản \n" +
                    "        SELECT 2 PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SI.DepositRefID) Quantity,\n" +
                    "               100 AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "            LEFT OUTER JOIN BADeposit BA\n" +
                    "                ON BA.RefID = SI.DepositRefID\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 5508\n" +
                    "        GROUP BY SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin đặt cọc tiền mặt\n" +
                    "        SELECT 1 PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SI.DepositRefID) Quantity,\n" +
                    "               0 AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 1014\n" +
                    "        GROUP BY SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin trả lại đặt cọc chuyển khoản \n" +
                    "        SELECT 2 PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SI.DepositRefID) Quantity,\n" +
                    "               100 AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "            LEFT OUTER JOIN BADeposit BA\n" +
                    "                ON BA.RefID = SI.DepositRefID\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 5511\n" +
                    "        GROUP BY SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin trả lại đặt cọc tiền mặt\n" +
                    "        SELECT 1 PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(SI.DepositRefID) Quantity,\n" +
                    "               0 AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 1021\n" +
                    "        GROUP BY SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Thông tin đặt cọc thẻ\n" +
                    "        SELECT 2 PaymentType,\n" +
                    "               BA.CardID,\n" +
                    "               C.CardName AS PaymentName,\n" +
                    "               SUM(IFNULL(SI.DepositAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "               SUM(   CASE\n" +
                    "                          WHEN SI.ReferenceRefID IS NULL THEN\n" +
                    "                              1\n" +
                    "                          ELSE\n" +
                    "                              0\n" +
                    "                      END\n" +
                    "                  ) Quantity,\n" +
                    "               IFNULL(C.SortOrder, 0) AS SortOrder,\n" +
                    "               SI.RefID,\n" +
                    "               SI.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temSA AS SI\n" +
                    "            LEFT OUTER JOIN BADeposit BA\n" +
                    "                ON BA.RefID = SI.DepositRefID\n" +
                    "            LEFT OUTER JOIN Card C\n" +
                    "                ON C.CardID = BA.CardID\n" +
                    "        WHERE DepositRefID IS NOT NULL\n" +
                    "              AND (\n" +
                    "                      SI.PaymentStatus = 2\n" +
                    "                      OR SI.PaymentStatus = 3\n" +
                    "                  )\n" +
                    "              AND SI.DepositRefType = 5509\n" +
                    "        GROUP BY BA.CardID,\n" +
                    "                 C.CardName,\n" +
                    "                 C.SortOrder,\n" +
                    "                 SI.RefID,\n" +
                    "                 SI.OrderType\n" +
                    "        -- Lấy tiền TIP\n" +
                    "        UNION ALL\n" +
                    "        SELECT SP.PaymentType,\n" +
                    "               SP.CardID,\n" +
                    "               SP.PaymentName,\n" +
                    "               IFNULL(SUM(IFNULL(-tvs.Amount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               SP.SortOrder,\n" +
                    "               tvs.RefID,\n" +
                    "               tvs.OrderType,\n" +
                    "               SP.CardType\n" +
                    "        FROM _temViewSA AS tvs\n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT DISTINCT P.RefID, P.PaymentType AS PaymentType, MAX(P.SortOrder),\n" +
                    "                CASE\n" +
                    "                    WHEN P.PaymentType = 1 THEN\n" +
                    "                        NULL\n" +
                    "                    ELSE\n" +
                    "                        P.CardID\n" +
                    "                END AS CardID,\n" +
                    "               CASE\n" +
                    "                    WHEN P.PaymentType = 1 THEN\n" +
                    "                        0\n" +
                    "                    ELSE\n" +
                    "                        C.CardType\n" +
                    "                END AS CardType,\n" +
                    "                CASE\n" +
                    "                    WHEN P.PaymentType = 1 THEN\n" +
                    "                        NULL\n" +
                    "                    ELSE\n" +
                    "                        P.PaymentName\n" +
                    "                END AS PaymentName,\n" +
                    "                CASE\n" +
                    "                    WHEN P.PaymentType = 1 THEN\n" +
                    "                        0\n" +
                    "                    ELSE\n" +
                    "                        C.SortOrder\n" +
                    "                END AS SortOrder\n" +
                    "            FROM _temPayment AS P, _temViewSA AS tvs\n" +
                    "                LEFT JOIN Card AS C\n" +
                    "                    ON C.CardID = P.CardID\n" +
                    "            WHERE P.RefID = tvs.RefID\n" +
                    "                  AND (\n" +
                    "                          P.PaymentType = 1\n" +
                    "                          OR P.PaymentType = 2\n" +
                    "                      )\n" +
                    "            GROUP BY P.RefID \n" +
                    "        ) AS SP ON SP.RefID = tvs.RefID \n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT COUNT(_temPayment.RefID) QuantityPayment\n" +
                    "            FROM _temPayment, _temViewSA AS tvs\n" +
                    "            WHERE _temPayment.RefID = tvs.RefID\n" +
                    "        ) AS QT\n" +
                    "        WHERE (\n" +
                    "                  tvs.PaymentStatus = 2\n" +
                    "                  OR tvs.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND tvs.RefDetailType = 5\n" +
                    "              AND QT.QuantityPayment > 0\n" +
                    "        GROUP BY SP.PaymentName,\n" +
                    "                 SP.PaymentType,\n" +
                    "                 SP.CardID,\n" +
                    "                 SP.SortOrder,\n" +
                    "                 tvs.RefID,\n" +
                    "                 tvs.OrderType\n" +
                    "        UNION ALL\n" +
                    "        --Tip đặt cọc tiền mặt\n" +
                    "        SELECT 1 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               IFNULL(SUM(IFNULL(-tvs2.Amount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               0 SortOrder,\n" +
                    "               tvs2.RefID,\n" +
                    "               tvs2.OrderType,\n" +
                    "               0 CardType\n" +
                    "        FROM _temViewSA AS tvs2\n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT COUNT(_temPayment.RefID) QuantityPayment\n" +
                    "            FROM _temPayment, _temViewSA AS tvs2\n" +
                    "            WHERE _temPayment.RefID = tvs2.RefID\n" +
                    "        ) AS P\n" +
                    "        WHERE (\n" +
                    "                  tvs2.PaymentStatus = 2\n" +
                    "                  OR tvs2.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND tvs2.RefDetailType = 5\n" +
                    "              AND P.QuantityPayment = 0\n" +
                    "              AND (\n" +
                    "                      tvs2.DepositRefType = 1014\n" +
                    "                      OR tvs2.DepositRefType = 1021\n" +
                    "                  )\n" +
                    "        GROUP BY tvs2.RefID,\n" +
                    "                 tvs2.OrderType\n" +
                    "        UNION ALL\n" +
                    "        ----Tip đặt cọc thẻ, chuyển khoản\n" +
                    "        SELECT 2 AS PaymentType,\n" +
                    "               B.CardID,\n" +
                    "               B.CardName AS PaymentName,\n" +
                    "               IFNULL(SUM(IFNULL(-tvs3.Amount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               IFNULL(B.SortOrder, 100) AS SortOrder,\n" +
                    "               tvs3.RefID,\n" +
                    "               tvs3.OrderType,\n" +
                    "               B.CardType AS CardType\n" +
                    "        FROM _temViewSA AS tvs3\n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT BA.CardID,\n" +
                    "                   BA.CardName,\n" +
                    "                   CASE\n" +
                    "                       WHEN BA.RefType = 5508 THEN\n" +
                    "                           100\n" +
                    "                       ELSE\n" +
                    "                           C.SortOrder\n" +
                    "                   END AS SortOrder,\n" +
                    "                   C.CardType AS CardType\n" +
                    "            FROM BADeposit BA, _temViewSA AS tvs3\n" +
                    "                LEFT JOIN Card AS C\n" +
                    "                    ON C.CardID = BA.CardID\n" +
                    "            WHERE BA.RefID = tvs3.DepositRefID\n" +
                    "        ) AS B\n" +
                    "            LEFT JOIN\n" +
                    "        (\n" +
                    "            SELECT COUNT(_temPayment.RefID) QuantityPayment\n" +
                    "            FROM _temPayment, _temViewSA AS tvs3\n" +
                    "            WHERE _temPayment.RefID = tvs3.RefID\n" +
                    "        ) AS P\n" +
                    "        WHERE (\n" +
                    "                  tvs3.PaymentStatus = 2\n" +
                    "                  OR tvs3.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND tvs3.RefDetailType = 5\n" +
                    "              AND P.QuantityPayment = 0\n" +
                    "              AND tvs3.DepositRefType in (5508, 5509, 5511)\n" +
                    "                  \n" +
                    "        GROUP BY B.CardID,\n" +
                    "                 B.CardName,\n" +
                    "                 B.SortOrder,\n" +
                    "                 tvs3.RefID,\n" +
                    "                 tvs3.OrderType\n" +
                    "    ) AS T\n" +
                    "    GROUP BY T.PaymentType,\n" +
                    "             T.CardID,\n" +
                    "             T.PaymentName,\n" +
                    "             T.SortOrder,\n" +
                    "             T.RefID,\n" +
                    "             T.OrderType\n" +
                    "    ORDER BY T.RefID,\n" +
                    "             T.OrderType,\n" +
                    "             T.PaymentType,\n" +
                    "             T.SortOrder;";
            // Tip lines (RefDetailType 5) enter with negated amounts. When the QT subquery finds
            // payment lines, they are attached to the invoice's payment type and card. Otherwise
            // they go to cash for deposit types 1014/1021, or to the deposit's card for
            // 5508/5509/5511. QT and P count payment lines across the whole shift, not per
            // invoice. In the outer query, Quantity skips rows with a negative amount, and the
            // RefID ordering keeps each invoice's lines together.
            Cursor cursorSQL = db.rawQuery(sql, null);
            // When no payment row comes back, the split loop is skipped and no type 7 or type 4
            // rows exist; the revenue totals taken straight from _Temp are still produced later.
            boolean isContinue = cursorSQL.moveToFirst();
            if (isContinue) {
                // These are declared outside the row loop, so oldRevenue keeps its last value
                // whenever a lookup below finds no matching _Temp row.
                double oldRevenue = 0;
                int paymentType = 0;
                String cardID = "";
                // Phân bổ từng dòng thanh toán theo các mức thuế của chứng từ, từ mức cao xuống mức thấp
                do {
                    // The payment rows are read by column name, unlike the position-based reads of
                    // the final query.
                    paymentType = cursorSQL.getInt(cursorSQL.getColumnIndex("PaymentType"));
                    cardID = cursorSQL.getString(cursorSQL.getColumnIndex("CardID"));
                    String paymentName = cursorSQL.getString(cursorSQL.getColumnIndex("PaymentName"));
                    double revenueAfterTax = cursorSQL.getDouble(cursorSQL.getColumnIndex("RevenueAfterTaxAmount"));
                    double quantity = cursorSQL.getDouble(cursorSQL.getColumnIndex("Quantity"));
                    int sortOrder = cursorSQL.getInt(cursorSQL.getColumnIndex("SortOrder"));
                    String refID = cursorSQL.getString(cursorSQL.getColumnIndex("RefID"));
                    int orderType = cursorSQL.getInt(cursorSQL.getColumnIndex("OrderType"));
                    int cardType = cursorSQL.getInt(cursorSQL.getColumnIndex("CardType"));
                    // quantityLoop is the number of _Temp rows for this invoice, one per tax-rate
                    // group, and the loop below visits that many rates. An invoice without _Temp
                    // rows gets no split rows and no card-count row.
                    long quantityLoop = DatabaseUtils.queryNumEntries(db, "_Temp", "RefID = ?", new String[]{refID});
                    // sumRevenue is the invoice's total after-tax revenue over its _Temp rows; the
                    // IFNULL fallback of 1 only applies when there are none, and then the loop
                    // does not run.
                    Cursor cursorSumRevenue = db.rawQuery("SELECT IFNULL((SELECT SUM(RevenueAfterTaxAmount) FROM _Temp WHERE RefID = ?), 1)", new String[]{refID});
                    cursorSumRevenue.moveToFirst();
                    double sumRevenue = cursorSumRevenue.getDouble(0);
                    cursorSumRevenue.close();
                    // Starts above any percentage so the first lookup returns the invoice's
                    // highest rate. Each later lookup takes the next rate strictly below the
                    // previous one, walking for example 10, then 8, then 0.
                    Double taxRate = 101d;
                    while (quantityLoop > 0) {
                        // On the last pass for a PaymentType 2 row, a type 4 row records the
                        // payment's Quantity with zero amounts, and the final query sums these
                        // into card counts. Its TaxRate is the rate reached on the previous pass,
                        // or 101 when the invoice has a single rate group.
                        if (paymentType == 2 && quantityLoop == 1) {
                            ContentValues values1 = new ContentValues();
                            String detailPaymentID = MISACommon.generateUuid();
                            values1.put("DetailPaymentID", detailPaymentID);
                            values1.put("OrderType", orderType);
                            values1.put("PaymentType", paymentType);
                            values1.put("CardID", cardID);
                            values1.put("PaymentName", paymentName);
                            values1.put("TaxRate", taxRate);
                            values1.put("RevenuePreTaxAmount", 0);
                            values1.put("TaxAmount", 0);
                            values1.put("RevenueAfterTaxAmount", 0);
                            values1.put("Quantity", quantity);
                            values1.put("CloseBookDetailType", 4);
                            values1.put("SortOrder", sortOrder);
                            values1.put("RefID", refID);
                            values1.put("CardType", cardType);
                            this.db.insert("_TableDetailPayment", null, values1);
                        }
                        quantityLoop--;
                        //Lấy trong Temp những thuế có mức nhỏ hơn taxRate theo chứng từ
                        Cursor cursorByTaxRate = db.rawQuery(String.format(
                                "SELECT " +
                                        "                    T.TaxRate\n" +
                                        "                FROM _Temp AS T\n" +
                                        "                WHERE T.RefID = ?\n" +
                                        "                      AND T.TaxRate < ?\n" +
                                        "                ORDER BY T.TaxRate DESC LIMIT 1"
                        ), new String[]{refID, String.valueOf(taxRate)});
                        // A lower rate exists: move to it and take this invoice's after-tax
                        // revenue at that rate.
                        if (cursorByTaxRate.moveToFirst()) {
                            taxRate = cursorByTaxRate.getDouble(0);

                            Cursor cursorRevenue = db.rawQuery(String.format(
                                    "SELECT " +
                                            "                    RevenueAfterTaxAmount\n" +
                                            "                FROM _Temp\n" +
                                            "                WHERE RefID = ?\n" +
                                            "                      AND TaxRate = ? LIMIT 1"
                            ), new String[]{refID, String.valueOf(taxRate)});
                            if (cursorRevenue.moveToFirst()) {
                                oldRevenue = cursorRevenue.getDouble(0);
                            }
                            cursorRevenue.close();
                        } else {
                            // No lower numeric rate remains: take the invoice's row with a null
                            // TaxRate, and set taxRate to null so the split row is stored without
                            // a rate.
                            Cursor cursorRevenue = db.rawQuery(String.format(
                                    "SELECT " +
                                            "                    RevenueAfterTaxAmount\n" +
                                            "                FROM _Temp\n" +
                                            "                WHERE RefID = ?\n" +
                                            "                      AND TaxRate IS NULL LIMIT 1"
                            ), new String[]{refID});
                            if (cursorRevenue.moveToFirst()) {
                                oldRevenue = cursorRevenue.getDouble(0);
                            }
                            cursorRevenue.close();
                            taxRate = null;
                        }
                        cursorByTaxRate.close();
                        // The invoice's revenue at the current rate is the pool this payment line
                        // draws its share from.
                        double totalRevenueAfterTaxAmount = oldRevenue;
                        double taxAmount;
                        double revenueAfterTaxAmount;
                        // When this payment line equals the whole invoice total, as with a single
                        // payment, it takes the rate's full revenue and tax straight from _Temp,
                        // with no extra rounding. The comparison is an exact double comparison.
                        if (Double.compare(revenueAfterTax, sumRevenue) == 0) //Bằng tổng mệnh giá
                        {
                            Cursor cursorTax;
                            if (taxRate == null) {
                                cursorTax = db.rawQuery(
                                        "SELECT IFNULL((SELECT SUM(TaxAmount) FROM _Temp WHERE RefID = ? AND TaxRate IS NULL), 1)",
                                        new String[]{refID});
                            } else {
                                cursorTax = db.rawQuery(
                                        "SELECT IFNULL((SELECT SUM(TaxAmount) FROM _Temp WHERE RefID = ? AND TaxRate = ?), 1)",
                                        new String[]{refID, String.valueOf(taxRate)});
                            }

                            // Tax is the summed TaxAmount of the current rate, or of the null-rate
                            // rows once taxRate is null.
                            taxAmount = cursorTax.moveToFirst() ? cursorTax.getDouble(0) : 0;
                            cursorTax.close();
                            revenueAfterTaxAmount = totalRevenueAfterTaxAmount;
                        } else {
                            // For a partial payment the rate's revenue is scaled by the payment's
                            // share of the invoice. Take rates 10 (revenue 110) and 0 (revenue
                            // 50), so sumRevenue is 160, and a payment of 80. The 10 pass gets 110
                            // / 160 * 80 = 55 and the 0 pass gets 50 / 160 * 80 = 25, together the
                            // 80 paid.
                            if (Double.compare(sumRevenue, 0) != 0) {
                                Double rate = taxRate == null ? 0D : taxRate;

                                double tempRevenueAfterTax = PreciseNumber.of(totalRevenueAfterTaxAmount).dividedBy(sumRevenue).times(revenueAfterTax).getValue();
                                revenueAfterTaxAmount = MISACommon.roundToDecimals(tempRevenueAfterTax, roundingDigits);
                                if (Double.compare(rate, 0) == 0) {
                                    taxAmount = 0;
                                } else {
                                    // Tax is taken out of the tax-inclusive share: 55 at rate 10
                                    // gives round(55 / 1.1 * 0.1, digits) = 5. A rate of 0, or a
                                    // null rate treated as 0, gives no tax.
                                    taxAmount = MISACommon.roundToDecimals(PreciseNumber.of(revenueAfterTaxAmount).dividedBy((1 + rate * 0.01)).times(rate * 0.01).getValue(), roundingDigits);
                                }
                            } else {
                                // An invoice total of 0 leaves nothing to share, so both amounts
                                // are 0.
                                taxAmount = 0;
                                revenueAfterTaxAmount = 0;
                            }
                        }
                        // Split rows are written only for rates whose invoice revenue is not 0.
                        // RevenuePreTaxAmount is stored as 0, and the final query derives pre-tax
                        // amounts as after-tax minus tax instead.
                        if (Double.compare(totalRevenueAfterTaxAmount, 0) != 0) {
                            ContentValues values1 = new ContentValues();
                            String DetailPaymentID = MISACommon.generateUuid();
                            values1.put("DetailPaymentID", DetailPaymentID);
                            values1.put("OrderType", orderType);
                            values1.put("PaymentType", paymentType);
                            values1.put("CardID", cardID);
                            values1.put("PaymentName", paymentName);
                            values1.put("TaxRate", taxRate);
                            values1.put("RevenuePreTaxAmount", 0);
                            values1.put("TaxAmount", taxAmount);
                            values1.put("RevenueAfterTaxAmount", revenueAfterTaxAmount);
                            values1.put("Quantity", quantity);
                            values1.put("CloseBookDetailType", 7);
                            values1.put("SortOrder", sortOrder);
                            values1.put("RefID", refID);
                            values1.put("CardType", cardType);
                            db.insert("_TableDetailPayment", null, values1);
                        }
                    }
                }
                while (cursorSQL.moveToNext());
            }
            cursorSQL.close();
            //Cập nhật lại tiền thuế và doanh thu phí cho các hóa đơn có nhiều lớn hơn 2 thẻ
            String sql2 = "SELECT RefID,\n" +
                    "           SUM(TaxAmount) AS TaxAmount,\n" +
                    "           SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount\n" +
                    "    FROM _Temp\n" +
                    "    GROUP BY RefID;";
            // Second pass, per invoice: one chosen type 7 row takes the difference between the
            // invoice's _Temp totals and the sum of its other type 7 rows. This puts the rounding
            // differences of the split on that row.
            cursorSQL = db.rawQuery(sql2, null);
            try {
            if (cursorSQL.moveToFirst()) {
                do {
                    String refID = cursorSQL.getString(cursorSQL.getColumnIndex("RefID"));
                    double totalTaxAmount = cursorSQL.getDouble(cursorSQL.getColumnIndex("TaxAmount"));
                    double taxAmount = 0;
                    double totalPreTax = cursorSQL.getDouble(cursorSQL.getColumnIndex("RevenuePreTaxAmount"));
                    double revenuePreTaxAmount = 0;
                    // If the invoice has no type 7 row, this query returns an empty id and the
                    // update below matches nothing. Its RevenuePreTaxAmount is left at the 0 it
                    // was inserted with, except on the chosen row.
                    String detailPaymentID = DatabaseUtils.stringForQuery(this.db, "SELECT IFNULL((SELECT DetailPaymentID FROM _TableDetailPayment WHERE CloseBookDetailType = 7\n" +
                            "                  AND RefID = ?\n" +
                            "            ORDER BY PaymentType DESC,\n" +
                            "                     SortOrder DESC,\n" +
                            "                     TaxRate ASC LIMIT 1), '')", new String[]{refID});
                    // Sums every other type 7 row of the invoice, deriving pre-tax as after-tax
                    // minus tax; being a plain aggregate, it returns one row even when no other
                    // rows exist.
                    String sql3 = "SELECT -1 AS OrderType,\n" +
                            "                   0 AS PaymentType,\n" +
                            "                   NULL AS CardID,\n" +
                            "                   NULL AS PaymentName,\n" +
                            "                   NULL AS TaxRate,\n" +
                            "                   SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                            "                   SUM(TaxAmount) AS TaxAmount,\n" +
                            "                   SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                            "                   COUNT(OrderType) AS Quantity,\n" +
                            "                   1 CloseBookDetailType,\n" +
                            "                   0 SortOrder\n" +
                            "            FROM _TableDetailPayment\n" +
                            "            WHERE DetailPaymentID != ?\n" +
                            "                  AND CloseBookDetailType = 7\n" +
                            "                  AND RefID = ?\n";
                    Cursor cursorSum = db.rawQuery(sql3, new String[]{detailPaymentID, refID});
                    try {
                        cursorSum.moveToFirst();
                        if (cursorSum.moveToFirst()) {
                            revenuePreTaxAmount = cursorSum.getDouble(cursorSum.getColumnIndex("RevenuePreTaxAmount"));
                            taxAmount = cursorSum.getDouble(cursorSum.getColumnIndex("TaxAmount"));
                        }
                    } finally {
                        cursorSum.close();
                    }

                    // Sets the chosen row to the invoice totals minus the others. With _Temp
                    // totals of pre-tax 150 and tax 10, and other rows summing to pre-tax 25 and
                    // tax 0, the chosen row gets pre-tax 125 and tax 10.
                    db.execSQL("UPDATE _TableDetailPayment SET RevenuePreTaxAmount = ? - IFNULL(?, 0), TaxAmount = ? - IFNULL(?, 0) WHERE DetailPaymentID = ?", new Object[]{String.valueOf(totalPreTax), String.valueOf(revenuePreTaxAmount), String.valueOf(totalTaxAmount), String.valueOf(taxAmount), detailPaymentID});

                }
                while (cursorSQL.moveToNext());
            }
            } finally {
                cursorSQL.close();
            }
            //Lấy item tiền tip
            cursor = db.rawQuery("SELECT CASE WHEN P.PaymentType IS NULL THEN (CASE WHEN SI.DepositRefType = 1014 OR SI.DepositRefType = 1021 THEN 1 ELSE (CASE WHEN SI.DepositRefType = 5508 OR SI.DepositRefType = 5509 OR SI.DepositRefType = 5511 THEN 2 ELSE NULL END) END) ELSE P.PaymentType END AS PaymentType, SI.Amount, MAX(P.SortOrder) FROM _temViewSA AS SI LEFT JOIN _temPayment AS P ON SI.RefID = P.RefID WHERE SI.RefDetailType = 5 GROUP BY SI.RefID\n", null);
            List<TipPayment> lstTipPayment = new ArrayList<>();
            try {
                if (cursor.moveToFirst()) {
                    do {
                        TipPayment tipPayment = new TipPayment();
                        tipPayment.setPaymentType(cursor.getInt(cursor.getColumnIndex("PaymentType")));
                        tipPayment.setAmount(cursor.getDouble(cursor.getColumnIndex("Amount")));
                        lstTipPayment.add(tipPayment);
                    }
                    while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            // Counts and totals tips by kind; tips whose type matches neither
            // InvoicePaymentType.CASH nor CARD are left out of both.
            int quantityCash = 0;
            int quantityCard = 0;
            double tipCashAmount = 0;
            double tipCardAmount = 0;

            for (TipPayment tipPayment : lstTipPayment) {
                if (tipPayment.getPaymentType() == InvoicePaymentType.CASH.getValue()) {
                    quantityCash++;
                    tipCashAmount += tipPayment.getAmount();
                } else {
                    if (tipPayment.getPaymentType() == InvoicePaymentType.CARD.getValue()) {
                        quantityCard++;
                        tipCardAmount += tipPayment.getAmount();
                    }
                }
            }
            //Tip cho tiền mặt
            ContentValues values1 = new ContentValues();
            // Cash tip row of type 2 with OrderType and PaymentType -1, written even when the
            // shift had no cash tips.
            values1.put("DetailPaymentID", MISACommon.generateUuid());
            values1.put("OrderType", -1);
            values1.put("PaymentType", -1);
            values1.putNull("CardID");
            values1.putNull("PaymentName");
            // When cash tips exist, the whole amount is booked as pre-tax with no tax and no rate.
            // When none exist, the 19% split below runs on an amount of 0 and stores zeros with
            // TaxRate 19.
            if (quantityCash > 0) {
                values1.putNull("TaxRate");
                values1.put("RevenuePreTaxAmount", tipCashAmount);
                values1.put("TaxAmount", 0);
            } else {
                values1.put("TaxRate", 19);
                values1.put("RevenuePreTaxAmount", PreciseNumber.subtract(tipCashAmount, MISACommon.roundToDecimals(PreciseNumber.divide(tipCashAmount, 1.19).times((0.19)).getValue(), roundingDigits)).getValue());
                values1.put("TaxAmount", MISACommon.roundToDecimals(PreciseNumber.divide(tipCashAmount, 1.19).times((0.19)).getValue(), roundingDigits));
            }
            values1.put("RevenueAfterTaxAmount", tipCashAmount);
            // Quantity counts invoices with a cash tip, because the tip query returns one row per
            // invoice.
            values1.put("Quantity", quantityCash);
            values1.put("CloseBookDetailType", 2);
            values1.put("SortOrder", 0);
            values1.put("CardType", 0);
            values1.putNull("RefID");
            db.insert("_TableDetailPayment", null, values1);

            //Tip cho thẻ
            ContentValues valuesA = new ContentValues();
            // Card tip row, always written, with the card tip total split at a fixed 19% rate.
            valuesA.put("DetailPaymentID", MISACommon.generateUuid());
            valuesA.put("OrderType", -1);
            valuesA.put("PaymentType", -1);
            valuesA.putNull("CardID");
            valuesA.putNull("PaymentName");
            valuesA.put("TaxRate", 19);
            // The tax is the 19% part inside the total: a card tip total of 119 with 2 digits
            // gives tax round(119 / 1.19 * 0.19) = 19 and pre-tax 119 - 19 = 100.
            valuesA.put("RevenuePreTaxAmount", PreciseNumber.subtract(tipCardAmount, MISACommon.roundToDecimals(PreciseNumber.divide(tipCardAmount, 1.19).times((0.19)).getValue(), roundingDigits)).getValue());
            valuesA.put("TaxAmount", MISACommon.roundToDecimals(PreciseNumber.divide(tipCardAmount, 1.19).times((0.19)).getValue(), roundingDigits));
            valuesA.put("RevenueAfterTaxAmount", tipCardAmount);
            valuesA.put("Quantity", quantityCard);
            valuesA.put("CloseBookDetailType", 2);
            valuesA.put("SortOrder", 0);
            values1.put("CardType", 0);
            valuesA.putNull("RefID");
            db.insert("_TableDetailPayment", null, valuesA);
            // Builds every detail row of the close book in one UNION ALL. It starts with type 3
            // rows per InventoryItemType group, tagged with PaymentType 1, 2 or 3 instead of a
            // real payment type; the first group's Quantity skips RefDetailType 2 lines. Then come
            // the split per payment type, card and rate (type 7) and per order type (type 5), the
            // tips (type 2), overall revenue from _Temp (type 1, SortOrder 0) and revenue per rate
            // (type 1, SortOrder 1).
            sql = "SELECT           CBD.CloseBookDetailType,\n" +
                    "           CBD.PaymentType,\n" +
                    "           CBD.CardID,\n" +
                    "           CBD.PaymentName,\n" +
                    "           CBD.OrderType,\n" +
                    "           CBD.SortOrder,\n" +
                    "           CBD.TaxRate,\n" +
                    "           CBD.RevenuePreTaxAmount,\n" +
                    "           CBD.TaxAmount,\n" +
                    "           CBD.RevenueAfterTaxAmount,\n" +
                    "           CBD.Quantity,\n" +
                    "           CBD.CardType\n" +
                    "    FROM\n" +
                    "    (\n" +
                    "        -- Lấy thông tin món ăn                         \n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               1 AS PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               IFNULL(SUM(IFNULL(SI.PreTaxAmount, 0)), 0) AS RevenuePreTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.TaxAmount, 0)), 0) AS TaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.PreTaxAmount, 0)) + SUM(IFNULL(SI.TaxAmount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(   CASE\n" +
                    "                                        WHEN SI.RefDetailType = 2 THEN\n" +
                    "                                            0\n" +
                    "                                        ELSE\n" +
                    "                                            SI.Quantity\n" +
                    "                                    END,\n" +
                    "                                    0\n" +
                    "                                )\n" +
                    "                         ),\n" +
                    "                      0\n" +
                    "                     ) Quantity,\n" +
                    "               3 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temViewSA AS SI\n" +
                    "        WHERE (\n" +
                    "                  SI.PaymentStatus = 2\n" +
                    "                  OR SI.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND si.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "              AND (\n" +
                    "                      SI.InventoryItemType = 1\n" +
                    "                      OR SI.InventoryItemType = 2\n" +
                    "                      OR SI.InventoryItemType = 3\n" +
                    "                  )\n" +
                    "        UNION ALL\n" +
                    "        -- Lấy thông tin đồ uống\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               2 AS PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               IFNULL(SUM(IFNULL(SI.PreTaxAmount, 0)), 0) AS RevenuePreTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.TaxAmount, 0)), 0) AS TaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.PreTaxAmount, 0)) + SUM(IFNULL(SI.TaxAmount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SI.Quantity, 0)), 0) Quantity,\n" +
                    "               3 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temViewSA AS SI\n" +
                    "        WHERE (\n" +
                    "                  SI.PaymentStatus = 2\n" +
                    "                  OR SI.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND (\n" +
                    "                      SI.InventoryItemType = 5\n" +
                    "                      OR SI.InventoryItemType = 6\n" +
                    "                      OR SI.InventoryItemType = 10\n" +
                    "                  )\n" +
                    "        UNION ALL\n" +
                    "        -- Lấy thông tin loại khác\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               3 AS PaymentType,\n" +
                    "               NULL CardID,\n" +
                    "               NULL PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               IFNULL(SUM(IFNULL(SID.PreTaxAmount, 0)), 0) AS RevenuePreTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SID.TaxAmount, 0)), 0) AS TaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SID.PreTaxAmount, 0)) + SUM(IFNULL(SID.TaxAmount, 0)), 0) AS RevenueAfterTaxAmount,\n" +
                    "               IFNULL(SUM(IFNULL(SID.Quantity, 0)), 0) Quantity,\n" +
                    "               3 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temViewSA AS SID\n" +
                    "        WHERE (\n" +
                    "                  SID.PaymentStatus = 2\n" +
                    "                  OR SID.PaymentStatus = 3\n" +
                    "              )\n" +
                    "              AND (\n" +
                    "                      SID.InventoryItemType = 4\n" +
                    "                      OR SID.InventoryItemType = 7\n" +
                    "                      OR SID.InventoryItemType = 8\n" +
                    "                      OR SID.InventoryItemType = 9\n" +
                    "                      OR SID.InventoryItemType = 10\n" +
                    "                  )\n" +
                    "        UNION ALL\n" +
                    "        -- Lấy thông tin kế toán\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               T.CardID,\n" +
                    "               C.CardName PaymentName,\n" +
                    "               T.TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(T.RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               SUM(T.Quantity) AS Quantity,\n" +
                    "               7 CloseBookDetailType,\n" +
                    "               T.SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "            LEFT JOIN Card C\n" +
                    "                ON C.CardID = T.CardID\n" +
                    "        WHERE CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType,\n" +
                    "                 T.CardID,\n" +
                    "                 C.CardName,\n" +
                    "                 T.TaxRate,\n" +
                    "                 T.SortOrder\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin theo loại Order\n" +
                    "        SELECT OrderType,\n" +
                    "               -1 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(OrderType) AS Quantity,\n" +
                    "               5 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment\n" +
                    "        WHERE CloseBookDetailType = 7\n" +
                    "        GROUP BY OrderType\n" +
                    "        UNION ALL\n" +
                    "        -- Lấy thông tin tiền TIP\n" +
                    "        SELECT T.OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               T.CardID,\n" +
                    "               T.PaymentName,\n" +
                    "               T.TaxRate,\n" +
                    "               IFNULL(SUM(T.RevenuePreTaxAmount), 0) RevenuePreTaxAmount,\n" +
                    "               IFNULL(SUM(T.TaxAmount), 0) TaxAmount,\n" +
                    "               IFNULL(SUM(T.RevenueAfterTaxAmount), 0) AS RevenueAfterTaxAmount,\n" +
                    "               IFNULL(SUM(T.Quantity), 0) Quantity,\n" +
                    "               2 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE CloseBookDetailType = 2\n" +
                    "        GROUP BY T.OrderType,\n" +
                    "                 T.PaymentType,\n" +
                    "                 T.CardID,\n" +
                    "                 T.PaymentName,\n" +
                    "                 T.TaxRate\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin tổng doanh thu\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(OrderType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               0 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _Temp\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu theo mức thuế\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               TaxRate,\n" +
                    "               SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               COUNT(OrderType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               1 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _Temp\n" +
                    "        GROUP BY TaxRate\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu tiền mặt\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               2 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE T.PaymentType = 1\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType\n" +
                    "\n" +
                    "        --UNION ALL\n" +
                    "        ----Lấy thông tin doanh thu thẻ\n" +
                    "        --SELECT \n" +
                    "        -- -1 AS OrderType,\n" +
                    "        -- PaymentType,\n" +
                    "        -- NULL AS CardID,\n" +
                    "        -- NULL PaymentName,\n" +
                    "        -- NULL AS TaxRate,\n" +
                    "        -- SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "        -- SUM(TaxAmount) AS TaxAmount,\n" +
                    "        -- SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "        -- COUNT(OrderType) AS Quantity,\n" +
                    "        -- 1 CloseBookDetailType,\n" +
                    "        -- -1 SortOrder\n" +
                    "        --FROM @TableDetailPayment\n" +
                    "        --WHERE PaymentType = 2 AND CloseBookDetailType = 7\n" +
                    "        --GROUP BY PaymentType\n" +
                    "\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu từng loại thẻ\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               T.CardID,\n" +
                    "               T.PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType AND ((T.CardID IS NULL AND TP.CardID IS NULL) OR t.CardID = TP.CardID)) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               T.SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T  \n" +
                    "        WHERE T.PaymentType = 2\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType,\n" +
                    "                 T.CardID,\n" +
                    "                 T.PaymentName,\n" +
                    "                 T.SortOrder\n" +
                    "\n" +
                    "        --UNION ALL\n" +
                    "        ----Lấy thông tin doanh thu hình thức khác\n" +
                    "        --SELECT \n" +
                    "        -- -1 AS OrderType,\n" +
                    "        -- 3 AS PaymentType,\n" +
                    "        -- NULL AS CardID,\n" +
                    "        -- NULL AS PaymentName,\n" +
                    "        -- NULL AS TaxRate,\n" +
                    "        -- SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "        -- SUM(TaxAmount) AS TaxAmount,\n" +
                    "        -- SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "        -- COUNT(OrderType) AS Quantity,\n" +
                    "        -- 1 CloseBookDetailType,\n" +
                    "        -- 5 SortOrder\n" +
                    "        --FROM @TableDetailPayment\n" +
                    "        --WHERE PaymentType > 2 AND CloseBookDetailType = 7\n" +
                    "\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu Ghi nợ\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(RevenueAfterTaxAmount - TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               6 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T  \n" +
                    "        WHERE T.PaymentType = 3\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin doanh thu Voucher\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               6 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T  \n" +
                    "        WHERE T.PaymentType = 4\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType\n" +
                    "        UNION ALL\n" +
                    "  --Lấy thông tin doanh thu Điểm\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               1 CloseBookDetailType,\n" +
                    "               6 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T  \n" +
                    "        WHERE T.PaymentType = 6\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType\n" +
                    "        UNION ALL\n" +
                    "        --Lấy thông tin số lượng thẻ\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               PaymentType,\n" +
                    "               CardID,\n" +
                    "               PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               0 AS TaxAmount,\n" +
                    "               0 AS RevenueAfterTaxAmount,\n" +
                    "               SUM(Quantity) AS Quantity,\n" +
                    "               4 AS CloseBookDetailType,\n" +
                    "               SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment\n" +
                    "        WHERE CloseBookDetailType = 4\n" +
                    "        GROUP BY PaymentType,\n" +
                    "                 CardID,\n" +
                    "                 PaymentName,\n" +
                    "                 SortOrder\n" +
                    "  UNION ALL\n" +
                    "        SELECT    -1 AS OrderType ,\n" +
                    "                -2 AS PaymentType ,\n" +
                    "                NULL AS CardID ,\n" +
                    "                NULL AS PaymentName ,\n" +
                    "                NULL AS TaxRate ,\n" +
                    "                0 AS RevenuePreTaxAmount ,\n" +
                    "                0 AS TaxAmount ,\n" +
                    "                IFNULL(SUM(IFNULL(TotalAmount,0)),0)  AS RevenueAfterTaxAmount ,\n" +
                    "                0 AS Quantity ,\n" +
                    "                1 AS CloseBookDetailType ,\n" +
                    "                9 AS SortOrder,\n" +
                    "                0 AS CardType\n" +
                    "        FROM      CAReceipt\n" +
                    "        WHERE     ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "                AND RefType = 5502\n" +
                    "        UNION ALL\n" +
                    "        SELECT    -1 AS OrderType ,\n" +
                    "                -2 AS PaymentType ,\n" +
                    "                CardID ,\n" +
                    "                NULL AS PaymentName ,\n" +
                    "                NULL AS TaxRate ,\n" +
                    "                0 AS RevenuePreTaxAmount ,\n" +
                    "                0 AS TaxAmount ,\n" +
                    "                IFNULL(SUM(IFNULL(TotalAmount,0)),0)  AS RevenueAfterTaxAmount ,\n" +
                    "                0 AS Quantity ,\n" +
                    "                1 AS CloseBookDetailType ,\n" +
                    "                9 AS SortOrder,\n" +
                    "                0 AS CardType\n" +
                    "        FROM      BADeposit\n" +
                    "        WHERE     ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "                AND RefType = 5507\n" +
                    "  GROUP BY CardID  \n" +
                    "  UNION ALL\n" +
                    "  --Tổng tiền miễn thuế\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   SUM(IFNULL(TotalAmountExemptTax, 0)) AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TotalAmountExemptTax, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   8 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tổng tiền thuế được miễn trừ\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   SUM(IFNULL(TaxDeduction, 0)) AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TaxDeduction, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   9 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    " --Tổng tiền phí giao hàng\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "      (SUM(IFNULL(DeliveryAmount, 0)) - SUM(IFNULL(DeliveryAmount, 0) * IFNULL(DeliveryTaxRate, 0) / 100)) AS RevenuePreTaxAmount,\n" +
                    "               SUM(IFNULL(DeliveryAmount, 0) * IFNULL(DeliveryTaxRate, 0) / 100) AS TaxAmount,\n" +
                    "               (SUM(IFNULL(DeliveryAmount, 0))) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               10 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temSA\n" +
                    "        WHERE PaymentStatus <> 1\n" +
                    "        --Tổng tiền phí dịch vụ\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               (SUM(IFNULL(ServiceAmount, 0)) - SUM(IFNULL(ServiceAmount, 0) * IFNULL(ServiceTaxRate, 0) / 100)) AS RevenuePreTaxAmount,\n" +
                    "               SUM(IFNULL(ServiceAmount, 0) * IFNULL(ServiceTaxRate, 0) / 100) AS TaxAmount,\n" +
                    "               (SUM(IFNULL(ServiceAmount, 0))) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               21 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temSA\n" +
                    "        WHERE PaymentStatus <> 1\n" +
                    "UNION ALL \n" +
                    "  --Tổng tiền bị tính thuế\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TotalAmountForTax, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   11 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,  \n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  UNION ALL\n" +
                    "  --Tiền thuế\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TotalTaxNotPWD, 0)) AS RevenueAfterTaxAmount, \n" +
                    "   0 AS Quantity,\n" +
                    "   12 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tổng tiền làm tròn\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(RoundingAmount, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   13 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tổng tiền km trước thuế\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(PromotionAmountBeforeTax, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   14 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tổng tiền thuế người già được miễn\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(TaxAmountOfPWD, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   15 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,\n" +
                    "   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    "  --Tip tiền mặt\n" +
                    "  UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               0 AS TaxAmount,\n" +
                    "               (SELECT (CASE WHEN SUM(TP.Amount) > SUM(T.RevenueAfterTaxAmount) THEN (SUM(TP.Amount) - SUM(T.RevenueAfterTaxAmount)) ELSE 0 END) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType AND TP.RefID = T.RefID) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               16 CloseBookDetailType,\n" +
                    "               2 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE T.PaymentType = 1\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType,\n" +
                    "    T.RefID\n" +
                    "  --Tip tiền thẻ\n" +
                    "  UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               T.PaymentType,\n" +
                    "               T.CardID,\n" +
                    "               T.PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               0 AS TaxAmount,\n" +
                    "               (SELECT (CASE WHEN SUM(TP.Amount) > SUM(T.RevenueAfterTaxAmount) THEN (SUM(TP.Amount) - SUM(T.RevenueAfterTaxAmount)) ELSE 0 END) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType AND TP.RefID = T.RefID AND ((TP.CardID IS NULL AND T.CardID IS NULL) OR TP.CardID = T.CardID)) AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               17 CloseBookDetailType,\n" +
                    "               2 SortOrder,\n" +
                    "               T.CardType AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE T.PaymentType = 2\n" +
                    "              AND T.CloseBookDetailType = 7\n" +
                    "        GROUP BY T.PaymentType,\n" +
                    "    T.RefID,\n" +
                    "    T.CardID\n" +
                    "  --Tổng tiền km trước thuế\n" +
                    "  UNION ALL\n" +
                    "  SELECT -1 AS OrderType,\n" +
                    "   0 AS PaymentType,\n" +
                    "   NULL AS CardID,\n" +
                    "   NULL AS PaymentName, \n" +
                    "   NULL AS TaxRate,\n" +
                    "   0 AS RevenuePreTaxAmount,\n" +
                    "   0 AS TaxAmount,\n" +
                    "   SUM(IFNULL(ZeroRatedSales, 0)) AS RevenueAfterTaxAmount,\n" +
                    "   0 AS Quantity,\n" +
                    "   18 AS CloseBookDetailType,\n" +
                    "   0 AS SortOrder,   0 AS CardType\n" +
                    "  FROM _temSA\n" +
                    "  WHERE PaymentStatus <> 1\n" +
                    " UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               0 AS TaxAmount,\n" +
                    "               TSC.Amount AS RevenueAfterTaxAmount,\n" +
                    "               TSC.Quantity AS Quantity,\n" +
                    "               19 AS CloseBookDetailType,\n" +
                    "               TSC.CancelType AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _tblCancel AS TSC \n" +
                    "--Tổng tiền thuế, dùng cho nhà hàng giá không bao gồm thuế\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               0 AS RevenuePreTaxAmount,\n" +
                    "               SUM(IFNULL(VATAmount, 0)) AS TaxAmount,\n" +
                    "               0 AS RevenueAfterTaxAmount,\n" +
                    "               0 AS Quantity,\n" +
                    "               20 AS CloseBookDetailType,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _temSA\n" +
                    "        WHERE PaymentStatus <> 1\n" +
                    "        --Sử dụng Voucher\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType,\n" +
                    "               0 AS PaymentType ,\n" +
                    "               NULL AS CardID,\n" +
                    "               NULL AS PaymentName,\n" +
                    "               NULL AS TaxRate,\n" +
                    "               SUM(T.RevenueAfterTaxAmount - T.TaxAmount) AS RevenuePreTaxAmount,\n" +
                    "               SUM(T.TaxAmount) AS TaxAmount,\n" +
                    "               SUM(RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "               (SELECT COUNT(1) FROM _temPayment TP WHERE TP.PaymentType = T.PaymentType) AS Quantity,\n" +
                    "               24 CloseBookDetailType,\n" +
                    "               0 SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM _TableDetailPayment T\n" +
                    "        WHERE T.PaymentType = 4\n" +
                    "           AND T.CloseBookDetailType = 7\n" +
                    "        --Phát hành Voucher\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType ,\n" +
                    "               0 AS PaymentType ,\n" +
                    "               NULL AS CardID ,\n" +
                    "               NULL AS PaymentName ,\n" +
                    "               NULL AS TaxRate ,\n" +
                    "               0 AS RevenuePreTaxAmount ,\n" +
                    "               0 AS TaxAmount ,\n" +
                    "               IFNULL(SUM(IFNULL(TotalAmount,0)),0) AS RevenueAfterTaxAmount ,\n" +
                    "               0 AS Quantity ,\n" +
                    "               25 AS CloseBookDetailType ,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM CAReceipt\n" +
                    "        WHERE ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "           AND RefType = 1010\n" +
                    "        UNION ALL\n" +
                    "        SELECT -1 AS OrderType ,\n" +
                    "               0 AS PaymentType ,\n" +
                    "               NULL AS CardID ,\n" +
                    "               NULL AS PaymentName ,\n" +
                    "               NULL AS TaxRate ,\n" +
                    "               0 AS RevenuePreTaxAmount ,\n" +
                    "               0 AS TaxAmount ,\n" +
                    "               IFNULL(SUM(IFNULL(TotalAmount,0)),0) AS RevenueAfterTaxAmount ,\n" +
                    "               0 AS Quantity ,\n" +
                    "               25 AS CloseBookDetailType ,\n" +
                    "               0 AS SortOrder,\n" +
                    "               0 AS CardType\n" +
                    "        FROM BADeposit\n" +
                    "        WHERE ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord)\n" +
                    "           AND RefType = 5504\n" +
                    "  ) AS CBD\n" +
                    " ORDER BY CBD.CloseBookDetailType,\n" +
                    "            CBD.OrderType,\n" +
                    "            CBD.PaymentType,\n" +
                    "            CBD.SortOrder ASC,\n" +
                    "            CBD.TaxRate DESC;";
            // Further sections give type 1 revenue per payment type and type 4 card counts.
            // PaymentType -2 rows come from CAReceipt RefType 5502 and BADeposit RefType 5507.
            // Invoice header totals over PaymentStatus other than 1 give types 8-15, 18, 20 and
            // 21, and types 16 and 17 hold paid amount above split revenue per invoice.
            // Cancellations are type 19, voucher use type 24, CAReceipt 1010 and BADeposit 5504
            // type 25. Rows are ordered by type, order type, payment type, SortOrder and
            // descending rate.
            cursor = db.rawQuery(sql, null);
            // One id ties every detail row to the header saved at the end.
            String closeBookID = MISACommon.generateUuid();
            while (cursor.moveToNext()) {
                String closeBookDetailID = MISACommon.generateUuid();
                // Values are read by position, so these indexes must follow the outer SELECT list:
                // type, payment type, card, name, order type, sort order, rate, pre-tax, tax,
                // after-tax, quantity and card type.
                int closeBookDetailType = cursor.getInt(0);
                int paymentType = cursor.getInt(1);
                String cardID = cursor.getString(2);
                String paymentName = cursor.getString(3);
                int orderType = cursor.getInt(4);
                int sortOrder = cursor.getInt(5);
                // A null rate stays null instead of becoming 0, which keeps rate-less rows apart
                // from 0% rows.
                Double taxRate = null;
                if (!cursor.isNull(6)) {
                    taxRate = cursor.getDouble(6);
                }
                double revenuePreTaxAmount = cursor.getDouble(7);
                double taxAmount = cursor.getDouble(8);
                double revenueAfterTaxAmount = cursor.getDouble(9);
                double quantity = cursor.getDouble(10);
                int cardType = cursor.getInt(11);

                CloseBookDetailBase closeBookDetailBase = new CloseBookDetailBase();
                closeBookDetailBase.setCloseBookDetailID(closeBookDetailID);
                closeBookDetailBase.setCloseBookID(closeBookID);
                closeBookDetailBase.setCloseBookDetailType(closeBookDetailType);
                closeBookDetailBase.setPaymentType(paymentType);
                closeBookDetailBase.setCardID(cardID);
                closeBookDetailBase.setPaymentName(paymentName);
                closeBookDetailBase.setOrderType(orderType);
                closeBookDetailBase.setSortOrder(sortOrder);
                closeBookDetailBase.setTaxRate(taxRate);
                closeBookDetailBase.setRevenuePreTaxAmount(revenuePreTaxAmount);
                closeBookDetailBase.setTaxAmount(taxAmount);
                closeBookDetailBase.setRevenueAfterTaxAmount(revenueAfterTaxAmount);
                closeBookDetailBase.setQuantity(quantity);
                closeBookDetailBase.setCardType(cardType);
                // Each row is marked as an addition for saveData.
                closeBookDetailBase.setEditMode(EditMode.ADD.getValue());
                Date createdDate = MISACommon.getCurrentDate();
                closeBookDetailBase.setCreatedDate(createdDate);
                closeBookDetailBase.setModifiedDate(createdDate);
                closeBookDetailBase.setCreatedBy(MISACommon.getCachedUserFullName());
                closeBookDetailBase.setModifiedBy(MISACommon.getCachedUserFullName());
                lstCloseBookDetailBase.add(closeBookDetailBase);
            }
            cursor.close();
            // Lưu dữ liệu cho bảng CloseBookDetail
            CloseBookDetailDB.getInstance().saveData(lstCloseBookDetailBase);
            // A second id table also carries the shift's StartTime and EndTime from ShiftRecord.
            // If no ShiftRecord row has this id it stays empty: the _Variables counts come out 0
            // or null and both dates fall back to now.
            db.execSQL("CREATE TABLE _tempShiftRecord2(ShiftRecordID TEXT, StartTime DATETIME, EndTime DATETIME);");
            db.execSQL("INSERT INTO _tempShiftRecord2 SELECT ShiftRecordID, StartTime, EndTime FROM ShiftRecord WHERE ShiftRecordID = ?", new Object[]{shiftRecordID});
            // _Variables is a one-row scratch table seeded with zeros, and each UPDATE overwrites
            // one column with a subquery. A COUNT subquery yields 0 on no rows, while a SUM
            // subquery yields NULL, so amount columns can end up NULL rather than 0. Invoice
            // counts skip PaymentStatus 1 and 4, cancelled invoices have PaymentStatus 4, and
            // cancelled orders have OrderStatus 5 with no invoice referencing them.
            sql = "\n" +
                    "\n" +
                    "    CREATE TABLE _Variables(\n" +
                    "        TotalSAInvoice DOUBLE,      \n" +
                    "        TotalSAInvoiceCancel DOUBLE,\n" +
                    "        TotalSAInvoiceCancelAmount DOUBLE,\n" +
                    "        TotalOrderCancel DOUBLE,\n" +
                    "        TotalOrderCancelAmount DOUBLE,\n" +
                    "        TotalBookingCancel DOUBLE,\n" +
                    "        TotalBookingCancelAmount DOUBLE,\n" +
                    "        TotalCustomer DOUBLE,\n" +
                    "        TotalSAInvoiceDiscount DOUBLE,\n" +
                    "        TotalSAInvoiceDiscountAmount DOUBLE,\n" +
                    "        QuantityServeAtRestaurant DOUBLE,\n" +
                    "        QuantityDelivery DOUBLE,\n" +
                    "        QuantityTakeAway DOUBLE,\n" +
                    "        FirstRefNo TEXT,\n" +
                    "        LastRefNo TEXT,\n" +
                    "      FirstCancelRefNo TEXT, \n" +
                    "        LastCancelRefNo TEXT,\n" +
                    "        AmountOfAdditionalItem DOUBLE,\n" +
                    "      FromDate DATETIME,\n" +
                    "      ToDate DATETIME\n" +
                    "    );\n" +
                    "\n" +
                    "    INSERT INTO _Variables VALUES (0,0,0,0,0,0,0,0,0,0,0,0,0,NULL, NULL, NULL, NULL, 0, NULL, NULL);\n  \n" +
                    "\n" +
                    "  --Tổng số hóa đơn (bao gồm cả hóa đơn hủy)\n" +
                    "        UPDATE _Variables SET TotalSAInvoice = (\n" +
                    "        SELECT  COUNT(RefID)\n" +
                    "        FROM    ( SELECT    SI.RefID\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     SI.PaymentStatus != 1\n" +
                    "                            AND SI.PaymentStatus != 4\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                ));   \n" +
                    "\n" +
                    "  --Tổng hóa đơn hủy\n" +
                    "        UPDATE _Variables SET TotalSAInvoiceCancel = (\n" +
                    "        SELECT  COUNT(RefID)\n" +
                    "        FROM    ( SELECT    SI.RefID ,\n" +
                    "                            SI.TotalAmount ,\n" +
                    "                            SI.TipAmount\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     ( SI.PaymentStatus = 4\n" +
                    "                            )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                ));\n" +
                    "\n" +
                    "        UPDATE _Variables SET TotalSAInvoiceCancelAmount = (\n" +
                    "        SELECT  SUM((TotalAmount) - IFNULL(TipAmount, 0))\n" +
                    "        FROM    ( SELECT    SI.RefID ,\n" +
                    "                            SI.TotalAmount ,\n" +
                    "                            SI.TipAmount\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     ( SI.PaymentStatus = 4\n" +
                    "                            )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                ));                \n" +
                    "\n" +
                    "\n" +
                    "        --Tổng số order hủy, số tiền order hủy      \n" +
                    "        UPDATE _Variables SET TotalOrderCancel = (\n" +
                    "        SELECT  COUNT(OrderID)\n" +
                    "        FROM    ( SELECT    o.OrderID ,\n" +
                    "                            o.TotalAmount\n" +
                    "                  FROM      [Order] AS o      \n" +
                    "                  WHERE     OrderStatus = 5\n" +
                    "                            AND o.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                            AND o.OrderID NOT IN (SELECT OrderID From SAInvoice)\n" +
                    "                ));\n" +
                    "\n" +
                    "        UPDATE _Variables SET TotalOrderCancelAmount = (\n" +
                    "        SELECT  SUM(TotalAmount)\n" +
                    "        FROM    ( SELECT    o.OrderID ,\n" +
                    "                            o.TotalAmount\n" +
                    "                  FROM      [Order] AS o      \n" +
                    "                  WHERE     OrderStatus = 5\n" +
                    "                            AND o.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                            AND o.OrderID NOT IN (SELECT OrderID From SAInvoice)\n" +
                    "                ));                \n" +
                    "\n" +
                    "        -- Tổng món hủy, số tiền món hủy\n" +
                    "        CREATE TABLE _ReferenceIDTbl AS\n" +
                    "        WITH ReferenceIDTbl AS (\n" +
                    "        SELECT DISTINCT *\n" +
                    "        FROM    ( SELECT    ReferenceRefID\n" +
                    "                  FROM      SAInvoice\n" +
                    "                  WHERE     ReferenceRefID IS NOT NULL\n" +
                    "                            AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                )\n" +
                    "        )\n" +
                    "        SELECT * FROM ReferenceIDTbl;\n" +
                    "\n" +
                    "        CREATE TABLE _OrderIDTbl AS \n" +
                    "        WITH OrderIDTbl AS (\n" +
                    "        SELECT DISTINCT *\n" +
                    "        FROM    ( SELECT    OrderID\n" +
                    "                  FROM      SAInvoice\n" +
                    "                  WHERE     RefID NOT IN ( SELECT   ReferenceRefID\n" +
                    "                                           FROM     _ReferenceIDTbl )\n" +
                    "                            AND ( IsCancelInvoice = 1\n" +
                    "                                  OR ( TotalAmount >= 0\n" +
                    "                                       AND DiscountAmount >= 0\n" +
                    "                                     )\n" +
                    "                                )\n" +
                    "                            AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                )\n" +
                    "        )\n" +
                    "        SELECT * FROM OrderIDTbl;\n" +
                    "\n" +
                    "        UPDATE _Variables SET TotalBookingCancel = (\n" +
                    "                  SELECT SUM(Quantity)\n" +
                    "                  FROM    ( SELECT    Quantity ,\n" +
                    "                            od.Amount\n" +
                    "                  FROM      OrderDetail AS od\n" +
                    "                            INNER JOIN [Order] AS o ON od.OrderID = o.OrderID\n" +
                    "                            --LEFT JOIN dbo.SAInvoice AS si ON o.OrderID = si.OrderID\n" +
                    "                  WHERE     od.OrderDetailStatus = 6\n" +
                    "                            AND ParentID IS NULL\n" +
                    "                            AND ( (  --Chỉ lấy những món bị hủy\n" +
                    "                                    od.OrderID IN ( SELECT  OrderID\n" +
                    "                                                    FROM    _OrderIDTbl ) -- Không lấy Order thuộc hóa đơn bị hủy\n" +
                    "                                    AND EXISTS (SELECT si.RefID FROM SAInvoice si WHERE SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) AND si.OrderID = o.OrderID)\n" +
                    "                                    AND od.CancelReasonID IS NOT NULL\n" +
                    "                                  )\n" +
                    "                      -- Lấy món hủy trong order đã gửi bếp bar nhưng chưa tính tiền\n" +
                    "                                  OR ( ( o.OrderStatus = 1\n" +
                    "                                             OR o.OrderStatus = 5\n" +
                    "            OR o.OrderStatus = 2\n" +
                    "             OR o.OrderStatus = 3\n" +
                    "                                           ) -- Lấy trong order đang phục vụ hoặc đã hủy\n" +
                    "                                       AND OrderDetailStatus = 6\n" +
                    "                                       AND od.SendKitchenBarDate IS NOT NULL\n" +
                    "                                       AND od.CancelReasonID IS NOT NULL\n" +
                    "                                     )\n" +
                    "                                )));\n" +
                    "\n" +
                    "        UPDATE _Variables SET TotalBookingCancelAmount = (\n" +
                    "                  SELECT SUM(Amount)\n" +
                    "                  FROM    ( SELECT    Quantity ,\n" +
                    "                            od.Amount\n" +
                    "                  FROM      OrderDetail AS od\n" +
                    "                            INNER JOIN [Order] AS o ON od.OrderID = o.OrderID\n" +
                    "                            --LEFT JOIN dbo.SAInvoice AS si ON o.OrderID = si.OrderID\n" +
                    "                  WHERE     od.OrderDetailStatus = 6\n" +
                    "                            AND ParentID IS NULL\n" +
                    "                            AND ( (  --Chỉ lấy những món bị hủy\n" +
                    "                                    od.OrderID IN ( SELECT  OrderID\n" +
                    "                                                    FROM    _OrderIDTbl ) -- Không lấy Order thuộc hóa đơn bị hủy\n" +
                    "                                    AND EXISTS (SELECT si.RefID FROM SAInvoice si WHERE SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) AND si.OrderID = o.OrderID)\n" +
                    "                                    AND od.CancelReasonID IS NOT NULL\n" +
                    "                                  )\n" +
                    "                      -- Lấy món hủy trong order đã gửi bếp bar nhưng chưa tính tiền\n" +
                    "                                  OR (( o.OrderStatus = 1\n" +
                    "                                             OR o.OrderStatus = 5\n" +
                    "            OR o.OrderStatus = 2\n" +
                    "             OR o.OrderStatus = 3\n" +
                    "                                           ) -- Lấy trong order đang phục vụ hoặc đã hủy\n" +
                    "                                       AND OrderDetailStatus = 6\n" +
                    "                                       AND od.SendKitchenBarDate IS NOT NULL\n" +
                    "                                       AND od.CancelReasonID IS NOT NULL\n" +
                    "                                     )\n" +
                    "                                )));                                \n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "                    -- Lấy tổng tiền STPV\n" +
                    "        UPDATE _Variables SET AmountOfAdditionalItem = (\n" +
                    "              SELECT  SUM(Amount)\n" +
                    "              FROM    ( SELECT    od.Amount\n" +
                    "                  FROM      OrderDetail AS od\n" +
                    "                            INNER JOIN [Order] AS o ON od.OrderID = o.OrderID\n" +
                    "                            LEFT JOIN SAInvoice AS si ON o.OrderID = si.OrderID\n" +
                    "                  WHERE     od.OrderDetailStatus = 6\n" +
                    "                            AND od.InventoryItemAdditionID IS NOT NULL\n" +
                    "                            AND ( (  --Chỉ lấy những món bị hủy\n" +
                    "                                    od.OrderID IN ( SELECT  OrderID\n" +
                    "                                                    FROM    _OrderIDTbl ) -- Không lấy Order thuộc hóa đơn bị hủy\n" +
                    "                                    AND si.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                                    AND od.CancelReasonID IS NOT NULL\n" +
                    "                                  )\n" +
                    "                      -- Lấy món hủy trong order đã gửi bếp bar nhưng chưa tính tiền\n" +
                    "                                  OR (( o.OrderStatus = 1\n" +
                    "                                             OR o.OrderStatus = 5\n" +
                    "                                           ) -- Lấy trong order đang phục vụ hoặc đã hủy\n" +
                    "                                       AND OrderDetailStatus = 6\n" +
                    "                                       AND od.SendKitchenBarDate IS NOT NULL\n" +
                    "                                       AND od.CancelReasonID IS NOT NULL\n" +
                    "                                     )\n" +
                    "                                )));\n" +
                    "        \n" +
                    "\n" +
                    "      --Tổng số khách hàng (không bao gồm khách hàng của hóa đơn hủy)\n" +
                    "        UPDATE _Variables SET TotalCustomer = (\n" +
                    "        SELECT  SUM(IFNULL(NumberOfPeople, 0))\n" +
                    "        FROM    ( SELECT    SI.NumberOfPeople\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     ( SI.PaymentStatus = 2\n" +
                    "                              OR SI.PaymentStatus = 3\n" +
                    "                            )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)));\n" +
                    "      \n" +
                    "      -- Tổng số HĐ có khuyến mại \n" +
                    "        UPDATE _Variables SET TotalSAInvoiceDiscount = (\n" +
                    "        SELECT  IFNULL(COUNT(RefID), 0)\n" +
                    "        FROM    ( SELECT    SI.RefID\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     ( SI.PaymentStatus = 2\n" +
                    "                              OR SI.PaymentStatus = 3\n" +
                    "                            )\n" +
                    "                            AND SI.DiscountAmount <> 0\n" +
                    "                            AND SI.Amount > 0\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)));\n" +
                    "      -- Tổng tiền khuyến mại \n" +
                    "        UPDATE _Variables SET TotalSAInvoiceDiscountAmount = (\n" +
                    "        SELECT  SUM(DiscountAmount) \n" +
                    "        FROM    ( SELECT    SI.DiscountAmount\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     ( SI.PaymentStatus = 2\n" +
                    "                              OR SI.PaymentStatus = 3\n" +
                    "                            )\n" +
                    "                            AND SI.DiscountAmount <> 0\n" +
                    "                            AND SI.Amount > 0\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)));\n" +
                    "        -- Số lượng HĐ phục vụ tại bàn\n" +
                    "        UPDATE _Variables SET QuantityServeAtRestaurant = (\n" +
                    "            SELECT  COUNT(RefID)\n" +
                    "            FROM    ( SELECT    SI.RefID\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     SI.OrderType = 1\n" +
                    "                            AND ( SI.PaymentStatus = 2\n" +
                    "                                  OR SI.PaymentStatus = 3\n" +
                    "                                )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2))\n" +
                    "        );\n" +
                    "\n" +
                    "        -- Số lượng HĐ mang về\n" +
                    "        UPDATE _Variables SET QuantityTakeAway = (\n" +
                    "            SELECT  COUNT(RefID)\n" +
                    "            FROM    ( SELECT    SI.RefID\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     SI.OrderType = 2\n" +
                    "                            AND ( SI.PaymentStatus = 2\n" +
                    "                                  OR SI.PaymentStatus = 3\n" +
                    "                                )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2))\n" +
                    "        );\n" +
                    "\n" +
                    "        -- Số lượng HĐ giao hàng\n" +
                    "        UPDATE _Variables SET QuantityDelivery = (\n" +
                    "            SELECT  COUNT(RefID)\n" +
                    "            FROM    ( SELECT    SI.RefID\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     SI.OrderType = 3\n" +
                    "                            AND ( SI.PaymentStatus = 2\n" +
                    "                                  OR SI.PaymentStatus = 3\n" +
                    "                                )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2))\n" +
                    "        );\n" +
                    "\n" +
                    "        -- Lấy thông tin hóa đơn đầu khi khóa sổ\n" +
                    "        UPDATE _Variables SET FirstRefNo = (\n" +
                    "            SELECT RefNo\n" +
                    "            FROM    ( SELECT\n" +
                    "                            SI.RefNo\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     ( SI.PaymentStatus = 2\n" +
                    "                              OR SI.PaymentStatus = 3\n" +
                    "                            )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                  ORDER BY  SI.RefNo LIMIT 1\n" +
                    "                ) AS A12\n" +
                    "        ORDER BY  A12.RefNo LIMIT 1\n" +
                    "        );\n" +
                    "\n" +
                    "        -- Lấy thông tin hóa đơn cuối khi khóa sổ\n" +
                    "        UPDATE _Variables SET LastRefNo = (\n" +
                    "            SELECT RefNo\n" +
                    "            FROM    ( SELECT\n" +
                    "                            SI.RefNo\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     ( SI.PaymentStatus = 2\n" +
                    "                              OR SI.PaymentStatus = 3\n" +
                    "                            )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "                  ORDER BY  SI.RefNo DESC LIMIT 1) AS A13\n" +
                    "      ORDER BY  A13.RefNo DESC LIMIT 1\n" +
                    "        );\n" +
                    "\n" +
                    "        \n" +
                    "\n" +
                    "   --Lấy hóa đơn hủy đầu\n" +
                    "      UPDATE _Variables SET FirstCancelRefNo = (\n" +
                    "     SELECT  Refno --devuser 27/07/2021\n" +
                    "      FROM    ( SELECT   \n" +
                    "                            SI.RefNo\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     ( SI.PaymentStatus = 3\n" +
                    "                              AND ( SI.TotalAmount < 0 AND SI.ReferenceRefID IS NOT NULL)\n" +
                    "                            )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "       ORDER BY SI.RefNo LIMIT 1\n" +
                    "                ) AS A14 ORDER BY A14.RefNo);\n" +
                    "\n" +
                    "  --Lấy hóa đơn hủy cuối\n" +
                    "      UPDATE _Variables SET LastCancelRefNo = (\n" +
                    "          SELECT  Refno --devuser 27/07/2021\n" +
                    "          FROM    ( SELECT    \n" +
                    "                            SI.RefNo\n" +
                    "                  FROM      SAInvoice AS SI\n" +
                    "                  WHERE     ( SI.PaymentStatus = 3\n" +
                    "                              AND ( SI.TotalAmount < 0 AND SI.ReferenceRefID IS NOT NULL)\n" +
                    "                            )\n" +
                    "                            AND SI.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2)\n" +
                    "       ORDER BY  SI.RefNo DESC LIMIT 1) AS A15 ORDER BY A15.RefNo DESC\n" +
                    "      );\n" +
                    "\n" +
                    "    UPDATE _Variables SET FromDate = (SELECT StartTime FROM _tempShiftRecord2 ORDER BY StartTime LIMIT 1);\n" +
                    "    UPDATE _Variables SET ToDate = (SELECT EndTime FROM _tempShiftRecord2 ORDER BY EndTime DESC LIMIT 1);";
            // Run through execBatchSQL because the script holds many statements, so no statement
            // in it may contain a semicolon except as its terminator.
            execBatchSQL(sql);
            cursor = db.rawQuery("SELECT * FROM _Variables", null);
            boolean isHasData = cursor.moveToFirst();

            CloseBookBase closeBookBase = new CloseBookBase();
            closeBookBase.setCloseBookID(closeBookID);
            closeBookBase.setEditMode(EditMode.ADD.getValue());
            // _Variables always holds its seeded row, so this block runs whenever the script
            // itself succeeded.
            if (isHasData) {
                double totalSAInvoice = cursor.getDouble(cursor.getColumnIndex("TotalSAInvoice"));
                double totalSAInvoiceCancel = cursor.getDouble(cursor.getColumnIndex("TotalSAInvoiceCancel"));
                double totalSAInvoiceCancelAmount = cursor.getDouble(cursor.getColumnIndex("TotalSAInvoiceCancelAmount"));
                double totalOrderCancel = cursor.getDouble(cursor.getColumnIndex("TotalOrderCancel"));
                double totalOrderCancelAmount = cursor.getDouble(cursor.getColumnIndex("TotalOrderCancelAmount"));

                double totalBookingCancel = cursor.getDouble(cursor.getColumnIndex("TotalBookingCancel"));
                double totalBookingCancelAmount = cursor.getDouble(cursor.getColumnIndex("TotalBookingCancelAmount"));
                double totalCustomer = cursor.getDouble(cursor.getColumnIndex("TotalCustomer"));
                double totalSAInvoiceDiscount = cursor.getDouble(cursor.getColumnIndex("TotalSAInvoiceDiscount"));
                double totalSAInvoiceDiscountAmount = cursor.getDouble(cursor.getColumnIndex("TotalSAInvoiceDiscountAmount"));

                double quantityServeAtRestaurant = cursor.getDouble(cursor.getColumnIndex("QuantityServeAtRestaurant"));
                double quantityDelivery = cursor.getDouble(cursor.getColumnIndex("QuantityDelivery"));
                double quantityTakeAway = cursor.getDouble(cursor.getColumnIndex("QuantityTakeAway"));
                // First and last invoice numbers are the lowest and highest RefNo of PaymentStatus
                // 2 or 3 invoices by ORDER BY; the cancel pair uses PaymentStatus 3 invoices with
                // a negative total and a ReferenceRefID.
                String firstRefNo = cursor.getString(cursor.getColumnIndex("FirstRefNo"));
                String lastRefNo = cursor.getString(cursor.getColumnIndex("LastRefNo"));
                String firstCancelRefNo = cursor.getString(cursor.getColumnIndex("FirstCancelRefNo"));
                String lastCancelRefNo = cursor.getString(cursor.getColumnIndex("LastCancelRefNo"));
                cursor.getDouble(cursor.getColumnIndex("AmountOfAdditionalItem"));
                String fromDateStr = cursor.getString(cursor.getColumnIndex("FromDate"));
                String toDateStr = cursor.getString(cursor.getColumnIndex("ToDate"));
                // The scratch-table times are parsed with this pattern; text in another format
                // throws ParseException, which aborts the whole close and rolls it back.
                String patern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patern, Locale.getDefault());
                closeBookBase.setTotalSAInvoice(totalSAInvoice);
                closeBookBase.setTotalSAInvoiceCancel(totalSAInvoiceCancel);
                closeBookBase.setTotalSAInvoiceCancelAmount(totalSAInvoiceCancelAmount);
                closeBookBase.setTotalOrderCancel(totalOrderCancel);
                closeBookBase.setTotalOrderCancelAmount(totalOrderCancelAmount);

                closeBookBase.setTotalBookingCancel(totalBookingCancel);
                closeBookBase.setTotalBookingCancelAmount(totalBookingCancelAmount);

                closeBookBase.setTotalCustomer(totalCustomer);

                closeBookBase.setTotalSAInvoiceDiscount(totalSAInvoiceDiscount);

                closeBookBase.setQuantityServeAtRestaurant(quantityServeAtRestaurant);
                closeBookBase.setQuantityDelivery(quantityDelivery);
                closeBookBase.setQuantityTakeAway(quantityTakeAway);

                closeBookBase.setFirstRefNo(firstRefNo);
                closeBookBase.setLastRefNo(lastRefNo);
                closeBookBase.setFirstCancelRefNo(firstCancelRefNo);
                closeBookBase.setLastCancelRefNo(lastCancelRefNo);
                // Cancel totals add the three cancel sources: 2 cancelled items worth 40, 1
                // cancelled invoice worth 100 and 1 cancelled order worth 60 give quantity 4 and
                // amount 200.
                double totalCancelAmount = totalBookingCancelAmount + totalSAInvoiceCancelAmount + totalOrderCancelAmount;
                double totalCancelQuantity = totalBookingCancel + totalSAInvoiceCancel + totalOrderCancel;
                closeBookBase.setTotalCancelAmount(totalCancelAmount);
                closeBookBase.setTotalCancelQuantity(totalCancelQuantity);
                closeBookBase.setTotalSAInvoiceDiscountAmount(totalSAInvoiceDiscountAmount);
                // A missing start or end time is replaced by the current date.
                if (!MISACommon.isNullOrEmpty(fromDateStr)) {
                    Date fromDate = simpleDateFormat.parse(fromDateStr);
                    closeBookBase.setFromDate(fromDate);
                } else {
                    closeBookBase.setFromDate(MISACommon.getCurrentDate());
                }
                if (!MISACommon.isNullOrEmpty(toDateStr)) {
                    Date toDate = simpleDateFormat.parse(toDateStr);
                    closeBookBase.setToDate(toDate);
                } else {
                    closeBookBase.setToDate(MISACommon.getCurrentDate());
                }
            }
            cursor.close();
            // Header revenue totals are summed from the detail rows saved above for this close
            // book with type 1 and SortOrder 0, the overall-revenue row built from _Temp among
            // them. The saved rows must be visible to this query.
            cursor = db.rawQuery("SELECT SUM(RevenuePreTaxAmount), SUM(RevenueAfterTaxAmount), SUM(TaxAmount) FROM CloseBookDetail WHERE CloseBookID = ? AND CloseBookDetailType = ? AND SortOrder = ?", new String[]{closeBookID, "1", "0"});
            if(cursor.moveToFirst()){
                closeBookBase.setTotalRevenuePreTaxAmount(cursor.getDouble(0));
                closeBookBase.setTotalRevenueAfterTaxAmount(cursor.getDouble(1));
                closeBookBase.setTotalTaxAmount(cursor.getDouble(2));
            }
            cursor.close();
            // When item prices exclude tax (exactly 0), the after-tax and tax totals are rebuilt
            // from invoice item totals, fees, rounding, promotions and the type 20 VAT row instead
            // of from _Temp.
            if(IsPriceAfterTax == 0){
                //Lấy tiền món ăn
                cursor = db.rawQuery("SELECT SUM(IFNULL(TotalItemAmountAfterTax, 0)) \n" +
                        "FROM SAInvoice \n" +
                        "WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) ", null);
                // Sums TotalItemAmountAfterTax over every invoice of the shift, whatever its
                // PaymentStatus.
                double totalItemAmount = 0;
                if(cursor.moveToFirst()){
                    totalItemAmount = cursor.getDouble(0);
                }
                cursor.close();
                double deliveryAmount = 0;
                double serviceAmount = 0;
                double taxAmount = 0;
                double roundingAmount = 0;
                // Takes the amounts from the in-memory detail list: type 20 for tax, 13 for
                // rounding, 10 for delivery and 21 for service. Each comes from an ungrouped
                // aggregate, so each type occurs exactly once.
                for(CloseBookDetailBase cbdb : lstCloseBookDetailBase){
                    if (cbdb.getCloseBookDetailType() == 20) {
                        closeBookBase.setTotalTaxAmount(cbdb.getTaxAmount());
                        taxAmount = cbdb.getTaxAmount();
                    } else if (cbdb.getCloseBookDetailType() == 13) {
                        roundingAmount = cbdb.getRevenueAfterTaxAmount();
                    } else if (cbdb.getCloseBookDetailType() == 10) {
                        deliveryAmount = cbdb.getRevenueAfterTaxAmount();
                    } else if (cbdb.getCloseBookDetailType() == 21) {
                        serviceAmount = cbdb.getRevenueAfterTaxAmount();
                    }
                }
                // Tính tổng tiền km
                List<PromotionCloseBook> promotionCloseBooks = new ArrayList<>();
                // Promotion amounts come from three sources: detail lines with RefDetailType 4
                // grouped by item name, invoice-level PromotionName totals, and coupon discounts
                // grouped by coupon name. getPromotionListForCloseBookDay runs the same query over
                // a set of shifts.
                String sqlP = "SELECT ItemName, COUNT(SAInvoiceDetail.Amount) AS count, SUM(SAInvoiceDetail.Amount) FROM SAInvoiceDetail LEFT JOIN SAInvoice ON SAInvoice.RefID == SAInvoiceDetail.RefID WHERE SAInvoiceDetail.RefDetailType = 4 AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) GROUP BY ItemName UNION ALL SELECT PromotionName, COUNT(PromotionName), SUM(PromotionAmount) FROM SAInvoice WHERE PromotionName IS NOT NULL AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) GROUP BY PromotionName UNION ALL SELECT SAInvoiceCoupon.CouponName, COUNT(SAInvoiceCoupon.CouponName), SUM(SAInvoiceCoupon.DiscountAmount) FROM SAInvoiceCoupon LEFT JOIN SAInvoice ON SAInvoice.RefID == SAInvoiceCoupon.RefID WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord2) GROUP BY CouponName";
                cursor = db.rawQuery(sqlP, null);
                while (cursor.moveToNext()) {
                    PromotionCloseBook promotionCloseBook = new PromotionCloseBook(cursor.getString(0), cursor.getInt(1), cursor.getDouble(2));
                    promotionCloseBooks.add(promotionCloseBook);
                }
                cursor.close();
                double totalPromotionAmount = 0;
                for (PromotionCloseBook promotionCloseBook : promotionCloseBooks) {
                    totalPromotionAmount += promotionCloseBook.getPromotionAmount();
                }
                // Example: items 1000, delivery 50, service 30, rounding 0, promotions 100 and tax
                // 98 give 1000 + 50 + 30 + 0 - 100 + 98 = 1078.
                closeBookBase.setTotalRevenueAfterTaxAmount(totalItemAmount + deliveryAmount + serviceAmount + roundingAmount - totalPromotionAmount + taxAmount);
                closeBookBase.setTotalTaxAmount(taxAmount);
            }

            //tính tổng thẻ
            cursor = db.rawQuery("SELECT SUM(QUANTITY) FROM CloseBookDetail WHERE CloseBookID = ? AND CloseBookDetailType = ?", new String[]{closeBookID, "4"});
            // The card quantity is the sum of Quantity over the saved type 4 rows of this close
            // book.
            if(cursor.moveToFirst()){
                closeBookBase.setTotalQuantityCard(cursor.getDouble(0));
            }else{
                closeBookBase.setTotalQuantityCard(0);
            }
            cursor.close();
            // Identity fields are set after the totals; the shift id links this header to its
            // ShiftRecord, and the type marks it as a shift close.
            closeBookBase.setShiftRecordID(shiftRecordID);
            closeBookBase.setCloseBookType(CloseBookType.CLOSE_BOOK_SHIFT.getValue());
            closeBookBase.setBranchID(MISACommon.getCachedBranchId());
            closeBookBase.setHardwareID(MISACommon.getAndroidId());
            closeBookBase.setComputerName(MISACommon.getDeviceManufacturerAndModel());
            Date currentDate = MISACommon.getCurrentDate();
            closeBookBase.setCreatedDate(currentDate);
            closeBookBase.setModifiedDate(currentDate);
            closeBookBase.setCreatedBy(MISACommon.getCachedUserFullName());
            closeBookBase.setModifiedBy(MISACommon.getCachedUserFullName());
            closeBookBase.setCashierID(MISACommon.getUserId());
            closeBookBase.setCashierName(MISACommon.getCachedUserFullName());
            // The shift number is taken last, just before the header is saved, and uses up one
            // counter value on every run.
            closeBookBase.setCloseBookNo(getAndUpdateAutoIDForCloseBookShift());
            CloseBookDB.getInstance().saveData(closeBookBase);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
            // Logs and rethrows unchecked so callers see the failure; nothing was committed, since
            // setTransactionSuccessful was not reached.
            throw new RuntimeException(e);
        } finally {
            // The drops run after the transaction ends. On success the scratch tables were
            // committed and are removed here; on failure the rollback may already have removed
            // them, which IF EXISTS tolerates.
            db.endTransaction();
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord");
            db.execSQL("DROP TABLE IF EXISTS _TableDetailPayment");
            db.execSQL("DROP TABLE IF EXISTS _Temp");
            db.execSQL("DROP TABLE IF EXISTS _temViewSA");
            db.execSQL("DROP TABLE IF EXISTS _temSA");
            db.execSQL("DROP TABLE IF EXISTS _temPayment");
            db.execSQL("DROP TABLE IF EXISTS _Variables");
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord2");
            db.execSQL("DROP TABLE IF EXISTS _ReferenceIDTbl");
            db.execSQL("DROP TABLE IF EXISTS _OrderIDTbl");
            db.execSQL("DROP TABLE IF EXISTS _temSACancel");
            db.execSQL("DROP TABLE IF EXISTS _tblCancel");
        }

    }

    /**
     * Returns day close books (CloseBookType 1) created between two bounds, newest first. The
     * bounds are compared with CreatedDate as stored, so they need the same format, and a null
     * bound becomes the text null through String.valueOf. closeBookNo is matched as a substring
     * with LIKE, so % and _ inside it act as wildcards.
     */
    public List<CloseBookBase> getCloseBookDayList(String fromDate, String toDate, String closeBookNo) {
        return CloseBookDB.getInstance().getAll("SELECT * FROM CloseBook WHERE CloseBookType = 1 AND CreatedDate >= " + DatabaseUtils.sqlEscapeString(String.valueOf(fromDate)) + " AND CreatedDate <= " + DatabaseUtils.sqlEscapeString(String.valueOf(toDate)) + " AND CloseBookNo LIKE " + DatabaseUtils.sqlEscapeString("%" + closeBookNo + "%") + " ORDER BY CreatedDate DESC");

    }

    /**
     * Returns all detail rows of one close book, in whatever order the database gives them.
     */
    public List<CloseBookDetailBase> getCloseBookDetailList(String closeBookID) {
        return CloseBookDetailDB.getInstance().getAll("SELECT * FROM CloseBookDetail WHERE CloseBookID = " + DatabaseUtils.sqlEscapeString(String.valueOf(closeBookID)));
    }

    /**
     * Holds one tip row's payment type and amount while closeBookShift tallies cash and card tips.
     */
    private static class TipPayment {
        private int paymentType;
        private double amount;

        public void setPaymentType(int paymentType) {
            this.paymentType = paymentType;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public double getAmount() {
            return amount;
        }
    }

    /**
     * Builds a day close book from this device's shift close books that no day close has taken
     * yet. With isUpdateAutoID true it saves the header and details, marks the shifts, takes a
     * number and starts a sync. With false it only returns the computed data and leaves the
     * counter unchanged. On failure it logs and returns a pair of nulls.
     */
    public Pair2<CloseBookBase, List<CloseBookDetailBase>> getDataForCloseBookDay(
            boolean isUpdateAutoID) {
        // Every lookup below is limited to close books from this hardware id.
        String hardwareID = MISACommon.getAndroidId();
        String patern = "yyyy-MM-dd HH:mm:ss";
        // CloseBook date text is parsed with this pattern; text in another format throws, and the
        // call returns the null pair.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patern, Locale.getDefault());
        // The moment of the call is the end of the day period and the timestamp of the header and
        // every detail row.
        Date toDate = MISACommon.getCurrentDate();
        Date fromDate = null;
        try {
            // The transaction covers the reads and, when saving, the saves; it is ended explicitly
            // before the sync call.
            db.beginTransaction();
            // Adds up the detail rows of the open shift closes, grouped by detail type, payment,
            // order type, card, name, rate and SortOrder, so matching shift lines merge into one
            // day line. The first condition picks details with a null CloseBookDayID whose header
            // is a shift close on this device not flagged IsClosedBookDay.
            String sql = "SELECT CBD.CloseBookDetailType,\n" +
                    "  CBD.PaymentType,\n" +
                    "  CBD.OrderType,\n" +
                    "  CBD.TaxRate, \n" +
                    "  SUM(CBD.RevenuePreTaxAmount) AS RevenuePreTaxAmount,\n" +
                    "  SUM(CBD.TaxAmount) AS TaxAmount, \n" +
                    "  SUM(CBD.RevenueAfterTaxAmount) AS RevenueAfterTaxAmount,\n" +
                    "  CBD.CardID,\n" +
                    "  CBD.PaymentName, \n" +
                    "  SUM(CBD.Quantity) AS Quantity,\n" +
                    "  CBD.SortOrder,\n" +
                    "  CBD.CardType\n" +
                    " FROM CloseBookDetail CBD\n" +
                    " LEFT JOIN CloseBook CB ON CB.CloseBookID = CBD.CloseBookID\n" +
                    " WHERE (CloseBookDayID IS NULL AND CB.CloseBookType = ? AND (CB.IsClosedBookDay IS NULL OR CB.IsClosedBookDay = 0 ) AND cb.HardwareID = ?) OR (CloseBookDayID IS NOT NULL AND CB.CloseBookID = ?)\n" +
                    " GROUP BY CBD.PaymentType,\n" +
                    "   CBD.OrderType,\n" +
                    "   CBD.SortOrder,\n" +
                    "   CBD.CloseBookDetailType,\n" +
                    "   CBD.CardID,\n" +
                    "   CBD.PaymentName,  \n" +
                    "   CBD.TaxRate\n" +
                    " ORDER BY CBD.CloseBookDetailType,\n" +
                    "   CBD.OrderType,\n" +
                    "   CBD.PaymentType,\n" +
                    "   CBD.SortOrder,\n" +
                    "   CBD.TaxRate DESC";
            // The parameters are the shift CloseBookType value and this device's id, followed by
            // the value for the second condition.
            Cursor cursor = db.rawQuery(sql, new String[]{CloseBookType.CLOSE_BOOK_SHIFT.getValue() + "", hardwareID, "NULL"});
            String closeBookID = MISACommon.generateUuid();
            List<CloseBookDetailBase> lstCloseBookDetail = new ArrayList<>();
            // Each aggregated row becomes a new detail with a fresh id under the new close book
            // id.
            while (cursor.moveToNext()) {
                int closeBookDetailType = cursor.getInt(0);
                int paymentType = cursor.getInt(1);
                int orderType = cursor.getInt(2);
                Double taxRate = null;
                if (!cursor.isNull(3)) {
                    taxRate = cursor.getDouble(3);
                }
                double revenuePreTaxAmount = cursor.getDouble(4);
                double taxAmount = cursor.getDouble(5);
                double revenueAfterTaxAmount = cursor.getDouble(6);
                String cardID = cursor.getString(7);
                String paymentName = cursor.getString(8);
                double quantity = cursor.getDouble(9);
                int sortOrder = cursor.getInt(10);
                int cardType = cursor.getInt(11);
                CloseBookDetailBase closeBookDetailBase = new CloseBookDetailBase();
                closeBookDetailBase.setCloseBookDetailID(MISACommon.generateUuid());
                closeBookDetailBase.setCloseBookID(closeBookID);
                closeBookDetailBase.setEditMode(EditMode.ADD.getValue());
                closeBookDetailBase.setCloseBookDetailType(closeBookDetailType);
                closeBookDetailBase.setPaymentType(paymentType);
                closeBookDetailBase.setOrderType(orderType);
                closeBookDetailBase.setTaxRate(taxRate);
                closeBookDetailBase.setRevenuePreTaxAmount(revenuePreTaxAmount);
                closeBookDetailBase.setTaxAmount(taxAmount);
                closeBookDetailBase.setRevenueAfterTaxAmount(revenueAfterTaxAmount);
                closeBookDetailBase.setCardID(cardID);
                closeBookDetailBase.setPaymentName(paymentName);
                closeBookDetailBase.setQuantity(quantity);
                closeBookDetailBase.setSortOrder(sortOrder);
                closeBookDetailBase.setCardType(cardType);
                closeBookDetailBase.setCreatedDate(toDate);
                closeBookDetailBase.setModifiedDate(toDate);
                closeBookDetailBase.setCreatedBy(MISACommon.getCachedUserFullName());
                closeBookDetailBase.setModifiedBy(MISACommon.getCachedUserFullName());
                lstCloseBookDetail.add(closeBookDetailBase);
            }
            cursor.close();
            List<CloseBookDetailBase> lstBill = new ArrayList<>();
            // Each type 17 row with a positive amount is also copied as a type 23 row with its own
            // id. The copies are appended after the loop, so the list is not changed while being
            // iterated.
            for (CloseBookDetailBase detail : lstCloseBookDetail) {
                if (detail.getCloseBookDetailType() == 17) {
                    if (detail.getRevenueAfterTaxAmount() > 0) {
                        CloseBookDetailBase closeBookDetailBase = new CloseBookDetailBase();
                        EntityMapper.copyProperties(closeBookDetailBase, detail);
                        closeBookDetailBase.setCloseBookDetailID(MISACommon.generateUuid());
                        closeBookDetailBase.setCloseBookDetailType(23);
                        lstBill.add(closeBookDetailBase);
                    }
                }
            }
            lstCloseBookDetail.addAll(lstBill);
            CloseBookBase closeBookBase = new CloseBookBase();
            closeBookBase.setCloseBookID(closeBookID);
            closeBookBase.setCreatedDate(toDate);
            closeBookBase.setModifiedDate(toDate);
            closeBookBase.setCreatedBy(MISACommon.getCachedUserFullName());
            closeBookBase.setModifiedBy(MISACommon.getCachedUserFullName());
            closeBookBase.setCloseBookType(CloseBookType.CLOSE_BOOK_DAY.getValue());
            closeBookBase.setCashierID(MISACommon.getUserId());
            closeBookBase.setCashierName(MISACommon.getCachedUserFullName());
            // FirstRefNo, FirstCancelRefNo and a candidate start date come from the
            // earliest-ending open shift close of this device that has a FirstRefNo.
            sql = "SELECT CB.FirstRefNo,\n" +
                    "    CB.FirstCancelRefno,\n" +
                    "  CB.FromDate\n" +
                    " FROM CloseBook CB \n" +
                    " WHERE CB.HardwareID = ?\n" +
                    " AND CB.FirstRefNo IS NOT NULL\n" +
                    "  AND CB.CloseBookType = ?\n" +
                    "  AND (CB.IsClosedBookDay IS NULL OR CB.IsClosedBookDay = 0)\n" +
                    " ORDER BY CB.ToDate LIMIT 1;";
            cursor = db.rawQuery(sql, new String[]{hardwareID, CloseBookType.CLOSE_BOOK_SHIFT.getValue() + ""});
            if (cursor.moveToFirst()) {
                String firstRefNo = cursor.getString(0);
                String firstCancelRefNo = cursor.getString(1);
                String fromDateStr = cursor.getString(2);
                if (!MISACommon.isNullOrEmpty(fromDateStr)) {
                    fromDate = simpleDateFormat.parse(fromDateStr);
                }
                closeBookBase.setFirstRefNo(firstRefNo);
                closeBookBase.setFirstCancelRefNo(firstCancelRefNo);
            }
            cursor.close();
            String lastRefNo = null;
            String lastCancelRefNo = null;
            String registerNumber = null;
            String storeName = null;
            String vatReTin = null;
            String miCode = null;
            String serialNumber = null;
            // The last invoice numbers and the register, store and tax identity fields come from
            // the latest-ending open shift close with a LastRefNo; without one they stay unset on
            // the header.
            sql = "SELECT CB.LastRefNo,\n" +
                    "    CB.LastCancelRefno,\n" +
                    "    CB.RegisterNumber,\n" +
                    "    CB.StoreName,\n" +
                    "    VATREGTIN,\n" +
                    "    CB.MINCode,\n" +
                    "    CB.SerialNumber\n" +
                    " FROM CloseBook CB \n" +
                    " WHERE CB.HardwareID = ?\n" +
                    " AND CB.LastRefNo IS NOT NULL\n" +
                    "  AND CB.CloseBookType = ?\n" +
                    "  AND (CB.IsClosedBookDay IS NULL OR CB.IsClosedBookDay = 0)\n" +
                    " ORDER BY CB.ToDate DESC LIMIT 1;";
            cursor = db.rawQuery(sql, new String[]{hardwareID, CloseBookType.CLOSE_BOOK_SHIFT.getValue() + ""});
            if (cursor.moveToFirst()) {
                lastRefNo = cursor.getString(0);
                lastCancelRefNo = cursor.getString(1);
                registerNumber = cursor.getString(2);
                storeName = cursor.getString(3);
                vatReTin = cursor.getString(4);
                miCode = cursor.getString(5);
                serialNumber = cursor.getString(6);
                closeBookBase.setLastRefNo(lastRefNo);
                closeBookBase.setLastCancelRefNo(lastCancelRefNo);
                closeBookBase.setRegisterNumber(registerNumber);
                closeBookBase.setStoreName(storeName);
                closeBookBase.setVATREGTIN(vatReTin);
                closeBookBase.setMINCode(miCode);
                closeBookBase.setSerialNumber(serialNumber);
            }
            cursor.close();

            // ZCount is one more than that of this device's latest day close (CloseBookType 1), or
            // 1 for the first day, and a stored null ZCount counts as 0. That close's
            // GrandTotalSale is carried over as OldGrossSale, and its ToDate starts the new
            // period.
            int zCount = 1;
            double grossSale = 0;
            Date zToDate = null;
            sql = "SELECT (IFNULL(CB.ZCount, 0) + 1),\n" +
                    "  CB.GrandTotalSale,\n" +
                    "  CB.ToDate\n" +
                    " FROM CloseBook CB \n" +
                    " WHERE CB.HardwareID = ?\n" +
                    "  AND CB.CloseBookType = 1\n" +
                    " ORDER BY CB.ToDate DESC LIMIT 1;";
            cursor = db.rawQuery(sql, new String[]{hardwareID});
            if (cursor.moveToFirst()) {
                zCount = cursor.getInt(0);
                grossSale = cursor.getDouble(1);
                String zToDateStr = cursor.getString(2);
                if (!MISACommon.isNullOrEmpty(zToDateStr)) {
                    zToDate = simpleDateFormat.parse(zToDateStr);
                }
                closeBookBase.setOldGrossSale(grossSale);
            }
            closeBookBase.setZCount(zCount);
            cursor.close();
            // Period start is the previous day close's end if there is one, otherwise the earliest
            // open shift's FromDate, otherwise one day before now. A call on 1 January at 09:00
            // gives 31 December 09:00 of the previous year, since a lenient Calendar rolls day 0
            // back into the prior year.
            if (zToDate == null) {
                if (fromDate == null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(toDate);
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
                    fromDate = calendar.getTime();
                }
            } else {
                fromDate = zToDate;
            }
            closeBookBase.setFromDate(fromDate);
            closeBookBase.setToDate(toDate);
            // Sums the header totals of this device's open shift closes. The query groups by
            // branch, hardware id and type, and only the first group returned is read.
            sql = "SELECT   SUM(CB.TotalRevenueAfterTaxAmount) AS TotalRevenueAfterTaxAmount,\n" +
                    "  SUM(CB.TotalRevenuePreTaxAmount) AS TotalRevenuePreTaxAmount,\n" +
                    "  SUM(CB.TotalTaxAmount) AS TotalTaxAmount,\n" +
                    "  SUM(CB.TotalSAInvoice) AS TotalSAInvoice,\n" +
                    "  SUM(CB.TotalSAInvoiceCancel) AS TotalSAInvoiceCancel,\n" +
                    "  SUM(CB.TotalCustomer) AS TotalCustomer,\n" +
                    "  SUM(CB.TotalSAInvoiceDiscount) AS TotalSAInvoiceDiscount,\n" +
                    "  SUM(CB.TotalQuantityCard) AS TotalQuantityCard,\n" +
                    "  SUM(CB.QuantityServeAtRestaurant) AS QuantityServeAtRestaurant,\n" +
                    "  SUM(CB.QuantityTakeAway) AS QuantityTakeAway,\n" +
                    "  SUM(CB.QuantityDelivery) AS QuantityDelivery,\n" +
                    "  SUM(CB.TotalCancelAmount) AS TotalCancelAmount,\n" +
                    "  SUM(CB.TotalCancelQuantity) AS TotalCancelQuantity,\n" +
                    "  SUM(CB.TotalOrderCancel) AS TotalOrderCancel,\n" +
                    "  SUM(CB.TotalOrderCancelAmount) AS TotalOrderCancelAmount,\n" +
                    "  SUM(CB.TotalBookingCancel) AS TotalBookingCancel,\n" +
                    "  SUM(CB.TotalBookingCancelAmount) AS TotalBookingCancelAmount,\n" +
                    "  SUM(CB.TotalSAInvoiceCancelAmount) AS TotalSAInvoiceCancelAmount\n" +
                    " FROM CloseBook CB\n" +
                    " WHERE CB.HardwareID = ?\n" +
                    "  AND CB.CloseBookType = ?\n" +
                    "  AND (CB.IsClosedBookDay IS NULL OR CB.IsClosedBookDay = 0)\n" +
                    "  GROUP BY CB.BranchID, CB.HardwareID, CB.CloseBookType  ";
            cursor = db.rawQuery(sql, new String[]{hardwareID, CloseBookType.CLOSE_BOOK_SHIFT.getValue() + ""});

            // With no open shift closes, the totals stay unset on the header.
            if (cursor.moveToFirst()) {
                double totalRevenueAfterTax = cursor.getDouble(0);
                double totalRevenuePreTax = cursor.getDouble(1);
                double totalTax = cursor.getDouble(2);
                double totalSaInvoice = cursor.getDouble(3);
                double totalSaInvoiceCancel = cursor.getDouble(4);

                double totalCustomer = cursor.getDouble(5);
                double totalSAInvoiceDiscount = cursor.getDouble(6);
                double totalQuantityCard = cursor.getDouble(7);
                double quantityServeAtRestaurant = cursor.getDouble(8);
                double quantityTakeAway = cursor.getDouble(9);
                double quantityDelivery = cursor.getDouble(10);
                double totalCancelAmount = cursor.getDouble(11);
                double totalCancelQuantity = cursor.getDouble(12);
                double totalOrderCancel = cursor.getDouble(13);
                double totalOrderCancelAmount = cursor.getDouble(14);
                double totalBookingCancel = cursor.getDouble(15);
                double totalBookingCancelAmount = cursor.getDouble(16);
                double totalSAInvoiceCancelAmount = cursor.getDouble(17);

                closeBookBase.setTotalRevenuePreTaxAmount(totalRevenuePreTax);
                closeBookBase.setTotalRevenueAfterTaxAmount(totalRevenueAfterTax);
                closeBookBase.setTotalTaxAmount(totalTax);
                closeBookBase.setTotalSAInvoice(totalSaInvoice);
                closeBookBase.setTotalSAInvoiceCancel(totalSaInvoiceCancel);

                closeBookBase.setTotalCustomer(totalCustomer);
                closeBookBase.setTotalSAInvoiceDiscount(totalSAInvoiceDiscount);
                closeBookBase.setTotalQuantityCard(totalQuantityCard);
                closeBookBase.setQuantityServeAtRestaurant(quantityServeAtRestaurant);
                closeBookBase.setQuantityTakeAway(quantityTakeAway);

                closeBookBase.setQuantityDelivery(quantityDelivery);
                closeBookBase.setTotalCancelAmount(totalCancelAmount);
                closeBookBase.setTotalRevenuePreTaxAmount(totalRevenuePreTax);
                closeBookBase.setTotalRevenuePreTaxAmount(totalRevenuePreTax);
                closeBookBase.setTotalCancelQuantity(totalCancelQuantity);

                closeBookBase.setTotalOrderCancel(totalOrderCancel);
                closeBookBase.setTotalOrderCancelAmount(totalOrderCancelAmount);
                closeBookBase.setTotalBookingCancel(totalBookingCancel);
                closeBookBase.setTotalBookingCancelAmount(totalBookingCancelAmount);
                closeBookBase.setTotalSAInvoiceCancelAmount(totalSAInvoiceCancelAmount);
            }
            cursor.close();
            // isUpdateAutoID decides the numbering: true uses up the next Z1 number and false only
            // previews it, while a failure in the counter code gives a null number.
            closeBookBase.setCloseBookNo(getAndUpdateAutoIDForCloseBookDay(isUpdateAutoID));
            closeBookBase.setBranchID(MISACommon.getCachedBranchId());
            closeBookBase.setHardwareID(hardwareID);
            closeBookBase.setComputerName(MISACommon.getDeviceManufacturerAndModel());
            closeBookBase.setCloseBookType(CloseBookType.CLOSE_BOOK_DAY.getValue());
            closeBookBase.setEditMode(EditMode.ADD.getValue());

            List<CloseBookBase> lstCloseBookShift = new ArrayList<>();
            // Collects the CloseBookType 5 close books that no day close has taken yet, sets
            // IsClosedBookDay and points them at this day close; they are written back only when
            // saving.
            for (CloseBookBase closeBookBaseTemp : CloseBookDB.getInstance().getAll("SELECT * FROM CloseBook WHERE CloseBook.CloseBookDayID IS NULL AND CloseBook.CloseBookType = 5 AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0 )")) {
                // Only this device's shifts, as the sums above count them.
                if (!TextUtils.equals(closeBookBaseTemp.getHardwareID(), hardwareID)) continue;
                closeBookBaseTemp.setClosedBookDay(true);
                closeBookBaseTemp.setCloseBookDayID(closeBookID);
                lstCloseBookShift.add(closeBookBaseTemp);
            }
            // A preview stops here with nothing written; the shift flags set above exist only on
            // the objects in memory.
            if (isUpdateAutoID) {
                CloseBookDB.getInstance().saveData(closeBookBase);
                CloseBookDB.getInstance().update(lstCloseBookShift);
                // Lưu dữ liệu cho bảng CloseBookDetail
                CloseBookDetailDB.getInstance().saveData(lstCloseBookDetail);
            }
            // Committed before the sync so that the sync sees the saved day close; the finally
            // block then finds no open transaction.
            db.setTransactionSuccessful();
            db.endTransaction();
            // Only a saving call starts a transaction sync.
            if (isUpdateAutoID) {
                SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
            }
            return new Pair2<CloseBookBase, List<CloseBookDetailBase>>(closeBookBase, lstCloseBookDetail);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        } finally {
            // Ends the transaction only if it is still open, which happens when an exception came
            // before the explicit endTransaction; that work is rolled back.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        // Reached only after an exception: both halves of the pair are null, so callers must check
        // for that.
        return new Pair2<CloseBookBase, List<CloseBookDetailBase>>(null, null);
    }

    /**
     * Lists the promotions used in a set of shifts, most used first. A null closeBookDayID selects
     * this device's shift closes not yet in a day close; otherwise it selects the shifts of that
     * day close. The ids go into _tempShiftRecord3, which is always dropped afterwards; if it
     * already existed, CREATE throws, the error is logged and an empty list is returned.
     */
    public List<PromotionCloseBook> getPromotionListForCloseBookDay(String closeBookDayID) {
        List<PromotionCloseBook> promotionCloseBooks = new ArrayList<>();
        try {
            String sql = "";
            List<String> lstShiftRecordID = new ArrayList<>();
            Cursor cursor;
            // Open shift closes of this device, or the shift closes already assigned to the given
            // day close.
            if (closeBookDayID == null) {
                sql = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND HardwareID = ? AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0)";
                cursor = db.rawQuery(sql, new String[]{MISACommon.getAndroidId()});
            } else {
                sql = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND CloseBookDayID = ?";
                cursor = db.rawQuery(sql, new String[]{closeBookDayID});
            }

            while (cursor.moveToNext()) {
                lstShiftRecordID.add(cursor.getString(0));
            }
            cursor.close();
            sql = "CREATE TABLE _tempShiftRecord3(ShiftRecordID TEXT)";
            db.execSQL(sql);
            for (String shiftRecordID : lstShiftRecordID) {
                sql = "INSERT INTO _tempShiftRecord3 VALUES (?)";
                db.execSQL(sql, new Object[]{shiftRecordID});
            }
            // Get promotion
            String sqlP = "SELECT ItemName, COUNT(SAInvoiceDetail.Amount) AS count, SUM(SAInvoiceDetail.Amount) FROM SAInvoiceDetail LEFT JOIN SAInvoice ON SAInvoice.RefID == SAInvoiceDetail.RefID WHERE SAInvoiceDetail.RefDetailType = 4 AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord3) GROUP BY ItemName UNION ALL SELECT PromotionName, COUNT(PromotionName), SUM(PromotionAmount) FROM SAInvoice WHERE PromotionName IS NOT NULL AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord3) GROUP BY PromotionName UNION ALL SELECT SAInvoiceCoupon.CouponName, COUNT(SAInvoiceCoupon.CouponName), SUM(SAInvoiceCoupon.DiscountAmount) FROM SAInvoiceCoupon LEFT JOIN SAInvoice ON SAInvoice.RefID == SAInvoiceCoupon.RefID WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord3) GROUP BY CouponName";
            // Same three promotion sources as in closeBookShift; rows with the same name from
            // different sources stay separate entries.
            cursor = db.rawQuery(sqlP, null);
            while (cursor.moveToNext()) {
                PromotionCloseBook promotionCloseBook = new PromotionCloseBook(cursor.getString(0), cursor.getInt(1), cursor.getDouble(2));
                promotionCloseBooks.add(promotionCloseBook);
            }
            cursor.close();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord3");
        }
        // Sorts by use count, highest first; equal counts keep their query order because
        // Collections.sort is stable.
        Collections.sort(promotionCloseBooks, new Comparator<PromotionCloseBook>() {
            @Override
            public int compare(PromotionCloseBook o1, PromotionCloseBook o2) {
                return o2.getPromotionCount() - o1.getPromotionCount();
            }
        });
        return promotionCloseBooks;
    }

    /**
     * Returns the invoices of the selected shifts that carry a promotion detail line
     * (RefDetailType 4) or an invoice-level PromotionName, each copied into an SAInvoice. UNION
     * ALL keeps duplicates, so an invoice can appear once per promotion line and again for its
     * PromotionName. Shift selection works as in getPromotionListForCloseBookDay, here with
     * _tempShiftRecord6.
     */
    public List<SAInvoice> getPromotionSAInvoice(String closeBookDayID) {
        List<SAInvoice> saInvoiceBases = new ArrayList<>();
        try {
            String sql = "";
            List<String> lstShiftRecordID = new ArrayList<>();
            Cursor cursor;
            if (closeBookDayID == null) {
                sql = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND HardwareID = ? AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0)";
                cursor = db.rawQuery(sql, new String[]{MISACommon.getAndroidId()});
            } else {
                sql = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND CloseBookDayID = ?";
                cursor = db.rawQuery(sql, new String[]{closeBookDayID});
            }

            while (cursor.moveToNext()) {
                lstShiftRecordID.add(cursor.getString(0));
            }
            cursor.close();
            sql = "CREATE TABLE _tempShiftRecord6(ShiftRecordID TEXT)";
            db.execSQL(sql);
            for (String shiftRecordID : lstShiftRecordID) {
                sql = "INSERT INTO _tempShiftRecord6 VALUES (?)";
                db.execSQL(sql, new Object[]{shiftRecordID});
            }
            // Get promotion
            String sqlP = "SELECT * FROM SAInvoice LEFT JOIN SAInvoiceDetail ON SAInvoice.RefID == SAInvoiceDetail.RefID WHERE SAInvoiceDetail.RefDetailType = 4 AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord6) UNION ALL SELECT * FROM SAInvoice WHERE PromotionName IS NOT NULL AND SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord6)";
            // Each row is mapped by SAInvoiceDB and then copied property by property into the
            // SAInvoice type the caller receives.
            List<SAInvoiceBase> lstBase = SAInvoiceDB.getInstance().getAll(sqlP);
            for (SAInvoiceBase base : lstBase) {
                SAInvoice temp = new SAInvoice();
                EntityMapper.copyProperties(temp, base);
                saInvoiceBases.add(temp);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord6");
        }
        return saInvoiceBases;
    }

    /**
     * Counts the invoices of the selected shifts per OrderType, whatever their PaymentStatus, and
     * returns the counts as doubles keyed by OrderType. Codes 1, 2 and 3 map to AT_RESTAURANT,
     * BRING_HOME and DELIVERY. Any other code also lands on AT_RESTAURANT and replaces the count
     * stored there. Uses _tempShiftRecord4.
     */
    public Map<OrderType, Double> getQuantitySAInvoice(String closeBookDayID) {
        Map<OrderType, Double> map = new HashMap<>();
        try {
            List<String> lstShiftRecordID = new ArrayList<>();
            Cursor cursor;
            if (closeBookDayID == null) {
                String sql = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND HardwareID = ? AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0)";
                cursor = db.rawQuery(sql, new String[]{MISACommon.getAndroidId()});
            } else {
                String sql = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND CloseBookDayID = ?";
                cursor = db.rawQuery(sql, new String[]{closeBookDayID});
            }

            while (cursor.moveToNext()) {
                lstShiftRecordID.add(cursor.getString(0));
            }
            cursor.close();
            String sql = "CREATE TABLE _tempShiftRecord4(ShiftRecordID TEXT)";
            db.execSQL(sql);
            for (String shiftRecordID : lstShiftRecordID) {
                sql = "INSERT INTO _tempShiftRecord4 VALUES (?)";
                db.execSQL(sql, new Object[]{shiftRecordID});
            }
            // One row per distinct OrderType; order types with no invoices are absent from the map
            // rather than 0.
            cursor = db.rawQuery("SELECT OrderType, COUNT(OrderType) FROM SAInvoice WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord4) GROUP BY OrderType", null);
            while (cursor.moveToNext()) {
                int orderTypeIndex = cursor.getInt(0);
                int count = cursor.getInt(1);
                OrderType orderType = OrderType.AT_RESTAURANT;
                switch (orderTypeIndex) {
                    case 1:
                        orderType = OrderType.AT_RESTAURANT;
                        break;
                    case 2:
                        orderType = OrderType.BRING_HOME;
                        break;
                    case 3:
                        orderType = OrderType.DELIVERY;
                        break;
                    default:
                        break;
                }
                map.put(orderType, (double) count);
            }
            cursor.close();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord4");
        }
        return map;
    }

    /**
     * Returns three totals over every invoice of the selected shifts, whatever its PaymentStatus:
     * ServiceAmount, DeliveryAmount and DishAmount, the last being the TotalItemAmountAfterTax
     * sum. Uses _tempShiftRecord5 with the same shift selection as the other helpers. A failure
     * leaves out the keys not yet filled.
     */
    public Map<String, Double> getCommonRevenue(String closeBookDayID) {
        Map<String, Double> map = new HashMap<>();
        try {
            String sql = "";
            List<String> lstShiftRecordID = new ArrayList<>();
            Cursor cursor;
            if (closeBookDayID == null) {
                sql = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND HardwareID = ? AND (CloseBook.IsClosedBookDay IS NULL OR CloseBook.IsClosedBookDay = 0)";
                cursor = db.rawQuery(sql, new String[]{MISACommon.getAndroidId()});
            } else {
                sql = "SELECT ShiftRecordID FROM CloseBook WHERE CloseBook.CloseBookType = 5 AND CloseBookDayID = ?";
                cursor = db.rawQuery(sql, new String[]{closeBookDayID});
            }

            while (cursor.moveToNext()) {
                lstShiftRecordID.add(cursor.getString(0));
            }
            cursor.close();
            sql = "CREATE TABLE _tempShiftRecord5(ShiftRecordID TEXT)";
            db.execSQL(sql);
            for (String shiftRecordID : lstShiftRecordID) {
                sql = "INSERT INTO _tempShiftRecord5 VALUES (?)";
                db.execSQL(sql, new Object[]{shiftRecordID});
            }
            // Get amount of service
            sql = "SELECT SUM(IFNULL(ServiceAmount, 0)) \n" +
                    "FROM SAInvoice \n" +
                    "WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord5) ";
            // Each aggregate returns one row even for no invoices, so each key is put once its
            // query runs.
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                map.put("ServiceAmount", cursor.getDouble(0));
            }
            cursor.close();

            // Get amount of delivery
            sql = "SELECT SUM(IFNULL(DeliveryAmount, 0)) \n" +
                    "FROM SAInvoice \n" +
                    "WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord5) ";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                map.put("DeliveryAmount", cursor.getDouble(0));
            }
            cursor.close();

            // Get amount of dish
            sql = "SELECT SUM(IFNULL(TotalItemAmountAfterTax, 0)) \n" +
                    "FROM SAInvoice \n" +
                    "WHERE SAInvoice.ShiftRecordID IN (SELECT ShiftRecordID FROM _tempShiftRecord5) ";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                map.put("DishAmount", cursor.getDouble(0));
            }
            cursor.close();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            db.execSQL("DROP TABLE IF EXISTS _tempShiftRecord5");
        }
        return map;
    }
}
