/*
 * Shows an on-screen preview of a printed bill layout, using the context, printInfo, logo and
 * logoLocation fields supplied by BasePrintSettingPreview. bindViews attaches a
 * TemplateBillAdapter to the item list, and the remaining overrides push single settings (texts,
 * bold styles, visibility flags, logo image and position) straight into the bound views.
 * setLogoBitmap loads the same image into all four logo slots, and setLogoLocation then decides
 * which one is visible and how the branch text is aligned. Each method except the two logo-bitmap
 * methods catches any exception and passes it to MISACommon.logException, so a call made before
 * the views or adapter exist is logged rather than thrown.
 */
package vn.com.cyretro.qlnhcom.lanprint.temp1k80;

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

public class Temp1K80Preview
        extends BasePrintSettingPreview {
    /**
     * Created only in bindViews; setFoodIndexVisible reads it, so calling that setter earlier hits
     * a null adapter and the exception is just logged.
     */
    TemplateBillAdapter adapter;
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
    @BindView(R.id.containerPrint)
    ScrollView containerPrint;
    @BindView(R.id.container)
    ScrollView container;

    public Temp1K80Preview(Context context, PrintInfo printInfo, boolean isMaster) {
        super(context, printInfo, isMaster);
    }

    @Override
    public int getLayoutId() {
        return R.layout.temp1_k80_preview;
    }

    @Override
    public void bindViews() {
        try {
            // The initial row-number setting comes from printInfo, so the list starts matching the
            // saved option before setFoodIndexVisible is ever called.
            adapter = new TemplateBillAdapter(context, false, printInfo.isDisplayFoodIndex());
            lvContent.setAdapter(adapter);
            // Passing null removes the divider drawn between list rows, so items are laid out one
            // after another with no separator lines.
            lvContent.setDivider(null);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Resets both branch texts to centred alignment, the same alignment setLogoLocation uses for
     * the TOP and BOTTOM logo positions.
     */
    @Override
    public void updateView() {
        try {
            tvBranchName.setGravity(Gravity.CENTER);
            tvBranchInfor.setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Scrolls the outer container to its bottom edge; nothing is cleared from the views here.
     */
    @Override
    public void clearFields() {
        try {
            container.fullScroll(ScrollView.FOCUS_DOWN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Scrolls the outer container back to its top edge.
     */
    @Override
    public void releaseResources() {
        try {
            container.fullScroll(ScrollView.FOCUS_UP);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * update ui UI theo logo location
     */
    @Override
    public void setLogoLocation(LogoLocation logoLocation) {
        try {
            // The location is stored even when the views below are left unchanged, so the base
            // class keeps the latest choice.
            this.logoLocation = logoLocation;
            // The bottom image is used as a check for whether any logo is loaded, because
            // setLogoBitmap puts the same bitmap into all four slots; with no drawable the
            // visibility and alignment stay exactly as they were.
            if (imgLogoBottom.getDrawable() != null) {
                imgLogoTop.setVisibility(View.GONE);
                imgLogoRight.setVisibility(View.GONE);
                imgLogoLeft.setVisibility(View.GONE);
                imgLogoBottom.setVisibility(View.GONE);
                // A null location leaves all four images hidden and the text alignment unchanged.
                // Example: RIGHT right-aligns both branch texts and shows only imgLogoRight.
                if (logoLocation != null) {
                    switch (logoLocation) {
                        case TOP:
                            tvBranchName.setGravity(Gravity.CENTER);
                            tvBranchInfor.setGravity(Gravity.CENTER);
                            imgLogoTop.setVisibility(View.VISIBLE);
                            break;
                        case RIGHT:
                            tvBranchName.setGravity(Gravity.RIGHT);
                            tvBranchInfor.setGravity(Gravity.RIGHT);
                            imgLogoRight.setVisibility(View.VISIBLE);
                            break;
                        case LEFT:
                            tvBranchName.setGravity(Gravity.LEFT);
                            tvBranchInfor.setGravity(Gravity.LEFT);
                            imgLogoLeft.setVisibility(View.VISIBLE);
                            break;
                        case BOTTOM:
                            tvBranchName.setGravity(Gravity.CENTER);
                            tvBranchInfor.setGravity(Gravity.CENTER);
                            imgLogoBottom.setVisibility(View.VISIBLE);
                            break;
                    }
                }

            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * clear setLogoLocation
     */
    @Override
    public void clearLogo() {
        try {
            imgLogoTop.setVisibility(View.GONE);
            imgLogoRight.setVisibility(View.GONE);
            imgLogoLeft.setVisibility(View.GONE);
            imgLogoBottom.setVisibility(View.GONE);
            tvBranchName.setGravity(Gravity.CENTER);
            tvBranchInfor.setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public Bitmap getLogoBitmap() {
        // Returns a bitmap only when the base logo field is set and the bottom image has a
        // drawable; otherwise null.
        if (this.logo != null) {
            if (imgLogoBottom.getDrawable() != null) {
                // The cast holds because setImageBitmap wraps the bitmap in a BitmapDrawable; any
                // other drawable type would throw here, and this method has no catch.
                return ((BitmapDrawable) imgLogoBottom.getDrawable()).getBitmap();
            }
        }
        return null;
    }

    @Override
    public void setLogoBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the image already shown stays in place. Visibility is not
        // changed here; setLogoLocation decides which slot is shown.
        if (bitmap != null) {
            try {
                // The same bitmap goes into every slot so that switching the location later only
                // toggles visibility and never reloads the image.
                imgLogoTop.setImageBitmap(bitmap);
                imgLogoTop.requestLayout();
                imgLogoRight.setImageBitmap(bitmap);
                imgLogoRight.requestLayout();
                imgLogoLeft.setImageBitmap(bitmap);
                imgLogoLeft.requestLayout();
                imgLogoBottom.setImageBitmap(bitmap);
                imgLogoBottom.requestLayout();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }

    @Override
    public void setResName(String resName) {
        try {
            // requestLayout makes the view measure again, since a new text can change its height.
            tvBranchName.setText(MISACommon.toDisplayText(resName));
            tvBranchName.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResAddress(String resAddress) {
        try {
            tvBranchInfor.setText(MISACommon.toDisplayText(resAddress));
            tvBranchInfor.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResAddressStyle(boolean isStrong) {
        try {
            // Typeface.create derives the style from the current typeface, keeping the font
            // family; passing NORMAL removes bold from that family.
            tvBranchInfor.setTypeface(Typeface.create(tvBranchInfor.getTypeface(),
                    isStrong ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchInfor.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setResNameStyle(boolean isStrong) {
        try {
            tvBranchName.setTypeface(Typeface.create(tvBranchName.getTypeface(),
                    isStrong ? Typeface.BOLD : Typeface.NORMAL));
            tvBranchName.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvBillFooter.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the footer's space in the layout, so the rest of the preview
                // does not shift, unlike the GONE used for branch and customer rows.
                tvBillFooter.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setBranchNameVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerBranch.setVisibility(View.VISIBLE);
            } else {
                // GONE collapses the branch block so the content below moves up.
                containerBranch.setVisibility(View.GONE);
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
                containerCustomerName.setVisibility(View.VISIBLE);
                containerCard.setVisibility(View.VISIBLE);
                containerPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                containerCustomerName.setVisibility(View.GONE);
                containerCard.setVisibility(View.GONE);
                containerPhoneNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setServiceVisible(boolean isVisible) {
        try {
            if (isVisible) {
                containerEmployee.setVisibility(View.VISIBLE);
            } else {
                containerEmployee.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setFoodIndexVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // After changing the flag, notifyDataSetChanged makes the list rebuild its rows so
                // the index column appears or disappears.
                adapter.setShowIndex(true);
            } else {
                adapter.setShowIndex(false);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setNoTaxVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvTax.setVisibility(View.VISIBLE);
            } else {
                // Like the bill footer, the tax line becomes INVISIBLE rather than GONE, so it
                // still takes up its space.
                tvTax.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooterVisible(boolean isVisible) {
        try {
            if (isVisible) {
                tvTempCard.setVisibility(View.VISIBLE);
            } else {
                tvTempCard.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderDateVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // containerTime is a single TextView; GONE removes its line from the layout.
                containerTime.setVisibility(View.VISIBLE);
            } else {
                containerTime.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooter(String orderFooter) {
        try {
            // Same pattern as setResName: set the display text, then request a new layout.
            tvBillFooter.setText(MISACommon.toDisplayText(orderFooter));
            tvBillFooter.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setOrderFooterStyle(boolean isStrong) {
        try {
            tvBillFooter.setTypeface(Typeface.create(tvBillFooter.getTypeface(),
                    isStrong ? Typeface.BOLD : Typeface.NORMAL));
            tvBillFooter.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void setPayFooter(String payFooter) {
        try {
            // tvTempCard is the view that setPayFooterVisible shows and hides, so text and
            // visibility are controlled separately.
            tvTempCard.setText(MISACommon.toDisplayText(payFooter));
            tvTempCard.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void setPayFooterStyle(boolean isStrong) {
        try {
            // Derives bold or normal from the current typeface, as the other style setters do.
            tvTempCard.setTypeface(Typeface.create(tvTempCard.getTypeface(),
                    isStrong ? Typeface.BOLD : Typeface.NORMAL));
            tvTempCard.requestLayout();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
