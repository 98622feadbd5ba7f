/*
 * Shows a notice that names out-of-stock order items and has a single Close button. The
 * constructor builds the whole view: it inflates the layout, sets the window type, relabels the
 * buttons, and fills the title and the optional item list. onStart then sizes the window for
 * tablet or phone. Errors during either step are logged rather than thrown.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.Order;

public class OutOfStockNotifyDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Inflated without a parent and later handed to setContentView as the dialog's entire content.
     */
    private View viewLayout;


    private RecyclerView rvOutOfStock;
    private TextView tvTitle;
    private TextView tvItemContent;
    private Button btnCancel;
    private Button btnAccept;
    private TextView tvDialogTitle;

    private LinearLayout btnTitleDialogClose;

    public OutOfStockNotifyDialog(Context context, String titleOfStockWarning, List<Order> allOutOfStockItems) {
        super(context);
        this.context = context;
        try {
            //Ánh xạ layout
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewLayout = inflater.inflate(R.layout.dialog_notification_out_of_stock, null, false);

            setCanceledOnTouchOutside(true);
            setCancelable(true);
            // The no-title feature must be requested before setContentView below, or the framework
            // rejects it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // From Android O onward, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier
            // versions use the panel type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            }
            //Khai báo View
            tvTitle = (TextView) viewLayout.findViewById(R.id.tvItemOutOfStockTitle);
            tvItemContent = (TextView) viewLayout.findViewById(R.id.tvItemOutOfStockContent);
            tvDialogTitle = (TextView) viewLayout.findViewById(R.id.tv_dialog_title);
            rvOutOfStock = (RecyclerView) viewLayout.findViewById(R.id.recyclerOutOfStock);
            btnAccept = (Button) viewLayout.findViewById(R.id.dialog_key_btnAccept);
            btnCancel = (Button) viewLayout.findViewById(R.id.dialog_key_btnCancel);
            btnTitleDialogClose = (LinearLayout) viewLayout.findViewById(R.id.btn_title_dialog_close);
            // Only one button remains: the accept button, relabelled Close, which dismisses the
            // dialog.
            btnCancel.setVisibility(View.GONE);
            btnAccept.setText(context.getString(R.string.common_close));
            tvDialogTitle.setText(context.getString(R.string.common_title_dialog_notification_out_of_stock));
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            // With the header close hidden, the dialog closes through the Close button, the back
            // key or a touch outside.
            btnTitleDialogClose.setVisibility(View.GONE);
            setCancelable(true);

            // A null or empty list hides the item text, so only the title message is shown.
            if (allOutOfStockItems != null && allOutOfStockItems.size() > 0) {

                tvItemContent.setVisibility(View.VISIBLE);
                // The whole list is turned into one block of text by MISACommon.getOrderListText,
                // with false as its third argument.
                tvItemContent.setText(MISACommon.getOrderListText(context, allOutOfStockItems, false));
            } else {
                tvItemContent.setVisibility(View.GONE);
            }
            tvTitle.setText(titleOfStockWarning);
            //Khởi tạo layout
            setContentView(viewLayout);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The isTab boolean resource selects the width: a fixed 500 dp on tablets and full
            // width on phones. The height always wraps the content.
            boolean isTab = context.getResources().getBoolean(R.bool.isTab);
            if (isTab) {
                if (getWindow() != null)
                    this.getWindow().setLayout((int) MISACommon.dpToPx(500), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                if (getWindow() != null)
                    this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
