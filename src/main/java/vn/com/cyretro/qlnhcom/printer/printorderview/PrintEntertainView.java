/*
 * Builds a printable entertainment receipt by inflating a fixed layout and filling it with text.
 * The header shows the restaurant, then the receipt number and either one visit-date line or
 * separate in and out lines. An address line, labelled lines padded with dots and a signature
 * footer sized for K58 or K80 paper follow. The constructor inflates the layout, binds the views,
 * sets the fixed labels in bindLabels and then fills invoice data in fillInvoice. Every label
 * comes from PrintFormatUtils.getLocalizedText using the template and display language held in
 * printInfo. Any exception while filling is logged and swallowed, so the view may stay partly
 * filled.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import app.printing.PrintFormatUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.DisplayLanguageType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;

public class PrintEntertainView extends LinearLayout {
    // Replaces spaces in labels so a label is never broken across lines
    private String nonBreakingSpace = "\u00A0";
    // Dots appended after a label to fill the rest of the line
    private static String dotFiller;

    static {
        dotFiller = "................................................................................................................................................................................................................................................................................................................................................................................................................................................................................";
    }

    @BindView(R.id.tvRestaurantName)
    TextView tvRestaurantName;
    @BindView(R.id.tvRestaurantAddress)
    TextView tvRestaurantAddress;
    @BindView(R.id.tvEntertainTitle)
    TextView tvEntertainTitle;
    @BindView(R.id.tvEntertainNo)
    TextView tvEntertainNo;
    @BindView(R.id.tvEntertainAddress)
    TextView tvEntertainAddress;
    @BindView(R.id.tvPersonName)
    TextView tvPersonName;
    /**
     * The K58 and K80 signature labels come in pairs; both members of a pair get the same text,
     * and only the footer matching the page type is shown.
     */
    @BindView(R.id.tvPersonSignalK58)
    TextView tvPersonSignalK58;
    @BindView(R.id.tvEntertainPurpose)
    TextView tvEntertainPurpose;
    @BindView(R.id.tvEmployeeName)
    TextView tvEmployeeName;
    @BindView(R.id.tvCustomerEntertainSignalK58)
    TextView tvCustomerEntertainSignalK58;
    @BindView(R.id.tvEntertainDescription)
    TextView tvEntertainDescription;
    @BindView(R.id.tvEntertainMoney)
    TextView tvEntertainMoney;
    @BindView(R.id.tvEntertainTotal)
    TextView tvEntertainTotal;
    @BindView(R.id.tvEntertainTip)
    TextView tvEntertainTip;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvToyalCourtRestaurantK58)
    TextView tvToyalCourtRestaurantK58;
    @BindView(R.id.tvOrderDate)
    TextView tvOrderDate;
    /**
     * After fillInvoice, exactly one of lnFooterK80 and lnFooterK58 is visible.
     */
    @BindView(R.id.lnFooterK80)
    LinearLayout lnFooterK80;
    @BindView(R.id.tvToyalCourtRestaurantK80)
    TextView tvToyalCourtRestaurantK80;
    @BindView(R.id.tvPersonSignalK80)
    TextView tvPersonSignalK80;
    @BindView(R.id.tvCustomerEntertainSignalK80)
    TextView tvCustomerEntertainSignalK80;
    @BindView(R.id.lnFooterK58)
    LinearLayout lnFooterK58;
    /**
     * tvEntertainDateIn and tvEntertainDateOut replace tvEntertainDate only when both invoice
     * dates exist and fall on different formatted days.
     */
    @BindView(R.id.tvEntertainDateIn)
    TextView tvEntertainDateIn;
    @BindView(R.id.tvEntertainDateOut)
    TextView tvEntertainDateOut;
    @BindView(R.id.tvEntertainDate)
    TextView tvEntertainDate;

    /**
     * Set once in the constructor, before any label is built; bindLabels and fillInvoice take the
     * template and language from this field.
     */
    private PrintInfo printInfo;
    /**
     * Order matters here. printInfo is stored before fillInvoice, because fillInvoice reads the
     * field rather than its parameter. bindLabels runs before fillInvoice and also reads the field.
     */
    public PrintEntertainView(Context context, SAInvoice saInvoice, PrintInfo printInfo) {
        super(context);
        // Inflates into this LinearLayout, so the layout's views become its children;
        // ButterKnife.bind must come after this or the lookups find nothing.
        View.inflate(getContext(), R.layout.view_print_entertain, this);
        ButterKnife.bind(this);
        this.printInfo = printInfo;
        bindLabels();
        fillInvoice(saInvoice, printInfo);
    }

    /**
     * Appends the whole dotFiller run after the label and styles only the label, so the dots stay
     * plain. For example, the text "Tip:" becomes "Tip:" followed by the dots, with the span
     * covering indices 0 to 4. indexOf always finds the label at 0 because the builder starts with
     * it. An empty label gives an empty span.
     */
    private void setStyledText(TextView textView, StyleSpan styleSpan, String text) {
        StringBuilder fullText = new StringBuilder(text);
        fullText.append(dotFiller);
        
        SpannableString spannableString = new SpannableString(fullText.toString());
        int startIndex = fullText.indexOf(text);
        spannableString.setSpan(styleSpan, startIndex, startIndex + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        textView.setText(spannableString);
    }

    /**
     * Sets the fixed labels that do not depend on the invoice, always with "/" as the last
     * argument. The tvEntertainAddress text set here is later replaced by fillInvoice, which adds
     * the address after the label.
     */
    private void bindLabels() {
        setTemplateText(tvEntertainTitle, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_title,
                "/");
        setTemplateText(tvEntertainAddress, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_address,
                "/");
        setTemplateText(tvEntertainDescription, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_note,
                "/");

        setTemplateText(tvCustomerEntertainSignalK58, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_employee_signal,
                "/");
        setTemplateText(tvPersonSignalK58, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_person_signal,
                "/");
        setTemplateText(tvToyalCourtRestaurantK58, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_restaurant_signal,
                "/");
        setTemplateText(tvCustomerEntertainSignalK80, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_employee_signal,
                "/");
        setTemplateText(tvPersonSignalK80, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_person_signal,
                "/");
        setTemplateText(tvToyalCourtRestaurantK80, printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_entertain_restaurant_signal,
                "/");
    }

    /**
     * Fills the restaurant name and address header, taking the connect type from its argument
     * rather than from the field.
     */
    private void fillRestaurantInfo(PrintInfo printInfo) {
        if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
            // For ANYPOS, the header comes from the first branch in the cached JSON branch list; a
            // missing cache entry leaves branches null.
            String jsonListBranch = CukcukCache.getInstance().getString("Cache_ListBranch");
            List<Branch> branches = null;
            if(jsonListBranch != null){
                Type type = new TypeToken<List<Branch>>() {
                }.getType();
                branches = GsonHelper.getGson().fromJson(jsonListBranch, type);
            }

            if (branches == null || branches.isEmpty()) {
                // With no cached branches, the method returns without touching the two header
                // views, so their layout defaults stay.
                return;
            }
            
            Branch branch = branches.get(0);
            if (branch != null) {
                if (!TextUtils.isEmpty(branch.getBranchName())) {
                    tvRestaurantName.setText(branch.getBranchName());
                    tvRestaurantName.setVisibility(View.VISIBLE);
                } else {
                    tvRestaurantName.setVisibility(View.GONE);
                }
                
                String restaurantAddress;
                // Address A with phone T gives "A\nT". If only one is set, that one is used alone.
                // If neither is set, the result is empty and the view is hidden.
                if (!TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantAddress()) && !TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantTel())) {
                    restaurantAddress = MISACommon.dbOptionValues.getRestaurantAddress() + "\n"
                            + MISACommon.dbOptionValues.getRestaurantTel();
                } else {
                    restaurantAddress = StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantAddress())
                            + StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantTel());
                }
                
                if (!TextUtils.isEmpty(restaurantAddress)) {
                    tvRestaurantAddress.setText(restaurantAddress);
                    tvRestaurantAddress.setVisibility(View.VISIBLE);
                } else {
                    tvRestaurantAddress.setVisibility(View.GONE);
                }
            }
        } else {
            // Outside ANYPOS, the name is set even when empty. Passing the current typeface keeps
            // its font family and changes only the bold or normal style.
            tvRestaurantName.setText(printInfo.getResName());
            tvRestaurantName.setTypeface(tvRestaurantName.getTypeface(), printInfo.isResNameStyle() ? Typeface.BOLD : Typeface.NORMAL);
            
            if (!TextUtils.isEmpty(printInfo.getResAddress())) {
                tvRestaurantAddress.setText(printInfo.getResAddress());
                tvRestaurantAddress.setTypeface(tvRestaurantAddress.getTypeface(), printInfo.isResAddressStyle() ? Typeface.BOLD : Typeface.NORMAL);
                tvRestaurantAddress.setVisibility(View.VISIBLE);
            } else {
                tvRestaurantAddress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing if either argument is null. Otherwise it fills the receipt number, the date
     * lines, the address, the labelled lines and the footer in that order.
     */
    public void fillInvoice(SAInvoice sainvoice, PrintInfo info) {
        if (sainvoice == null || info == null)
            return;
        try {
            PageType ePageType = info.getEPageType();
            // Prefers the ref date and falls back to the order date. This value feeds the single
            // date line and tvOrderDate.
            Date orderDate = sainvoice.getRefDate() == null ? sainvoice.getOrderDate() : sainvoice.getRefDate();

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            // The header follows the info argument, while the labels below follow the printInfo
            // field.
            fillRestaurantInfo(info);
            // Outside Germany, the localized label is a format string that receives the ref
            // number. For Germany, the ref number is shown alone.
            if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
                String format = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_entertain_no, "/");
                tvEntertainNo.setText(String.format(format, sainvoice.getRefNo()));
            } else {
                tvEntertainNo.setText(sainvoice.getRefNo());
            }
            // If either date is missing, one line shows the label plus the available date and
            // time. If both are missing, only the label is shown.
            if (sainvoice.getOrderDate() == null || sainvoice.getRefDate() == null) {
                String classTimeText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_entertain_date, "/");
                StringBuilder fullText = new StringBuilder(classTimeText);
                fullText.append(orderDate != null ?
                        String.format("%s %s",
                                DateTimeUtils.formatDateLocalized(orderDate, MISACommon.getDateFormat().getActualValue(), true),
                                DateTimeUtils.formatDateLocalized(orderDate, MISACommon.getTimeFormat().getActualValue(), true)) : "");
                
                SpannableString spannableString = new SpannableString(fullText.toString());
                int startIndex = fullText.indexOf(classTimeText);
                // startIndex is 0 since the builder starts with the label, so only the label part
                // is bold.
                spannableString.setSpan(boldSpan, startIndex, startIndex + classTimeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvEntertainDate.setText(spannableString);
                
                tvEntertainDateIn.setVisibility(View.GONE);
                tvEntertainDateOut.setVisibility(View.GONE);
            } else {
                // Both dates exist, and the day is compared through formatDateWithPattern strings.
                // When they match, one line shows the day followed by the order time and the ref
                // time in parentheses, as "label day (start - end)".
                if (TextUtils.equals(DateTimeUtils.formatDateWithPattern(sainvoice.getOrderDate()),
                            DateTimeUtils.formatDateWithPattern(sainvoice.getRefDate()))
                ) {
                    String classTimeText = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_entertain_date, "/");
                    StringBuilder fullText = new StringBuilder(classTimeText);
                    fullText.append(String.format("%s (%s - %s)",
                            DateTimeUtils.formatDateWithPattern(sainvoice.getRefDate()),
                            DateTimeUtils.formatDateLocalized(sainvoice.getOrderDate(), MISACommon.getTimeFormat().getActualValue(), true),
                            DateTimeUtils.formatDateLocalized(sainvoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true)));
                    
                    SpannableString spannableString = new SpannableString(fullText.toString());
                    int startIndex = fullText.indexOf(classTimeText);
                    spannableString.setSpan(boldSpan, startIndex, startIndex + classTimeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tvEntertainDate.setText(spannableString);
                    
                    tvEntertainDateIn.setVisibility(View.GONE);
                    tvEntertainDateOut.setVisibility(View.GONE);
                } else {
                    // Different days: separate in and out lines, each with its own K58 or K80
                    // label. Any page type other than K58 uses the K80 label.
                    String dateInK58 = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_entertain_date_in_k58, "/");
                    String dateInK80 = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_entertain_date_in_k80, "/");
                    String classTimeText = ePageType == PageType.K58 ? dateInK58 : dateInK80;
                    StringBuilder fullText = new StringBuilder(classTimeText);
                    // The in line always shows the order date and time; the out line below shows
                    // the ref date and time.
                    fullText.append(String.format("%s %s",
                            DateTimeUtils.formatDateLocalized(sainvoice.getOrderDate(), MISACommon.getDateFormat().getActualValue(), true),
                            DateTimeUtils.formatDateLocalized(sainvoice.getOrderDate(), MISACommon.getTimeFormat().getActualValue(), true)));
                    
                    SpannableString spannableString = new SpannableString(fullText.toString());
                    int startIndex = fullText.indexOf(classTimeText);
                    spannableString.setSpan(boldSpan, startIndex, startIndex + classTimeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tvEntertainDateIn.setText(spannableString);

                    String dateOutK58 = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_entertain_date_out_k58, "/");
                    String dateOutK80 = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_entertain_date_out_k80, "/");
                    classTimeText = ePageType == PageType.K58 ? dateOutK58 : dateOutK80;
                    fullText = new StringBuilder(classTimeText);
                    fullText.append(String.format("%s %s",
                            DateTimeUtils.formatDateLocalized(sainvoice.getRefDate(), MISACommon.getDateFormat().getActualValue(), true),
                            DateTimeUtils.formatDateLocalized(sainvoice.getRefDate(), MISACommon.getTimeFormat().getActualValue(), true)));
                    
                    spannableString = new SpannableString(fullText.toString());
                    startIndex = fullText.indexOf(classTimeText);
                    spannableString.setSpan(boldSpan, startIndex, startIndex + classTimeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tvEntertainDateOut.setText(spannableString);
                    
                    // Only the single date line is hidden here. The in and out views keep whatever
                    // visibility the layout gives them.
                    tvEntertainDate.setVisibility(View.GONE);
                }
            }
            
            // The address line always uses the option-value restaurant address, whatever the
            // connect type. A null address becomes an empty string, leaving the bold label alone.
            String address = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_address, "/");
            StringBuilder addressText = new StringBuilder(address);
            addressText.append(StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantAddress()));

            SpannableString spannableString = new SpannableString(addressText.toString());
            int startIndex = addressText.indexOf(address);
            spannableString.setSpan(boldSpan, startIndex, startIndex + address.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvEntertainAddress.setText(spannableString);
            
            // With no date, a run of spaces fills the format's slot, leaving a blank gap.
            // Otherwise the slot gets the orderDate formatted by formatDateWithPattern.
            String orderDateText = orderDate == null ?
                    String.format(PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_order_date, "/"), "           ") :
                    String.format(PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_order_date, "/"), DateTimeUtils.formatDateWithPattern(orderDate));
            tvOrderDate.setText(orderDateText);

            // Only ordinary ASCII spaces are replaced, so other whitespace in a translated label
            // can still break the line.
            String employeeName = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_employee_name, "/").replace(" ", nonBreakingSpace);
            setStyledText(tvEmployeeName, boldSpan, employeeName);

            String personName = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_person_name, "/").replace(" ", nonBreakingSpace);
            setStyledText(tvPersonName, boldSpan, personName);

            String purpose = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_purpose, "/").replace(" ", nonBreakingSpace);
            setStyledText(tvEntertainPurpose, boldSpan, purpose);

            String total = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_total, "/").replace(" ", nonBreakingSpace);
            setStyledText(tvEntertainTotal, boldSpan, total);

            // The money, tip and total amount lines use bold italic for their labels, unlike the
            // bold lines above.
            StyleSpan boldItalicSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            String money = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_money, "/").replace(" ", nonBreakingSpace);
            setStyledText(tvEntertainMoney, boldItalicSpan, money);

            String tip = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_tip, "/").replace(" ", nonBreakingSpace);
            setStyledText(tvEntertainTip, boldItalicSpan, tip);

            String totalAmount = PrintFormatUtils.getLocalizedText(getContext(), printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_entertain_total_amount, "/").replace(" ", nonBreakingSpace);
            setStyledText(tvTotalAmount, boldItalicSpan, totalAmount);

            // Any page type other than K58, null included, gets the K80 footer.
            if (info.getEPageType() == PageType.K58) {
                lnFooterK58.setVisibility(View.VISIBLE);
                lnFooterK80.setVisibility(View.GONE);
            } else {
                lnFooterK58.setVisibility(View.GONE);
                lnFooterK80.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Views filled before the failure keep their new content, and views after it keep
            // their previous state.
            MISACommon.logException(e);
        }
    }

    /**
     * Sets a label's text straight from the localized resource with no formatting or span;
     * bindLabels uses it for the fixed labels.
     */
    protected void setTemplateText(TextView textView, PrintTemplate template, DisplayLanguageType displayLanguageType, int res, String regex){
        textView.setText(PrintFormatUtils.getLocalizedText(getContext(), template, displayLanguageType, res, regex));
    }
}
