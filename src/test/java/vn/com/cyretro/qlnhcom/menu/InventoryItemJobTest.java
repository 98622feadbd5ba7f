package vn.com.cyretro.qlnhcom.menu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.service;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import vn.com.cyretro.qlnhcom.business.InventoryItemAdditionBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.InventoryItemAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.InventoryItem;
import vn.com.cyretro.qlnhcom.object.service.starter.SaveInventoryItemCategoryParam;
import vn.com.cyretro.qlnhcom.object.service.starter.SaveInventoryItemParam;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

/**
 * The menu set up in LAN mode: a category, a dish and an addition saved to the stand-in through the calls the menu
 * screens make (AddNewInventoryCategoryDialog: saveInventoryItemCategory; AddInventoryItemActivity: saveInventoryItem;
 * InventoryItemAdditionBusiness.saveInventoryItemAddition), then the sync the screens start brings them into the
 * tablet's menu lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class InventoryItemJobTest {
    private static final String BRANCH_ID = "ace20980-52c6-5280-92a7-ad69946b8be6";

    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    @Test
    public void categoryDishAndAdditionAreSavedAndListedAfterSync() throws Exception {
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");

        InventoryItemCategory category = new InventoryItemCategory();
        category.setInventoryItemCategoryID(UUID.randomUUID().toString());
        category.setItemCategoryCode("LAU");
        category.setItemCategoryName("Lẩu");
        category.setGrade(1);
        category.setIsLeaf(1);
        category.setItemType(1);
        category.setEditMode(1);
        AtomicReference<Object> categorySaved = new AtomicReference<>();
        CommonService.getInstance().saveInventoryItemCategory(new SaveInventoryItemCategoryParam(category), service(categorySaved));
        assertTrue(String.valueOf(await(categorySaved)), await(categorySaved).toString().contains("\"Success\":true"));

        InventoryItem dish = new InventoryItem();
        dish.setInventoryItemID(UUID.randomUUID().toString());
        dish.setInventoryItemCode("LAU01");
        dish.setInventoryItemName("Lẩu thái");
        dish.setInventoryItemCategoryID(category.getInventoryItemCategoryID());
        dish.setUnitID("345ea25f-4e33-500c-8d9b-719877c584b6");
        dish.setPrice(250000);
        dish.setInventoryItemType(1);
        dish.setEditMode(1);
        CommonInputStarter input = new CommonInputStarter();
        input.setData(GsonHelper.getGson().toJson(new SaveInventoryItemParam(dish, new ArrayList<>())));
        AtomicReference<Object> dishSaved = new AtomicReference<>();
        CommonService.getInstance().saveInventoryItem(input, service(dishSaved));
        assertTrue(String.valueOf(await(dishSaved)), await(dishSaved).toString().contains("\"Success\":true"));

        InventoryItemAddition addition = new InventoryItemAddition();
        addition.setInventoryItemAdditionID(UUID.randomUUID().toString());
        addition.setDescription("Thêm nấm");
        addition.setUnitPrice(20000);
        addition.setBranchID(BRANCH_ID);
        addition.setEditMode(1);
        AtomicReference<Object> additionSaved = new AtomicReference<>();
        InventoryItemAdditionBusiness.getInstance().saveInventoryItemAddition(addition)
                .subscribe(additionSaved::set, additionSaved::set);
        assertTrue(String.valueOf(await(additionSaved)), GsonHelper.getGson().toJson(await(additionSaved)).contains("\"Success\":true"));

        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        assertTrue("the dish and its category in the tablet's menu", OrderUploadJobTest.waitFor(() -> {
            try {
                return SQLiteInventoryItemBL.getInstance().getAllInventoryItems(BRANCH_ID).stream().anyMatch(i -> "Lẩu thái".equals(i.getInventoryItemName()))
                        && SQLiteOrderMenuCategoryBL.getInstance().getAllInventoryItemCategory().stream().anyMatch(c -> "Lẩu".equals(c.getItemCategoryName()));
            } catch (Exception e) {
                return false;
            }
        }));
        assertNotNull(SQLiteInventoryItemAdditionBL.getInstance().getInventoryItemAdditionByID(addition.getInventoryItemAdditionID()));
        assertNotNull(server.get().store().find("InventoryItemAddition", addition.getInventoryItemAdditionID()));
    }
}
