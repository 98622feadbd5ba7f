/*
 * Looks up customers through named stored procedures on the shared DAO and inserts new customers.
 * Single-customer finders return the first row or null, while the keyword and phone-number finders
 * return the DAO list unchanged. Lookups declare Exception and do not catch it, so DAO failures
 * reach the caller. saveOrder instead catches, prints the stack trace and returns false.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.CustomerDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CustomerBase;
import vn.com.cyretro.qlnhcom.object.Customer;

public class SQLiteCustomerBL {
	private IDAL baseDao;
	private static SQLiteCustomerBL INSTANCE = null;

	private SQLiteCustomerBL()
	{
		MSDBManager.getSingleton();
		this.baseDao = MyApplication.getInstance().getDao();
	}

	@Keep
	public static SQLiteCustomerBL getInstance()
	{
		if (INSTANCE == null)
			INSTANCE = new SQLiteCustomerBL();
		return INSTANCE;
	}

	/**
	 * Returns only the first matching row; with no row or a null list it returns null.
	 */
	public Customer findCustomerByCardNo(String key) throws Exception {
		List<String> params = new ArrayList<String>();
		params.add(key);
		List<Customer> listCustomer = baseDao.excuteDataTable(
				"dbo.SelectCustomerByCardNo", params, Customer.class);
		if( (listCustomer != null) && (listCustomer.isEmpty() == false) )
		{
			return listCustomer.get(0);
		}
		return null;
	}

	/**
	 * Returns the DAO result as is, so a miss can come back as null or as an empty list.
	 */
	public List<Customer> findCustomerByKeyword(String key) throws Exception{
		List<String> params = new ArrayList<String>();
		params.add(key);
		return baseDao.excuteDataTable(
				"dbo.SelectCustomerByNameOrCodeOrPhoneNumber", params, Customer.class);
	}

	/**
	 * Passes the key unchanged to the normalized-phone procedure and returns the whole list as is.
	 */
	public List<Customer> findCustomerByNormalizePhoneNumber(String key) throws Exception{
		List<String> params = new ArrayList<String>();
		params.add(key);
		return baseDao.excuteDataTable(
				"dbo.SelectCustomerByNormalizePhoneNumber", params, Customer.class);
	}

	/**
	 * Follows the same first-row-or-null rule as findCustomerByCardNo, using the normalized-tel
	 * procedure.
	 */
	public Customer findCustomerByNormalizeTel(String key) throws Exception{
		List<String> params = new ArrayList<String>();
		params.add(key);
		List<Customer> listCustomer = baseDao.excuteDataTable(
				"dbo.SelectCustomerByNormalizeTel", params, Customer.class);
		if( (listCustomer != null) && (listCustomer.isEmpty() == false) )
		{
			return listCustomer.get(0);
		}
		return null;
	}

	/**
	 * Follows the same first-row-or-null rule, using the plain tel procedure.
	 */
	public Customer findCustomerByTel(String key) throws Exception{
		List<String> params = new ArrayList<String>();
		params.add(key);
		List<Customer> listCustomer = baseDao.excuteDataTable(
				"dbo.SelectCustomerByTel", params, Customer.class);
		if( (listCustomer != null) && (listCustomer.isEmpty() == false) )
		{
			return listCustomer.get(0);
		}
		return null;
	}

    /***
	 * get khách hàng theo id
	 */
	public Customer getCustomerById(String id) throws Exception {
		Customer result = null;
		// Skips the query and returns null when isNullOrEmpty(id) holds.
		if(MISACommon.isNullOrEmpty(id))
			return result;
		List<String> pramars = new ArrayList<String>();
		pramars.add(id);
		List<Customer> listCustomer = baseDao.excuteDataTable(
				"dbo.Proc_SelectCustomer_ByID", pramars, Customer.class);
		if((listCustomer != null) && (listCustomer.isEmpty() == false))
			result = listCustomer.get(0);
		return result;
	}

	/**
	 * Returns the first row for the membership code, or null when none comes back.
	 */
	public Customer getCustomerByMemberShipCode(String memberShipCode) throws Exception {
		List<String> pramars = new ArrayList<String>();
		pramars.add(memberShipCode);
		List<Customer> listCustomer = baseDao.excuteDataTable(
				"dbo.Proc_SelectCustomerByMemberShipCode", pramars, Customer.class);
		if((listCustomer != null) && (listCustomer.isEmpty() == false))
			return listCustomer.get(0);
		return null;
	}

	/**
	 * Returns the first row for the membership id, or null when none comes back.
	 */
	public Customer getCustomerByMemberShipID(String memberShipID) throws Exception {
		List<String> pramars = new ArrayList<String>();
		pramars.add(memberShipID);
		List<Customer> listCustomer = baseDao.excuteDataTable(
				"dbo.Proc_SelectCustomerByMemberShipID", pramars, Customer.class);
		if((listCustomer != null) && (listCustomer.isEmpty() == false))
			return listCustomer.get(0);
		return null;
	}

	public boolean hasMemberShip5Food() throws Exception {
		// excuteScalar gets no parameters and no type. The Object is then cast to int, so a null
		// or non-Integer result throws to the caller. A count above zero gives true: 3 gives true,
		// 0 gives false.
		Object ls = baseDao.excuteScalar("dbo.HasCustomerIsMembership", null, null);
		int totalCustomer = (int) ls;
		if(totalCustomer > 0)
			return true;
		else
			return false;
	}



	public boolean saveOrder(Customer customer) {
		return saveOrder(customer, true);
	}

	/**
	 * With useTransaction true the insert runs in its own transaction; with false it joins the
	 * caller's. The transaction is marked successful once insert returns, whatever boolean it
	 * gives. If insert throws, res stays false.
	 */
	public boolean saveOrder(Customer customer, boolean useTransaction) {
		// flag insert order success
		boolean res = false;
		try {
			if (useTransaction)
				MSDBManager.getSingleton().database.beginTransaction();
			CustomerBase customerBase= new CustomerBase();
			EntityMapper.copyProperties(customerBase, customer);
			res = CustomerDB.getInstance().insert(customerBase);
			// endTransaction sits inside the try rather than in a finally, so the catch block ends
			// the transaction itself when anything throws before this point.
			if (useTransaction) {
				MSDBManager.getSingleton().database.setTransactionSuccessful();
				MSDBManager.getSingleton().endTransaction();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (useTransaction)
				MSDBManager.getSingleton().endTransaction();
		}
		return res;
	}

}
