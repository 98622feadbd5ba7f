/*
 * Drives an on-screen preview of a printed bill for one print template by turning print settings
 * into changes on the views of the temp2_k58_preview layout. The fields context, printInfo, logo
 * and logoLocation come from BasePrintSettingPreview, and Temp2K58Preview_ViewBinding fills the
 * annotated view fields. Every setter wraps its work in try/catch and only logs failures through
 * MISACommon, so a null view or adapter leaves the preview as it was instead of crashing. The logo
 * lives in four image views, one per LogoLocation; setLogoBitmap fills them all, while
 * setLogoLocation and clearLogo leave at most one visible.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp2k58;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import print.template.adapter.TemplateBillAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.lanprint.BasePrintSettingPreview;
import vn.com.cyretro.qlnhcom.lanprint.LogoLocation;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

public class Temp2K58Preview extends BasePrintSettingPreview {
    /**
     * One image view per LogoLocation; all four get the same bitmap, and the logo methods only
     * choose which one is visible.
     */
    @BindView(R.id.imgLogoTop)
    ImageView imgLogoTop;
    @BindView(R.id.imgLogoRight)
    ImageView imgLogoRight;
    @BindView(R.id.imgLogoLeft)
    ImageView imgLogoLeft;
    @BindView(R.id.imgLogoBottom)
    ImageView imgLogoBottom;
    /**
     * Shows the bill's item rows through adapter, which bindViews attaches.
     */
    @BindView(R.id.lvContent)
    NonScrollListView lvContent;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tvBranchName)
    TextView tvBranchName;
    @BindView(R.id.containerDay)
    LinearLayout containerDay;
    @BindView(R.id.containerTime)
    LinearLayout containerTime;
    @BindView(R.id.containerEmployee)
    LinearLayout containerEmployee;
    @BindView(R.id.containerCustomerName)
    LinearLayout containerCustomerName;
    @BindView(R.id.containerCard)
    LinearLayout containerCard;
    @BindView(R.id.containerPhoneNumber)
    LinearLayout containerPhoneNumber;
    /**
     * Order footer text; setOrderFooter, setOrderFooterStyle and setOrderFooterVisible all act on
     * it.
     */
    @BindView(R.id.tvBillFooter)
    TextView tvBillFooter;
    @BindView(R.id.tvTax)
    TextView tvTax;
    @BindView(R.id.tvBranchInfor)
    TextView tvBranchInfor;
    /**
     * Pay footer text, driven by setPayFooter, setPayFooterStyle and setPayFooterVisible.
     */
    @BindView(R.id.tvTempCard)
    TextView tvTempCard;
    @BindView(R.id.containerBranch)
    LinearLayout containerBranch;
    /**
     * Created in bindViews and null until then, so setFoodIndexVisible before bindViews throws and
     * the error is only logged.
     */
    TemplateBillAdapter adapter;
    /**
     * Outer scroll view moved by clearFields and releaseResources.
     */
    @BindView(R.id.container)
    ScrollView container;
    @BindView(R.id.containerPrint)
    ScrollView containerPrint;

    /**
     * Passes everything to BasePrintSettingPreview; this class adds no state beyond the bound
     * views and adapter.
     */
    public Temp2K58Preview(Context context, PrintInfo printInfo, boolean autoFont) {
        super(context, printInfo, autoFont);
    }

    @Override
    public int getLayoutId() {
        return R.layout.temp2_k58_preview;
    }

    @Override
    public void setLogoLocation(LogoLocation logoLocation) {
        try {
            this.logoLocation = logoLocation;
            if (imgLogoBottom.getDrawable() != null) {
                imgLogoTop.setVisibility(View.GONE);
                imgLogoRight.setVisibility(View.GONE);
                imgLogoLeft.setVisibility(View.GONE);
                imgLogoBottom.setVisibility(View.GONE);
                // A null location leaves every logo hidden and keeps whatever text gravity was set
                // before.
                if(logoLocation == null) return;
                switch (logoLocation) {
                    case LEFT:
                        tvBranchName.setGravity(Gravity.LEFT);
                        tvBranchInfor.setGravity(Gravity.LEFT);
                        imgLogoLeft.setVisibility(View.VISIBLE);
                        break;
                    case TOP:
                        tvBranchName.setGravity(Gravity.CENTER);
                        tvBranchInfor.setGravity(Gravity.CENTER);
                        imgLogoTop.setVisibility(View.VISIBLE);
                        break;
                    case BOTTOM:
                        tvBranchName.setGravity(Gravity.CENTER);
                        tvBranchInfor.setGravity(Gravity.CENTER);
                        imgLogoBottom.setVisibility(View.VISIBLE);
                        break;
                    case RIGHT:
                        tvBranchName.setGravity(Gravity.RIGHT);
                        tvBranchInfor.setGravity(Gravity.RIGHT);
                        imgLogoRight.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public Bitmap getLogoBitmap() {
        if (logo != null && imgLogoBottom.getDrawable() != null) {
            return (((BitmapDrawable) imgLogoBottom.getDrawable()).getBitmap());
        }
        return null;
    }

    @Override
    public void setLogoBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        try {
            imgLogoTop.setImageBitmap(bitmap);
            imgLogoTop.requestLayout();
            imgLogoRight.setImageBitmap(bitmap);
            imgLogoRight.requestLayout();
            imgLogoLeft.setImageBitmap(bitmap);
            imgLogoLeft.requestLayout();
            imgLogoBottom.setImageBitmap(bitmap);
            imgLogoBottom.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void clearLogo() {
        try {
            imgLogoTop.setVisibility(View.GONE);
            imgLogoRight.setVisibility(View.GONE);
            imgLogoLeft.setVisibility(View.GONE);
            imgLogoBottom.setVisibility(View.GONE);
            tvBranchName.setGravity(Gravity.CENTER);
            tvBranchInfor.setGravity(Gravity.CENTER);
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void bindViews() {
        try {
            adapter = new TemplateBillAdapter(context, true, printInfo.isDisplayFoodIndex());
            lvContent.setAdapter(adapter);
            // A null divider removes the separator lines between item rows.
            lvContent.setDivider(null);
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void updateView() {
        try {
            tvBranchName.setGravity(Gravity.CENTER);
            tvBranchInfor.setGravity(Gravity.CENTER);
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    // Scrolls the preview to its bottom.
    @Override
    public void clearFields() {
        try {
            container.fullScroll(View.FOCUS_DOWN);
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

        @Override
        public void setOrderDateVisible(boolean visibility) {
            try {
                if (visibility) {
                    containerTime.setVisibility(View.VISIBLE);
                } else {
                    containerTime.setVisibility(View.GONE);
                }
            }
            catch (Exception e){
                MISACommon.logException(e);
            }
        }

    @Override
    public void setPayFooterVisible(boolean visibility) {
        try {
            if (visibility) {
                tvTempCard.setVisibility(View.VISIBLE);
            } else {
                tvTempCard.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setNoTaxVisible(boolean visibility) {
        try {
            if (visibility) {
                tvTax.setVisibility(View.VISIBLE);
            } else {
                tvTax.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setFoodIndexVisible(boolean visibility) {
        try {
            if (visibility) {
                adapter.setShowIndex(true);
            } else {
                adapter.setShowIndex(false);
            }
            adapter.notifyDataSetChanged();
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setServiceVisible(boolean visibility) {
        try {
            if (visibility) {
                containerEmployee.setVisibility(View.VISIBLE);
            } else {
                containerEmployee.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setCustomerInfoVisible(boolean visibility) {
        try {
            if (visibility) {
                containerCustomerName.setVisibility(View.VISIBLE);
                containerCard.setVisibility(View.VISIBLE);
                containerPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                containerCustomerName.setVisibility(View.GONE);
                containerCard.setVisibility(View.GONE);
                containerPhoneNumber.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setBranchNameVisible(boolean visibility) {
        try {
            if (visibility) {
                containerBranch.setVisibility(View.VISIBLE);
            } else {
                containerBranch.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterVisible(boolean visibility) {
        try {
            if (visibility) {
                tvBillFooter.setVisibility(View.VISIBLE);
            } else {
                tvBillFooter.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    // Scrolls the preview back to its top.
    @Override
    public void releaseResources() {
        try { container.fullScroll(ScrollView.FOCUS_UP);}
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResName(String resName) {
        try {
            tvBranchName.setText(resName);
            tvBranchName.requestLayout();
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResAddress(String resAddress) {
        try {
            tvBranchInfor.setText(resAddress);
            tvBranchInfor.requestLayout();
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooter(String payFooter) {
        try {
            tvTempCard.setText(payFooter);
            tvTempCard.requestLayout();
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            tvBranchName.setTypeface(Typeface.create(tvBranchName.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchName.requestLayout();
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            tvBranchInfor.setTypeface(Typeface.create(tvBranchInfor.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInfor.requestLayout();
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            tvTempCard.setTypeface(Typeface.create(tvTempCard.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCard.requestLayout();
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try{
            tvBillFooter.setTypeface(Typeface.create(tvBillFooter.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooter.requestLayout();
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooter(String orderFooter) {
        try {
            tvBillFooter.setText(orderFooter);
            tvBillFooter.requestLayout();
        }
        catch (Exception e){
            MISACommon.logException(e);
        }
    }

}
