/*
 * Builds the off-screen bill layout that is captured as an image for printing with the K80
 * template. The constructor inflates the layout with no parent and binds the fields with
 * ButterKnife. setupContent then attaches a PrinterBillAdapter and calls the inherited
 * bindPrintInfo, so the views are filled in that order. The setters mirror those of
 * Temp2K80Preview on the "ToPrint" views, and drawLogo combines the preview's setLogoBitmap and
 * setLogoLocation in a single call. getLogoBitmap returns a capture of the whole root layout.
 * Apart from getLayoutId and getLogoBitmap, each method catches any exception and only logs it
 * through MISACommon.logException.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp2k80;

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

public class Temp2K80Print extends BasePrintSettingPrint {
    /**
     * As in the preview, all four logo views get the same bitmap, and drawLogo leaves at most one
     * of them visible.
     */
    @BindView(R.id.imgLogoTopToPrint)
    ImageView imgLogoTopToPrint;
    @BindView(R.id.imgLogoRightToPrint)
    ImageView imgLogoRightToPrint;
    @BindView(R.id.imgLogoLeftToPrint)
    ImageView imgLogoLeftToPrint;
    @BindView(R.id.imgLogoBottomToPrint)
    ImageView imgLogoBottomToPrint;
    @BindView(R.id.lvContentToPrint)
    NonScrollListView lvContentToPrint;
    /**
     * Root of the bill layout; getLogoBitmap captures this view, so it holds the whole printed
     * content.
     */
    @BindView(R.id.rootViewToPrint)
    LinearLayout rootViewToPrint;
    @BindView(R.id.tvBranchNameToPrint)
    TextView tvBranchNameToPrint;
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

    // Adapter bán hàng
    PrinterBillAdapter adapter;

    /**
     * Layout inflated by the constructor; it must contain every id bound in this class or
     * ButterKnife.bind fails.
     */
    public int getLayoutId() {
        return R.layout.temp2_k80_print;
    }

    /**
     * Chụp ảnh toàn bộ nội dung hóa đơn để in
     *
     * @return Bitmap
     */
    @Override
    public Bitmap getLogoBitmap() {
        // The capture covers the whole bill root, logo included, as the setters have laid it out,
        // not only the logo.
        return CommonHelper.captureViewBitmap(rootViewToPrint);
    }

    /**
     * Hàm cập nhật logo và vị trí logo
     */
    @Override
    public void drawLogo(Bitmap logoBitmap, LogoLocation logoLocation) {
        try {
            // A null bitmap keeps any logo loaded by an earlier call.
            if (logoBitmap != null) {
                setLogo(logoBitmap);
            }
            // Visibility and alignment change only when the bottom view holds a drawable, so a
            // bill with no logo keeps its initial layout.
            if (this.imgLogoBottomToPrint.getDrawable() != null) {
                imgLogoTopToPrint.setVisibility(View.GONE);
                imgLogoRightToPrint.setVisibility(View.GONE);
                imgLogoLeftToPrint.setVisibility(View.GONE);
                imgLogoBottomToPrint.setVisibility(View.GONE);
                // With a null location all four logos stay hidden and the text alignment is
                // unchanged.
                if (logoLocation == null) return;
                // Example: LEFT left-aligns the branch name and address and shows only the left
                // logo; TOP and BOTTOM centre both texts.
                switch (logoLocation) {
                    case LEFT:
                        this.tvBranchNameToPrint.setGravity(Gravity.LEFT);
                        this.tvBranchInforToPrint.setGravity(Gravity.LEFT);
                        this.imgLogoLeftToPrint.setVisibility(View.VISIBLE);
                        break;
                    case TOP:
                        this.tvBranchNameToPrint.setGravity(Gravity.CENTER);
                        this.tvBranchInforToPrint.setGravity(Gravity.CENTER);
                        this.imgLogoTopToPrint.setVisibility(View.VISIBLE);
                        break;
                    case RIGHT:
                        this.tvBranchNameToPrint.setGravity(Gravity.RIGHT);
                        this.tvBranchInforToPrint.setGravity(Gravity.RIGHT);
                        this.imgLogoRightToPrint.setVisibility(View.VISIBLE);
                        break;
                    case BOTTOM:
                        this.tvBranchNameToPrint.setGravity(Gravity.CENTER);
                        this.tvBranchInforToPrint.setGravity(Gravity.CENTER);
                        this.imgLogoBottomToPrint.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooter(String footerMessage) {
        try {
            this.tvTempCardToPrint.setText(footerMessage);
            this.tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.tvBillFooterToPrint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the footer's height in the captured bill instead of collapsing
                // it.
                this.tvBillFooterToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setBranchNameVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.containerBranchToPrint.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the branch block and its space from the printed image.
                this.containerBranchToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setCustomerInfoVisible(boolean isVisible) {
        try {
            // The customer name, card and phone rows are always shown or hidden together.
            if (isVisible) {
                this.containerCustomerNameToPrint.setVisibility(View.VISIBLE);
                this.containerCardToPrint.setVisibility(View.VISIBLE);
                this.containerPhoneNumberToPrint.setVisibility(View.VISIBLE);
            } else {
                this.containerCustomerNameToPrint.setVisibility(View.GONE);
                this.containerCardToPrint.setVisibility(View.GONE);
                this.containerPhoneNumberToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setServiceVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.containerEmployeeToPrint.setVisibility(View.VISIBLE);
            } else {
                this.containerEmployeeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setFoodIndexVisible(boolean isVisible) {
        try {
            if (isVisible) {
                adapter.setShowIndex(true);
            } else {
                adapter.setShowIndex(false);
            }
            // notifyDataSetChanged rebinds the rows so the printed list follows the new index
            // setting; if setupContent failed before it created the adapter, the exception is only
            // logged.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setNoTaxVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.tvTaxToPrint.setVisibility(View.VISIBLE);
            } else {
                this.tvTaxToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.tvTempCardToPrint.setVisibility(View.VISIBLE);
            } else {
                this.tvTempCardToPrint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }

    /**
     * Hàm ẩn hiện thời gian
     *
     * @param isVisible
     */
    @Override
    public void setOrderDateVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.containerTimeToPrint.setVisibility(View.VISIBLE);
            } else {
                this.containerTimeToPrint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooter(String orderFooter) {
        try {
            this.tvBillFooterToPrint.setText(orderFooter);
            this.tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create keeps the current font family and switches only the bold style.
            this.tvBillFooterToPrint.setTypeface(Typeface.create(tvBillFooterToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            this.tvBillFooterToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            this.tvBranchInforToPrint.setTypeface(Typeface.create(tvBranchInforToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            this.tvBranchInforToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            this.tvBranchNameToPrint.setTypeface(Typeface.create(tvBranchNameToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            this.tvBranchNameToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            this.tvTempCardToPrint.setTypeface(Typeface.create(tvTempCardToPrint.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            this.tvTempCardToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResAddress(String resAddress) {
        try {
            this.tvBranchInforToPrint.setText(resAddress);
            this.tvBranchInforToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResName(String resName) {
        try {
            this.tvBranchNameToPrint.setText(resName);
            this.tvBranchNameToPrint.requestLayout();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Loads the bitmap into all four logo views without changing their visibility, and drawLogo
     * then decides which one shows; unlike drawLogo, this method does not check for null.
     */
    public void setLogo(Bitmap logoBitmap) {
        try {
            imgLogoTopToPrint.setImageBitmap(logoBitmap);
            imgLogoTopToPrint.requestLayout();
            imgLogoRightToPrint.setImageBitmap(logoBitmap);
            imgLogoRightToPrint.requestLayout();
            imgLogoLeftToPrint.setImageBitmap(logoBitmap);
            imgLogoLeftToPrint.requestLayout();
            imgLogoBottomToPrint.setImageBitmap(logoBitmap);
            imgLogoBottomToPrint.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the inherited fields directly instead of passing arguments to a base constructor; the
     * bitmap is only stored in logo and is not drawn until drawLogo runs.
     */
    public Temp2K80Print(Context context, PrintInfo printInfo, Bitmap logoBitmap) {
        try {
            this.printInfo = printInfo;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.logo = logoBitmap;
            // Inflated with no parent, so the tree stays detached from any window.
            rootView = inflater.inflate(getLayoutId(), null);
            // Binding has to come before setupContent, which uses lvContentToPrint; if binding
            // fails, the catch logs the error and the fields stay null.
            ButterKnife.bind(this, rootView);
            setupContent();
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }

    public void setupContent() {
        try {
            // The index column starts from printInfo's display setting, and setFoodIndexVisible
            // can switch it later.
            adapter = new PrinterBillAdapter(context, true, printInfo.isDisplayFoodIndex());
            lvContentToPrint.setAdapter(adapter);
            lvContentToPrint.setDivider(null);
            // Runs last, once the view fields and the adapter are ready.
            bindPrintInfo();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
