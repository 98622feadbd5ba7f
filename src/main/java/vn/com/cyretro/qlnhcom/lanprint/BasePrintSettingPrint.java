/*
 * Fills a receipt layout meant for printing from a PrintInfo, using the same branch and footer
 * fallbacks as the on-screen preview. Nothing here assigns rootView, context, printInfo or logo,
 * yet bindPrintInfo reads printInfo, logo and context, so they must be set before it runs. The
 * logo is scaled and made grayscale right away and passed to drawLogo. Subclasses implement the
 * abstract setters that change the layout's views.
 */
package vn.com.cyretro.qlnhcom.lanprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;

public abstract class BasePrintSettingPrint {
    protected View rootView;
    protected Context context;
    protected PrintInfo printInfo;
    /**
     * The source logo bitmap; bindPrintInfo draws it only when the custom logo is enabled.
     */
    protected Bitmap logo;
    protected LayoutInflater inflater;

    public View getRootView() {
        return rootView;
    }

    public void bindPrintInfo() {
        try {
            String branchName = "";
            String branchAddress = "";
            // The fallback name and address come from the first branch in the cached JSON list.
            // Both stay "" when there is no cache or the list is empty.
            String branchCache = CukcukCache.getInstance().getString("Cache_ListBranch");
            if (branchCache != null) {
                Type type = new TypeToken<List<Branch>>() {
                }.getType();
                List<Branch> listBranch = GsonHelper.getGson().fromJson(branchCache, type);
                if (listBranch != null && !listBranch.isEmpty()) {
                    Branch branch = listBranch.get(0);
                    if (branch != null) {
                        branchName = branch.getBranchName();
                        branchAddress = branch.getAddress();
                    }
                }
            }
            // Only a null restaurant name falls back to the branch name; an empty name is kept.
            if (printInfo.getResName() == null) {
                setResName(branchName);   // nếu tên quán null, lấy đại tên của chi nhánh
            } else {
                setResName(printInfo.getResName());
            }
            setBranchNameVisible(printInfo.isDisplayBranchNameEnable());
            // The address fallback depends on whether the name is empty, not on whether the
            // address is empty.
            if (TextUtils.isEmpty(printInfo.getResName())) {
                setResAddress(branchAddress);
            } else {
                setResAddress(printInfo.getResAddress());
            }
            // Unlike the preview, getLogoWidth is used directly as the pixel width, with no
            // getPrintWidth conversion and no fallback to a default logo. Nothing is drawn when
            // the logo is null.
            if (printInfo.isCustomLogoEnable() && logo != null) {
                Bitmap finalLogo = LogoBitmapUtils.toGrayscale(LogoBitmapUtils.scaleBitmap(logo, printInfo.getLogoWidth(), LogoBitmapUtils.scaleHeight(logo, printInfo.getLogoWidth())));
                drawLogo(finalLogo, printInfo.getLogoLocation());
            }
            setOrderDateVisible(printInfo.hasOrderDate());
            setServiceVisible(printInfo.hasService());
            setCustomerInfoVisible(printInfo.hasCusInfo());
            setFoodIndexVisible(printInfo.isDisplayFoodIndex());
            // One footer is shown and the other hidden, though both get their text. With no
            // restaurant name, a sample text from the resources fills the visible footer.
            if (printInfo.hasPayFooter()) {
                setOrderFooter(printInfo.getOrderFooter());
                setOrderFooterVisible(false);
                setPayFooterVisible(true);
                if (TextUtils.isEmpty(printInfo.getResName())) {
                    setPayFooter(context.getResources().getString(R.string.example_label_temp_card));
                } else {
                    setPayFooter(printInfo.getPayFooter());
                }
            } else {
                setPayFooter(printInfo.getPayFooter());
                setOrderFooterVisible(true);
                if (TextUtils.isEmpty(printInfo.getResName())) {
                    setOrderFooter(context.getResources().getString(R.string.example_label_thank_you));
                } else {
                    setOrderFooter(printInfo.getOrderFooter());
                }
                setPayFooterVisible(false);
            }
            setResNameStyle(printInfo.isResNameStyle());
            setResAddressStyle(printInfo.isResAddressStyle());
            setOrderFooterStyle(printInfo.isOrderFooterStyle());
            setPayFooterStyle(printInfo.isPayFooterStyle());
            // The no-tax line is set last here, after the text styles.
            setNoTaxVisible(printInfo.hasNoTax());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public abstract void setOrderFooterVisible(boolean visible);

    public abstract void setBranchNameVisible(boolean visible);

    public abstract void setCustomerInfoVisible(boolean visible);

    public abstract void setServiceVisible(boolean visible);

    public abstract void setFoodIndexVisible(boolean visible);

    public abstract void setNoTaxVisible(boolean visible);

    public abstract void setPayFooterVisible(boolean visible);

    public abstract void setOrderDateVisible(boolean visible);

    public abstract Bitmap getLogoBitmap();

    public abstract void setOrderFooter(String footer);

    public abstract void setOrderFooterStyle(boolean isBold);

    public abstract void setResAddressStyle(boolean isBold);

    public abstract void setResNameStyle(boolean isBold);

    public abstract void setPayFooterStyle(boolean isBold);

    public abstract void setResAddress(String resAddress);

    public abstract void setResName(String resName);

    /**
     * Receives the logo already scaled and made grayscale, together with the location stored in
     * printInfo.
     */
    public abstract void drawLogo(Bitmap logo, LogoLocation align);

    public abstract void setPayFooter(String payFooter);
}
