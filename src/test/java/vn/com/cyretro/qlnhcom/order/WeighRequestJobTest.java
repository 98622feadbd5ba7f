package vn.com.cyretro.qlnhcom.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.clickable;
import static vn.com.cyretro.qlnhcom.order.OrderUploadJobTest.waitFor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.cash.CashPaymentJobTest;
import vn.com.cyretro.qlnhcom.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnhcom.fragment.AddOrderFragment;
import vn.com.cyretro.qlnhcom.login.LoginJobTest;
import vn.com.cyretro.qlnhcom.payment.PaymentJobTest;
import vn.com.cyretro.qlnhcom.start.AppStart;

/** The waiter's side of weighing (WeighItemJobTest has the weigh staff's); a class of its own, as a second main screen in one JVM finds the database locked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeighRequestJobTest {
    @Rule
    public final LoginJobTest.ServerRule server = new LoginJobTest.ServerRule(LoginJobTest::lanServer);

    /**
     * The weigh request: on Bàn 1's order the dish made of a material (Cá lăng nướng) opens its material dialog, with
     * the weighing request ticked; its material picked and Done put the line on the order to be weighed, and saving
     * the order sends the weigh staff its item.
     */
    @Test
    public void aDishIsSentToBeWeighedFromTheOrderScreen() throws Exception {
        MainActivity main = PaymentJobTest.loginToTheMainScreen();
        AddOrderFragment addOrder = PaymentJobTest.takeOrder(main, 0);
        // the dish found with the menu's search box
        ((TextView) addOrder.getView().findViewById(R.id.atSearchInventory)).setText("Cá lăng nướng");
        GridView found = addOrder.getView().findViewById(R.id.frag_order_recycleview_product_search);
        assertTrue("the dish found", waitFor(() -> found.isShown() && found.getChildCount() > 0
                && PhoneOrderJobTest.texts(found.getChildAt(0)).contains("|Cá lăng nướng|")));
        found.performItemClick(found.getChildAt(0), 0, found.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();
        SelectProductByMaterialDialog request = CashPaymentJobTest.shown(addOrder.getChildFragmentManager(), SelectProductByMaterialDialog.class);
        View dialog = request.getDialog().getWindow().getDecorView();
        RecyclerView materials = dialog.findViewById(R.id.dig_select_product_by_material_recycleview);
        assertTrue("the materials", waitFor(() -> materials.getChildCount() > 0));
        assertTrue(((CheckBox) dialog.findViewById(R.id.cbRequestWeighItem)).isChecked());
        CheckBox material = materials.getChildAt(0).findViewById(R.id.cbInventoryName);
        assertEquals("Cá lăng (kg)", material.getText().toString());
        material.performClick();
        AppStart.png(dialog, new File("target/weigh/weigh-request.png"));
        dialog.findViewById(R.id.dialog_key_btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView lines = addOrder.getView().findViewById(R.id.rvOrderDetail);
        assertTrue("the line to weigh", waitFor(() -> PhoneOrderJobTest.texts(lines).contains("Cá lăng nướng")));
        AppStart.png(main.getWindow().getDecorView(), new File("target/weigh/weigh-request-ordered.png"));
        clickable(addOrder.getView().findViewById(R.id.viewBtnSave)).performClick();
        // the weigh staff's item: the dish of table 1, not weighed, about 1 Kg
        assertTrue("the weigh request reaches the stand-in", waitFor(() -> server.get().store().rows("WeighItem").size() == 1));
        com.google.gson.JsonObject item = server.get().store().rows("WeighItem").get(0);
        assertEquals("Cá lăng nướng|1|0|1.0|Khoảng 1 Kg", item.get("InventoryItemName").getAsString() + "|" + item.get("TableName").getAsString()
                + "|" + item.get("Status").getAsInt() + "|" + item.get("QuantityRequest").getAsDouble() + "|" + item.get("Note").getAsString());
    }
}
