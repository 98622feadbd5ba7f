/*
 * Shows a dialog where the user picks how long to wait before the sync error dialog appears again,
 * choosing among 1, 5, 10 or 30. The constructor injects the presenter, builds the layout, marks
 * the cached choice and wires the four option rows. Each row updates optionTimeShowErrorSync and
 * moves the single visible check indicator. OK passes the chosen value to the presenter and closes
 * both this dialog and the sync error dialog it came from, while Cancel closes only this one. For
 * Germany no choice is offered: 30 goes through the seconds setter and both dialogs are dismissed
 * before any view is built.
 */
package vn.com.cyretro.qlnhcom.module.common.syncerror;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.mobile.common.ImageRenderer;

public class OptionShowSyncErrorDialog extends Dialog {
    @Inject
    SyncErrorPresenter presenter;


    /**
     * The value currently picked. It starts from the cache, changes on each row tap and is what OK
     * hands to the presenter.
     */
    private int optionTimeShowErrorSync;

    /**
     * Selection indicators in row order. setSelected walks this list, so it must be filled before
     * the first setSelected call. On the Germany path it stays null, but setSelected is never
     * reached there.
     */
    private List<ImageView> listImageOptionViews;

    OptionShowSyncErrorDialog(@NonNull Context context, SyncErrorDialog syncErrorDialog) {
        super(context);
        try {
            setCancelable(true);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Injection must come first, because both the Germany branch and the OK button use
            // presenter.
            DaggerSyncErrorComponent.builder()
                    .build().inject(this);
            //Nếu quốc gia là Đức thì không hiện lựa chọn
            NationalLanguage2 nationalType = PermissionManager.getNationalType();
            // Returns before inflating the layout, so in this case the dialog has no content view
            // and no listeners.
            if (nationalType == NationalLanguage2.GERMANY) {
                presenter.setDelayTimeOptionSeconds(30);
                dismiss();
                syncErrorDialog.dismiss();
                return;
            }
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_option_sync_error, null, false);
            setContentView(layout);
            TextView tvTitle = layout.findViewById(R.id.tv_dialog_title);
            tvTitle.setText(getContext().getString(R.string.sync_error_option_title));

            Button btnOK = layout.findViewById(R.id.btnOk);
            btnOK.setText(R.string.common_label_ok);
            Button btnCancel = layout.findViewById(R.id.btnCancel);
            btnCancel.setText(R.string.common_btn_cancel_1);


            ImageView iv1 = layout.findViewById(R.id.iv1);
            ImageView iv2 = layout.findViewById(R.id.iv2);
            ImageView iv3 = layout.findViewById(R.id.iv3);
            ImageView iv4 = layout.findViewById(R.id.iv4);

            View rl1 = layout.findViewById(R.id.rl1);
            View rl2 = layout.findViewById(R.id.rl2);
            View rl3 = layout.findViewById(R.id.rl3);
            View rl4 = layout.findViewById(R.id.rl4);

            ImageRenderer.render(rl1);
            ImageRenderer.render(rl2);
            ImageRenderer.render(rl3);
            ImageRenderer.render(rl4);

            TextView tvOption1 = layout.findViewById(R.id.tvOption1);
            TextView tvOption2 = layout.findViewById(R.id.tvOption2);
            TextView tvOption3 = layout.findViewById(R.id.tvOption3);
            TextView tvOption4 = layout.findViewById(R.id.tvOption4);

            // The first label uses the singular string and the others the plural one. These
            // numbers must match the values that the row listeners assign below.
            tvOption1.setText(String.format(getContext().getString(R.string.sync_error_option_minute), 1));
            tvOption2.setText(String.format(getContext().getString(R.string.sync_error_option_minutes), 5));
            tvOption3.setText(String.format(getContext().getString(R.string.sync_error_option_minutes), 10));
            tvOption4.setText(String.format(getContext().getString(R.string.sync_error_option_minutes), 30));
            listImageOptionViews = new ArrayList<>();
            listImageOptionViews.add(iv1);
            listImageOptionViews.add(iv2);
            listImageOptionViews.add(iv3);
            listImageOptionViews.add(iv4);
            // A missing cache entry defaults to 1. Any stored value other than 5, 10 or 30 marks
            // the first row; for example, with 15 the first indicator shows while
            // optionTimeShowErrorSync keeps 15 until a row is tapped.
            optionTimeShowErrorSync = CukcukCache.getInstance().getIntOrDefault("KEY_CACHE_TIME_DELAY_SHOW_ERROR_SYNC", 1);
            switch (optionTimeShowErrorSync) {
                case 5:
                    setSelected(iv2);
                    break;
                case 10:
                    setSelected(iv3);
                    break;
                case 30:
                    setSelected(iv4);
                    break;
                default:
                    setSelected(iv1);
            }


            rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionTimeShowErrorSync = 1;
                    setSelected(iv1);

                }
            });

            rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionTimeShowErrorSync = 5;
                    setSelected(iv2);

                }
            });


            rl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionTimeShowErrorSync = 10;
                    setSelected(iv3);

                }
            });

            rl4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionTimeShowErrorSync = 30;
                    setSelected(iv4);
                }
            });


            layout.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.setDelayTimeOption(optionTimeShowErrorSync);
                    dismiss();
                    syncErrorDialog.dismiss();
                }
            });

            // The title close button is hidden, so Cancel, OK and the cancelable back press are
            // the only ways to leave.
            layout.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);
            layout.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this dialog closes. The sync error dialog stays open and nothing is
                    // passed to the presenter.
                    dismiss();
                }
            });
        } catch (Exception e) {
            // Any failure during setup is logged and swallowed, so the dialog can be left partly
            // built with some listeners missing.
            MISACommon.logException(e);
        }
    }


    /**
     * Shows the indicator equal to iv and hides the others with INVISIBLE rather than GONE, which
     * keeps their space so the rows do not shift.
     */
    private void setSelected(ImageView iv) {
        for (ImageView imageView : listImageOptionViews) {
            if (iv.equals(imageView))
                imageView.setVisibility(View.VISIBLE);
            else
                imageView.setVisibility(View.INVISIBLE);
        }
    }

}
