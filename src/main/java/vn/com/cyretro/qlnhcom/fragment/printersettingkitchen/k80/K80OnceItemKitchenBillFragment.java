/*
 * Shows an on-screen preview of the K80 single-item kitchen bill and hands the real print to a
 * child fragment. newInstance stores a PrintInfo as JSON under the "KEY_INIT" argument, and
 * initView parses it back and runs the visibility, text-size, bold and template setters so the
 * preview matches those settings. showPrintFragment reads the current PrintInfo from the parent
 * LANPrintKitchenSettingFragment and places a K80OnceItemKitchenBillToPrintFragment in
 * containerPrint. That child prints once and then calls replaceChildFragment here to remove
 * itself. The view fields are assigned by K80OnceItemKitchenBillFragment_ViewBinding, so each one
 * must stay non-private and keep its id.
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
import textsize.TextSizeUtils.TextStyle;

public class K80OnceItemKitchenBillFragment extends BaseFragment {
    /**
     * Holds the printable copy; showPrintFragment empties it and puts the print fragment in it.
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
     * llContentTemp1 and llContentTemp2 are the two content layouts; each branch of
     * setPrintTemplate shows one of them and hides the other.
     */
    @BindView(R.id.llContentTemp1)
    LinearLayout llContentTemp1;
    @BindView(R.id.llContentTemp2)
    LinearLayout llContentTemp2;

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill_once_item;
    }

    @Override
    protected void initView(View view) {
        try {
            // If the arguments are missing or the JSON cannot be parsed, the exception is logged
            // and the remaining setters are skipped, so the views keep whatever state they had.
            String initData = getArguments().getString("KEY_INIT");
            PrintInfo printInfo = GsonHelper.getGson().fromJson(initData, PrintInfo.class);

            // Each flag maps to VISIBLE or GONE, so a hidden row takes no space in the preview.
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());

            // The size type is turned into a TextStyle; the preview uses its preview sizes, while
            // the print fragment uses the print sizes of the same style.
            TextStyle headerStyle = TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem());
            applyHeaderStyle(headerStyle);
            TextStyle contentStyle = TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem());
            applyContentStyle(contentStyle);

            setHeaderBold(printInfo.isBoldHeaderOnceItem());
            setContentBold(printInfo.isBoldContentOnceItem());
            setPrintTemplate(printInfo.getEPrintTemplate());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The settings are passed as a JSON string rather than as the object. If serialization throws,
     * the error is logged and null is returned.
     */
    public static K80OnceItemKitchenBillFragment newInstance(PrintInfo initData) {
        Bundle args = new Bundle();
        K80OnceItemKitchenBillFragment fragment = null;
        try {
            args.putString("KEY_INIT", GsonHelper.getGson().toJson(initData));
            fragment = new K80OnceItemKitchenBillFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return fragment;
    }

    @Override
    protected String getTAG() {
        return K80OnceItemKitchenBillFragment.class.getSimpleName();
    }

    /**
     * tvTitle gets the style's preview title size, and tvKitchenBar and the views under llHeader
     * get the preview content size.
     */
    public void applyHeaderStyle(TextStyle style) {
        tvTitle.setTextSize(style.previewTitleSize);
        tvKitchenBar.setTextSize(style.previewContentSize);
        TextSizeUtils.applyPreviewTextSize(llHeader, style.previewContentSize);
    }

    public void applyContentStyle(TextStyle style) {
        TextSizeUtils.applyPreviewTextSize(llContent, style.previewContentSize);
    }

    /**
     * The print fragment's setHeaderBold passes the same id list, so keep the two lists in step if
     * a header field is added.
     */
    public void setHeaderBold(boolean isBold) {
        TextSizeUtils.setBold(llHeader, isBold, Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit, R.id.tvTable, R.id.tvOrder, R.id.tvTime, R.id.tvGuessNumber, R.id.tvWaiter, R.id.tvNote, R.id.tvSender));
    }

    public void setContentBold(boolean isBold) {
        TextSizeUtils.setBold(llContent, isBold, Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit));
    }

    /**
     * Each visibility setter catches and logs its own exception, so one failure does not stop the
     * setters that follow it in initView.
     */
    public void setSenderVisible(boolean isVisible) {
        try {
            containerSender.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setKitchenBarVisible(boolean isVisible) {
        try {
            tvKitchenBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setGuessQuantityVisible(boolean isVisible) {
        try {
            containerGuessQuantity.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setOrderDateVisible(boolean isVisible) {
        try {
            containerOrderDate.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void setWaiterVisible(boolean isVisible) {
        try {
            containerWaiter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * A null template throws inside the switch; the exception is caught and logged, and both
     * layouts are left as they were. Any enum value not named here falls back to template 1.
     */
    public void setPrintTemplate(PrintTemplate type) {
        try {
            switch (type) {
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

    /**
     * Does nothing unless the direct parent is a LANPrintKitchenSettingFragment. The printout uses
     * that parent's PrintInfo, not the one this preview was created with.
     */
    public void showPrintFragment() {
        try {
            if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                PrintInfo printInfo = ((LANPrintKitchenSettingFragment) getParentFragment()).getPrintInfo();
                // Clears any earlier child view first, because a ScrollView takes only one direct
                // child and the print fragment's view is placed into it.
                containerPrint.removeAllViews();

                K80OnceItemKitchenBillToPrintFragment fragment =
                        K80OnceItemKitchenBillToPrintFragment.newInstance(printInfo);
                // commit is asynchronous, so the child is created and laid out later, and its
                // layout listener is what starts the print.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.containerPrint,
                                fragment,
                                K80OnceItemKitchenBillToPrintFragment.class.getSimpleName())
                        .commit();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Removes the given child fragment. With null, a transaction is begun but never committed.
     */
    public void replaceChildFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction =
                    getChildFragmentManager().beginTransaction();

            if (fragment != null) {
                transaction.remove(fragment);
                // 8194: fragment close transition
                transaction.setTransition(8194);
                // commitAllowingStateLoss lets the removal go through even after state has been
                // saved, because the caller runs it from a layout callback rather than from a user
                // action.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
