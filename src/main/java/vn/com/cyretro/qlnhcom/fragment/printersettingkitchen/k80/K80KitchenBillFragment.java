/*
 * Shows an on-screen preview of a K80 kitchen ticket and hosts the fragment that renders the
 * ticket for printing. initView reads a PrintInfo back from the JSON stored under KEY_INIT. It
 * uses it to show or hide the waiter, order date, GuessQuantity, kitchen bar and sender sections,
 * to size text from the style's preview sizes, and to set bold on header and content columns.
 * addPrintFragment asks the parent LANPrintKitchenSettingFragment for its PrintInfo and places a
 * K80KitchenBillToPrintFragment in containerPrint. That child later calls removeChildFragment here
 * to take itself out once it has printed.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import java.util.Arrays;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import textsize.TextSizeUtils;

/**
 * K80 - KITCHEN BILL - LAN KITCHEN BILL - Fragment control UI
 */
public class K80KitchenBillFragment extends BaseFragment {
    /**
     * These view fields are filled by K80KitchenBillFragment_ViewBinding from the inflated layout
     * and set back to null by its unbind, so they are null outside that window.
     */
    @BindView(R.id.containerPrint)
    ScrollView containerPrint;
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
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.llHeader)
    LinearLayout llHeader;
    @BindView(R.id.llContent)
    LinearLayout llContent;

    /**
     * Serializes printInfo to JSON with the shared Gson instance and stores it under KEY_INIT,
     * where initView reads it back. If serialization throws, the exception is logged and null is
     * returned, so callers must check the result.
     */
    public static K80KitchenBillFragment newInstance(PrintInfo printInfo) {
        K80KitchenBillFragment fragment = null;
        try {
            Bundle args = new Bundle();
            args.putString("KEY_INIT", GsonHelper.getGson().toJson(printInfo));
            fragment = new K80KitchenBillFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return fragment;
    }

    @Override
    protected String getTAG() {
        return K80KitchenBillFragment.class.getSimpleName();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill;
    }

    public void setPrintTemplate(PrintTemplate printTemplate) {
    }

    /**
     * set visible
     *
     * @param isVisible
     */
    public void setSenderVisible(boolean isVisible) {
        // Each visibility setter uses GONE rather than INVISIBLE, so a hidden section takes no
        // space in the preview. A call made while the bound view is null throws inside the try and
        // is only logged.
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
            // tvKitchenBar is toggled itself rather than through a wrapping container like the
            // other sections.
            tvKitchenBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * init view
     *
     * @param view
     */
    @Override
    protected void initView(View view) {
        try {
            // If the fragment was not made through newInstance, the arguments bundle or KEY_INIT
            // string is missing and this line or the next throws. The catch then logs it and the
            // layout keeps its default visibility, sizes and weights.
            PrintInfo printInfo = GsonHelper.getGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            setWaiterVisible(printInfo.ismIsDisplayServiceOneTicket());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOneTicket());
            setGuessQuantityVisible(printInfo.ismIsDisplayGuessQuantityOneTicket());
            setKitchenBarVisible(printInfo.ismIsDisplayKitchenBarOneTicket());
            setSenderVisible(printInfo.isDisplaySenderOneTicket());
            // Preview text sizes come from the style matching the size type, while the print
            // fragment applies the print sizes of the same style.
            applyHeaderStyle(TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()));
            applyContentStyle(TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()));
            setHeaderBold(printInfo.isBoldHeaderOneTicket());
            setContentBold(printInfo.isBoldContentOneTicket());
            setPrintTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void addPrintFragment() {
        try {
            // Acts only when hosted by LANPrintKitchenSettingFragment. The PrintInfo is fetched
            // from that parent at call time, not taken from the copy in this fragment's arguments.
            if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                PrintInfo printInfo = ((LANPrintKitchenSettingFragment) getParentFragment()).getPrintInfo();
                // A ScrollView accepts only one direct child, so any views left in it are cleared
                // before the new fragment's view is added.
                containerPrint.removeAllViews();
                K80KitchenBillToPrintFragment fragment = K80KitchenBillToPrintFragment.newInstance(printInfo);
                // replace swaps out any earlier print fragment in containerPrint, and the
                // class-name tag lets it be found later. commit runs asynchronously, so the child
                // is not yet laid out when this returns.
                getChildFragmentManager().beginTransaction().replace(R.id.containerPrint, fragment, K80KitchenBillToPrintFragment.class.getSimpleName()).commit();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Called by the print fragment after it has handed over its bitmap. A null fragment leaves the
     * transaction uncommitted, and commitAllowingStateLoss lets the removal run even after this
     * fragment's state has been saved, where commit would throw.
     */
    public void removeChildFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
                // close transition
                fragmentTransaction.setTransition(8194);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Bold is applied only to the food name, quantity and unit views found inside llContent.
     */
    public void setContentBold(boolean isContentBold) {
        TextSizeUtils.setBold(
                llContent,
                isContentBold,
                Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit)
        );
    }

    /**
     * The header list covers the food name, quantity and unit labels plus the table, order, time,
     * guess number, waiter, note and sender views, each looked up inside llHeader.
     */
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
        // tvTitle takes the style's title size while tvKitchenBar and the views in llHeader share
        // its text size.
        tvTitle.setTextSize(style.previewTitleSize);
        tvKitchenBar.setTextSize(style.previewTextSize);
        TextSizeUtils.applyPreviewTextSize(llHeader, style.previewTextSize);
    }

    /**
     * apply content style
     *
     * @param style
     */
    public void applyContentStyle(TextSizeUtils.TextStyle style) {
        TextSizeUtils.applyPreviewTextSize(llContent, style.previewTextSize);
    }
}
