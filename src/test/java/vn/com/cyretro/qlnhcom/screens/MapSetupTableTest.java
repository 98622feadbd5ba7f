/*
 * Drives the tablet's map setup screen end to end against a local test server. A table is added
 * and named, another renamed, one moved and one cancelled, and a new area with two tables is
 * created; each save is checked first on the server's stored rows and then on the map redrawn
 * after the sync. The test then returns to the main screen's floor plan and places an order on a
 * new table. The static helpers simulate user input: tap asserts the view is visible and enabled
 * before clicking, touch sends raw touch events, and choose opens a table's popup action menu and
 * picks an entry by its position. Each helper idles the main looper where the screen must settle
 * before the next step looks at it.
 */
package vn.com.cyretro.qlnhcom.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.find;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.view;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.os.SystemClock;
import java.io.File;
import vn.com.cyretro.qlnhcom.start.AppStart;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

import stubs.server.CompanyServer;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.MapSettingActivity;
import vn.com.cyretro.qlnhcom.dialog.AddNewAreaDialog;
import vn.com.cyretro.qlnhcom.dialog.AddNewTableDialog;
import vn.com.cyretro.qlnhcom.dialog.TableSettingDialog;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.fragment.DiagramFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.login.RolesAfterLoginTest;
import vn.com.cyretro.qlnhcom.view.MISAEditText;
import vn.com.cyretro.qlnhcom.view.map.MapRestaurantView;
import vn.com.cyretro.qlnhcom.view.map.MapTableView;
import vn.com.cyretro.qlnhcom.view.table.TableMapView;
import vn.com.cyretro.qlnhcom.view.table.TableShapeView;

/**
 * Map setup: a table added to an area and named is saved to the server and shows on the tablet's floor plan; a new
 * area with two tables shows there too and takes an order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapSetupTableTest {
    /**
     * Each test gets its own server, whose store holds the rows the app uploads.
     */
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /** The table of the map setup that shows the name. */
    static MapTableView table(MapRestaurantView map, String name) {
        // Only direct children of the map are scanned; a child counts when the TextView that
        // view() finds in it shows exactly the name. Null means no such table yet, which waitFor
        // callers use to keep polling.
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            if (child instanceof MapTableView && name.equals(view(child, TextView.class).getText().toString())) {
                return (MapTableView) child;
            }
        }
        return null;
    }

    /** A user's tap: the view is on screen and enabled. */
    static void tap(View view) {
        // Failing here, before the click, shows that the control was hidden or disabled, not just
        // unresponsive.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void touch(View table, int action, int x) {
        // Down time and event time are the same, and y is fixed at 5; x is in the view's own
        // coordinates, so a negative x lies left of the view.
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 5, 0));
    }

    /** A tap on the table in edit mode opens its action menu: setting (0), change template (1), cancel the table (2). */
    static void choose(View table, int action) throws Exception {
        // A down and an up at the same point make a tap, not a drag, which opens the action menu.
        touch(table, MotionEvent.ACTION_DOWN, 5);
        touch(table, MotionEvent.ACTION_UP, 5);
        ShadowLooper.idleMainLooper();
        // The menu is a PopupWindow, so it is taken from the application shadow, not from the
        // activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView actions = popup.getContentView().findViewById(R.id.frag_all_table_recycleview_grid);
        AppStart.png(popup.getContentView(), new File("target/screens/mapsetup-table-actions.png"));
        // Actions are picked by their position in the menu's grid, as listed in the comment above.
        tap(actions.getChildAt(action));
    }

    static void name(MapSettingActivity setup, String name, String png) throws Exception {
        // The settings dialog opened by choose(…, 0) is expected to be showing; the name typed
        // into its table-number field becomes the table name.
        TableSettingDialog setting = ScreensJoinedTest.shown(setup.getSupportFragmentManager(), TableSettingDialog.class);
        ((MISAEditText) setting.getDialog().findViewById(R.id.etNumberOfTable)).setText(name);
        AppStart.png(setting.getDialog().getWindow().getDecorView(), new File("target/screens/" + png + ".png"));
        tap(setting.getDialog().findViewById(R.id.dialog_key_btnAccept));
    }

    static JsonObject stored(CompanyServer server, String name) {
        // Returns the first MapObject row with that name, or null; a row without MapObjectName
        // would throw here.
        return server.store().rows("MapObject").stream().filter(r -> name.equals(r.get("MapObjectName").getAsString())).findFirst().orElse(null);
    }

    /**
     * Admin opens map setup from the menu, picks the area, adds a table and names it, saves: the stand-in has it, and the
     * map setup draws it again from the synced database. Then Bàn 6 is renamed, Bàn 5 moved and Bàn 4 cancelled, and
     * saved. Back on the main screen the floor plan shows the new and renamed tables, and not the cancelled one.
     */
    @Test
    public void aTableAddedInMapSetupShowsOnTheFloorPlan() throws Exception {
        MainActivity main = ScreensJoinedTest.adminOnTheTablet();
        assertEquals(MapSettingActivity.class.getName(),
                RolesAfterLoginTest.tap(main, main.findViewById(R.id.listview_navigation), R.string.sliding_menu_item_map_setting));
        // Robolectric only records the start, so the setup screen is built from the intent that
        // the main screen sent.
        MapSettingActivity setup = Robolectric.buildActivity(MapSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView areas = setup.findViewById(R.id.recyclerAreaList);
        assertTrue("the areas", waitFor(() -> areas.getChildCount() > 0));
        tap(areas.getChildAt(0).findViewById(R.id.rootView));
        MapRestaurantView map = view(setup.findViewById(R.id.frMapContent), MapRestaurantView.class);
        // Table 6 belongs to the seeded first area; waiting for it means the map has loaded.
        assertTrue("the area's tables", waitFor(() -> table(map, "6") != null));
        AppStart.png(setup.getWindow().getDecorView(), new File("target/screens/mapsetup-1-area.png"));

        tap(setup.findViewById(R.id.btnEditMap));
        tap(setup.findViewById(R.id.btnAddTable));
        AddNewTableDialog add = ScreensJoinedTest.shown(setup.getSupportFragmentManager(), AddNewTableDialog.class);
        AppStart.png(add.getDialog().getWindow().getDecorView(), new File("target/screens/mapsetup-2-add-table.png"));
        tap(add.getDialog().findViewById(R.id.dialog_key_btnAccept));
        // The new table is appended as the map's last child, so its menu's setting entry opens the
        // name dialog.
        choose(map.getChildAt(map.getChildCount() - 1), 0);
        name(setup, "VIP", "mapsetup-3-name");
        AppStart.png(setup.getWindow().getDecorView(), new File("target/screens/mapsetup-4-added.png"));
        // Kept to compare later: after the sync the map is rebuilt, so a different object with the
        // same name shows it was redrawn from the database.
        MapTableView added = table(map, "VIP");
        tap(setup.findViewById(R.id.btnSave));
        assertTrue("the new table reaches the stand-in", waitFor(() -> stored(server.get(), "VIP") != null));
        assertTrue("the map drawn again after the sync", waitFor(() -> table(map, "VIP") != null && table(map, "VIP") != added));

        tap(setup.findViewById(R.id.btnEditMap));
        MapTableView table6 = table(map, "6");
        choose(table6, 0);
        name(setup, "6A", "mapsetup-5-rename");
        MapTableView five = table(map, "5");
        // Down at x 5, then move and up at x -95, drags table 5 100 pixels to the left.
        touch(five, MotionEvent.ACTION_DOWN, 5);
        touch(five, MotionEvent.ACTION_MOVE, -95);
        touch(five, MotionEvent.ACTION_UP, -95);
        // Entry 2 cancels table 4, which must vanish from the server and the floor plan.
        choose(table(map, "4"), 2);
        AppStart.png(setup.getWindow().getDecorView(), new File("target/screens/mapsetup-6-edited.png"));
        // The server's position is read before saving, so the drag can be checked as a smaller
        // LeftPosition afterwards.
        double left = stored(server.get(), "5").get("LeftPosition").getAsDouble();
        tap(setup.findViewById(R.id.btnSave));
        assertTrue("the rename and the cancel reach the stand-in", waitFor(() -> stored(server.get(), "6A") != null && stored(server.get(), "4") == null));
        assertTrue("moved", stored(server.get(), "5").get("LeftPosition").getAsDouble() < left);
        // A new 6A object and no table 4 show the map was redrawn after the save.
        assertTrue(waitFor(() -> table(map, "6A") != null && table(map, "6A") != table6 && table(map, "4") == null));
        AppStart.png(setup.getWindow().getDecorView(), new File("target/screens/mapsetup-7-saved.png"));

        // a new area, Sân vườn, with two tables: the stand-in gives it the next MISACode, the sync brings it back
        tap(setup.findViewById(R.id.ibtAddArea));
        AddNewAreaDialog addArea = ScreensJoinedTest.shown(setup.getSupportFragmentManager(), AddNewAreaDialog.class);
        ((MISAEditText) addArea.getDialog().findViewById(R.id.etSymbol)).setText("Sân vườn");
        ((MISAEditText) addArea.getDialog().findViewById(R.id.etAreaName)).setText("Sân vườn");
        AppStart.png(addArea.getDialog().getWindow().getDecorView(), new File("target/screens/mapsetup-8-add-area.png"));
        EditText typed = ((MISAEditText) addArea.getDialog().findViewById(R.id.etAreaName)).getEtSearch();
        // The room for text is the field width minus both total paddings; it must exceed the
        // measured width of the name, or the name would be cut off.
        assertTrue("the typed name has room", typed.getWidth() - typed.getTotalPaddingLeft() - typed.getTotalPaddingRight() > typed.getPaint().measureText("Sân vườn"));
        tap(addArea.getDialog().findViewById(R.id.dialog_key_btnAccept));
        assertTrue("the new area in the list", waitFor(() -> areas.getChildCount() == 2));
        String areaId = server.get().store().rows("Area").stream().filter(r -> "Sân vườn".equals(r.get("AreaName").getAsString()))
                .findFirst().get().get("AreaID").getAsString();
        // The server numbers areas in order, so the second area gets code "02".
        assertEquals("02", server.get().store().find("Area", areaId).get("MISACode").getAsString());
        tap(areas.getChildAt(1).findViewById(R.id.rootView));
        tap(setup.findViewById(R.id.btnEditMap));
        // Each pass adds one table with the dialog's defaults.
        for (int i = 0; i < 2; i++) {
            tap(setup.findViewById(R.id.btnAddTable));
            tap(ScreensJoinedTest.shown(setup.getSupportFragmentManager(), AddNewTableDialog.class).getDialog().findViewById(R.id.dialog_key_btnAccept));
        }
        tap(setup.findViewById(R.id.btnSave));
        // Both tables must be stored under the new area's id.
        assertTrue("the two tables reach the stand-in", waitFor(() -> server.get().store().where("MapObject", r -> areaId.equals(r.get("AreaID").getAsString())).size() == 2));
        AppStart.png(setup.getWindow().getDecorView(), new File("target/screens/mapsetup-9-new-area.png"));

        setup.onBackPressed();
        // The pager's page 1 holds the floor plan's DiagramFragment that tableNames reads.
        main.getViewPager().setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Expected names: 4 is cancelled, 6 renamed to 6A, VIP added; the new area's tables are
        // not on this area's plan.
        assertTrue("the floor plan", waitFor(() -> tableNames(main)
                .equals(new HashSet<>(Arrays.asList("1", "2", "3", "5", "6A", "VIP")))));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/mapsetup-10-floor-plan.png"));

        // the new area on the floor plan: its two tables, and an order taken on the first
        DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
        RecyclerView floorAreas = diagram.getView().findViewById(R.id.frag_diagram_recycleview);
        assertTrue("the new area on the floor plan", waitFor(() -> floorAreas.getChildCount() == 2));
        // The second entry in the floor plan's area list is the new area.
        clickable(floorAreas.getChildAt(1)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("its two tables", waitFor(() -> tableNames(main).size() == 2));
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/mapsetup-11-new-area-floor-plan.png"));
        java.util.List<TableShapeView> two = view(diagram.getView(), TableMapView.class).getAllTables();
        // The two default tables must not overlap where the floor plan places them.
        assertTrue("the two new tables stand apart", !android.graphics.Rect.intersects(frame(two.get(0)), frame(two.get(1))));
        TableShapeView table = two.get(0);
        table.performClick();
        ShadowLooper.idleMainLooper();
        AddOrderFragment addOrder = find(main.getSupportFragmentManager(), AddOrderFragment.class);
        RecyclerView dishes = addOrder.getView().findViewById(R.id.frag_order_recycleview_product);
        assertTrue(waitFor(() -> dishes.getChildCount() > 0));
        clickable(dishes.getChildAt(0)).performClick();
        AppStart.png(main.getWindow().getDecorView(), new File("target/screens/mapsetup-12-order.png"));
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        // Table ids are compared ignoring case, so the same id in a different letter case still
        // matches.
        assertTrue("the order on the new area's table reaches the stand-in", waitFor(() -> server.get().store().rows("DinningTableReference").stream()
                .anyMatch(r -> table.getTableId().equalsIgnoreCase(r.get("DinningTableID").getAsString()))));
    }

    /** Where the floor plan places the table (its layout params, set when the table is drawn). */
    private static android.graphics.Rect frame(View table) {
        // The cast expects FrameLayout params; other params would throw ClassCastException.
        android.widget.FrameLayout.LayoutParams at = (android.widget.FrameLayout.LayoutParams) table.getLayoutParams();
        // A zero size would make any two rectangles count as apart, so it is rejected first.
        assertTrue("the table has a size", at.width > 0 && at.height > 0);
        return new android.graphics.Rect(at.leftMargin, at.topMargin, at.leftMargin + at.width, at.topMargin + at.height);
    }

    /** The names of the tables the tablet's floor plan draws. */
    private static java.util.Set<String> tableNames(MainActivity main) {
        DiagramFragment diagram = find(main.getSupportFragmentManager(), DiagramFragment.class);
        // Before the fragment or its view exists this gives an empty set instead of throwing, so
        // waitFor can keep polling.
        TableMapView tables = diagram == null || diagram.getView() == null ? null : view(diagram.getView(), TableMapView.class);
        return tables == null ? new HashSet<>() : tables.getAllTables().stream().map(TableShapeView::getTableName).collect(Collectors.toSet());
    }
}
