/*
 * Draws a receipt header as a white horizontal row holding a logo image and a column with a name
 * line and an address line. The constructor fixes the row's orientation, vertical centring and
 * background before build fills it, so the children inherit that layout. build chooses the text
 * source from the print mode, puts the logo first or last according to the logo location, and
 * sizes the text column to fill the remaining width.
 */
package printview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.lanprint.LogoLocation;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Receipt header drawn as one image when the logo stands beside the text: the logo at the left or
 * right (after the print settings) and, next to it, the restaurant name and address (the company
 * name and information on Thai-market VAT invoices), black on white, aligned towards the logo.
 */
public class PrintLogoView extends LinearLayout {

    public PrintLogoView(Context context, PrintInfo printInfo, ESendType printMode) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        build(context, printInfo, printMode);
    }

    private void build(Context context, PrintInfo printInfo, ESendType printMode) {
        try {
            // Only the Thai-market VAT mode uses the company fields, each falling back to its
            // option value when empty; every other mode uses the restaurant name and address as
            // they are.
            boolean thaiMarket = printMode == ESendType.SEND_VAT_INVOICE_THAI_MARKET;
            String name;
            boolean boldName;
            String address;
            boolean boldAddress;
            if (thaiMarket) {
                name = !TextUtils.isEmpty(printInfo.getCompanyName()) ? printInfo.getCompanyName()
                        : MISACommon.dbOptionValues.getPrintHeadquarters();
                boldName = printInfo.isBoldCompanyName();
                address = !TextUtils.isEmpty(printInfo.getCompanyInfo()) ? printInfo.getCompanyInfo()
                        : MISACommon.dbOptionValues.getPrintRestaurantInfoVAT();
                boldAddress = printInfo.isBoldCompanyInfo();
            } else {
                name = printInfo.getResName();
                boldName = printInfo.isResNameStyle();
                address = printInfo.getResAddress();
                boldAddress = printInfo.isResAddressStyle();
            }
            // Any location other than RIGHT, including null, places the logo on the left.
            boolean logoLeft = printInfo.getLogoLocation() != LogoLocation.RIGHT;

            ImageView logoView = new ImageView(context);
            // A bitmap is loaded only when a custom logo is enabled, scaled to the configured
            // width and height; without one the empty ImageView is still added at wrap-content
            // size.
            Bitmap logo = printInfo.isCustomLogoEnable()
                    ? ImageHelper.loadLogoPrintSettingScaled(printInfo.getLogoWidth(), printInfo.getLogoHeight()) : null;
            if (logo != null) {
                logoView.setImageBitmap(logo);
            }
            LayoutParams logoParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setOrientation(VERTICAL);
            // Text is aligned towards the logo: START when the logo is on the left, END when it is
            // on the right.
            int textGravity = logoLeft ? Gravity.START : Gravity.END;
            // With no bitmap, the text is added even when branch-name display is off, so the
            // header falls back to text.
            if (printInfo.isDisplayBranchNameEnable() || logo == null) {
                textLayout.addView(createText(context, name, boldName, 20, textGravity));
                textLayout.addView(createText(context, address, boldAddress, 14, textGravity));
            }
            // Zero width with weight 1 makes the text column take all width not used by the logo.
            LayoutParams textParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            int gap = MISACommon.dpToPx(8);
            // The order of the addView calls decides which side the logo is on, and the margin
            // sits on the side facing it.
            if (logoLeft) {
                textParams.leftMargin = gap;
                addView(logoView, logoParams);
                addView(textLayout, textParams);
            } else {
                textParams.rightMargin = gap;
                addView(textLayout, textParams);
                addView(logoView, logoParams);
            }
        } catch (Exception e) {
            // Any exception is logged, and views added before the failure stay in the row.
            MISACommon.logException(e);
        }
    }

    private static TextView createText(Context context, String text, boolean bold, int sizeSp, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text == null ? "" : text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(sizeSp);
        textView.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
        textView.setGravity(gravity);
        // Null or empty text is GONE, so it takes no height in the column; sizes are in sp.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return textView;
    }
}
