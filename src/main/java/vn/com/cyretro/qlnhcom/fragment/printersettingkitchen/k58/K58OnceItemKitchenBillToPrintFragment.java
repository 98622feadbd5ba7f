/*
 * Renders the single-item kitchen bill at print text sizes, captures it as a bitmap once it is
 * laid out, and hands the bitmap to the settings screen's control fragment for printing. Settings
 * arrive as JSON under KEY_INIT and are applied in initView through applyPrintInfo.
 * onActivityCreated arms pendingPrint and attaches a global layout listener to rootView. The first
 * layout pass after that prints the capture, asks the parent preview to remove this fragment,
 * clears the flag and detaches the listener. The flow depends on a fixed nesting: the parent is
 * the preview and the grandparent is the settings screen.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k58;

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

public class K58OnceItemKitchenBillToPrintFragment extends BaseFragment {

    /**
     * The whole bill. This view is captured into the printed bitmap and watched for layout.
     */
    @BindView(R.id.rootView)
    LinearLayout rootView;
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

    @BindView(R.id.llContentTemp1)
    LinearLayout llContentTemp1;
    @BindView(R.id.llContentTemp2)
    LinearLayout llContentTemp2;
    /**
     * Set in onActivityCreated and cleared by the first layout pass that handles the print, so
     * later layout passes do not print again.
     */
    private boolean pendingPrint;
    /**
     * Kept so that a repeated attachLayoutListener can detach the earlier listener before adding a
     * new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Unlike the preview's factory, this one creates the Bundle outside the try. A failure inside
     * the try is still logged and yields null.
     */
    public static K58OnceItemKitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
        Bundle args = new Bundle();
        K58OnceItemKitchenBillToPrintFragment fragment = null;
        try {
            args.putString("KEY_INIT", GsonHelper.getGson().toJson(printInfo));
            fragment = new K58OnceItemKitchenBillToPrintFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return fragment;
    }

    /**
     * The earlier listener is removed only from the observer of the view passed in now. The same
     * view must be passed on each call for that removal to take effect.
     */
    public void attachLayoutListener(View view) {
        try {
            if (globalLayoutListener != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            // Once laid out, the bill is captured, printed and this fragment removed from its parent
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        if (pendingPrint) {
                            // Printing happens only when the grandparent is the settings screen
                            // and it has a control fragment. Otherwise the flag is still cleared
                            // below and nothing is printed.
                            if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                                LANPrintKitchenSettingControlFragment controlFragment =
                                        ((LANPrintKitchenSettingFragment) getParentFragment().getParentFragment()).getControlFragment();
                                if (controlFragment != null) {
                                    // captureBill runs inside the layout callback, so rootView
                                    // already has its measured size.
                                    controlFragment.excutePrint(captureBill());
                                    // Removal goes through the parent because the parent's child
                                    // fragment manager added this fragment.
                                    if (getParentFragment() instanceof K58OnceItemKitchenBillFragment) {
                                        ((K58OnceItemKitchenBillFragment) getParentFragment()).removeChildFragment(K58OnceItemKitchenBillToPrintFragment.this);
                                    }
                                }
                            }
                            // Reached only if nothing above threw. If getParentFragment returns
                            // null, the chained call throws and the error is logged, while the
                            // flag and the listener stay in place, so the next layout pass tries
                            // again.
                            pendingPrint = false;
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Uses printTextSize rather than the on-screen textSize that the preview uses.
     */
    public void applyContentStyle(TextSizeUtils.TextStyle textContentStyle) {
        TextSizeUtils.applyTextSize(llContent, textContentStyle.printTextSize);
    }

    /**
     * The title gets printTitleSize, while the kitchen bar and the header views get printTextSize.
     */
    public void applyHeaderStyle(TextSizeUtils.TextStyle textStyleHeader) {
        tvTitle.setTextSize(textStyleHeader.printTitleSize);
        tvKitchenBar.setTextSize(textStyleHeader.printTextSize);
        TextSizeUtils.applyTextSize(llHeader, textStyleHeader.printTextSize);
    }

    public void showTemplate(PrintTemplate template) {
        try {
            // Follows the same rule as the preview: anything other than template 2 shows template
            // 1, and a null template is logged.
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
        return K58OnceItemKitchenBillToPrintFragment.class.getSimpleName();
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

    @Override
    protected void initView(View view) {
        try {
            // If the arguments or the JSON are missing, the error is logged. The bill is still
            // captured later, with the layout's default visibility and sizes.
            PrintInfo printInfo = GsonHelper.getGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            applyPrintInfo(printInfo);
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

    /**
     * The bitmap reflects rootView's current laid-out state, so it is meaningful only after a
     * layout pass.
     */
    public Bitmap captureBill() {
        return CommonHelper.captureViewBitmap(rootView);
    }

    /**
     * Applies visibility first, then text sizes, bold weight and template. An exception in any
     * step is logged and skips every step after it.
     */
    public void applyPrintInfo(PrintInfo info) {
        try {

            setWaiterVisible(info.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(info.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(info.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(info.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(info.isDisplaySenderOnceItem());

            applyHeaderStyle(TextSizeUtils.getTextStyle(info.getSizeTypeHeaderOnceItem()));
            applyContentStyle(TextSizeUtils.getTextStyle(info.getSizeTypeContentOnceItem()));


            setHeaderBold(info.isBoldHeaderOnceItem());
            setContentBold(info.isBoldContentOnceItem());
            showTemplate(info.getEPrintTemplate());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Arms the print before the listener is attached, so the first layout pass the
            // listener sees will print.
            pendingPrint = true;
            attachLayoutListener(rootView);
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
     * Same id list as the preview's header, so the printed header matches the preview's bold
     * setting.
     */
    public void setHeaderBold(boolean headerBold) {
        TextSizeUtils.setBold(
                llHeader,
                headerBold,
                Arrays
                        .asList(
                                R.id.tvFoodName,
                                R.id.tvFoodQuantity,
                                R.id.tvFoodUnit,
                                R.id.tvTable,
                                R.id.tvOrder,
                                R.id.tvTime,
                                R.id.tvGuessNumber,
                                R.id.tvWaiter,
                                R.id.tvNote,
                                R.id.tvSender)
        );
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill_once_item_to_print;
    }
}
