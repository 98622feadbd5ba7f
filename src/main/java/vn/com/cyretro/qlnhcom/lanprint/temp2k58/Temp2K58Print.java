/*
 * Builds an offscreen bill layout for printing: the constructor inflates the layout, binds its
 * views and fills the item list from printInfo through a PrinterBillAdapter. After that, the
 * overridden setters change texts, bold styles, section visibility and where the logo sits.
 * getLogoBitmap then captures the root container as a bitmap, so setters must run before it for
 * their changes to show in the capture. The bound views and the adapter are shared state set up
 * once in the constructor. The constructor and each setter catch any exception and only log it
 * through MISACommon, so a failed step leaves the view partly configured instead of throwing.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp2k58;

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

public class Temp2K58Print extends BasePrintSettingPrint {
    @BindView(R.id.lvContentToPrint)
    NonScrollListView lvContentToPrint;
    @BindView(R.id.imgLogoLeftToPrint)
    ImageView imgLogoLeftToPrint;
    @BindView(R.id.imgLogoRightToPrint)
    ImageView imgLogoRightToPrint;
    @BindView(R.id.imgLogoTopToPrint)
    ImageView imgLogoTopToPrint;
    @BindView(R.id.imgLogoBottomToPrint)
    ImageView imgLogoBottomToPrint;
    @BindView(R.id.tvBranchNameToPrint)
    TextView tvBranchNameToPrint;
    @BindView(R.id.tvBranchInforToPrint)
    TextView tvBranchInforToPrint;
    @BindView(R.id.tvBillFooterToPrint)
    TextView tvBillFooterToPrint;
    @BindView(R.id.tvTaxToPrint)
    TextView tvTaxToPrint;
    @BindView(R.id.tvTempCardToPrint)
    TextView tvTempCardToPrint;
    @BindView(R.id.containerBranchToPrint)
    LinearLayout containerBranchToPrint;
    @BindView(R.id.containerTimeToPrint)
    LinearLayout containerTimeToPrint;
    @BindView(R.id.containerCustomerNameToPrint)
    LinearLayout containerCustomerNameToPrint;
    @BindView(R.id.containerCardToPrint)
    LinearLayout containerCardToPrint;
    @BindView(R.id.containerPhoneNumberToPrint)
    LinearLayout containerPhoneNumberToPrint;
    @BindView(R.id.containerEmployeeToPrint)
    LinearLayout containerEmployeeToPrint;
    @BindView(R.id.rootViewToPrint)
    LinearLayout rootViewToPrint;
    /**
     * Created in initContentList; it stays null if construction failed before that point, in which
     * case setFoodIndexVisible throws inside its try and only logs.
     */
    PrinterBillAdapter adapter;

    public Temp2K58Print(Context context, PrintInfo printInfo, Bitmap logo) {


        // The inherited fields are set before inflating because initContentList, run at the end,
        // reads context and printInfo.
        try {
            this.printInfo = printInfo;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.logo = logo;

            // Inflated with no parent, so the tree is attached to no window and the root's own
            // layout params from the XML are not applied.
            rootView = inflater.inflate(getLayoutId(), null);
            // Binding must follow inflation and come before initContentList, which uses
            // lvContentToPrint.
            ButterKnife.bind(this, rootView);
            initContentList();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setOrderFooter(String value) {
        try {
            tvBillFooterToPrint.setText(value);
            tvBillFooterToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create keeps the current family and swaps only the style, so passing false
            // clears bold set by an earlier call; the other style setters work the same way.
            tvBillFooterToPrint.setTypeface(Typeface.create(tvBillFooterToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooterToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setResName(String value) {
        try {
            tvBranchNameToPrint.setText(value);
            tvBranchNameToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            tvBranchNameToPrint.setTypeface(Typeface.create(tvBranchNameToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchNameToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setPayFooter(String value) {
        try {
            tvTempCardToPrint.setText(value);
            tvTempCardToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            tvTempCardToPrint.setTypeface(Typeface.create(tvTempCardToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCardToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setResAddress(String value) {
        try {
            tvBranchInforToPrint.setText(value);
            tvBranchInforToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            tvBranchInforToPrint.setTypeface(Typeface.create(tvBranchInforToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInforToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void drawLogo(Bitmap bitmap, LogoLocation logoLocation) {

        try {
            // A null bitmap keeps whatever logo the views already hold, so a call with null only
            // moves an existing logo.
            if (bitmap != null) {

                this.setLogoBitmap(bitmap);
            }
            // setLogoBitmap fills all four logo views together, so a drawable on the bottom one
            // means a logo has been set now or earlier; with none, visibility and text alignment
            // are left untouched.
            if (imgLogoBottomToPrint.getDrawable() != null) {
                // đặt ảnh về gone
                imgLogoTopToPrint.setVisibility(View.GONE);
                imgLogoRightToPrint.setVisibility(View.GONE);
                imgLogoLeftToPrint.setVisibility(View.GONE);
                imgLogoBottomToPrint.setVisibility(View.GONE);
                // A null location leaves all four logo views hidden. Each case shows one view and
                // aligns the branch name and address to match: TOP and BOTTOM centre them, LEFT
                // and RIGHT push them to that side. For example, drawLogo(null, RIGHT) after
                // drawLogo(bmp, TOP) keeps bmp, hides the top copy, shows the right copy and
                // right-aligns both texts.
                if (logoLocation != null)
                    switch (logoLocation) {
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
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setOrderFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvBillFooterToPrint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the footer but keeps its space, unlike the GONE used for the
                // containers below, so the captured height does not shrink.
                tvBillFooterToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public Bitmap getLogoBitmap() {
       // Returns a capture of rootViewToPrint made by CommonHelper.captureViewBitmap, so it
       // reflects every setter applied before the call. Unlike the setters, it has no try/catch,
       // so an exception from the capture reaches the caller.
       return CommonHelper.captureViewBitmap(rootViewToPrint);
    }

    /**
     * Puts the same bitmap into all four logo views without changing their visibility; drawLogo
     * decides which one shows.
     */
    public void setLogoBitmap(Bitmap bitmap) {
        try {
            imgLogoTopToPrint.setImageBitmap(bitmap);
            imgLogoTopToPrint.requestLayout();
            imgLogoRightToPrint.setImageBitmap(bitmap);
            imgLogoRightToPrint.requestLayout();
            imgLogoLeftToPrint.setImageBitmap(bitmap);
            imgLogoLeftToPrint.requestLayout();
            imgLogoBottomToPrint.setImageBitmap(bitmap);
            imgLogoBottomToPrint.requestLayout();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public int getLayoutId() {
        // Layout inflated by the constructor; every id bound above must exist in it, or binding
        // fails and the constructor only logs.
        return R.layout.temp2_k58_print;
    }

    public void initContentList() {
        try {
            // The last argument seeds index display from printInfo, and setFoodIndexVisible can
            // change it later.
            adapter = new PrinterBillAdapter(context, true, printInfo.isDisplayFoodIndex());
            lvContentToPrint.setAdapter(adapter);
            // A null divider removes the separator lines between rows.
            lvContentToPrint.setDivider(null);
            // bindPrintInfo comes from the base class and runs only after the adapter is attached
            // to the list.
            bindPrintInfo();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setPayFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvTempCardToPrint.setVisibility(View.VISIBLE);
            } else {
                tvTempCardToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setNoTaxVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvTaxToPrint.setVisibility(View.VISIBLE);
            } else {
                tvTaxToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setFoodIndexVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // The index setting lives in the adapter, so notifyDataSetChanged is needed for
                // rows already built to be redrawn with it.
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
    public void setBranchNameVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerBranchToPrint.setVisibility(View.VISIBLE);
            } else {
                // GONE collapses the container, so the sections after it move up in the captured
                // layout.
                containerBranchToPrint.setVisibility(View.GONE);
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

    @Override
    public void setServiceVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerEmployeeToPrint.setVisibility(View.VISIBLE);
            } else {
                containerEmployeeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void setCustomerInfoVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // Customer name, card and phone always show or hide together.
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
}
