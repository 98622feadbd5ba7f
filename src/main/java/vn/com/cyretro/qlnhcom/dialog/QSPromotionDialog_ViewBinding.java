/*
 * Wires a QSPromotionDialog to its inflated layout. The constructor looks up each view by id,
 * stores most of them in the dialog's fields and attaches click handlers that forward to the
 * dialog's methods, while unbind reverses this. The nine clickable views are also kept here,
 * because four of them have no dialog field and unbind still has to clear every listener.
 * Construct once per layout and call unbind exactly once after the views are no longer used, since
 * a second call throws.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

public class QSPromotionDialog_ViewBinding implements Unbinder {
    /**
     * Dialog whose fields are filled. unbind sets it to null and then uses that to detect a
     * repeated call.
     */
    private QSPromotionDialog target;

    /**
     * Clickable views are held here so unbind can remove their listeners, including the ones with
     * no matching dialog field.
     */
    private View viewBtnAddPromotion;
    private View viewImgBtnSearchCardCode;
    private View viewBtnPointInfo;
    private View viewImgRemoveUsePoint5Food;
    private View viewLnUsePoint5Food;
    private View viewImgAddCustomerCard;
    private View viewBtnAccept;
    private View viewBtnCancel;
    private View viewBtnTitleDialogClose;

    @UiThread
    public QSPromotionDialog_ViewBinding(QSPromotionDialog target, View source) {
        this.target = target;

        // Reused for each clickable view: it is looked up once, cast into the dialog field when
        // one exists, remembered in a view field and then given its listener.
        View view;
        // The quoted text is only the description placed in the lookup's error message when the
        // view cannot be bound.
        target.autoTextCustomer = Utils.findRequiredViewAsType(source, R.id.autoTextCustomer, "field 'autoTextCustomer'", MISAAutoCompleteTextViewSearch.class);
        target.autoTextCardNo = Utils.findRequiredViewAsType(source, R.id.autoTextCardNo, "field 'autoTextCardNo'", AutoCompleteTextView.class);
        target.tvCardRank = Utils.findRequiredViewAsType(source, R.id.tvCardRank, "field 'tvCardRank'", TextView.class);
        target.tvTitleDialog = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitleDialog'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnAddPromotion, "field 'btnAddPromotion' and method 'addPromotion'");
        target.btnAddPromotion = Utils.castView(view, R.id.btnAddPromotion, "field 'btnAddPromotion'", LinearLayout.class);
        viewBtnAddPromotion = view;
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a quick double tap runs addPromotion once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addPromotion();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBtnSearchCardCode, "field 'imgBtnSearchCardCode' and method 'searchCardCode'");
        target.imgBtnSearchCardCode = Utils.castView(view, R.id.imgBtnSearchCardCode, "field 'imgBtnSearchCardCode'", ImageButton.class);
        viewImgBtnSearchCardCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchCardCode();
            }
        });
        target.tvLabelPromotion = Utils.findRequiredViewAsType(source, R.id.tvLabelPromotion, "field 'tvLabelPromotion'", TextView.class);
        target.recyclerPromotion = Utils.findRequiredViewAsType(source, R.id.recyclerPromotion, "field 'recyclerPromotion'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btnPointInfo, "field 'btnPointInfo' and method 'onOpenUsedPointDialog'");
        target.btnPointInfo = Utils.castView(view, R.id.btnPointInfo, "field 'btnPointInfo'", IconButton.class);
        viewBtnPointInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenUsedPointDialog();
            }
        });
        target.tvUsePoint5Food = Utils.findRequiredViewAsType(source, R.id.tvUsePoint5Food, "field 'tvUsePoint5Food'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgRemoveUsePoint5Food, "field 'imgRemoveUsePoint5Food' and method 'onRemoveUsedPoint5Food'");
        target.imgRemoveUsePoint5Food = Utils.castView(view, R.id.imgRemoveUsePoint5Food, "field 'imgRemoveUsePoint5Food'", ImageView.class);
        viewImgRemoveUsePoint5Food = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveUsedPoint5Food();
            }
        });
        // Both this row and imgRemoveUsePoint5Food take clicks, and each calls a different dialog
        // method.
        view = Utils.findRequiredView(source, R.id.lnUsePoint5Food, "field 'lnUsePoint5Food' and method 'onUsePointDetailLayout'");
        target.lnUsePoint5Food = Utils.castView(view, R.id.lnUsePoint5Food, "field 'lnUsePoint5Food'", LinearLayout.class);
        viewLnUsePoint5Food = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUsePointDetailLayout();
            }
        });
        target.imgIconCardNo = Utils.findRequiredViewAsType(source, R.id.imgIconCardNo, "field 'imgIconCardNo'", ImageView.class);
        target.imgIconCustomerName = Utils.findRequiredViewAsType(source, R.id.imgIconCustomerName, "field 'imgIconCustomerName'", ImageView.class);
        // From here on the views have no dialog field, so only the uncast View is kept, for its
        // listener.
        view = Utils.findRequiredView(source, R.id.imgAddCustomerCard, "method 'addCustomerCard'");
        viewImgAddCustomerCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addCustomerCard();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "method 'clickOK'");
        viewBtnAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOK();
            }
        });
        // Cancel and the title close button are bound to separate dialog methods, so changing one
        // leaves the other as it is.
        view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'onClickDismissDialog'");
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDismissDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onCloseDialog'");
        viewBtnTitleDialogClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseDialog();
            }
        });
    }

    /**
     * Subclasses overriding this must call super so that these bindings are cleared too.
     */
    @Override
    @CallSuper
    public void unbind() {
        QSPromotionDialog target = this.target;
        // Clearing target first makes a second unbind throw here instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the dialog outlive this layout without holding on to the old
        // views.
        target.autoTextCustomer = null;
        target.autoTextCardNo = null;
        target.tvCardRank = null;
        target.tvTitleDialog = null;
        target.btnAddPromotion = null;
        target.imgBtnSearchCardCode = null;
        target.tvLabelPromotion = null;
        target.recyclerPromotion = null;
        target.btnPointInfo = null;
        target.tvUsePoint5Food = null;
        target.imgRemoveUsePoint5Food = null;
        target.lnUsePoint5Food = null;
        target.imgIconCardNo = null;
        target.imgIconCustomerName = null;

        // Each click listener captures the dialog, so removing them stops the views from keeping
        // it reachable. The view references are then dropped as well.
        viewBtnAddPromotion.setOnClickListener(null);
        viewBtnAddPromotion = null;
        viewImgBtnSearchCardCode.setOnClickListener(null);
        viewImgBtnSearchCardCode = null;
        viewBtnPointInfo.setOnClickListener(null);
        viewBtnPointInfo = null;
        viewImgRemoveUsePoint5Food.setOnClickListener(null);
        viewImgRemoveUsePoint5Food = null;
        viewLnUsePoint5Food.setOnClickListener(null);
        viewLnUsePoint5Food = null;
        viewImgAddCustomerCard.setOnClickListener(null);
        viewImgAddCustomerCard = null;
        viewBtnAccept.setOnClickListener(null);
        viewBtnAccept = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewBtnTitleDialogClose.setOnClickListener(null);
        viewBtnTitleDialogClose = null;
    }
}
