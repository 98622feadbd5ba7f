/*
 * Shows an on-screen sample of the one-item kitchen ticket layout and starts its printable copy.
 * initView decodes a PrintInfo from the JSON that newInstance stored under "KEY_INIT". It then
 * applies the settings in turn: section visibility, header and content text sizes, bold, and which
 * of two content templates shows. showPrintPreview takes the current PrintInfo from the parent
 * LANPrintKitchenSettingFragment and places a K58OnceItemSplitKitchenBillToPrintFragment into
 * containerPrint as a child. That child later calls removeChildFragment to take itself out. The
 * bound view fields must be set before initView or any setter runs.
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

public class K58OnceItemSplitKitchenBillFragment extends BaseFragment {

  /**
   * Host for the child print fragment; each showPrintPreview call empties it and fills it again.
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
   * setPrintTemplate makes one of llContentTemp1 and llContentTemp2 visible and hides the other.
   */
  @BindView(R.id.llContentTemp1)
  LinearLayout llContentTemp1;
  @BindView(R.id.llContentTemp2)
  LinearLayout llContentTemp2;

  @Override
  protected int getLayout() {
    return R.layout.fragment_k58_kitchen_bill_once_item_split;
  }

  @Override
  protected void initView(View view) {
    try {
      // getArguments() is null when the fragment was not built by newInstance, and bad JSON makes
      // fromJson fail; either way the catch logs it and none of the settings below are applied. A
      // failure in a later step also skips every step after it.
      PrintInfo printInfo = GsonHelper.getGson().fromJson(getArguments().getString("KEY_INIT"), PrintInfo.class);
      setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
      setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
      setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
      setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
      setSenderVisible(printInfo.isDisplaySenderOnceItem());
      // getTextStyle maps the stored size type to a TextStyle; this on-screen view uses its
      // titleSize and bodySize, while the print fragment uses the print sizes of the same style.
      setHeaderSize(TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem()));
      setContentSize(TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem()));
      setHeaderBold(printInfo.isBoldHeaderOnceItem());
      setContentBold(printInfo.isBoldContentOnceItem());
      setPrintTemplate(printInfo.getEPrintTemplate());
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  public void setHeaderBold(boolean bold) {
    TextSizeUtils.applyBold(llHeader, bold);
  }

  public void setContentBold(boolean bold) {
    // Unlike setHeaderBold, this passes applyBoldExcept an exception list, here the ids tvFoodName
    // and tvFoodQuantity.
    TextSizeUtils.applyBoldExcept(
      llContent,
      bold,
      Arrays.asList(
        R.id.tvFoodName,
        R.id.tvFoodQuantity
      )
    );
  }


  public void setHeaderSize(TextSizeUtils.TextStyle textStyle) {
    // The title gets titleSize, while tvKitchenBar and the rest of llHeader get bodySize.
    tvTitle.setTextSize(textStyle.titleSize);
    tvKitchenBar.setTextSize(textStyle.bodySize);
    TextSizeUtils.applyTextSize(llHeader, textStyle.bodySize);
  }

  public void setContentSize(TextSizeUtils.TextStyle textStyle) {
    TextSizeUtils.applyTextSize(llContent, textStyle.bodySize);
  }

  public void setSenderVisible(boolean visible) {
    try {
      // GONE also frees the row's space, so the rows below move up; if the field is null the catch
      // only logs and nothing changes.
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
   * Stores printInfo as JSON under "KEY_INIT", the key initView reads back. If serialization
   * throws, the error is logged and null is returned.
   */
  public static K58OnceItemSplitKitchenBillFragment newInstance(PrintInfo printInfo) {
    K58OnceItemSplitKitchenBillFragment fragment = null;
    try {
      Bundle bundle = new Bundle();
      bundle.putString("KEY_INIT", GsonHelper.getGson().toJson(printInfo));
      fragment = new K58OnceItemSplitKitchenBillFragment();
      fragment.setArguments(bundle);
    } catch (Exception e) {
      MISACommon.logException(e);
    }
    return fragment;
  }

  @Override
  protected String getTAG() {
    return K58OnceItemSplitKitchenBillFragment.class.getSimpleName();
  }

  public void setPrintTemplate(PrintTemplate template) {
    try {
      // A null template makes the switch throw; the catch logs it and both containers keep their
      // current visibility. Any value other than the two named templates falls back to template 1.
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

  /**
   * Called by the child print fragment once it has handed off its bitmap. A null fragment is
   * ignored, though a transaction is still begun. commitAllowingStateLoss lets the removal go
   * through even after the host state has been saved.
   */
  public void removeChildFragment(Fragment fragment) {
    try {
      FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
      if (fragment != null) {
        transaction.remove(fragment);
        transaction.setTransition(8194);
        transaction.commitAllowingStateLoss();
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  /**
   * Does nothing unless the direct parent is a LANPrintKitchenSettingFragment. It reads the
   * parent's current PrintInfo rather than this fragment's arguments, so the printed copy reflects
   * the latest settings. containerPrint is cleared first, then the new child is added under its
   * class simple name as tag.
   */
  public void showPrintPreview() {
    try {
      Fragment fragment = getParentFragment();
      if (fragment instanceof LANPrintKitchenSettingFragment) {
        PrintInfo printInfo = ((LANPrintKitchenSettingFragment) fragment).getPrintInfo();
        containerPrint.removeAllViews();
        Fragment preview = K58OnceItemSplitKitchenBillToPrintFragment.newInstance(printInfo);
        getChildFragmentManager()
          .beginTransaction()
          .replace(R.id.containerPrint, preview, K58OnceItemSplitKitchenBillToPrintFragment.class.getSimpleName())
          .commit();
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }
}
