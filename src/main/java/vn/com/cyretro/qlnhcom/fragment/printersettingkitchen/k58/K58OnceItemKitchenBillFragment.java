/*
 * Shows an on-screen preview of the K58 single-item kitchen bill and, on request, hosts a child
 * fragment that renders the same bill for printing. The print settings travel as JSON in the
 * arguments: newInstance writes them, and initView reads them back and applies row visibility,
 * text sizes, bold weight and the chosen template to the bound views. showPrintFragment takes the
 * current settings from the parent settings screen, not from its own arguments, so the printed
 * copy reflects edits made after this preview was created. The print child later asks this
 * fragment to remove it through removeChildFragment.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k58;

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

public class K58OnceItemKitchenBillFragment extends BaseFragment {

    /**
     * Hosts the print child fragment. showPrintFragment clears it and replaces its fragment on
     * each call.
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
     * Alternative content blocks. showTemplate keeps exactly one of these two visible.
     */
    @BindView(R.id.llContentTemp1)
    LinearLayout llContentTemp1;
    @BindView(R.id.llContentTemp2)
    LinearLayout llContentTemp2;

    /**
     * Serializes printInfo to JSON under KEY_INIT so initView can rebuild it later. If anything
     * here throws, the error is logged and the result may be null, so callers must check it before
     * adding it.
     */
    public static K58OnceItemKitchenBillFragment newInstance(PrintInfo printInfo) {
        Bundle args = null;
        K58OnceItemKitchenBillFragment fragment = null;
        try {
            args = new Bundle();
            args.putString("KEY_INIT", GsonHelper.getGson().toJson(printInfo));
            fragment = new K58OnceItemKitchenBillFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return fragment;
    }

    /**
     * Sizes only the views under llContent, using the on-screen textSize. The print fragment uses
     * printTextSize instead.
     */
    public void applyContentStyle(TextSizeUtils.TextStyle textContentStyle) {
        TextSizeUtils.applyTextSize(llContent, textContentStyle.textSize);
    }

    /**
     * The title gets titleSize, while the kitchen bar label and the views under llHeader get
     * textSize.
     */
    public void applyHeaderStyle(TextSizeUtils.TextStyle textStyleHeader) {
        tvTitle.setTextSize(textStyleHeader.titleSize);
        tvKitchenBar.setTextSize(textStyleHeader.textSize);
        TextSizeUtils.applyTextSize(llHeader, textStyleHeader.textSize);
    }

    public void showTemplate(PrintTemplate template) {
        try {
            // Any template other than the two listed falls back to template 1. A null template
            // makes the switch throw; the error is logged, and both blocks keep the visibility the
            // layout gave them.
            switch (template) {
                case PRINT_TEMPLATE_1:
                    llContentTemp1.setVisibility(View.VISIBLE);
                    llContentTemp2.setVisibility(View.GONE);
                    break;
                case PRINT_TEMPLATE_2:
                    llContentTemp1.setVisibility(View.GONE);
                    llContentTemp2.setVisibility(View.VISIBLE);
                    break;
                default:
                    llContentTemp1.setVisibility(View.VISIBLE);
                    llContentTemp2.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected String getTAG() {
        return K58OnceItemKitchenBillFragment.class.getSimpleName();
    }

    /**
     * Uses GONE rather than INVISIBLE so hidden rows take no space in the preview. The other
     * set*Visible methods follow the same pattern.
     */
    public void setGuessQuantityVisible(boolean visible) {
        try {
            containerGuessQuantity.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setKitchenBarVisible(boolean visible) {
        try {
            tvKitchenBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setOrderDateVisible(boolean visible) {
        try {
            containerOrderDate.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setSenderVisible(boolean visible) {
        try {
            containerSender.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setWaiterVisible(boolean visible) {
        try {
            containerWaiter.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // Rebuilds the settings from the arguments written by newInstance. Missing arguments
            // or bad JSON throw here; the error is logged and every step below is skipped.
            PrintInfo printInfo = GsonHelper.getGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());
            applyHeaderStyle(TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem()));
            applyContentStyle(TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()));
            setHeaderBold(printInfo.isBoldHeaderOnceItem());
            setContentBold(printInfo.isBoldContentOnceItem());
            showTemplate(printInfo.getEPrintTemplate());
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    public void showPrintFragment() {
        try {
            // Does nothing unless the direct parent is the settings screen, because the current
            // settings are read from it.
            if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                PrintInfo printInfo = ((LANPrintKitchenSettingFragment) getParentFragment()).getPrintInfo();
                // Clears leftover views from the container before the new print fragment is placed
                // in it.
                containerPrint.removeAllViews();
                K58OnceItemKitchenBillToPrintFragment fragment =
                        K58OnceItemKitchenBillToPrintFragment.newInstance(printInfo);
                // replace drops any print fragment already in the container. commit is
                // asynchronous, so the child is attached after this method returns.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.containerPrint,
                                fragment,
                                K58OnceItemKitchenBillToPrintFragment.class.getSimpleName()).commit();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The print child calls this after its bill is sent for printing. A null fragment is ignored.
     * commitAllowingStateLoss lets the removal go through even after the host's state has been
     * saved, where commit would throw.
     */
    public void removeChildFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only the food name and quantity views inside llContent change weight.
     */
    public void setContentBold(boolean contentBold) {
        TextSizeUtils.setBold(llContent, contentBold, Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity));
    }

    /**
     * Toggles bold on the listed label ids inside llHeader. Views not in the list keep their
     * current weight.
     */
    public void setHeaderBold(boolean headerBold) {
        TextSizeUtils.setBold(
                llHeader,
                headerBold,
                Arrays.asList(
                        R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit,
                        R.id.tvTable, R.id.tvOrder, R.id.tvTime,
                        R.id.tvGuessNumber, R.id.tvWaiter, R.id.tvNote, R.id.tvSender)
        );
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill_once_item;
    }
}
