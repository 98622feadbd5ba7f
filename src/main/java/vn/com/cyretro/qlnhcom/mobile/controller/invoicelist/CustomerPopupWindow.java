/*
 * Popup window that lists customers and hands back the one the user picks. The constructor takes
 * the content view from BasePopupWindow and fills its RecyclerView with a CustomerAdapter. A tap
 * on a row dismisses the popup and then passes the customer to IPopupCallback. The window is as
 * wide as the screen minus a normal margin on each side. The overridden hooks are empty, so all
 * setup happens in the constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BasePopupWindow;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Customer;

public class CustomerPopupWindow extends BasePopupWindow {

    RecyclerView recyclerView;
    CustomerAdapter adapter;
    IPopupCallback callback;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_customer_list;
    }

    @Override
    protected void initViews(View contentView) {

    }

    /**
     * The context is cast to Activity for the screen width, so it must be an Activity. Any failure
     * during setup, including that cast, is logged and leaves the popup partly built.
     */
    CustomerPopupWindow(Context activity, List<Customer> customers, IPopupCallback callback) {
        super(activity);
        try {
            this.callback = callback;
            recyclerView = contentView.findViewById(R.id.rcv);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            adapter = new CustomerAdapter(customers, new CustomerAdapter.IItemCallback() {
                @Override
                public void onClick(Customer item) {
                    // The popup is dismissed first, so it is already closed when the caller
                    // handles the choice. The callback is read from the field at tap time and is
                    // skipped when null.
                    dismiss();
                    IPopupCallback popupCallback = CustomerPopupWindow.this.callback;
                    if (popupCallback != null) {
                        popupCallback.onChooseCustomer(item);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // Width example: a 1080 px screen with a 16 px margin gives 1080 - 2 * 16 = 1048 px.
            setWidth(MISACommon.getScreenWidth((Activity) activity) - activity.getResources().getDimensionPixelSize(R.dimen.margin_normal) * 2);
            setContentView(contentView);
            setBackgroundDrawable(ContextCompat.getDrawable(activity, 2131232370));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void setupListeners(View contentView) {

    }


    public interface IPopupCallback {
        void onChooseCustomer(Customer customer);
    }

}
