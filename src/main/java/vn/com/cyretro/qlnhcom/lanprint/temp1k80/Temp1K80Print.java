/*
 * Inflates a receipt layout, binds its views through ButterKnife and implements the print-settings
 * setters that show, hide, style and fill each part of the bill. The constructor wires things in a
 * fixed order: inflate, bind, create the item list adapter, then call bindPrintInfo. Later setter
 * calls change the live views, and getLogoBitmap captures rootViewToPrint, so the image reflects
 * every change made before it. Except getLogoBitmap and getLayoutId, each method catches its own
 * exceptions and only logs them, so a failed step leaves the views as they were and nothing
 * reaches the caller.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp1k80;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import print.template.adapter.PrinterBillAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.lanprint.BasePrintSettingPrint;
import vn.com.cyretro.qlnhcom.lanprint.LogoLocation;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

/**
 * Extends BasePrintSettingPrint, which supplies printInfo, context, inflater, logo, rootView and
 * bindPrintInfo, none of which are declared here.
 */
public class Temp1K80Print extends BasePrintSettingPrint {

    /**
     * The four logo views hold the same bitmap, set by setLogoImage; drawLogo shows at most one of
     * them at a time.
     */
    @BindView(R.id.imgLogoTopToPrint)
    ImageView imgLogoTopToPrint;
    @BindView(R.id.imgLogoRightToPrint)
    ImageView imgLogoRightToPrint;
    @BindView(R.id.imgLogoLeftToPrint)
    ImageView imgLogoLeftToPrint;
    @BindView(R.id.imgLogoBottomToPrint)
    ImageView imgLogoBottomToPrint;
    /**
     * Holds the bill rows through adapter.
     */
    @BindView(R.id.lvContentToPrint)
    NonScrollListView lvContentToPrint;
    /**
     * Root of what getLogoBitmap captures; it is looked up inside the inflated rootView and may be
     * rootView itself.
     */
    @BindView(R.id.rootViewToPrint)
    LinearLayout rootViewToPrint;
    @BindView(R.id.tvBranchNameToPrint)
    TextView tvBranchNameToPrint;
    /**
     * Bound as a TextView, so the layout must declare this id as a TextView or binding fails.
     */
    @BindView(R.id.containerTimeToPrint)
    TextView containerTimeToPrint;
    @BindView(R.id.containerEmployeeToPrint)
    LinearLayout containerEmployeeToPrint;
    @BindView(R.id.containerCustomerNameToPrint)
    LinearLayout containerCustomerNameToPrint;
    @BindView(R.id.containerCardToPrint)
    LinearLayout containerCardToPrint;
    @BindView(R.id.containerPhoneNumberToPrint)
    LinearLayout containerPhoneNumberToPrint;
    @BindView(R.id.tvBillFooterToPrint)
    TextView tvBillFooterToPrint;
    @BindView(R.id.tvTaxToPrint)
    TextView tvTaxToPrint;
    @BindView(R.id.tvBranchInforToPrint)
    TextView tvBranchInforToPrint;
    @BindView(R.id.tvTempCardToPrint)
    TextView tvTempCardToPrint;
    @BindView(R.id.containerBranchToPrint)
    LinearLayout containerBranchToPrint;

    /**
     * Created in initAdapter; stays null if that fails, and setFoodIndexVisible then throws and
     * only logs.
     */
    PrinterBillAdapter adapter;

    public Temp1K80Print(Context context, PrintInfo printInfo, Bitmap mLogoBitmap) {
        try {
            this.printInfo = printInfo;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.logo = mLogoBitmap;
            // With a null parent the layout is inflated detached, so the root's XML layout params
            // are not applied to any parent.
            this.rootView = inflater.inflate(getLayoutId(), null);
            // Must follow inflation and precede initAdapter, which uses lvContentToPrint; if a
            // required view is missing, bind throws, the catch logs it and initAdapter never runs,
            // leaving the bound fields null.
            ButterKnife.bind(this, rootView);
            initAdapter();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterVisible(boolean visible) {
        try {
            if (visible) {
                tvBillFooterToPrint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike the GONE used for branch, customer, employee and time, keeps
                // the footer's space so the views below do not shift.
                tvBillFooterToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setBranchNameVisible(boolean visible) {
        try {
            if (visible) {
                containerBranchToPrint.setVisibility(View.VISIBLE);
            } else {
                containerBranchToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setCustomerInfoVisible(boolean visible) {
        try {
            if (visible) {
                // The name, card and phone rows always toggle together; there is no way here to
                // show only one of them.
                containerCustomerNameToPrint.setVisibility(View.VISIBLE);
                containerCardToPrint.setVisibility(View.VISIBLE);
                containerPhoneNumberToPrint.setVisibility(View.VISIBLE);
            } else {
                containerCustomerNameToPrint.setVisibility(View.GONE);
                containerCardToPrint.setVisibility(View.GONE);
                containerPhoneNumberToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setServiceVisible(boolean visible) {
        try {
            if (visible) {
                containerEmployeeToPrint.setVisibility(View.VISIBLE);
            } else {
                containerEmployeeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setFoodIndexVisible(boolean visible) {
        try {
            if (visible) {
                adapter.setShowIndex(true);
            } else {
                adapter.setShowIndex(false);
            }
            // Changing the flag alone does not redraw existing rows; notifying the list makes it
            // rebuild them with or without the index.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setNoTaxVisible(boolean visible) {
        try {
            if (visible) {
                tvTaxToPrint.setVisibility(View.VISIBLE);
            } else {
                // Hidden but still taking up space, like the order and pay footers.
                tvTaxToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooterVisible(boolean visible) {
        try {
            if (visible) {
                tvTempCardToPrint.setVisibility(View.VISIBLE);
            } else {
                tvTempCardToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderDateVisible(boolean visible) {
        try {
            if (visible) {
                containerTimeToPrint.setVisibility(View.VISIBLE);
            } else {
                containerTimeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * The capture reflects only what earlier setters applied, so call it after text, style,
     * visibility and logo changes; it has no try block, so an exception from captureViewBitmap
     * reaches the caller.
     */
    @Override
    public Bitmap getLogoBitmap() {
        // Renders the whole print layout into a bitmap
        return CommonHelper.captureViewBitmap(rootViewToPrint);
    }

    @Override
    public void setOrderFooter(String text) {
        try {
            // requestLayout re-measures the view, because new text can change its line count and
            // so its height in the capture.
            tvBillFooterToPrint.setText(MISACommon.removeAccents(text));
            tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBoldFont) {
        try {
            // Typeface.create with the current typeface keeps its family and swaps only the style;
            // for example, passing false on a bold footer gives the normal weight of the same
            // family.
            tvBillFooterToPrint.setTypeface(Typeface.create(tvBillFooterToPrint.getTypeface(), isBoldFont ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void setResAddressStyle(boolean isBoldFont) {
        try {
            // Same family-preserving style switch as setOrderFooterStyle, applied to the address
            // text.
            tvBranchInforToPrint.setTypeface(Typeface.create(tvBranchInforToPrint.getTypeface(), isBoldFont ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInforToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void setResNameStyle(boolean isBoldFont) {
        try {
            tvBranchNameToPrint.setTypeface(Typeface.create(tvBranchNameToPrint.getTypeface(), isBoldFont ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchNameToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBoldFont) {
        try {
            tvTempCardToPrint.setTypeface(Typeface.create(tvTempCardToPrint.getTypeface(), isBoldFont ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void setResAddress(String text) {
        try {
            tvBranchInforToPrint.setText(MISACommon.removeAccents(text));
            tvBranchInforToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResName(String text) {
        try {
            // Like the other text setters, the accent-stripped text is what ends up in the
            // captured bitmap.
            tvBranchNameToPrint.setText(MISACommon.removeAccents(text));
            tvBranchNameToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void drawLogo(Bitmap bitmap, final LogoLocation logoLocation) {
        try {
            // A null bitmap keeps whatever image the logo views already hold, so this can move an
            // earlier logo without resetting it.
            if (bitmap != null)
                setLogoImage(bitmap);
            // All logo views share the same image, so the bottom one tells whether a logo is set
            if (imgLogoBottomToPrint.getDrawable() != null) {
                // All four are hidden first so exactly one shows after the switch; a null location
                // leaves all hidden and gravity unchanged, and with no image ever set the whole
                // block is skipped. Example: drawLogo(null, RIGHT) after a logo was set hides all,
                // shows the right view and right-aligns name and address.
                imgLogoTopToPrint.setVisibility(View.GONE);
                imgLogoRightToPrint.setVisibility(View.GONE);
                imgLogoLeftToPrint.setVisibility(View.GONE);
                imgLogoBottomToPrint.setVisibility(View.GONE);
                if (logoLocation != null) {
                    switch (logoLocation) {
                        // TOP and BOTTOM center the branch texts, while LEFT and RIGHT align them
                        // toward the side the logo sits on.
                        case TOP:
                            tvBranchNameToPrint.setGravity(Gravity.CENTER);
                            tvBranchInforToPrint.setGravity(Gravity.CENTER);
                            imgLogoTopToPrint.setVisibility(View.VISIBLE);
                            break;
                        case RIGHT:
                            tvBranchNameToPrint.setGravity(Gravity.RIGHT);
                            tvBranchInforToPrint.setGravity(Gravity.RIGHT);
                            imgLogoRightToPrint.setVisibility(View.VISIBLE);
                            break;
                        case LEFT:
                            tvBranchNameToPrint.setGravity(Gravity.LEFT);
                            tvBranchInforToPrint.setGravity(Gravity.LEFT);
                            imgLogoLeftToPrint.setVisibility(View.VISIBLE);
                            break;
                        case BOTTOM:
                            tvBranchNameToPrint.setGravity(Gravity.CENTER);
                            tvBranchInforToPrint.setGravity(Gravity.CENTER);
                            imgLogoBottomToPrint.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void setPayFooter(String text) {
        try {
            tvTempCardToPrint.setText(MISACommon.removeAccents(text));
            tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gives all four views the same bitmap so drawLogo only has to switch visibility, and checking
     * one view's drawable tells whether a logo is present.
     */
    public void setLogoImage(Bitmap bitmap) {
        try {
            imgLogoTopToPrint.setImageBitmap(bitmap);
            imgLogoTopToPrint.requestLayout();
            imgLogoRightToPrint.setImageBitmap(bitmap);
            imgLogoRightToPrint.requestLayout();
            imgLogoLeftToPrint.setImageBitmap(bitmap);
            imgLogoLeftToPrint.requestLayout();
            imgLogoBottomToPrint.setImageBitmap(bitmap);
            imgLogoBottomToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The constructor inflates this layout, so it must contain every id the binding requires, each
     * with the expected view type.
     */
    public int getLayoutId() {
        return R.layout.temp1_k80_print;
    }

    public void initAdapter() {
        try {
            // The starting index flag comes from printInfo, and setFoodIndexVisible can override
            // it later; a null printInfo throws here, leaving adapter null and the list without an
            // adapter.
            adapter = new PrinterBillAdapter(context, false, printInfo.isDisplayFoodIndex());
            lvContentToPrint.setAdapter(adapter);
            // Removes row separators from the printed list.
            lvContentToPrint.setDivider(null);
            // Runs last, once the adapter is attached to the list.
            bindPrintInfo();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
