/*
 * Drives the restaurant app's menu screens end to end under Robolectric, against a LAN server that
 * a JUnit rule starts for each test. Most tests log in to the main screen, then build the screens
 * from the intents each one starts, because Robolectric does not launch them. Each test clicks
 * real views, idles the main looper after each step, and polls with waitFor while async saves and
 * syncs finish. The results are checked in three places: the server rule's store, the tablet's
 * SQLite tables and the laid-out views. Screenshots go under target/menu.
 */
package vn.com.cyretro.qlnhcom.menu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.await;
import static vn.com.cyretro.qlnhcom.service.CommonServiceTest.service;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;
import static vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest.shown;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;

import com.google.gson.JsonObject;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.AddInventoryItemActivity;
import vn.com.cyretro.qlnhcom.InventoryItemActivity;
import vn.com.cyretro.qlnhcom.InventoryItemCategoryActivity;
import vn.com.cyretro.qlnhcom.SettingsActivity;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteRecycleView;
import vn.com.cyretro.qlnhcom.InventoryItemAdditionSettingActivity;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.business.InventoryItemAdditionBusiness;
import vn.com.cyretro.qlnhcom.dialog.AddInventoryItemAdditionDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.CropImageDialog;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.payment.PwdPaymentJobTest;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.start.AppStart;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemAdditionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.object.InventoryItemAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemCategory;
import vn.com.cyretro.qlnhcom.object.Kitchen;
import vn.com.cyretro.qlnhcom.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnhcom.object.service.starter.InventoryItem;
import vn.com.cyretro.qlnhcom.object.service.starter.SaveInventoryItemCategoryParam;
import vn.com.cyretro.qlnhcom.object.service.starter.SaveInventoryItemParam;
import vn.com.cyretro.qlnhcom.order.OrderUploadJobTest;
import vn.com.cyretro.qlnhcom.order.PhoneOrderJobTest;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;

/**
 * The menu set up in LAN mode: a category, a dish and an addition saved to the stand-in through the calls the menu
 * screens make (AddNewInventoryCategoryDialog: saveInventoryItemCategory; AddInventoryItemActivity: saveInventoryItem;
 * InventoryItemAdditionBusiness.saveInventoryItemAddition), then the sync the screens start brings them into the
 * tablet's menu lists. A dish marked out of stock from its switch on the menu items screen is refused on the open order
 * screen with the app's notice; a picture picked from a file for a dish is cropped, uploaded and becomes the dish's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InventoryItemJobTest {
    /**
     * Branch whose dishes the tablet's SQLite table is queried for, both after a sync and after a
     * dish is saved from a screen.
     */
    private static final String BRANCH_ID = "ace20980-52c6-5280-92a7-ad69946b8be6";
    /**
     * InventoryItemID of the seeded dish "Trà chanh". The picture test reads its row on the server
     * and in the local table by this ID.
     */
    private static final String TRA_CHANH = "c423a92f-3f58-5c16-b7b7-11dbd8098594";
    /**
     * KitchenID expected once the kitchen named "Quầy bar" is picked for a dish, both in the
     * server's InventoryItemForKitchen rows and in the local dish row.
     */
    private static final String BAR = "2ac5f2ca-89ac-52cb-b9e2-b86e4ba40dac";

    /**
     * A fresh LAN server for each test, through LoginJobTest::lanServer. server.get().store() is
     * where the asserts read the rows the app uploaded.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * Runs after every test because PermissionManager is a singleton that lives on across tests in
     * the same JVM.
     */
    @After
    public void tearDown() {
        // Drops the cached permissions so the next test's login works out its roles again instead
        // of reusing this test's.
        PermissionManager.getInstance().resetCache();
    }

    /**
     * Saves through the service calls directly rather than the screens, then checks that one full
     * sync brings the saved rows into the tablet.
     */
    @Test
    public void categoryDishAndAdditionAreSavedAndListedAfterSync() throws Exception {
        // Logs in as admin without the licence check, so that CommonService calls reach the LAN
        // server.
        LoginJobTest.loginBehindTheLicenceCheck("admin", "123456");

        InventoryItemCategory category = new InventoryItemCategory();
        // Random IDs keep each run's rows from colliding with the seeded data or with rows from
        // earlier runs.
        category.setInventoryItemCategoryID(UUID.randomUUID().toString());
        category.setItemCategoryCode("LAU");
        category.setItemCategoryName("Lẩu");
        category.setGrade(1);
        category.setIsLeaf(1);
        category.setItemType(1);
        category.setEditMode(1);
        AtomicReference<Object> categorySaved = new AtomicReference<>();
        CommonService.getInstance().saveInventoryItemCategory(new SaveInventoryItemCategoryParam(category), service(categorySaved));
        // The response text itself is the failure message, so a refused save shows why. Success is
        // judged by the substring "Success":true in the response's string form.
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
        // saveInventoryItem takes its payload as JSON in the starter's data: the dish and an empty
        // list, serialized with the app's own Gson.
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
        // Both onSuccess and onError store into the same reference, so await returns either way.
        // An error then fails the assert below with its own text.
        InventoryItemAdditionBusiness.getInstance().saveInventoryItemAddition(addition)
                .subscribe(additionSaved::set, additionSaved::set);
        // The result is an object, not a string, so it is turned into JSON before the
        // "Success":true check.
        assertTrue(String.valueOf(await(additionSaved)), GsonHelper.getGson().toJson(await(additionSaved)).contains("\"Success\":true"));

        // EnumSyncType.ALL pulls every table, so the dish, its category and the addition all come
        // down in one sync.
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        // Polls until the sync has written both the dish and its category locally. An exception
        // thrown while a table is still being written counts as not yet.
        assertTrue("the dish and its category in the tablet's menu", OrderUploadJobTest.waitFor(() -> {
            try {
                return SQLiteInventoryItemBL.getInstance().getAllInventoryItems(BRANCH_ID).stream().anyMatch(i -> "Lẩu thái".equals(i.getInventoryItemName()))
                        && SQLiteOrderMenuCategoryBL.getInstance().getAllInventoryItemCategory().stream().anyMatch(c -> "Lẩu".equals(c.getItemCategoryName()));
            } catch (Exception e) {
                return false;
            }
        }));
        // The addition has no listing screen here, so it is looked up locally by the ID the test
        // gave it.
        assertNotNull(SQLiteInventoryItemAdditionBL.getInstance().getInventoryItemAdditionByID(addition.getInventoryItemAdditionID()));
        // The server kept the addition under the same ID, so no new ID was issued on save.
        assertNotNull(server.get().store().find("InventoryItemAddition", addition.getInventoryItemAdditionID()));
    }

    /**
     * Settings, Menu, Additions: two additions saved from the add button's dialog are listed at once, and a word typed
     * in the search finds the one named with it.
     */
    @Test
    public void twoAdditionsAreListedAndFoundByAWord() throws Exception {
        // Logs in and returns the main screen, whose intent starts the settings screen below.
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        // the additions row is hidden for a Vietnamese restaurant: a Thai one's
        PwdPaymentJobTest.national("th", "Thailand", "th-TH");
        // Settings is built from an intent made from the main screen, the way the main menu starts
        // it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(main, SettingsActivity.class)).setup().get();
        ListView sections = settings.findViewById(R.id.lvSettingMenu);
        // Clicks the third entry of the settings list, the menu section, which reveals the
        // additions row.
        sections.performItemClick(sections.getChildAt(2), 2, 2);
        // Lets the section's rows be shown and laid out before row() checks their height.
        ShadowLooper.idleMainLooper();
        // row() fails first if the additions row is hidden, has no height or lacks its label.
        row(settings, R.id.lnMenuAddition, R.string.menu_additional_title).performClick();
        // The activity the row asked to start, built here because Robolectric only records the
        // intent.
        InventoryItemAdditionSettingActivity additions = Robolectric.buildActivity(InventoryItemAdditionSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView rows = additions.findViewById(R.id.rvData);
        for (String name : new String[] {"Thêm phô mai", "Thêm trứng"}) {
            // clickable fails if the add button cannot take a click. The looper idle lets the
            // dialog fragment attach.
            clickable(additions.findViewById(R.id.btnAdd)).performClick();
            ShadowLooper.idleMainLooper();
            AddInventoryItemAdditionDialog dialog = shown(additions.getSupportFragmentManager(), AddInventoryItemAdditionDialog.class);
            ((EditText) dialog.getDialog().findViewById(R.id.tvAdditionName)).setText(name);
            dialog.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();
            // The dialog leaving the fragment manager is the sign that Accept saved the addition
            // and closed it.
            assertTrue("saved", waitFor(() -> find(additions.getSupportFragmentManager(), AddInventoryItemAdditionDialog.class) == null));
        }
        // texts joins the row labels with | around each, so "|Thêm trứng|" matches a whole label
        // and not part of another. The hidden no-data view confirms the list is not empty.
        assertTrue("both listed", waitFor(() -> PhoneOrderJobTest.texts(rows).contains("|Thêm phô mai|")
                && PhoneOrderJobTest.texts(rows).contains("|Thêm trứng|") && !additions.findViewById(R.id.tvNoData).isShown()));
        AppStart.png(additions.getWindow().getDecorView(), new File("target/menu/additions-1-listed.png"));
        ((EditText) additions.findViewById(R.id.etSearch)).setText("trứng");
        // "trứng" matches only "Thêm trứng", so the filtered list has exactly one child, whose
        // name is that addition's.
        assertTrue("found by a word", waitFor(() -> rows.getChildCount() == 1
                && "Thêm trứng".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tvAdditionName)).getText())));
        AppStart.png(additions.getWindow().getDecorView(), new File("target/menu/additions-2-found.png"));
    }

    /**
     * The menu items screen's add button, twice: a dish named, its code from the company, its price on the keypad,
     * saved; each shows on the screen's grid as its add screen closes, without the screen opened again.
     */
    @Test
    public void twoNewDishesShowOnTheMenuGridAtOnce() throws Exception {
        // Opens the menu items screen as the main screen would.
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        InventoryItemActivity menu = Robolectric.buildActivity(InventoryItemActivity.class, new Intent(main, InventoryItemActivity.class)).setup().get();
        GridView grid = menu.findViewById(R.id.gvInventoryItem);
        // Waits for the seeded dish's tile, so the grid has loaded before anything is added.
        menuTile(menu, "Trà chanh");
        for (String name : new String[] {"Lẩu thái", "Nem rán"}) {
            // The add button starts AddInventoryItemActivity, built next from the recorded intent.
            clickable(menu.findViewById(R.id.btnAddInventoryCategory)).performClick();
            ShadowLooper.idleMainLooper();
            AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            // Gives the add screen time to post its first work, including the request for a code.
            ShadowLooper.idleMainLooper();
            ((EditText) add.findViewById(R.id.edName)).setText(name);
            EditText code = add.findViewById(R.id.edCode);
            // The code arrives asynchronously from the server, so the test waits for any non-empty
            // text.
            assertTrue("the company's code for it", waitFor(() -> code.getText().length() > 0));
            add.findViewById(R.id.edPrice).performClick();
            ShadowLooper.idleMainLooper();
            Dialog keypad = shown(add.getSupportFragmentManager(), KeyboardGeneralDialog.class).getDialog();
            // The keys are pressed in this order, so the price is entered as 9, 0 and then 000.
            for (int key : new int[] {R.id.dialog_key_btnKey9, R.id.dialog_key_btnKey0, R.id.dialog_key_btnKey000}) {
                keypad.findViewById(key).performClick();
            }
            keypad.findViewById(R.id.dialog_key_btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            // The file name carries the code the server issued, giving each of the two dishes its
            // own screenshot.
            AppStart.png(add.getWindow().getDecorView(), new File("target/menu/new-dish-1-" + code.getText() + ".png"));
            clickable(add.findViewById(R.id.btnSave)).performClick();
            // Save closes the add screen once the dish is stored.
            assertTrue("the add screen closes", waitFor(add::isFinishing));
            // The tile appears on the same grid object, with no rebuild of the menu screen, which
            // shows the list is updated in place.
            assertTrue(name + " on the grid", waitFor(() -> tile(grid, name) != null));
        }
        // The first dish is still on the grid after the second one has been added.
        assertNotNull(tile(grid, "Lẩu thái"));
        AppStart.png(menu.getWindow().getDecorView(), new File("target/menu/new-dish-2-grid.png"));
    }

    /**
     * Menu, add: Gỏi cuốn at 35.000, its kitchen picked from the list as "Quầy bar", saved: the stand-in keeps the
     * dish's kitchen, the dish's tickets go there (its kitchen in the tablet's menu), and the dish opened again from
     * the grid shows it.
     */
    @Test
    public void newDishKeepsTheKitchenPickedForIt() throws Exception {
        // The Gỏi cuốn dish is added with a kitchen picked for it, checked both on the server and
        // locally, then reopened.
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        InventoryItemActivity menu = Robolectric.buildActivity(InventoryItemActivity.class, new Intent(main, InventoryItemActivity.class)).setup().get();
        menuTile(menu, "Trà chanh");
        clickable(menu.findViewById(R.id.btnAddInventoryCategory)).performClick();
        ShadowLooper.idleMainLooper();
        AddInventoryItemActivity add = Robolectric.buildActivity(AddInventoryItemActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) add.findViewById(R.id.edName)).setText("Gỏi cuốn");
        add.findViewById(R.id.edPrice).performClick();
        ShadowLooper.idleMainLooper();
        Dialog keypad = shown(add.getSupportFragmentManager(), KeyboardGeneralDialog.class).getDialog();
        // The price is entered as 3, 5 and then 000 on the keypad.
        for (int key : new int[] {R.id.dialog_key_btnKey3, R.id.dialog_key_btnKey5, R.id.dialog_key_btnKey000}) {
            keypad.findViewById(key).performClick();
        }
        keypad.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        // Opening the cook-at spinner shows its choices in a popup window, taken from the
        // application shadow below.
        add.findViewById(R.id.spnCookAt).performClick();
        ShadowLooper.idleMainLooper();
        // OrderUploadJobTest.view finds the ListView inside the popup's content.
        ListView kitchens = OrderUploadJobTest.view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // The row is found by its kitchen name through the adapter, not by a fixed position, so
        // the order of the kitchen list does not matter.
        int bar = 0;
        while (!"Quầy bar".equals(((Kitchen) kitchens.getItemAtPosition(bar)).getKitchenName())) {
            bar++;
        }
        // Selects the Quầy bar row, using its index as both position and id.
        kitchens.performItemClick(kitchens.getChildAt(bar), bar, bar);
        ShadowLooper.idleMainLooper();
        AppStart.png(add.getWindow().getDecorView(), new File("target/menu/new-dish-kitchen-1-picked.png"));
        clickable(add.findViewById(R.id.btnSave)).performClick();
        assertTrue("the add screen closes", waitFor(add::isFinishing));
        GridView grid = menu.findViewById(R.id.gvInventoryItem);
        assertTrue("Gỏi cuốn on the grid", waitFor(() -> tile(grid, "Gỏi cuốn") != null));
        // Gets the new dish's ID from the local table by its name. The wait above already proved
        // it is there, so get() has a value.
        String dish = SQLiteInventoryItemBL.getInstance().getAllInventoryItems(BRANCH_ID).stream()
                .filter(item -> "Gỏi cuốn".equals(item.getInventoryItemName())).findFirst().get().getInventoryItemID();
        // The dish-to-kitchen link is checked among the server's InventoryItemForKitchen rows,
        // matching both IDs in one row.
        assertTrue("the stand-in keeps the dish's kitchen", server.get().store().rows("InventoryItemForKitchen").stream()
                .anyMatch(row -> dish.equals(row.get("InventoryItemID").getAsString()) && BAR.equals(row.get("KitchenID").getAsString())));
        // The local dish row carries the same kitchen, so its tickets are routed there.
        assertEquals("its tickets go to the bar", BAR, SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(dish).getKitchenID());

        // Tapping the tile opens the same add screen in edit mode for this dish.
        tile(grid, "Gỏi cuốn").performClick();
        AddInventoryItemActivity edit = Robolectric.buildActivity(AddInventoryItemActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AppStart.png(edit.getWindow().getDecorView(), new File("target/menu/new-dish-kitchen-2-reopened.png"));
        // The reopened spinner's selection shows the saved kitchen again.
        assertEquals("Quầy bar", ((Kitchen) ((android.widget.Spinner) edit.findViewById(R.id.spnCookAt)).getSelectedItem()).getKitchenName());
    }

    /** The tile of the dish on the menu items screen's grid. */
    private static View tile(GridView grid, String dish) {
        // Only children already laid out are searched, so a dish scrolled out of view gives null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tvItemName);
            // The check is on a null name because grid children without a tvItemName view are
            // skipped.
            if (name != null && dish.contentEquals(name.getText())) {
                return grid.getChildAt(i);
            }
        }
        // Null means not yet on the grid. Callers poll on this inside waitFor.
        return null;
    }

    /** A settings row, as a user sees it: shown, with a height, and labelled. */
    public static View row(Activity settings, int id, int label) {
        // findViewById returns null for an id missing from the screen. The isShown call below then
        // throws rather than failing the assert.
        View row = settings.findViewById(id);
        // The label is wrapped in | the way texts joins labels, so only a whole-label match
        // passes.
        assertTrue("the row " + settings.getString(label), row.isShown() && row.getHeight() > 0
                && PhoneOrderJobTest.texts(row).contains("|" + settings.getString(label) + "|"));
        return row;
    }

    /** The menu items screen as the main menu opens it, its grid showing the dish. */
    private static View menuTile(InventoryItemActivity menu, String dish) throws Exception {
        // Waits for the tile, then looks it up again. The returned view is the one on the grid
        // after the wait.
        GridView grid = menu.findViewById(R.id.gvInventoryItem);
        assertTrue("the dish on the menu items grid", waitFor(() -> tile(grid, dish) != null));
        return tile(grid, dish);
    }

    /**
     * Settings > Menu > Categories, as the menu opens them: the search box has the room of its row, and a name typed there
     * leaves that category alone in the list. Menu items: every category tab in view at once.
     */
    @Test
    public void categoriesOpenedFromSettingsAreFoundByName() throws Exception {
        // Categories are reached from settings, and then the menu items list is opened from the
        // same settings screen.
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        // tap returns the class name of the activity the drawer item started. Its being
        // SettingsActivity shows that the drawer reaches settings.
        assertEquals(SettingsActivity.class.getName(), RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(main, SettingsActivity.class)).setup().get();
        ListView sections = settings.findViewById(R.id.lvSettingMenu);
        // A null view is enough here: the list's item click is given position 2, the menu section.
        sections.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        AppStart.png(settings.getWindow().getDecorView(), new File("target/menu/settings-menu-rows.png"));
        row(settings, R.id.lnMenuGroup, R.string.inventory_category_label_title).performClick();
        ShadowLooper.idleMainLooper();
        InventoryItemCategoryActivity categories = Robolectric.buildActivity(InventoryItemCategoryActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView rows = categories.findViewById(R.id.rcvInventoryCategory);
        // Waits until exactly two category rows are laid out.
        assertTrue("the categories", waitFor(() -> rows.getChildCount() == 2));
        EditText search = ((MISAAutoCompleteRecycleView) categories.findViewById(R.id.autoCompleteRecycleView)).getEditText();
        // The box must be wider than four times the word's drawn width. For example, if "Đồ uống"
        // measures 60 px, the box needs more than 240 px.
        assertTrue("the search box has room", search.getWidth() > 4 * search.getPaint().measureText("Đồ uống"));
        search.setText("Đồ uống");
        // The typed name leaves one row, and that row's group name is the category typed.
        assertTrue("the category found", waitFor(() -> rows.getChildCount() == 1
                && "Đồ uống".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tvGroupName)).getText())));
        AppStart.png(categories.getWindow().getDecorView(), new File("target/menu/categories-found.png"));

        // The settings screen is still alive, so its menu items row can be clicked after the
        // categories screen.
        row(settings, R.id.lnMenu, R.string.add_inventory_item_label_list_dish_drink).performClick();
        ShadowLooper.idleMainLooper();
        InventoryItemActivity menu = Robolectric.buildActivity(InventoryItemActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        menuTile(menu, "Trà chanh");
        RecyclerView tabs = menu.findViewById(R.id.rcvCategory);
        // A RecyclerView creates children only for items in view. Child count equal to item count,
        // with the last child's right edge within the width, means every tab is visible. More than
        // one tab keeps the check from passing trivially.
        assertTrue("every category tab in view", tabs.getAdapter().getItemCount() > 1 && tabs.getChildCount() == tabs.getAdapter().getItemCount()
                && tabs.getChildAt(tabs.getChildCount() - 1).getRight() <= tabs.getWidth());
    }

    /**
     * The order screen is opened first, then the dish is switched off on the menu screen, then
     * tapped on the order screen.
     */
    @Test
    public void dishMarkedOutOfStockIsRefusedOnTheOpenOrderScreen() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        // Opens the order screen for the first table, index 0, before the dish is switched off.
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 0);
        InventoryItemActivity menu = Robolectric.buildActivity(InventoryItemActivity.class, new Intent(main, InventoryItemActivity.class)).setup().get();
        // relOutOfStock is the switch's row inside the dish tile. A zero height would mean it
        // could not be tapped.
        View switchRow = menuTile(menu, "Trà chanh").findViewById(R.id.relOutOfStock);
        assertTrue("the out-of-stock switch has room", switchRow.getHeight() > 0);
        switchRow.performClick();
        ShadowLooper.idleMainLooper();
        // The tile is looked up again after the click because the grid may rebuild its children.
        assertTrue(((SwitchCompat) menuTile(menu, "Trà chanh").findViewById(R.id.ivOutOfStock)).isChecked());
        AppStart.png(menu.getWindow().getDecorView(), new File("target/menu/out-of-stock-1-menu.png"));
        // Finishes the menu screen so that the order screen is the one in use.
        menu.finish();

        RecyclerView orderMenu = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
        // Reused by the poll below, and cleared each round so that results from earlier rounds do
        // not count.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        assertTrue("Trà chanh on the order screen's menu", waitFor(() -> {
            found.clear();
            // Matches views whose text contains "Trà chanh", searching the whole order menu.
            orderMenu.findViewsWithText(found, "Trà chanh", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
        View dish = null;
        // Finds the direct child of the product list that holds the name. When several children
        // match, the last one is kept.
        for (int i = 0; i < orderMenu.getChildCount(); i++) {
            java.util.ArrayList<View> inTile = new java.util.ArrayList<>();
            orderMenu.getChildAt(i).findViewsWithText(inTile, "Trà chanh", View.FIND_VIEWS_WITH_TEXT);
            if (!inTile.isEmpty()) dish = orderMenu.getChildAt(i);
        }
        clickable(dish).performClick();
        ShadowLooper.idleMainLooper();
        // The notice is a ConfirmDialog in the order fragment's child fragment manager.
        assertTrue("the out-of-stock notice", waitFor(() -> find(addOrder.getChildFragmentManager(), ConfirmDialog.class) != null));
        ConfirmDialog notice = find(addOrder.getChildFragmentManager(), ConfirmDialog.class);
        AppStart.png(notice.getDialog().getWindow().getDecorView(), new File("target/menu/out-of-stock-2-notice.png"));
        // The expected text is the app's out-of-stock string formatted with the dish name.
        assertEquals(main.getString(R.string.dialog_comfirm_msg_item_out_of_stock, "Trà chanh"),
                ((TextView) notice.getDialog().findViewById(R.id.dialog_note_txtNote)).getText().toString());
        // Cancel dismisses the notice without ordering the dish.
        notice.getDialog().findViewById(R.id.dialog_key_btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        // The order lines adapter stays empty, so the dish was refused, not added.
        assertEquals("no line added", 0, ((RecyclerView) addOrder.getView().findViewById(R.id.rvOrderDetail)).getAdapter().getItemCount());
    }

    /**
     * A picture picked from a file for a dish is cropped, uploaded and linked to it, then the
     * dish's edit screen is checked.
     */
    @Test
    public void dishPictureFromAFileIsCroppedUploadedAndShown() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        // Both permissions are granted, so the picker opens whichever media permission the running
        // API level asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        InventoryItemActivity menu = Robolectric.buildActivity(InventoryItemActivity.class, new Intent(main, InventoryItemActivity.class)).setup().get();
        menuTile(menu, "Trà chanh").findViewById(R.id.ivIcon).performClick();
        ShadowLooper.idleMainLooper();
        // The icon's popup offers the source of the picture. This row chooses a file from the
        // library.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ln_choose_library).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(menu).getNextStartedActivityForResult();
        // The menu screen asks for the picked file with request code 1001. The result below is
        // routed back through it.
        assertEquals(1001, picker.requestCode);

        // the file the user picks
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tra-chanh.png");
        // A 320 by 240 bitmap in one solid colour gives the crop dialog a real image to decode.
        // For PNG the quality of 100 is ignored, since the format is lossless.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 120, 30));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file's Uri to the menu screen as if the user had picked it, using the
        // request's own intent.
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        assertTrue("the crop frame", waitFor(() -> find(menu.getSupportFragmentManager(), CropImageDialog.class) != null));
        CropImageDialog crop = find(menu.getSupportFragmentManager(), CropImageDialog.class);
        // Twenty rounds of 100 ms each advance the looper's clock and sleep in real time. The
        // roughly 2 seconds this gives let the crop dialog load the file off the main thread and
        // post the image back.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        AppStart.png(crop.getDialog().getWindow().getDecorView(), new File("target/menu/picture-1-crop.png"));
        // Accept in the crop dialog starts the upload of the cropped picture.
        crop.getDialog().findViewById(R.id.dialog_key_btnAccept).performClick();

        // Done once the server's dish row has a non-null FileResourceID and a FileResource row
        // with that ID exists.
        assertTrue("the picture reaches the stand-in as the dish's", waitFor(() -> {
            JsonObject dish = server.get().store().find("InventoryItem", TRA_CHANH);
            return dish.has("FileResourceID") && !dish.get("FileResourceID").isJsonNull()
                    && server.get().store().find("FileResource", dish.get("FileResourceID").getAsString()) != null;
        }));
        // The picture ID the server gave the dish, which the local row must end up with.
        String picked = server.get().store().find("InventoryItem", TRA_CHANH).get("FileResourceID").getAsString();
        assertTrue("the dish shows its picture", waitFor(() -> {
            try {
                // The IDs are compared ignoring case, so the local copy may store the same ID in
                // other letter case. An exception while the row is being written counts as not
                // yet.
                return picked.equalsIgnoreCase(SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(TRA_CHANH).getFileResourceID());
            } catch (Exception e) {
                return false;
            }
        }));
        AppStart.png(menu.getWindow().getDecorView(), new File("target/menu/picture-2-dish.png"));
        // the dish's add/edit screen: its photo opens the picture's choices
        menuTile(menu, "Trà chanh").performClick();
        AddInventoryItemActivity edit = Robolectric.buildActivity(AddInventoryItemActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AppStart.png(edit.getWindow().getDecorView(), new File("target/menu/picture-3-edit-dish.png"));
        // The photo frame must be visible and laid out before it is clicked.
        View photo = edit.findViewById(R.id.frImage);
        assertTrue("the photo has room", photo.isShown() && photo.getHeight() > 0);
        photo.performClick();
        ShadowLooper.idleMainLooper();
        // The photo's popup offers a delete choice.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lnDelete));
    }
}
