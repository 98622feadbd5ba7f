/*
 * Builds the printable K80 single-item kitchen bill, prints it once as a bitmap and then removes
 * itself. newInstance stores PrintInfo as JSON under "KEY_INIT", and initView parses it so
 * bindPrintInfo can apply visibility, print text sizes, bold and the template. onActivityCreated
 * arms a global layout listener on rootView, so the capture only happens after the view has been
 * measured and laid out. The listener reaches the grandparent LANPrintKitchenSettingFragment for
 * its control fragment and passes it the captured bitmap. It then asks the parent
 * K80OnceItemKitchenBillFragment to remove this fragment.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import textsize.TextSizeUtils.TextStyle;

public class K80OnceItemKitchenBillToPrintFragment extends BaseFragment {
    /**
     * Root of the printed bill; captureBitmap draws it, and the layout listener is attached to it.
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
     * The listener currently registered on rootView. It is kept so it can be removed before a new
     * one is added, and it is set to null once printing has run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Global layout fires on every layout pass, so this flag limits the print to a single run.
     */
    private boolean shouldPrint;

    @Override
    protected int getLayout() {
        return R.layout.fragment_k80_kitchen_bill_once_item_to_print;
    }

    @Override
    protected void initView(View view) {
        try {
            // If the arguments or the JSON are missing or bad, the exception is logged and nothing
            // is bound, but onActivityCreated still arms the print.
            String initData = getArguments().getString("KEY_INIT");
            PrintInfo printInfo = GsonHelper.getGson().fromJson(initData, PrintInfo.class);
            bindPrintInfo(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Arms the one-time print; it then happens on the next layout pass of rootView.
            shouldPrint = true;
            registerLayoutListener(rootView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Uses the same JSON-argument scheme as the preview fragment, and returns null if
     * serialization throws.
     */
    public static K80OnceItemKitchenBillToPrintFragment newInstance(PrintInfo initData) {
        Bundle args = new Bundle();
        K80OnceItemKitchenBillToPrintFragment fragment = null;
        try {
            args.putString("KEY_INIT", GsonHelper.getGson().toJson(initData));
            fragment = new K80OnceItemKitchenBillToPrintFragment();
            fragment.setArguments(args);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

        return fragment;
    }

    @Override
    protected String getTAG() {
        return K80OnceItemKitchenBillToPrintFragment.class.getSimpleName();
    }

    public void registerLayoutListener(View view) {
        try {
            // Removes a listener left over from an earlier call, so two listeners never print the
            // same bill.
            if (globalLayoutListener != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }

            // Prints once after the view is laid out, then asks the parent to drop this fragment
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Example: on the first pass, with a matching grandparent and a control
                        // fragment, the bill prints and the listener is removed. A later pass
                        // would find shouldPrint false and do nothing.
                        if (shouldPrint) {
                            // The chain is this fragment, then the parent
                            // K80OnceItemKitchenBillFragment, then the grandparent
                            // LANPrintKitchenSettingFragment. If getParentFragment returns null,
                            // the exception is caught below before shouldPrint is cleared, so the
                            // listener stays registered and tries again on the next layout.
                            if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                                LANPrintKitchenSettingFragment printKitchenSettingFragment = ((LANPrintKitchenSettingFragment) getParentFragment().getParentFragment());
                                LANPrintKitchenSettingControlFragment controlFragment = printKitchenSettingFragment
                                        .getControlFragment();

                                // With no control fragment nothing is printed, yet shouldPrint is
                                // still cleared below, so this bill is not retried.
                                if (controlFragment != null) {
                                    // Captures rootView at its laid-out size and hands the bitmap
                                    // to the control fragment's excutePrint.
                                    controlFragment.excutePrint(captureBitmap());

                                    // The parent is asked to remove this fragment only after the
                                    // print call has returned.
                                    Fragment parent = getParentFragment();
                                    if (parent instanceof K80OnceItemKitchenBillFragment) {
                                        ((K80OnceItemKitchenBillFragment) parent).replaceChildFragment(K80OnceItemKitchenBillToPrintFragment.this);
                                    }
                                }
                            }

                            // Runs whether or not a print happened, as long as nothing above
                            // threw, so the listener is detached after its first pass that
                            // completes.
                            shouldPrint = false;
                            // this is the anonymous listener itself, the same object as
                            // globalLayoutListener at this point.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            globalLayoutListener = null;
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
     * Uses the style's print sizes and TextSizeUtils.applyTextSize, where the preview uses the
     * preview sizes. tvTitle gets printTitleSize, and tvKitchenBar and the views under llHeader
     * get printContentSize.
     */
    public void applyHeaderStyle(TextStyle style) {
        tvTitle.setTextSize(style.printTitleSize);
        tvKitchenBar.setTextSize(style.printContentSize);
        TextSizeUtils.applyTextSize(llHeader, style.printContentSize);
    }

    public void applyContentStyle(TextStyle style) {
        TextSizeUtils.applyTextSize(llContent, style.printContentSize);
    }

    /**
     * Uses the same id list as the preview's setHeaderBold, so bold headers look the same in the
     * preview and the print.
     */
    public void setHeaderBold(boolean isBold) {
        TextSizeUtils.setBold(llHeader, isBold, Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit, R.id.tvTable, R.id.tvOrder, R.id.tvTime, R.id.tvGuessNumber, R.id.tvWaiter, R.id.tvNote, R.id.tvSender));
    }

    public void setContentBold(boolean isBold) {
        TextSizeUtils.setBold(llContent, isBold, Arrays.asList(R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvUnit));
    }

    /**
     * Each visibility setter logs its own failure, so the rest of bindPrintInfo still runs.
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
     * A null template throws in the switch and is logged. Enum values not named here fall back to
     * template 1, as in the preview.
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
     * Relies on rootView having been laid out, which is why it is called from the layout listener.
     */
    public Bitmap captureBitmap() {
        return CommonHelper.captureViewBitmap(rootView);
    }

    /**
     * Applies settings in the same order as the preview's initView: visibility, then text sizes,
     * then bold, then template.
     */
    public void bindPrintInfo(PrintInfo printInfo) {
        try {
            setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
            setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
            setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
            setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
            setSenderVisible(printInfo.isDisplaySenderOnceItem());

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
}
