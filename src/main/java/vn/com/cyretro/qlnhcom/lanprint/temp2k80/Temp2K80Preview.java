/*
 * Builds the on-screen preview of the K80 bill template and mirrors Temp2K80Print, but on views
 * held inside a scroll container. Each setter changes the text, bold style or visibility of one or
 * a few bound views and then requests a new layout. bindViews attaches a TemplateBillAdapter to
 * the item list. Logo handling spans three calls: setLogoBitmap loads one bitmap into four image
 * views, setLogoLocation shows at most one of them and aligns the branch text to match, and
 * getLogoBitmap reads the bitmap back. Apart from getLayoutId, getLogoBitmap and the constructor,
 * each method catches any exception and only logs it through MISACommon.logException, so a failure
 * leaves the preview partly updated and the caller never sees it.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp2k80;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import print.template.adapter.TemplateBillAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.lanprint.BasePrintSettingPreview;
import vn.com.cyretro.qlnhcom.lanprint.LogoLocation;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.view.NonScrollListView;

public class Temp2K80Preview extends BasePrintSettingPreview {
    /**
     * The four logo views hold the same bitmap, and setLogoLocation leaves at most one of them
     * visible while the others stay GONE.
     */
    @BindView(R.id.imgLogoTop)
    ImageView imgLogoTop;
    @BindView(R.id.imgLogoRight)
    ImageView imgLogoRight;
    @BindView(R.id.imgLogoLeft)
    ImageView imgLogoLeft;
    @BindView(R.id.imgLogoBottom)
    ImageView imgLogoBottom;
    @BindView(R.id.lvContent)
    NonScrollListView lvContent;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    @BindView(R.id.tvBranchName)
    TextView tvBranchName;
    @BindView(R.id.containerTime)
    TextView containerTime;
    @BindView(R.id.containerEmployee)
    LinearLayout containerEmployee;
    @BindView(R.id.containerCustomerName)
    LinearLayout containerCustomerName;
    @BindView(R.id.containerCard)
    LinearLayout containerCard;
    @BindView(R.id.containerPhoneNumber)
    LinearLayout containerPhoneNumber;
    @BindView(R.id.tvBillFooter)
    TextView tvBillFooter;
    @BindView(R.id.tvTax)
    TextView tvTax;
    @BindView(R.id.tvBranchInfor)
    TextView tvBranchInfor;
    @BindView(R.id.tvTempCard)
    TextView tvTempCard;
    @BindView(R.id.containerBranch)
    LinearLayout containerBranch;
    /**
     * Scroll container that clearFields moves to its bottom edge and releaseResources moves to its
     * top edge.
     */
    @BindView(R.id.container)
    ScrollView container;
    // Adapter bán hàng
    TemplateBillAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.temp2_k80_preview;
    }

    /**
     * Lấy logo trên dòng dưới cùng
     *
     * @return Bitmap
     */
    @Override
    public Bitmap getLogoBitmap() {
        // Returns null while the inherited logo field is unset, even if an image view still holds
        // an older bitmap.
        if (logo == null) return null;
        if (imgLogoBottom.getDrawable() == null) return null;
        // The bottom view is enough because setLogoBitmap puts the same bitmap into all four
        // views; the cast relies on setImageBitmap having wrapped that bitmap in a BitmapDrawable.
        return ((BitmapDrawable) imgLogoBottom.getDrawable()).getBitmap();
    }

    /**
     * Hides all four logo views and centres the branch name and address, the same text alignment
     * that the TOP and BOTTOM cases of setLogoLocation use.
     */
    @Override
    public void clearLogo() {
        try {
            imgLogoTop.setVisibility(View.GONE);
            imgLogoRight.setVisibility(View.GONE);
            imgLogoLeft.setVisibility(View.GONE);
            imgLogoBottom.setVisibility(View.GONE);
            this.tvBranchName.setGravity(Gravity.CENTER);
            this.tvBranchInfor.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void bindViews() {
        try {
            // The index column starts from printInfo's display setting, and setFoodIndexVisible
            // can switch it later.
            adapter = new TemplateBillAdapter(context, true, printInfo.isDisplayFoodIndex());
            lvContent.setAdapter(adapter);
            // A null divider removes the separator lines between bill rows.
            lvContent.setDivider(null);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only centres the branch name and address; logo visibility is left as it is.
     */
    @Override
    public void updateView() {
        try {
            this.tvBranchName.setGravity(Gravity.CENTER);
            this.tvBranchInfor.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooter(String orderFooter) {
        try {
            this.tvBillFooter.setText(orderFooter);
            this.tvBillFooter.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isBold) {
        try {
            // Typeface.create keeps the current font family and switches only between bold and
            // normal, so repeated calls do not lose the font.
            this.tvBillFooter.setTypeface(Typeface.create(tvBillFooter.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            this.tvBillFooter.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResAddressStyle(boolean isBold) {
        try {
            this.tvBranchInfor.setTypeface(Typeface.create(tvBranchInfor.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            this.tvBranchInfor.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResNameStyle(boolean isBold) {
        try {
            this.tvBranchName.setTypeface(Typeface.create(tvBranchName.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            this.tvBranchName.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only scrolls the container to its bottom edge and changes no view content.
     */
    @Override
    public void clearFields() {
        try {
            container.fullScroll(View.FOCUS_DOWN);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Only scrolls the container back to its top edge and releases nothing itself.
     */
    @Override
    public void releaseResources() {
        try {
            container.fullScroll(View.FOCUS_UP);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isBold) {
        try {
            this.tvTempCard.setTypeface(Typeface.create(tvTempCard.getTypeface(), isBold ? Typeface.BOLD : Typeface.NORMAL));
            this.tvTempCard.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResAddress(String resAddress) {
        try {
            this.tvBranchInfor.setText(resAddress);
            this.tvBranchInfor.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResName(String resName) {
        try {
            this.tvBranchName.setText(resName);
            this.tvBranchName.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setLogoBitmap(Bitmap logoBitmap) {
        try {
            // A null bitmap is ignored, so the views keep whatever logo they already showed.
            if (logoBitmap != null) {
                imgLogoTop.setImageBitmap(logoBitmap);
                imgLogoTop.requestLayout();
                imgLogoRight.setImageBitmap(logoBitmap);
                imgLogoRight.requestLayout();
                imgLogoLeft.setImageBitmap(logoBitmap);
                imgLogoLeft.requestLayout();
                // getLogoBitmap and setLogoLocation both inspect the bottom view, so it must
                // receive the bitmap as well.
                imgLogoBottom.setImageBitmap(logoBitmap);
                imgLogoBottom.requestLayout();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooter(String footerMessage) {
        try {
            this.tvTempCard.setText(footerMessage);
            this.tvTempCard.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setLogoLocation(LogoLocation logoLocation) {
        try {
            // The location is stored even when no logo is loaded, so the inherited field always
            // keeps the latest choice.
            this.logoLocation = logoLocation;
            // If the bottom view has no drawable, nothing below runs: no logo is shown or hidden
            // and the text alignment stays as it was.
            if (imgLogoBottom.getDrawable() != null) {
                imgLogoTop.setVisibility(View.GONE);
                imgLogoRight.setVisibility(View.GONE);
                imgLogoLeft.setVisibility(View.GONE);
                imgLogoBottom.setVisibility(View.GONE);
                // With a null location all four logos stay hidden and the text keeps its current
                // alignment.
                if (logoLocation == null) return;
                // Example: RIGHT right-aligns the branch name and address and shows only
                // imgLogoRight; TOP and BOTTOM centre both texts and show the top or the bottom
                // view.
                switch (logoLocation) {
                    case LEFT:
                        this.tvBranchName.setGravity(Gravity.LEFT);
                        this.tvBranchInfor.setGravity(Gravity.LEFT);
                        this.imgLogoLeft.setVisibility(View.VISIBLE);
                        break;
                    case TOP:
                        this.tvBranchName.setGravity(Gravity.CENTER);
                        this.tvBranchInfor.setGravity(Gravity.CENTER);
                        this.imgLogoTop.setVisibility(View.VISIBLE);
                        break;
                    case RIGHT:
                        this.tvBranchName.setGravity(Gravity.RIGHT);
                        this.tvBranchInfor.setGravity(Gravity.RIGHT);
                        this.imgLogoRight.setVisibility(View.VISIBLE);
                        break;
                    case BOTTOM:
                        this.tvBranchName.setGravity(Gravity.CENTER);
                        this.tvBranchInfor.setGravity(Gravity.CENTER);
                        this.imgLogoBottom.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.tvBillFooter.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the footer's space in the layout so the bill height does not
                // shift, unlike the GONE used for the branch, customer, employee and time rows.
                this.tvBillFooter.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setBranchNameVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.containerBranch.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the branch block together with the space it took.
                this.containerBranch.setVisibility(View.GONE);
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
                this.containerCustomerName.setVisibility(View.VISIBLE);
                this.containerCard.setVisibility(View.VISIBLE);
                this.containerPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                this.containerCustomerName.setVisibility(View.GONE);
                this.containerCard.setVisibility(View.GONE);
                this.containerPhoneNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setServiceVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.containerEmployee.setVisibility(View.VISIBLE);
            } else {
                this.containerEmployee.setVisibility(View.GONE);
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
            // notifyDataSetChanged makes the list rebind its rows so the index appears or
            // disappears; if bindViews has not run, adapter is null and the exception is only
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
                this.tvTax.setVisibility(View.VISIBLE);
            } else {
                // Like the footers, the tax line uses INVISIBLE and keeps its space.
                this.tvTax.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                this.tvTempCard.setVisibility(View.VISIBLE);
            } else {
                this.tvTempCard.setVisibility(View.INVISIBLE);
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
                this.containerTime.setVisibility(View.VISIBLE);
            } else {
                // GONE collapses the time row completely.
                this.containerTime.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * All setup is delegated to the base constructor with the same three arguments.
     */
    public Temp2K80Preview(Context context, PrintInfo printInfo, boolean isPrint) {
        super(context, printInfo, isPrint);
    }
}
