/*
 * Renders the K80 slip at print sizes, captures it as a bitmap, sends it to the printer control
 * and then removes itself. initView decodes the "KEY_INIT" PrintInfo, and applyPrintInfo sets row
 * visibility, print text sizes, bold and template. onActivityCreated arms printPending and
 * attaches a global-layout listener to rootView. On the next layout pass, the listener gets the
 * control fragment from the grandparent LANPrintKitchenSettingFragment and passes it the captured
 * rootView through excutePrint. It then asks the parent K80OnceItemSplitKitchenBillFragment to
 * remove this fragment.
 */
package vn.com.cyretro.qlnhcom.fragment.printersettingkitchen.k80;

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

public class K80OnceItemSplitKitchenBillToPrintFragment extends BaseFragment {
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
	 * Kept so attachLayoutListener can remove a listener attached earlier before adding a new one.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	/**
	 * Set true in onActivityCreated and false after the first layout callback has tried to print;
	 * this is a second guard besides removing the listener.
	 */
	private boolean printPending;

	@Override
	protected int getLayout() {
		return R.layout.fragment_k80_kitchen_bill_once_item_split_to_print;
	}

	@Override
	protected String getTAG() {
		return K80OnceItemSplitKitchenBillToPrintFragment.class.getSimpleName();
	}

	@Override
	protected void initView(View view) {
		try {
			// Missing arguments throw here and are logged; applyPrintInfo is skipped, and the
			// listener still captures the layout's default state.
			String json = getArguments().getString("KEY_INIT");
			PrintInfo printInfo = GsonHelper.getGson().fromJson(json, PrintInfo.class);
			applyPrintInfo(printInfo);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * Same JSON round trip as the preview's newInstance; returns null if serialising fails.
	 */
	public static K80OnceItemSplitKitchenBillToPrintFragment newInstance(PrintInfo printInfo) {
		Bundle args = new Bundle();
		K80OnceItemSplitKitchenBillToPrintFragment fragment = null;
		try {
			String json = GsonHelper.getGson().toJson(printInfo);
			args.putString("KEY_INIT", json);
			fragment = new K80OnceItemSplitKitchenBillToPrintFragment();
			fragment.setArguments(args);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Armed before the listener is attached, so the next global layout of rootView
			// triggers the print.
			printPending = true;
			attachLayoutListener(rootView);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	public void attachLayoutListener(View view) {
		try {
			// Re-attaching replaces the old listener instead of stacking it; the old one is
			// removed from the observer of the view passed in.
			if (layoutListener != null) {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			}

			// Sau khi layout xong thi chup anh ban in, gui in va go fragment nay
			layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					try {
						if (printPending) {
							// Removed before any work that could throw, so this callback cannot
							// run again even if printing fails.
							view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							// The print control is two levels up, in the grandparent
							// LANPrintKitchenSettingFragment. With no parent, getParentFragment()
							// is null and this throws. The exception is logged, printPending stays
							// true, and the listener is already gone.
							if (getParentFragment().getParentFragment() instanceof LANPrintKitchenSettingFragment) {
								LANPrintKitchenSettingControlFragment controlFragment =
										((LANPrintKitchenSettingFragment) getParentFragment().getParentFragment()).getControlFragment();
								if (controlFragment != null) {
									// Captured inside onGlobalLayout, after rootView has been laid
									// out; rows set to GONE take no space in it.
									Bitmap bitmap = captureBitmap();
									controlFragment.excutePrint(bitmap);
									// Removal goes through the parent's removeChildFragment, which
									// commits even after state has been saved.
									if (getParentFragment() instanceof K80OnceItemSplitKitchenBillFragment) {
										((K80OnceItemSplitKitchenBillFragment)getParentFragment()).removeChildFragment(K80OnceItemSplitKitchenBillToPrintFragment.this);
									}
								}
							}
							// Cleared even when no control fragment is found, so a missing printer
							// control skips this print rather than retrying on later layouts. The
							// listener itself is removed before printing.
							printPending = false;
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
	 * Delegates to CommonHelper.captureViewBitmap with rootView, so everything applyPrintInfo set
	 * on rootView's children is part of the input.
	 */
	public Bitmap captureBitmap() {
		return CommonHelper.captureViewBitmap(rootView);
	}

	/**
	 * Same visibility pattern as the preview; rows set GONE leave no gap in rootView's layout.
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
     * Uses the same header id list as the preview, so both show the same header columns in bold.
     */
    public void setHeaderBold(boolean isBold){
        TextSizeUtils.setBold(llHeader,isBold, Arrays.asList(R.id.tvFoodName,R.id.tvFoodQuantity,R.id.tvFoodUnit,R.id.tvTable,R.id.tvOrder,R.id.tvTime,R.id.tvGuessNumber,R.id.tvWaiter,R.id.tvNote,R.id.tvSender));
    }

    public void setContentBold(boolean isBold){
        TextSizeUtils.setBold(llContent,isBold, Arrays.asList(R.id.tvFoodName,R.id.tvFoodQuantity,R.id.tvFoodUnit));
    }

    /**
     * Same mapping as the preview: only PRINT_TEMPLATE_2 shows llContentTemp2, and every other
     * constant shows llContentTemp1.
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
     * Reads printTitleSize and printTextSize, not the preview's titleSize and textSize.
     */
    public void applyHeaderStyle(TextSizeUtils.TextStyle style) {
        tvTitle.setTextSize(style.printTitleSize);
        tvKitchenBar.setTextSize(style.printTextSize);
        TextSizeUtils.applyTextSize(llHeader, style.printTextSize);
    }

    public void applyContentStyle(TextSizeUtils.TextStyle style) {
        TextSizeUtils.applyTextSize(llContent, style.printTextSize);
    }

	/**
	 * The visibility setters and setTemplate catch their own errors, but the size and bold calls
	 * do not. An exception in those ends this method early through its catch and skips
	 * setTemplate.
	 */
	public void applyPrintInfo(PrintInfo printInfo) {
		try {
			setWaiterVisible(printInfo.ismIsDisplayServiceOnceItem());
			setOrderDateVisible(printInfo.ismIsDisplayOrderDateOnceItem());
			setGuessQuantityVisible(printInfo.isIsDisplayGuessQuantityOnceItem());
			setKitchenBarVisible(printInfo.isIsDisplayKitchenBarOnceItem());
			setSenderVisible(printInfo.isDisplaySenderOnceItem());

			// Header and content sizes come from two separate size types on the same PrintInfo.
			TextSizeUtils.TextStyle headerStyle = TextSizeUtils.getTextStyle(printInfo.getSizeTypeHeaderOnceItem());
			TextSizeUtils.TextStyle contentStyle = TextSizeUtils.getTextStyle(printInfo.getSizeTypeContentOnceItem());
			applyHeaderStyle(headerStyle);
			applyContentStyle(contentStyle);

			setHeaderBold(printInfo.isBoldHeaderOnceItem());
			setContentBold(printInfo.isBoldContentOnceItem());
			setTemplate(printInfo.getEPrintTemplate());

		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}
}
