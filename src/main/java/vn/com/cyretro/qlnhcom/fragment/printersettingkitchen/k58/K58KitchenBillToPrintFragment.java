/*
 * Renders a kitchen ticket at print text sizes, captures it as a bitmap, hands it to the printer
 * control and then asks its parent to remove it. The PrintInfo settings come as JSON under
 * KEY_INIT, and initView applies them through applyPrintInfo. onActivityCreated arms shouldPrint
 * and attaches a global layout listener to rootView. On a layout pass, that listener finds the
 * grandparent LANPrintKitchenSettingFragment and its control fragment, captures rootView, calls
 * excutePrint and asks the parent K58KitchenBillFragment to remove this fragment, so the printing
 * path only runs while nested that way.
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
import java.util.List;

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

public class K58KitchenBillToPrintFragment extends BaseFragment {
    @BindView(R.id.containerWaiter)
    LinearLayout containerWaiter;

    /**
     * The whole ticket; its layout pass starts printing, and it is the view captured into the
     * bitmap.
     */
    @BindView(R.id.rootView)
    LinearLayout rootView;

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
     * Kept so that a repeated registerLayoutListener call can detach the previous listener first.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Arms the listener: set in onActivityCreated and cleared after the first handled layout pass,
     * so one registration prints at most once.
     */
    private boolean shouldPrint;


    /**
     * Works like the preview's factory and returns null when serialization or setup throws.
     */
    public static K58KitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
        Bundle bundle = new Bundle();
        K58KitchenBillToPrintFragment instance = null;
        try {
            bundle.putString("KEY_INIT", GsonHelper.getGson().toJson(printInfo));
            instance = new K58KitchenBillToPrintFragment();
            instance.setArguments(bundle);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return instance;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_k58_kitchen_bill_to_print;
    }

    @Override
    protected String getTAG() {
        return K58KitchenBillToPrintFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            PrintInfo printInfo = GsonHelper.getGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
            applyPrintInfo(printInfo);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Public and reused by initView. Every setter runs inside one try, so an exception stops the
     * setters that follow.
     */
    public void applyPrintInfo(PrintInfo printInfo) {
        try {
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
     * GONE drops the row from the layout, so hidden rows also leave no gap in the captured bitmap.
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

    public void setBoldHeader(boolean bold) {
        List<Integer> boldIds = Arrays.asList(
                R.id.tvFoodName, R.id.tvFoodQuantity, R.id.tvFoodUnit,
                R.id.tvTable, R.id.tvOrder, R.id.tvTime, R.id.tvGuessNumber,
                R.id.tvWaiter, R.id.tvNote, R.id.tvSender
        );
        TextSizeUtils.setBold(llHeader, bold, boldIds);
    }

    /**
     * Lists only the name and quantity ids; unlike the preview's list, the unit id is not passed
     * to setBold here.
     */
    public void setBoldContent(boolean bold) {
        List<Integer> boldIds = Arrays.asList(
                R.id.tvFoodName, R.id.tvFoodQuantity
        );
        TextSizeUtils.setBold(llContent, bold, boldIds);
    }

    /**
     * Uses printTitleSize and printContentSize, the print-side counterparts of the sizes the
     * preview uses, so the bitmap is laid out at print sizes.
     */
    public void applyHeaderStyle(TextSizeUtils.TextStyle style) {
        tvTitle.setTextSize(style.printTitleSize);

        tvKitchenBar.setTextSize(style.printContentSize);

        TextSizeUtils.applyTextSize(llHeader, style.printContentSize);
    }

    public void applyContentStyle(TextSizeUtils.TextStyle style) {
        TextSizeUtils.applyTextSize(llContent, style.printContentSize);
    }

    public void setPrintTemplate(PrintTemplate printTemplate) {
    }

    /**
     * Runs after the fragment's view has been created, so the listener is attached to a rootView
     * that is about to be laid out.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            shouldPrint = true;
            registerLayoutListener(rootView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    public void registerLayoutListener(View view) {
        try {
            // Xử lí khởi tạo biến onGlobalLayoutListener
            if (layoutListener != null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Layout passes after the handled one are ignored until shouldPrint is set
                        // again.
                        if (shouldPrint) {
                            // A null parent makes this throw. The exception is logged, and because
                            // the flag stays set and the listener stays attached, the next layout
                            // pass tries again.
                            if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
                                LANPrintKitchenSettingFragment settingPrinterFragment = (LANPrintKitchenSettingFragment) getParentFragment().getParentFragment();
                                LANPrintKitchenSettingControlFragment controlFragment = settingPrinterFragment.getControlFragment();
                                if (controlFragment != null) {
                                    // Capturing inside the layout callback means rootView has been
                                    // measured with the applied visibility and text sizes.
                                    Bitmap bitmap = captureBitmap();
                                    controlFragment.excutePrint(bitmap);
                                    if (getParentFragment() instanceof K58KitchenBillFragment) {
                                        K58KitchenBillFragment k58KitchenBillFragment = (K58KitchenBillFragment) getParentFragment();
                                        // Removes this fragment once its bitmap has been handed
                                        // over, through the parent's commitAllowingStateLoss
                                        // transaction.
                                        k58KitchenBillFragment.removeChildFragment(K58KitchenBillToPrintFragment.this);
                                    }
                                }
                            }
                            // Reached even when the grandparent or the control fragment is
                            // missing, so in that case nothing prints and no retry follows.
                            shouldPrint = false;
                            // this is the anonymous listener itself, the same object stored in
                            // layoutListener.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returns what CommonHelper.captureViewBitmap produces for rootView; only the layout listener
     * calls it here.
     */
    public Bitmap captureBitmap() {
        Bitmap b = CommonHelper.captureViewBitmap(rootView);
        return b;
    }
}
