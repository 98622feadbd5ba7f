/*
 * Shows an on-screen preview of a kitchen ticket layout and starts printing of the same layout.
 * The PrintInfo settings arrive as a JSON string in the arguments under KEY_INIT, and initView
 * decodes them to drive the visibility, text size and bold setters on the bound header and content
 * containers. showPrintPreview instead reads the parent setting fragment's current PrintInfo and
 * places a K58KitchenBillToPrintFragment inside containerPrint. That child captures and prints
 * itself, then calls removeChildFragment here to take itself out.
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
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.fragment.LANPrintKitchenSettingFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import textsize.TextSizeUtils;

public class K58KitchenBillFragment extends BaseFragment {
    /**
     * Holds the print-sized child fragment; showPrintPreview empties it before each replace
     * because a ScrollView accepts only one direct child.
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
     * Serializes printInfo to JSON with the shared Gson instance and stores it under KEY_INIT, so
     * the settings come back with the arguments when the fragment is recreated. Returns null if
     * any step throws, so callers must check the result before adding the fragment.
     */
    public static K58KitchenBillFragment newInstance(PrintInfo printInfo) {
        Bundle bundle;
        K58KitchenBillFragment instance = null;
        try {
            bundle = new Bundle();
            bundle.putString("KEY_INIT", GsonHelper.getGson().toJson(printInfo));
            instance = new K58KitchenBillFragment();
            instance.setArguments(bundle);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return instance;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill;
    }

    @Override
    protected String getTAG() {
        return K58KitchenBillFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            // Fails inside the try when the arguments or KEY_INIT are absent. Because every step
            // shares one try, an exception in any setter also skips the setters after it, and
            // those parts keep their layout defaults.
            PrintInfo printInfo = GsonHelper.getGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            // chức năng
            setWaiterVisible(printInfo.ismIsDisplayServiceOneTicket());

            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOneTicket());

            setGuessQuantityVisible(printInfo.ismIsDisplayGuessQuantityOneTicket());

            setKitchenBarVisible(printInfo.ismIsDisplayKitchenBarOneTicket());

            setSenderVisible(printInfo.isDisplaySenderOneTicket());

            // cỡ chữ
            applyHeaderStyle(TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOneTicket()));
            applyContentStyle(TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOneTicket()));

            // đậm chữ
            setBoldHeader(printInfo.isBoldHeaderOneTicket());
            setBoldContent(printInfo.isBoldContentOneTicket());

            // template
            setPrintTemplate(printInfo.getEPrintTemplate());

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden row takes no space and the rows below move up;
     * the other visibility setters follow the same pattern.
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

    public void setSenderVisible(boolean visible) {
        try {
            containerSender.setVisibility(visible ? View.VISIBLE : View.GONE);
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

    /**
     * Passes the listed ids to TextSizeUtils.setBold for llHeader. The list also holds the food
     * name, quantity and unit ids, which setBoldContent passes separately for llContent.
     */
    public void setBoldHeader(boolean bold) {
        List<Integer> boldIds = Arrays.asList(
                R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit,
                R.id.tvTable, R.id.tvOrder, R.id.tvTime, R.id.tvGuessNumber,
                R.id.tvWaiter, R.id.tvNote, R.id.tvSender
        );
        TextSizeUtils.setBold(llHeader, bold, boldIds);
    }

    public void setBoldContent(boolean bold) {
        List<Integer> boldIds = Arrays.asList(
                R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit
        );
        TextSizeUtils.setBold(llContent, bold, boldIds);
    }

    /**
     * Uses the on-screen sizes titleSize and contentSize, whereas the print fragment uses the
     * print variants of the same style. The kitchen bar text gets its size on its own, and the
     * whole header gets the content size.
     */
    public void applyHeaderStyle(TextSizeUtils.TextStyle style) {
        tvTitle.setTextSize(style.titleSize);

        tvKitchenBar.setTextSize(style.contentSize);

        TextSizeUtils.applyTextSize(llHeader, style.contentSize);
    }

    public void applyContentStyle(TextSizeUtils.TextStyle style) {
        TextSizeUtils.applyTextSize(llContent, style.contentSize);
    }

    public void setPrintTemplate(PrintTemplate printTemplate) {
    }

    /**
     * Does nothing unless the direct parent is a LANPrintKitchenSettingFragment. It takes that
     * parent's current PrintInfo, not this fragment's arguments, so printing reflects edits made
     * after this preview was created.
     */
    public void showPrintPreview() {
        try {
            if (getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                LANPrintKitchenSettingFragment parent = (LANPrintKitchenSettingFragment) getParentFragment();
                PrintInfo printInfo = parent.getPrintInfo();
                containerPrint.removeAllViews();
                K58KitchenBillToPrintFragment fragment = K58KitchenBillToPrintFragment.newInstance(printInfo);
                // commit only schedules the transaction; the child's own layout listener starts
                // the capture and print once its view has been laid out.
                getChildFragmentManager().beginTransaction().replace(R.id.containerPrint, fragment, K58KitchenBillToPrintFragment.class.getSimpleName()).commit();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Called by the print fragment after it has printed; a null fragment leaves the opened
     * transaction uncommitted, so nothing changes.
     */
    public void removeChildFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.setTransition(8194);
                // commitAllowingStateLoss does not throw when the host state is already saved,
                // which a commit issued from a layout callback could otherwise hit.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
