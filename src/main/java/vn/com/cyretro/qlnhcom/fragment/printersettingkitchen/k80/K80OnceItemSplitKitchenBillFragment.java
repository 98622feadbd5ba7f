/*
 * Shows an on-screen preview of a K80 kitchen slip built from the "OnceItem" settings of a
 * PrintInfo, and hosts the child fragment that prints it. newInstance stores the PrintInfo as JSON
 * under "KEY_INIT", and initView reads it back and applies it through the setters. Those setters
 * hide rows, set text sizes and bold, and choose one of two content templates. A parent
 * LANPrintKitchenSettingFragment calls showPrintFragment to put
 * K80OnceItemSplitKitchenBillToPrintFragment into containerPrint. That child calls
 * removeChildFragment here to remove itself after it prints.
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

public class K80OnceItemSplitKitchenBillFragment extends BaseFragment {

    /**
     * Host for the print child fragment; showPrintFragment clears its views and then replaces its
     * fragment content.
     */
    @BindView(R.id.containerPrint)
    ScrollView containerPrint;
    @BindView(R.id.containerWaiter)
    LinearLayout containerWaiter;
    @BindView(R.id.containerOrderDate)
    LinearLayout containerOrderDate;
    @BindView(R.id.containerGuessQuantity)
    LinearLayout containerGuessQuantity;
    /**
     * Bound apart from llHeader; setKitchenBarVisible toggles it on its own and applyHeaderStyle
     * sizes it explicitly.
     */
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
     * llContentTemp1 and llContentTemp2 are alternative content layouts; setTemplate keeps one
     * visible and the other GONE.
     */
    @BindView(R.id.llContentTemp1)
    LinearLayout llContentTemp1;
    @BindView(R.id.llContentTemp2)
    LinearLayout llContentTemp2;

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill_once_item_split;
    }

    @Override
    protected void initView(View view) {
        try {
            // Arguments exist only when built through newInstance; otherwise getArguments() is
            // null, this throws, the exception is logged, and every view keeps the state the
            // layout declares.
            String json = getArguments().getString("KEY_INIT");
            PrintInfo printInfo = GsonHelper.getGson().fromJson(json, PrintInfo.class);
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());

            // Header and content each get their own TextStyle from their own size type, so
            // changing the content size leaves the header untouched.
            TextSizeUtils.TextStyle headerStyle = TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem());
            TextSizeUtils.TextStyle contentStyle = TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem());
            applyHeaderStyle(headerStyle);
            applyContentStyle(contentStyle);

            setHeaderBold(printInfo.isBoldHeaderOnceItem());
            setContentBold(printInfo.isBoldContentOnceItem());
            // setTemplate catches its own errors, so a bad template cannot undo the settings
            // already applied above.
            setTemplate(printInfo.getEPrintTemplate());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected String getTAG() {
        return K80OnceItemSplitKitchenBillFragment.class.getSimpleName();
    }

    /**
     * Tao ban in va gan vao containerPrint
     */
    public void showPrintFragment() {
        try {
            // Does nothing unless the parent is LANPrintKitchenSettingFragment. The PrintInfo is
            // taken from that parent at call time, not from this fragment's arguments, so the
            // print uses the settings current when printing is requested.
            if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                PrintInfo printInfo = ((LANPrintKitchenSettingFragment) getParentFragment()).getPrintInfo();
                containerPrint.removeAllViews();
                K80OnceItemSplitKitchenBillToPrintFragment k80BillPrintFragment = K80OnceItemSplitKitchenBillToPrintFragment.newInstance(printInfo);
                // commit() throws if fragment state is already saved; the exception is caught and
                // logged and no print child is added.
                getChildFragmentManager().beginTransaction().replace(R.id.containerPrint, k80BillPrintFragment, K80OnceItemSplitKitchenBillToPrintFragment.class.getSimpleName()).commit();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xoa fragment in
     */
    public void removeChildFragment(Fragment fragment) {
        // A transaction is begun even for a null fragment but never committed, so passing null
        // does nothing.
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                // commitAllowingStateLoss lets the removal proceed even after state is saved,
                // since the print child calls this from a layout callback at an arbitrary point in
                // the lifecycle.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns null if serialising printInfo throws, so callers must handle null. The "KEY_INIT"
     * key must match the one initView reads.
     */
    public static K80OnceItemSplitKitchenBillFragment newInstance(PrintInfo printInfo) {
        K80OnceItemSplitKitchenBillFragment fragment = null;
        try {
            Bundle args = new Bundle();
            String json = GsonHelper.getGson().toJson(printInfo);
            args.putString("KEY_INIT", json);
            fragment = new K80OnceItemSplitKitchenBillFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return fragment;
    }

    /**
     * The five visibility setters share one pattern: true shows the row, and false sets GONE so
     * the row takes no layout space. A null field after unbind is caught and logged.
     */
    public void setWaiterVisible(boolean visible) {
        try {
            containerWaiter.setVisibility(visible ? View.VISIBLE : View.GONE);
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

    public void setSenderVisible(boolean visible) {
        try {
            containerSender.setVisibility(visible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Passes llHeader and a fixed list of child ids to TextSizeUtils.setBold. It has no try of its
     * own, so an exception here reaches initView's catch and skips setContentBold and setTemplate.
     */
    public void setHeaderBold(boolean isBold){
        TextSizeUtils.setBold(llHeader,isBold, Arrays.asList(R.id.tvFoodName,R.id.tvFoodQuantity,R.id.tvFoodUnit,R.id.tvTable,R.id.tvOrder,R.id.tvTime,R.id.tvGuessNumber,R.id.tvWaiter,R.id.tvNote,R.id.tvSender));
    }

    /**
     * Only the three item columns under llContent take the content bold flag.
     */
    public void setContentBold(boolean isBold){
        TextSizeUtils.setBold(llContent,isBold, Arrays.asList(R.id.tvFoodName,R.id.tvFoodQuantity,R.id.tvFoodUnit));
    }

    /**
     * Example: PRINT_TEMPLATE_2 shows llContentTemp2 and hides llContentTemp1, while
     * PRINT_TEMPLATE_1 and any other constant do the reverse. A null template throws in the switch
     * and is only logged, so both sections stay as they were.
     */
    public void setTemplate(PrintTemplate printTemplate) {
        try {
            switch (printTemplate) {
                case PRINT_TEMPLATE_1: {
                    llContentTemp1.setVisibility(View.VISIBLE);
                    llContentTemp2.setVisibility(View.GONE);
                    break;
                }
                case PRINT_TEMPLATE_2: {
                    llContentTemp1.setVisibility(View.GONE);
                    llContentTemp2.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    llContentTemp1.setVisibility(View.VISIBLE);
                    llContentTemp2.setVisibility(View.GONE);
                    break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The preview uses titleSize and textSize; the print child reads printTitleSize and
     * printTextSize from the same TextStyle instead.
     */
    public void applyHeaderStyle(TextSizeUtils.TextStyle style) {
        tvTitle.setTextSize(style.titleSize);
        tvKitchenBar.setTextSize(style.textSize);
        TextSizeUtils.applyTextSize(llHeader, style.textSize);
    }

    /**
     * Only the style's textSize is used for content; no title size applies here.
     */
    public void applyContentStyle(TextSizeUtils.TextStyle style) {
        TextSizeUtils.applyTextSize(llContent, style.textSize);
    }
}
