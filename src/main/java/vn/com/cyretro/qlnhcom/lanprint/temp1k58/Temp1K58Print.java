/*
 * Builds a printable bill view from the temp1_k58_print layout and lets the print settings change
 * it before it is captured as a bitmap. The constructor inflates the layout, binds the views with
 * ButterKnife, then setupContentList attaches a PrinterBillAdapter to the item list and calls the
 * inherited bindPrintInfo. The overridden setters then switch sections on or off, make text bold
 * or normal, and set header and footer text after passing it through MISACommon.removeAccents.
 * Every method catches and logs its own exceptions, so a failed step leaves the view partly
 * configured rather than stopping the caller.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp1k58;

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
 * Mẫu in cho máy in K58
 */

public class Temp1K58Print extends BasePrintSettingPrint {


    /**
     * One of four logo slots; setLogoBitmap gives all four the same bitmap, and drawLogo shows at
     * most one of them.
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
     * Filled through the PrinterBillAdapter built in setupContentList, which only runs after
     * ButterKnife.bind has set this field.
     */
    @BindView(R.id.lvContentToPrint)
    NonScrollListView lvContentToPrint;
    @BindView(R.id.rootViewToPrint)
    LinearLayout rootViewToPrint;
    @BindView(R.id.tvBranchNameToPrint)
    TextView tvBranchNameToPrint;
    @BindView(R.id.containerTimeToPrint)
    LinearLayout containerTimeToPrint;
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
     * Created in setupContentList; if that step failed it stays null, and setFoodIndexVisible then
     * throws a NullPointerException that its catch logs.
     */
    PrinterBillAdapter adapter;


    /**
     * The fields are assigned first because setupContentList reads context and printInfo.
     * ButterKnife.bind must run before setupContentList, since the bound views are null until
     * then. Any failure is only logged, so a constructed object can still have unbound views.
     */
    public Temp1K58Print(Context context, PrintInfo printInfo, Bitmap bmLogo) {
        try {
            this.printInfo = printInfo;
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            this.inflater = inflater;
            logo = bmLogo;

            int layoutId = getLayoutResId();

            // Inflated with no parent, so the tree stands alone and is not attached to any window.
            rootView = inflater.inflate(layoutId, null);
            ButterKnife.bind(this, rootView);

            setupContentList();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own field
     * initializers have run.
     */
    public int getLayoutResId() {
        return R.layout.temp1_k58_print;
    }

    @Override
    public Bitmap getLogoBitmap() {
        // Returns the capture of the whole root container, not just a logo, as produced by
        // CommonHelper.captureViewBitmap.
        return CommonHelper.captureViewBitmap(rootViewToPrint);
    }

    public void setupContentList() {
        try {
            // The initial index display comes from printInfo; setFoodIndexVisible can change it
            // later.
            adapter = new PrinterBillAdapter(context, false, printInfo.isDisplayFoodIndex());
            lvContentToPrint.setAdapter(adapter);
            // A null divider removes the separator lines between item rows.
            lvContentToPrint.setDivider(null);
            bindPrintInfo();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * INVISIBLE keeps the footer's space on the bill, unlike the containers below, which use GONE
     * and give their space back.
     */
    @Override
    public void setOrderFooterVisible(boolean visible) {
        try {
            if (visible) {
                tvBillFooterToPrint.setVisibility(View.VISIBLE);
            } else {
                tvBillFooterToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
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
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Customer name, card and phone always change together, so they cannot be shown one at a time.
     */
    @Override
    public void setCustomerInfoVisible(boolean visible) {
        try {
            if (visible) {
                containerCustomerNameToPrint.setVisibility(View.VISIBLE);
                containerCardToPrint.setVisibility(View.VISIBLE);
                containerPhoneNumberToPrint.setVisibility(View.VISIBLE);
            } else {
                containerCustomerNameToPrint.setVisibility(View.GONE);
                containerCardToPrint.setVisibility(View.GONE);
                containerPhoneNumberToPrint.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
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
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * notifyDataSetChanged is needed because rows already drawn do not pick up the new index
     * setting until the list redraws them.
     */
    @Override
    public void setFoodIndexVisible(boolean visible) {
        try {
            if (visible) {
                adapter.setShowIndex(true);
            } else {
                adapter.setShowIndex(false);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setNoTaxVisible(boolean visible) {
        try {
            if (visible) {
                tvTaxToPrint.setVisibility(View.VISIBLE);
            } else {
                // Like the footer, the tax line keeps its space when hidden.
                tvTaxToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setPayFooterVisible(boolean visible) {
        try {
            if (visible) {
                tvTempCardToPrint.setVisibility(View.VISIBLE);
            } else {
                // The pay footer also keeps its space when hidden.
                tvTempCardToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setOrderDateVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerTimeToPrint.setVisibility(View.VISIBLE);
            } else {
                containerTimeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * requestLayout makes the view measure the new text length before the next capture.
     */
    @Override
    public void setOrderFooter(String footer) {
        try {
            tvBillFooterToPrint.setText(MISACommon.removeAccents(footer));
            tvBillFooterToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create with the current typeface keeps the font family and changes only the
            // style, so passing false removes bold.
            tvBillFooterToPrint.setTypeface(Typeface.create(tvBillFooterToPrint.getTypeface(), (isBold) ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooterToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            tvBranchInforToPrint.setTypeface(Typeface.create(tvBranchInforToPrint.getTypeface(), (isBold) ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInforToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            tvBranchNameToPrint.setTypeface(Typeface.create(tvBranchNameToPrint.getTypeface(), (isBold) ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchNameToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            tvTempCardToPrint.setTypeface(Typeface.create(tvTempCardToPrint.getTypeface(), (isBold) ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCardToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setResAddress(String address) {
        try {
            tvBranchInforToPrint.setText(MISACommon.removeAccents(address));
            tvBranchInforToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setResName(String name) {
        try {
            tvBranchNameToPrint.setText(MISACommon.removeAccents(name));
            tvBranchNameToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void drawLogo(Bitmap logo, LogoLocation location) {
        try {
            if (logo != null) {
                setLogoBitmap(logo);
            }
            if (imgLogoBottomToPrint.getDrawable() != null) {
                imgLogoTopToPrint.setVisibility(View.GONE);
                imgLogoRightToPrint.setVisibility(View.GONE);
                imgLogoLeftToPrint.setVisibility(View.GONE);
                imgLogoBottomToPrint.setVisibility(View.GONE);
                if (location != null) {
                    switch (location) {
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

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setPayFooter(String payFooter) {
        try {
            tvTempCardToPrint.setText(MISACommon.removeAccents(payFooter));
            tvTempCardToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Loading every slot lets drawLogo move the logo by changing visibility alone, without setting
     * the image again.
     */
    public void setLogoBitmap(Bitmap logo) {
        try {
            imgLogoTopToPrint.setImageBitmap(logo);
            imgLogoTopToPrint.requestLayout();

            imgLogoRightToPrint.setImageBitmap(logo);
            imgLogoRightToPrint.requestLayout();

            imgLogoLeftToPrint.setImageBitmap(logo);
            imgLogoLeftToPrint.requestLayout();

            imgLogoBottomToPrint.setImageBitmap(logo);
            imgLogoBottomToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


}
