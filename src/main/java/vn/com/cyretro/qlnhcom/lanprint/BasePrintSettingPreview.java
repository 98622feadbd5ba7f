/*
 * Builds an on-screen preview of a printed receipt from a PrintInfo; subclasses supply the layout
 * and the setters that change its views. The constructor inflates getLayoutId, binds views with
 * ButterKnife, and then init runs bindViews and bindPrintInfo, which pushes every setting through
 * the abstract setters. The logo follows a two-step path in renderPreview. loadData picks a source
 * logo (falling back to the stored default logo), scales it to the print width and makes it
 * grayscale into scaledLogo. fillData then hands scaledLogo to setLogoBitmap. Both steps run
 * through AsyncDataLoader, registered in compositeDisposable, so a new render or hideLoading
 * clears any load still in flight.
 */
package vn.com.cyretro.qlnhcom.lanprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import app.asyncload.AsyncDataLoader;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;

public abstract class BasePrintSettingPreview {
    /**
     * The unscaled source logo; the scaled, grayscale copy shown in the view is kept in
     * scaledLogo.
     */
    protected Bitmap logo;

    protected PrintInfo printInfo;
    protected Context context;
    protected View rootView;
    protected LogoLocation logoLocation;
    protected LayoutInflater inflater;
    /**
     * Set from ImageHelper.hasLogoPrintSetting. loadData uses the stored logo only when this and
     * allowDefaultLogo are both true and no logo has been set.
     */
    protected boolean useDefaultLogo = false;
    /**
     * The first fillData skips setLogoLocation and clears this flag, so only later renders apply
     * the location from printInfo. applyCustomLogo also clears it when the custom logo is off.
     */
    protected boolean firstLoad = true;
    /**
     * Written by loadData and read by fillData. It is reset to null at the start of each load.
     */
    private Bitmap scaledLogo;
    protected boolean allowDefaultLogo;
    private CompositeDisposable compositeDisposable;

    /**
     * The base constructor calls getLayoutId, bindViews and the setters. These run before the
     * subclass's own field initializers, so subclass overrides cannot rely on those fields yet.
     */
    public BasePrintSettingPreview(Context context, PrintInfo printInfo, boolean allowDefaultLogo) {
        try {
            this.allowDefaultLogo = allowDefaultLogo;
            useDefaultLogo = ImageHelper.hasLogoPrintSetting();
            this.printInfo = printInfo;
            this.context = context;
            inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(getLayoutId(), null, false);
            ButterKnife.bind(this, rootView);
            init();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    protected void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    /**
     * Clearing drops any load that has not yet delivered its fillData, so the preview keeps what
     * it already shows.
     */
    protected void hideLoading() {
        try {
            if (compositeDisposable != null) {
                compositeDisposable.clear();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * A null logo clears the shown bitmap through clearLogo and updateView. The logo field itself
     * keeps its previous bitmap.
     */
    public void setLogo(Bitmap logo) {
        try {
            if (logo != null) {
                this.logo = logo;
                renderPreview();
            } else {
                clearLogo();
                updateView();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * Stores the new width and derives the height from the current logo with
     * LogoBitmapUtils.scaleHeight, then renders again so the preview uses the new size.
     */
    protected void applyLogoWidth(int width) {
        try {
            printInfo.setLogoWidth(width);
            printInfo.setLogoHeight(LogoBitmapUtils.scaleHeight(logo, width));
            renderPreview();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void renderPreview() {
        try {
            // The container is created on first use, and clearing it first means a newer render
            // replaces any earlier load that is still pending.
            if (compositeDisposable == null) {
                compositeDisposable = new CompositeDisposable();
            }
            compositeDisposable.clear();
            AsyncDataLoader.runAsyncLoad(compositeDisposable, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    try {
                        // scaledLogo is null when there is no logo, so the view keeps the
                        // cleared state or the blank placeholder.
                        if (scaledLogo != null) {
                            setLogoBitmap(scaledLogo);
                        }
                        // Applies the logo location from printInfo on every render except the
                        // first.
                        if (!firstLoad) {
                            setLogoLocation(printInfo.getLogoLocation());
                        }
                        firstLoad = false;
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void loadData() {
                    try {
                        // Resetting here means a failed load leaves no stale bitmap for fillData
                        // to show.
                        scaledLogo = null;
                        // The default logo is assigned to logo, so later renders reuse it instead
                        // of loading it again.
                        if (logo == null && useDefaultLogo && allowDefaultLogo) {
                            logo = ImageHelper.loadLogoPrintSetting();
                        }
                        if (logo != null) {
                            // A page type of 1 is passed to getPrintWidth as a flag. The logo is
                            // scaled to the resulting width, with the height from scaleHeight, and
                            // then turned grayscale.
                            int printWidth = MISACommon.getPrintWidth(printInfo.getLogoWidth(), printInfo.getPageType() == 1);
                            scaledLogo = LogoBitmapUtils.scaleBitmap(logo, printWidth, LogoBitmapUtils.scaleHeight(logo, printWidth));
                            scaledLogo = LogoBitmapUtils.toGrayscale(scaledLogo);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    protected View getRootView() {
        return rootView;
    }

    protected void init() {
        try {
            bindViews();
            bindPrintInfo();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * With the custom logo on and no bitmap yet, a blank bitmap sized from the stored logo width
     * and height holds the logo's place. This happens only when both sizes are above 0, and
     * renderPreview still runs afterwards. With the custom logo off, the logo is dropped and
     * firstLoad is cleared.
     */
    protected void applyCustomLogo() {
        try {
            if (printInfo.isCustomLogoEnable()) {
                if (logo == null) {
                    if (printInfo.isCustomLogoEnable() && printInfo.getLogoWidth() > 0 && printInfo.getLogoHeight() > 0) {
                        int width = MISACommon.getPrintWidth(printInfo.getLogoWidth(), printInfo.getPageType() == 1);
                        int height = MISACommon.getPrintWidth(printInfo.getLogoHeight(), printInfo.getPageType() == 1);
                        setLogoBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
                        setLogoLocation(printInfo.getLogoLocation());
                    }
                }
                renderPreview();
            } else {
                logo = null;
                firstLoad = false;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The fallback name and address come from the first branch in the "Cache_ListBranch" JSON
     * cache. Both stay "" when the cache is absent or empty.
     */
    protected void bindPrintInfo() {
        try {
            String branchName = "";
            String branchAddress = "";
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
            // Only a null name falls back to the branch name; an empty name is passed through as
            // is.
            if (printInfo.getResName() == null) {
                setResName(branchName);   // nếu tên quán null, lấy đại tên của chi nhánh
            } else {
                setResName(printInfo.getResName());
            }
            setBranchNameVisible(printInfo.isDisplayBranchNameEnable());
            // The address fallback depends on whether the restaurant name is empty (null or ""),
            // not on whether the address itself is empty.
            if (TextUtils.isEmpty(printInfo.getResName())) {
                setResAddress(branchAddress);
            } else {
                setResAddress(printInfo.getResAddress());
            }
            applyCustomLogo();
            setOrderDateVisible(printInfo.hasOrderDate());
            setServiceVisible(printInfo.hasService());
            setCustomerInfoVisible(printInfo.hasCusInfo());
            setFoodIndexVisible(printInfo.isDisplayFoodIndex());

            // In pay-footer mode the order footer text is still set but hidden, and the reverse
            // holds in the other mode. With no restaurant name, a sample text from the resources
            // fills the visible footer.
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
            setNoTaxVisible(printInfo.hasNoTax());

            //set style header,footer
            setResNameStyle(printInfo.isResNameStyle());
            setResAddressStyle(printInfo.isResAddressStyle());
            setOrderFooterStyle(printInfo.isOrderFooterStyle());
            setPayFooterStyle(printInfo.isPayFooterStyle());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * The abstract setters below only update the subclass's views; bindPrintInfo decides which
     * value and visibility each one receives.
     */
    public abstract void setOrderFooter(String footer);

    public abstract void setOrderFooterStyle(boolean isBold);

    public abstract void setResAddressStyle(boolean isBold);

    public abstract void setResNameStyle(boolean isBold);

    public abstract void setPayFooterStyle(boolean isBold);

    public abstract void setResAddress(String resAddress);

    public abstract void setResName(String resName);

    public abstract void setLogoBitmap(Bitmap bitmap);

    public abstract void setPayFooter(String payFooter);

    public abstract void setLogoLocation(LogoLocation logoLocation);

    public abstract void setOrderFooterVisible(boolean visible);

    public abstract void setBranchNameVisible(boolean visible);

    public abstract void setCustomerInfoVisible(boolean visible);

    public abstract void setServiceVisible(boolean visible);

    public abstract void setFoodIndexVisible(boolean visible);

    public abstract void setNoTaxVisible(boolean visible);

    public abstract void setPayFooterVisible(boolean visible);

    public abstract void setOrderDateVisible(boolean visible);

    /**
     * Called from the constructor, before init, to inflate rootView.
     */
    public abstract int getLayoutId();

    public abstract Bitmap getLogoBitmap();

    /**
     * Used by setLogo(null), which calls updateView right after.
     */
    public abstract void clearLogo();

    /**
     * Runs first in init, before bindPrintInfo calls any setter.
     */
    public abstract void bindViews();

    public abstract void updateView();

    public abstract void clearFields();

    public abstract void releaseResources();
}
