package vn.com.cyretro.qlnhcom.business;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemCategoryAdditionBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.object.InventoryItemAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategoryAddition;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.Base5FoodServiceResult;

public class InventoryItemAdditionBusiness {
    private static volatile InventoryItemAdditionBusiness instance;

    private InventoryItemAdditionBusiness() {
    }

    /**
     * Double-checked locking. The instance field is volatile, so other threads never see a partly
     * built instance.
     */
    public static InventoryItemAdditionBusiness getInstance() {
        if (instance == null) {
            synchronized (InventoryItemAdditionBusiness.class) {
                if (instance == null) {
                    instance = new InventoryItemAdditionBusiness();
                }
            }

        }
        return instance;
    }

    // Tạo mới phụ thu/ giảm
    public InventoryItemAddition createInventoryItemAddition() {
        InventoryItemAddition inventoryItemAddition = new InventoryItemAddition();
        // A new UUID is assigned and EditMode is set to ADD, which marks the record for insert
        // when it is saved.
        inventoryItemAddition.setInventoryItemAdditionID(MISACommon.generateUuid());
        //Thông tin chung
        inventoryItemAddition.setBranchID(MISACommon.getCachedBranchId());
        //Thông tin record
        inventoryItemAddition.setCreatedBy(MISACommon.getCachedUserFullName());
        inventoryItemAddition.setCreatedDate(MISACommon.getCurrentDate());
        //Trạng thái dữ liệu để biết dữ liệu nào được dùng để insert, edit, delete
        inventoryItemAddition.setEditMode(EditMode.ADD.getValue());

        return inventoryItemAddition;
    }

    // Hàm xóa phụ thu/giảm
    public Single<Base5FoodServiceResult> deleteInventoryItemAddition(InventoryItemAddition inventoryItemAddition) {
        // Deleting goes through the normal save path. Only EditMode changes to DELETE.
        inventoryItemAddition.setEditMode(EditMode.DELETE.getValue());
        return saveInventoryItemAddition(inventoryItemAddition);
    }

    // Hàm lấy tất cả nhóm sản phẩm
    private static List getAllInventoryItemCategories() throws Exception {
        return SQLiteInventoryItemCategoryAdditionBL.getInstance().getAllInventoryItemCategoryAddition();
    }

    public Single<List<InventoryItemCategoryAddition>> fetchInventoryItemCategories() {
        // The query runs lazily, when the returned Single is used, not when this method is called.
        return Single.fromCallable(() -> getAllInventoryItemCategories());
    }

    // Hàm lấy phụ thu/giảm theo ID
    private static InventoryItemAddition getInventoryItemAdditionById(String inventoryItemAdditionID) throws Exception {
        return SQLiteInventoryItemAdditionBL.getInstance().getInventoryItemAdditionByID(inventoryItemAdditionID);
    }

    public Single<InventoryItemAddition> fetchInventoryItemAdditionById(String inventoryItemAdditionID) {
        return Single.fromCallable(() -> getInventoryItemAdditionById(inventoryItemAdditionID));
    }

    // Lưu phụ thu/giảm
    private void sendInventoryItemAddition(InventoryItemAddition inventoryItemAddition, SingleEmitter emitter) {
        CommonService.getInstance().saveInventoryItemAddition(inventoryItemAddition, new SaveInventoryItemAdditionListener(this, inventoryItemAddition, emitter));
    }

    public Single<Base5FoodServiceResult> saveInventoryItemAddition(InventoryItemAddition inventoryItemAddition) {
        // The modified date and user are stamped when this method is called, not when the returned
        // Single runs.
        inventoryItemAddition.setModifiedDate(MISACommon.getCurrentDate());
        inventoryItemAddition.setModifiedBy(MISACommon.getCachedUserFullName());

        // The service call starts only when the Single runs. SaveInventoryItemAdditionListener
        // completes the emitter.
        return Single.create(emitter -> sendInventoryItemAddition(inventoryItemAddition, emitter));
    }

    // Hàm tìm kiếm phụ thu/giảm theo từ khóa
    private static List queryInventoryItemAdditions(String branchID, String string) throws Exception {
        // The term is wrapped in % for a contains-style match. For example, "tea" becomes "%tea%".
        String key = "%" + string + "%";
        return SQLiteInventoryItemAdditionBL.getInstance().searchInventoryItemAddition(branchID, key);
    }

    public Single<List<InventoryItemAddition>> searchInventoryItemAdditions(String branchID, String string) {
        // string must be non-null. Trimming means " tea " searches for "%tea%".
        String key = string.trim();

        return Single.fromCallable(() -> queryInventoryItemAdditions(branchID, key));
    }
}
