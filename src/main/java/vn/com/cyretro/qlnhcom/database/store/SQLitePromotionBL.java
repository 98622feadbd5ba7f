/*
 * Reads promotion data for the app by passing stored-procedure names and lists of string
 * parameters to the shared IDAL data access object, which maps the rows to typed objects. One
 * lazily created instance holds that object, taken from the application when the instance is
 * built. getListMyPromotions chains the other reads: it loads the promotion list, asks for the
 * item details of all those promotions in one call, then groups the details per promotion with a
 * header row in front. Methods that declare throws Exception pass failures to the caller; the
 * other two log them and return null.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.MyPromotion;
import vn.com.cyretro.qlnhcom.object.Promotion;
import vn.com.cyretro.qlnhcom.object.PromotionDetailByItem;
import vn.com.cyretro.qlnhcom.object.PromotionQuantityCondition;

public class SQLitePromotionBL {

    private static SQLitePromotionBL INSTANCE = null;

    /**
     * Data access object taken from MyApplication in the constructor and used by every query in
     * this class.
     */
    private IDAL baseDao;

    private SQLitePromotionBL() {
        super();
        MSDBManager.getSingleton();
        // Lấy Dao tùy thuộc vào DB dùng để kết nối
        baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLitePromotionBL getInstance() {
        // Built on the first call and returned on every later call.
        if (INSTANCE == null) {
            INSTANCE = new SQLitePromotionBL();
        }
        return INSTANCE;
    }

    public List<Promotion> getAllPromotion() throws Exception {
        // The list stays empty, so the procedure receives no arguments from this side.
        List<String> paramList = new ArrayList<>();
        String sql = "dbo.Proc_GetListPromotionByBranchID";
        return baseDao.excuteDataTable(sql, paramList, Promotion.class);
    }

    public int getCountPromotionOnDay() throws Exception {
        List<String> paramList = new ArrayList<>();
        String sql = "dbo.Proc_GetCounttPromotionInDay";
        // The scalar is cast to Integer and unboxed to int, so a null result raises
        // NullPointerException in the caller.
        return (Integer) baseDao.excuteScalar(sql, paramList, null);
    }

    /**
     * Lấy danh sách khuyến mại
     *
     * @return
     */
    public List<MyPromotion> getListMyPromotions() {
        // Returned as is when there are no promotions or no details, so callers get an empty list
        // in those cases; null comes back only after an exception.
        List<MyPromotion> list = new ArrayList<>();
        try {
            List<Promotion> listPromotion = getAllPromotion();
            if (listPromotion != null && !listPromotion.isEmpty()) {
                // Each ID is followed by an underscore, so IDs A and B give "A_B_", the single key
                // string the detail query receives.
                StringBuffer promotionIDs = new StringBuffer();
                for (Promotion proUse : listPromotion) {
                    promotionIDs.append(proUse.getPromotionID() + "_");
                }
                // One query fetches the details for every promotion at once, with "1" passed as
                // the eState argument.
                List<PromotionDetailByItem> listItemPromotion = getPromotionDetailByItem(promotionIDs.toString(), "1");
                if (listItemPromotion != null && !listItemPromotion.isEmpty()) {
                    for (Promotion promotion : listPromotion) {
                        MyPromotion myPromotion = new MyPromotion();
                        myPromotion.setPromotion(promotion);
                        List<PromotionDetailByItem> detailByItemList = new ArrayList<>();
                        // Fills detailByItemList with the entries this helper picks from the
                        // shared detail list for the current promotion's ID.
                        InventoryItemFilterUtils.selectPromotionDetailsByPromotion(promotion.getPromotionID(), listItemPromotion, detailByItemList);
                        PromotionDetailByItem itemHeader = new PromotionDetailByItem();
                        itemHeader.setHeader(true);
                        itemHeader.setPromotionName(promotion.getPromotionName());
                        itemHeader.setPromotionID(promotion.getPromotionID());
                        // The header row goes to index 0 so it comes before the promotion's own
                        // items; it carries the promotion's name and ID.
                        detailByItemList.add(0, itemHeader);
                        if (detailByItemList != null && !detailByItemList.isEmpty()) {
                            for (PromotionDetailByItem item : detailByItemList) {
                                // Every row, the header included, gets the promotion's name.
                                item.setPromotionName(promotion.getPromotionName());
                            }
                            myPromotion.setListDetailByItems(detailByItemList);
                        }
                        // The size must exceed 1 because the header alone counts as one row: a
                        // header plus two items gives 3 and is kept, a lone header gives 1 and the
                        // promotion is dropped.
                        if (myPromotion.getListDetailByItems() != null && myPromotion.getListDetailByItems().size() > 1) {
                            list.add(myPromotion);
                        }
                    }
                }
            }
            return list;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    public Promotion getPromotionByPromotionID(String promotionID) {
        try {
            List<String> paramList = new ArrayList<>();
            paramList.add(promotionID);
            String sql = "dbo.Proc_SelectPromotion_ByID";
            // Only the first row is used when several come back; a null or empty list, or an
            // exception, gives null.
            List<?> list = baseDao.excuteDataTable(sql, paramList, Promotion.class);
            if (!MISACommon.isNullOrEmpty(list)) {
                return (Promotion) list.get(0);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    public List<PromotionDetailByItem> getPromotionDetailByItem(String listPromotionID, String eState) throws Exception {
        List<String> paramList = new ArrayList<>();
        // When called from getListMyPromotions, listPromotionID is the underscore-joined key
        // string built there.
        paramList.add(listPromotionID);
        paramList.add(eState);
        return baseDao.excuteDataTable("dbo.Proc_GetListPromotionDetailByListPromotion", paramList,
                PromotionDetailByItem.class);
    }

    public List<PromotionDetailByItem> getPromotionDetailByItemByPromotionID(String listPromotionID, String eState)
            throws Exception {
        List<String> paramList = new ArrayList<>();
        paramList.add(listPromotionID);
        paramList.add(eState);
        return baseDao.excuteDataTable("dbo.Proc_GetPromotionDetailByItemByPromotionID", paramList,
                PromotionDetailByItem.class);

    }

    public List<Promotion> getPromotionForPayment(String saInvoiceID, String branchID, String currencyID) throws Exception {
        List<String> paramList = new ArrayList<>();
        // The parameters are added in the order invoice ID, branch ID, currency ID; reordering
        // these lines changes which value the procedure gets in each position.
        paramList.add(saInvoiceID);
        paramList.add(branchID);
        paramList.add(currencyID);
        return baseDao.excuteDataTable("dbo.Proc_GetPromotionForPayment", paramList, Promotion.class);
    }

    public List<Promotion> getPromotionForSAInvoiceByRefDate(String branchID) throws Exception {
        List<String> paramList = new ArrayList<>();
        paramList.add(branchID);
        return baseDao.excuteDataTable("dbo.Proc_GetPromotionForSAInvoiceByRefDate", paramList, Promotion.class);
    }

    public List<PromotionQuantityCondition> getPromotionQuantityConditionByPromotionID(String promotionID) throws Exception {
        List<String> paramList = new ArrayList<>();
        paramList.add(promotionID);
        return baseDao.excuteDataTable("dbo.Proc_GetPromotionQuantityConditionByPromotionID", paramList, PromotionQuantityCondition.class);
    }

    public List<PromotionDetailByItem> selectPromotionDetailByItemByPromotionID(String promotionID) throws Exception {
        List<String> paramList = new ArrayList<>();
        paramList.add(promotionID);
        return baseDao.excuteDataTable("dbo.Proc_SelectPromotionDetailByItem_ByPromotionID", paramList, PromotionDetailByItem.class);
    }
}
