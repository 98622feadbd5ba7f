/*
 * Looks up and saves voucher cards in the local SQLite store, plus one search for manager
 * employees, all through named procedures on the application's IDAL. The procedure names are
 * public constants. Voucher list lookups log any exception and return an empty list, so a failure
 * looks the same as no match. The single-card lookups return null in both cases. Writes copy the
 * card onto a VoucherCardBase and insert it through VoucherCardDB, and only saveVoucherCard wraps
 * that insert in a transaction.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.VoucherCardDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.VoucherCardBase;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.VoucherCard;

public class SQLiteVoucherCardBL {
    /**
     * Taken from the application when the single instance is built, and never replaced.
     */
    private final IDAL baseDao;

    public static final String SelectVoucherCard = "dbo.Proc_SelectVoucherCard";
    public static final String DeleteVoucherCard = "dbo.Proc_DeleteVoucherCard";
    public static final String InsertVoucherCard = "dbo.Proc_InsertVoucherCard";
    public static final String SelectVoucherCard_ById = "dbo.Proc_SelectVoucherCard_ByID";
    public static final String UpdateVoucherCard = "dbo.Proc_UpdateVoucherCard";
    public static final String GetAllVoucherTemporary = "dbo.Proc_GetAllVoucherTemporary";
    public static final String GetVoucherTemporaryByVoucherCode = "dbo.Proc_GetVoucherTemporaryByVoucherCode";
    public static final String GetVoucherTemporaryByVoucherCodeExactly = "dbo.Proc_GetVoucherTemporaryByVoucherCodeExactly";
    public static final String GetVoucherByVoucherCode = "dbo.Proc_GetVoucherByVoucherCode";
    public static final String GetVoucherByPhoneNumber = "dbo.Proc_GetVoucherByPhoneNumber";

    private static SQLiteVoucherCardBL instance;

    private SQLiteVoucherCardBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    public static SQLiteVoucherCardBL getInstance() {
        if (instance == null)
            instance = new SQLiteVoucherCardBL();
        return instance;
    }

    /**
     * When the DAO's list is not null, that same list object is returned. The other voucher
     * searches copy results into a new list instead.
     */
    public List<VoucherCard> getAllVoucherCard() {
        List<VoucherCard> listSuccess = new ArrayList<>();

        try {
            List<String> listParameter = new ArrayList<>();
            List<VoucherCard> listVoucherCard = baseDao.excuteDataTable(SelectVoucherCard, listParameter, VoucherCard.class);

            if (listVoucherCard != null) {
                listSuccess = listVoucherCard;
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return listSuccess;
    }

    /**
     * The phone number is the procedure's only parameter. A null result leaves the returned list
     * empty.
     */
    public List<VoucherCard> getAllVoucherTemporary(String phoneNumber) {
        List<VoucherCard> listSuccess = new ArrayList<>();

        try {
            List<String> listParameter = new ArrayList<>();
            listParameter.add(phoneNumber);
            List<VoucherCard> listVoucherCard = baseDao.excuteDataTable(GetAllVoucherTemporary, listParameter, VoucherCard.class);

            if (listVoucherCard != null) {
                listSuccess.addAll(listVoucherCard);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return listSuccess;
    }

    /**
     * Returns the first matching card, or null when nothing matches. A null list from the DAO
     * throws at isEmpty, is caught, and also gives null.
     */
    public VoucherCard getVoucherCardByID(String voucherCardID) {
        VoucherCard voucherCard;
        try {
            List<String> listParameter = new ArrayList<>();
            listParameter.add(voucherCardID);

            List<VoucherCard> voucherCards = baseDao.excuteDataTable(SelectVoucherCard_ById, listParameter, VoucherCard.class);

            if (voucherCards.isEmpty())
                return null;
            else
                voucherCard = voucherCards.get(0);

            return voucherCard;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Same rules as getVoucherCardByID, but the temporary voucher must match the code exactly. The
     * procedure behind searchVoucherTemporaryByCode may return several matches.
     */
    public VoucherCard getVoucherTemporaryByCodeExactly(String voucherCode) {
        VoucherCard voucherCard;
        try {
            List<String> listParameter = new ArrayList<>();
            listParameter.add(voucherCode);

            List<VoucherCard> voucherCards = baseDao.excuteDataTable(GetVoucherTemporaryByVoucherCodeExactly, listParameter, VoucherCard.class);

            if (voucherCards.isEmpty())
                return null;
            else
                voucherCard = voucherCards.get(0);

            return voucherCard;
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }


    //Luu vouchercard tu sync
    public boolean insertSyncVoucherCard(VoucherCard oVoucherCard) {
        // Unlike saveVoucherCard, no transaction is begun here. The result is insert's return
        // value, or false if mapping or inserting throws.
        boolean success = false;
        try {
            // copyProperties returns the target it filled, so the new base entity is used
            // directly.
            VoucherCardBase oVoucherCardBase = EntityMapper.copyProperties(new VoucherCardBase(), oVoucherCard);
            success = VoucherCardDB.getInstance().insert(oVoucherCardBase);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return success;
    }

    public boolean saveVoucherCard(VoucherCard voucherCard) {
        boolean success = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();

            VoucherCardBase voucherCardBase = EntityMapper.copyProperties(new VoucherCardBase(), voucherCard);

            success = VoucherCardDB.getInstance().insert(voucherCardBase);

            // The commit is marked once insert returns, so a false result from insert is still
            // committed.
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            MISACommon.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }

        return success;
    }

    /**
     * On failure this returns null after printing the stack trace, where the voucher searches
     * return an empty list. The keyword is the only parameter.
     */
    public List<Employee> searchEmployeeManagerByKeyword(String keyword) {
        List<Employee> employees = null;
        try {
            List<String> parameterList = new ArrayList<>();
            parameterList.add(keyword);

            employees = baseDao.excuteDataTable("dbo.Proc_GetAllEmployeeHasRoleManager", parameterList, Employee.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return employees;
    }

    /**
     * The keyword goes first and the source group ID second, matching the procedure's parameter
     * order. The same order is used by the two searches below.
     */
    public List<VoucherCard> searchVoucherByCode(String kw, String sourceGroupID) {
        List<VoucherCard> listSuccess = new ArrayList<>();

        try {
            List<String> listParameter = new ArrayList<>();
            listParameter.add(kw);
            listParameter.add(sourceGroupID);
            List<VoucherCard> listVoucherCard = baseDao.excuteDataTable(GetVoucherByVoucherCode, listParameter, VoucherCard.class);

            if (listVoucherCard != null) {
                listSuccess.addAll(listVoucherCard);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return listSuccess;
    }

    /**
     * Same as searchVoucherByCode, but the keyword is matched against phone numbers.
     */
    public List<VoucherCard> searchVoucherByPhoneNumber(String kw, String sourceGroupID) {
        List<VoucherCard> listSuccess = new ArrayList<>();

        try {
            List<String> listParameter = new ArrayList<>();
            listParameter.add(kw);
            listParameter.add(sourceGroupID);
            List<VoucherCard> listVoucherCard = baseDao.excuteDataTable(GetVoucherByPhoneNumber, listParameter, VoucherCard.class);

            if (listVoucherCard != null) {
                listSuccess.addAll(listVoucherCard);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return listSuccess;
    }

    /**
     * Searches temporary vouchers by code, with the keyword then the source group ID.
     */
    public List<VoucherCard> searchVoucherTemporaryByCode(String kw, String sourceGroupID) {
        List<VoucherCard> listSuccess = new ArrayList<>();

        try {
            List<String> listParameter = new ArrayList<>();
            listParameter.add(kw);
            listParameter.add(sourceGroupID);
            List<VoucherCard> listVoucherCard = baseDao.excuteDataTable(GetVoucherTemporaryByVoucherCode, listParameter, VoucherCard.class);

            if (listVoucherCard != null) {
                listSuccess.addAll(listVoucherCard);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return listSuccess;
    }
}
