/*
 * Builds the printable copy of the one-item kitchen ticket, captures it as a bitmap, hands it to
 * the printer control and then has itself removed. initView decodes the PrintInfo argument, and
 * bindPrintInfo applies the same settings as the on-screen view but with print text sizes.
 * onActivityCreated raises pendingPrint and registers a global layout listener on rootView. On the
 * first layout pass that listener captures rootView and passes the bitmap to the control fragment
 * of the grandparent LANPrintKitchenSettingFragment. It then asks the parent
 * K58OnceItemSplitKitchenBillFragment to remove this fragment, so it expects to be nested exactly
 * as showPrintPreview places it.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k58;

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

public class K58OnceItemSplitKitchenBillToPrintFragment extends BaseFragment {

  /**
   * True from onActivityCreated until the first layout pass has been handled, so later layout
   * passes do not print again.
   */
  private boolean pendingPrint;
  /**
   * Kept so that a repeated registerLayoutListener call can remove the earlier listener before
   * adding a new one.
   */
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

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

  @Override
  protected int getLayout() {
    return R.layout.fragment_k58_kitchen_bill_once_item_split_to_print;
  }

  @Override
  protected void initView(View view) {
    try {
      PrintInfo printInfo = GsonHelper.getGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
      bindPrintInfo(printInfo);
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  public void setHeaderBold(boolean bold) {
    // Unlike the on-screen view, which bolds all of llHeader, the header here passes
    // applyBoldExcept ten ids, from tvFoodName through tvSender.
    TextSizeUtils.applyBoldExcept(
      llHeader,
      bold,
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
        R.id.tvSender));
  }

  public void setContentBold(boolean bold) {
    TextSizeUtils.applyBoldExcept(
      llContent,
      bold,
      Arrays.asList(
        R.id.tvFoodName,
        R.id.tvFoodQuantity));
  }


  public void setHeaderSize(TextSizeUtils.TextStyle textStyle) {
    // Uses the print sizes of the TextStyle rather than the on-screen sizes, since this layout is
    // the one captured and sent to the printer.
    tvTitle.setTextSize(textStyle.printTitleSize);
    tvKitchenBar.setTextSize(textStyle.printBodySize);
    TextSizeUtils.applyTextSize(llHeader, textStyle.printBodySize);
  }

  public void setContentSize(TextSizeUtils.TextStyle textStyle) {
    TextSizeUtils.applyTextSize(llContent, textStyle.printBodySize);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    try {
      // Set before the listener is added so the first layout pass finds it true.
      pendingPrint = true;
      registerLayoutListener(rootView);
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  public void registerLayoutListener(View view) {
    try {
      // Removes the earlier listener so a second call does not leave two listeners that would both
      // print.
      if (layoutListener != null) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
      }
      layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          try {
            if (!pendingPrint) {
              return;
            }
            // The direct parent is expected to be K58OnceItemSplitKitchenBillFragment and its
            // parent the settings fragment that owns the printer control.
            Fragment fragment = getParentFragment().getParentFragment();
            if (fragment instanceof LANPrintKitchenSettingFragment) {
              LANPrintKitchenSettingControlFragment controlFragment = ((LANPrintKitchenSettingFragment) fragment).getControlFragment();
              if (controlFragment != null) {
                // Captured inside the layout callback, so rootView has been measured and laid out
                // with the settings bindPrintInfo applied.
                Bitmap bitmap = captureBitmap();
                // Removal is requested only after the bitmap has been handed to excutePrint.
                controlFragment.excutePrint(bitmap);
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof K58OnceItemSplitKitchenBillFragment) {
                  ((K58OnceItemSplitKitchenBillFragment) parentFragment).removeChildFragment(K58OnceItemSplitKitchenBillToPrintFragment.this);
                }
              }
            }
            // Reached whether or not a print happened, giving one attempt per registration. If
            // anything above throws, the flag stays set and the listener stays registered, so the
            // next layout pass tries again.
            pendingPrint = false;
            // this is the anonymous listener itself, the same object held in layoutListener.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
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

  public void setSenderVisible(boolean visible) {
    try {
      containerSender.setVisibility(visible ? View.VISIBLE : View.GONE);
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

  public void setGuessQuantityVisible(boolean visible) {
    try {
      containerGuessQuantity.setVisibility(visible ? View.VISIBLE : View.GONE);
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

  public void setWaiterVisible(boolean visible) {
    try {
      containerWaiter.setVisibility(visible ? View.VISIBLE : View.GONE);
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  /**
   * Same pattern as the on-screen fragment: JSON under "KEY_INIT", and null returned if
   * serialization throws.
   */
  public static K58OnceItemSplitKitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
    Bundle bundle = new Bundle();
    K58OnceItemSplitKitchenBillToPrintFragment fragment = null;
    try {
      bundle.putString("KEY_INIT", GsonHelper.getGson().toJson(printInfo));
      fragment = new K58OnceItemSplitKitchenBillToPrintFragment();
      fragment.setArguments(bundle);
    } catch (Exception e) {
      MISACommon.logException(e);
    }
    return fragment;
  }

  @Override
  protected String getTAG() {
    return K58OnceItemSplitKitchenBillToPrintFragment.class.getSimpleName();
  }

  public void setPrintTemplate(PrintTemplate template) {
    try {
      // A null template throws and is logged; values other than the two named templates fall back
      // to template 1.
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

  public Bitmap captureBitmap() {
    return CommonHelper.captureViewBitmap(rootView);
  }

  /**
   * The visibility setters catch their own errors, but the size and bold setters do not, so an
   * exception in one of those skips every later step, the template choice included. initView calls
   * it after the views are bound.
   */
  public void bindPrintInfo(PrintInfo printInfo) {
    try {
      setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
      setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
      setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
      setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
      setSenderVisible(printInfo.isDisplaySenderOnceItem());
      setHeaderSize(TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem()));
      setContentSize(TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()));
      setHeaderBold(printInfo.isBoldHeaderOnceItem());
      setContentBold(printInfo.isBoldContentOnceItem());
      setPrintTemplate(printInfo.getEPrintTemplate());
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }
}
