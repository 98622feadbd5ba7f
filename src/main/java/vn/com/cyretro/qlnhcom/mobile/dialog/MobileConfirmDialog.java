/*
 * Shows a two-button confirmation dialog with a title and a plain or HTML message, and forwards
 * the chosen button to an IOnConfirm. getLayoutId and bindViews override hooks of BaseDialog. The
 * constructor stores its arguments and then calls fillViews, which needs the views that bindViews
 * looked up.
 */
package vn.com.cyretro.qlnhcom.mobile.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import vn.com.cyretro.qlnh.com.R;

public class MobileConfirmDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private View cancelView;
    private View okView;
    private String title;
    private String content;
    private IOnConfirm confirmListener;
    private boolean htmlContent;

    public MobileConfirmDialog(Context context, String title, String content, IOnConfirm listener, boolean isHtmlContent) {
        super(context);
        this.confirmListener = listener;
        this.title = title;
        this.content = content;
        this.htmlContent = isHtmlContent;

        // fillViews dereferences the views that bindViews assigns, so bindViews must have run
        // before this call.
        fillViews();
    }

    private void fillViews() {
        titleView.setText(title);
        if (htmlContent) {
            // The flag decides whether the text is parsed as HTML markup or shown literally.
            contentView.setText(Html.fromHtml(content));
        } else {
            contentView.setText(content);
        }

        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_dialog_outof_stock;
    }

    @Override
    public void bindViews(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        contentView = view.findViewById(R.id.tvContent);
        cancelView = view.findViewById(R.id.tvCancel);
        okView = view.findViewById(R.id.tvOK);
    }

    public interface IOnConfirm {
        void onOK();

        void onCancel();
    }

    /**
     * With a null listener neither button does anything, so the dialog stays open. Cancel calls
     * both dismissDialog and dialog.dismiss, while OK calls only dismissDialog, and each does so
     * after notifying the listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvCancel:
                    if (confirmListener != null) {
                        confirmListener.onCancel();
                        dismissDialog();
                        dialog.dismiss();
                    }
                    break;
                case R.id.tvOK:
                    if (confirmListener != null) {
                        confirmListener.onOK();
                        dismissDialog();
                    }
                    break;
            }
        }

    };
}
