/*
 * Lays out a K80 kitchen ticket at print text sizes, captures it as a bitmap and hands the bitmap
 * to the print control fragment. initView restores a PrintInfo from the KEY_INIT JSON and applies
 * its visibility, size and bold settings through applyPrintInfo. onActivityCreated sets
 * pendingPrint and registers a one-shot global layout listener on rootView. On the next layout
 * pass, the listener finds LANPrintKitchenSettingFragment two levels up, passes the captured
 * rootView to excutePrint on its control fragment, then asks the parent K80KitchenBillFragment to
 * remove this fragment.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import java.util.Arrays;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.LANPrintKitchenSettingControlFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import textsize.TextSizeUtils;

/**
 * K80 - KITCHEN BILL - LAN KITCHEN BILL - Fragment data & capture bitmap
 */
public class K80KitchenBillToPrintFragment extends BaseFragment {
    @BindView(R.id.containerWaiter)
    LinearLayout containerWaiter;
    @BindView(R.id.containerOrderDate)
    LinearLayout containerOrderDate;
    @BindView(R.id.containerGuessQuantity)
    LinearLayout containerGuessQuantity;
    @BindView(R.id.tvKitchenBar)
    TextView tvKitchenBar;
    @BindView(R.id.containerSender)
    LinearLayout containerSender;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llHeader)
    LinearLayout llHeader;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    /**
     * Kept so registerPrintListener can detach an earlier listener before attaching a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set in onActivityCreated and cleared by the listener, so the print body runs at most once
     * per registration.
     */
    private boolean pendingPrint;

    /**
     * Same JSON hand-off as the preview fragment. A serialization failure is logged and null
     * returned.
     */
    public static K80KitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
        K80KitchenBillToPrintFragment fragment = null;
        Bundle args = new Bundle();
        try {
            args.putString("KEY_INIT", GsonHelper.getGson().toJson(printInfo));
            fragment = new K80KitchenBillToPrintFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return fragment;
    }

    @Override
    protected String getTAG() {
        return K80KitchenBillToPrintFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill_to_print;
    }

    /**
     * Apply styles & content
     *
     * @param printInfo
     */
    public void applyPrintInfo(PrintInfo printInfo) {
        // The outer catch covers a null printInfo, and also the style and bold calls, which have
        // no try of their own. A failure in any of them skips the steps after it.
        try {
            setWaiterVisible(printInfo.ismIsDisplayServiceOneTicket());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOneTicket());
            setGuessQuantityVisible(printInfo.ismIsDisplayGuessQuantityOneTicket());
            setKitchenBarVisible(printInfo.ismIsDisplayKitchenBarOneTicket());
            setSenderVisible(printInfo.isDisplaySenderOneTicket());
            // Text sizes come from the print fields of the style, where the preview fragment uses
            // the preview fields.
            applyHeaderStyle(TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()));
            applyContentStyle(TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()));
            setHeaderBold(printInfo.isBoldHeaderOneTicket());
            setContentBold(printInfo.isBoldContentOneTicket());
            setPrintTemplate(printInfo.getEPrintTemplate());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void setPrintTemplate(PrintTemplate printTemplate) {
    }

    /**
     * set visible
     *
     * @param isVisible
     */
    public void setSenderVisible(boolean isVisible) {
        // GONE removes the section from layout, so the captured bitmap gets shorter instead of
        // keeping a blank gap.
        try {
            containerSender.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * set visible
     *
     * @param isVisible
     */
    public void setWaiterVisible(boolean isVisible) {
        try {
            containerWaiter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * set visible
     *
     * @param isVisible
     */
    public void setOrderDateVisible(boolean isVisible) {
        try {
            containerOrderDate.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * set visible
     *
     * @param isVisible
     */
    public void setGuessQuantityVisible(boolean isVisible) {
        try {
            containerGuessQuantity.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * set visible
     *
     * @param isVisible
     */
    public void setKitchenBarVisible(boolean isVisible) {
        try {
            tvKitchenBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // A missing arguments bundle or KEY_INIT string makes this throw; the catch logs it
            // and the layout keeps its defaults.
            PrintInfo printInfo = GsonHelper.getGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            applyPrintInfo(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The flag is set before the listener is registered, so the first layout callback
            // finds it set.
            pendingPrint = true;
            registerPrintListener(rootView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The listener is attached to, and later removed from, the rootView parameter, which shadows
     * the bound field.
     */
    public void registerPrintListener(View rootView) {
        try {
            // Removing the earlier listener keeps repeated calls from leaving more than one
            // listener on the view.
            if (layoutListener != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Waiting for a global layout means rootView has been measured and laid
                        // out with the applied visibility and sizes before it is captured.
                        if (pendingPrint) {
                            // The print target is two levels up: this fragment sits in
                            // K80KitchenBillFragment, which sits in
                            // LANPrintKitchenSettingFragment. If that grandparent or its control
                            // fragment is absent, nothing prints, but the flag is still cleared
                            // and the listener removed.
                            if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                                LANPrintKitchenSettingControlFragment fragment = ((LANPrintKitchenSettingFragment) getParentFragment().getParentFragment()).getControlFragment();
                                if (fragment != null) {
                                    // The capture happens here, before the removal is requested,
                                    // while rootView is still attached.
                                    fragment.excutePrint(captureBitmap());
                                    if (getParentFragment() instanceof K80KitchenBillFragment) {
                                        ((K80KitchenBillFragment) getParentFragment()).removeChildFragment(K80KitchenBillToPrintFragment.this);
                                    }
                                }
                            }
                            pendingPrint = false;
                            // Here this is the anonymous listener, the same object stored in
                            // layoutListener, so removing it ends the one-shot.
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            };
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Renders whatever rootView currently shows. It is called from the layout listener once layout
     * has run.
     */
    public Bitmap captureBitmap() {
        return CommonHelper.captureViewBitmap(rootView);
    }

    public void setContentBold(boolean isContentBold) {
        TextSizeUtils.setBold(
                llContent,
                isContentBold,
                Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit)
        );
    }

    public void setHeaderBold(boolean isHeaderBold) {
        TextSizeUtils.setBold(
                llHeader,
                isHeaderBold,
                Arrays.asList(
                        R.id.tvFoodName,
                        R.id.tvFoodQuantity,
                        R.id.tvFoodUnit,
                        R.id.tvTable,
                        R.id.tvOrder,
                        R.id.tvTime,
                        R.id.tvGuessNumber,
                        R.id.tvWaiter,
                        R.id.tvNote,
                        R.id.tvSender
                )
        );
    }

    /**
     * apply header style
     *
     * @param style
     */
    public void applyHeaderStyle(TextSizeUtils.TextStyle style) {
        tvTitle.setTextSize(style.printTitleSize);
        tvKitchenBar.setTextSize(style.printTextSize);
        TextSizeUtils.applyTextSize(llHeader, style.printTextSize);
    }

    /**
     * apply content style
     *
     * @param style
     */
    public void applyContentStyle(TextSizeUtils.TextStyle style) {
        TextSizeUtils.applyTextSize(llContent, style.printTextSize);
    }
}
