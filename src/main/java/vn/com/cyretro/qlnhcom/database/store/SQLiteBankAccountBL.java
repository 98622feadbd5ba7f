/*
 * Reads bank accounts through named stored-procedure calls on the shared DAO. getAllBankAccount
 * drops inactive rows and orders the rest by sort order, while getBankAccountByBankId returns the
 * first match. Neither method throws: errors are logged and an empty list or a new empty
 * BankAccount comes back, so callers never get null from either.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.BankAccount;

public class SQLiteBankAccountBL {
    /**
     * Procedure names handed to the DAO; of these, only the two select names are used in this
     * class.
     */
    public static final String SelectBankAccount = "dbo.Proc_SelectBankAccount";
    public static final String SelectBankAccount_ById = "dbo.Proc_SelectBankAccount_ById";
    public static final String DeleteBankAccount = "dbo.Proc_DeleteBankAccount";
    public static final String InsertBankAccount = "dbo.Proc_InsertBankAccount";
    public static final String UpdateBankAccount = "dbo.Proc_UpdateBankAccount";
    private static SQLiteBankAccountBL instance = null;
    private IDAL baseDao;

    private SQLiteBankAccountBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    public static SQLiteBankAccountBL getInstance() {
        if (instance == null)
            instance = new SQLiteBankAccountBL();
        return instance;
    }

    public List<BankAccount> getAllBankAccount() {
        // get all bank account
        try {
            List<String> params = new ArrayList<String>();
            // The parameter list is empty because this select procedure takes no arguments.
            List<BankAccount> listBankAccount = baseDao.excuteDataTable(
                    SelectBankAccount, params, BankAccount.class);
            if (listBankAccount != null) {

                // Keeps only accounts whose isInactive() is false. For example, rows with sort
                // orders 3 (active), 1 (inactive) and 2 (active) end up as [2, 3].
                ArrayList<BankAccount> notInactive = new ArrayList<>();
                for (BankAccount ba : listBankAccount) {
                    if (!ba.isInactive())
                        notInactive.add(ba);
                }
                Collections.sort(notInactive, new Comparator<BankAccount>() {
                    @Override
                    public int compare(BankAccount lhs, BankAccount rhs) {
                        // Ascending by getSortOrder(): 2 - 5 = -3 puts the order-2 account first.
                        // Collections.sort is stable, so accounts with equal orders keep the order
                        // the query gave.
                        return lhs.getSortOrder() - rhs.getSortOrder();
                    }
                });
                return notInactive;
            } else {
                return new ArrayList<BankAccount>();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            return new ArrayList<>();
        }
    }

    /**
     * The id is the only parameter. On no row, a null list or an exception, a freshly built
     * BankAccount is returned instead of null, so callers must look at its fields to tell a miss
     * from a hit.
     */
    public BankAccount getBankAccountByBankId(String id) {
        try {
            List<String> pramas = new ArrayList<String>();
            pramas.add(id);
            List<BankAccount> listBankAccount = baseDao.excuteDataTable(
                    SelectBankAccount_ById, pramas, BankAccount.class);
            if (listBankAccount != null && listBankAccount.size() > 0)
                return listBankAccount.get(0);
            else
                return new BankAccount();
        } catch (Exception e) {
            MISACommon.logException(e);
            return new BankAccount();
        }
    }
}
