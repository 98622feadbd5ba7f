/*
 * Shows an invoice's tax breakdown as an expandable list: each group is a TaxWrapper and its
 * children are the SAInvoiceDetail lines under it. Each group is one of three kinds, and the kind
 * decides both the header text and the holder that binds its lines: a PLT group (PltItemHolder), a
 * group with no Tax holding service-fee lines (ServiceItemHolder), or an ordinary tax group
 * (TaxItemHolder). Group headers are recycled through a tagged holder, while child views are
 * inflated anew on each call. Every bind catches and logs its own exceptions, so a malformed line
 * leaves its row partly filled instead of stopping the list.
 */
package vn.com.cyretro.qlnhcom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.Tax;
import vn.com.cyretro.qlnhcom.object.TaxWrapper;

public class TaxExpandableAdapter extends BaseExpandableListAdapter {
    private List<TaxWrapper> taxWrappers;
    private Context context;

    public TaxExpandableAdapter (Context context, List<TaxWrapper> taxWrappers) {
        this.context = context;
        this.taxWrappers = taxWrappers;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return taxWrappers.get(groupPosition).getSAInvoiceDetail().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from hashCode, so equal details can share an id; the adapter reports its ids as
        // not stable (hasStableIds is false).
        return taxWrappers.get(groupPosition).getSAInvoiceDetail().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // The recycled view is not reused and a new one is inflated for every child, since the
        // layout depends on the group's kind and no holder is stored as a tag.
        TaxWrapper taxWrapper = taxWrappers.get(groupPosition);
        Tax tax = taxWrapper.getTax();
        SAInvoiceDetail data = this.taxWrappers.get(groupPosition).getSAInvoiceDetail().get(childPosition);

        // The PLT check comes first, so a PLT group is bound with PLT amounts even if it also
        // carries a Tax; only after that does a null Tax mark a service-fee group.
        if (taxWrapper.isPLTTax()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tax_inventory_item_child, viewGroup, false);
            PltItemHolder pltItemHolder = new PltItemHolder(view);
            pltItemHolder.bind(data, childPosition);
        }
        else if (tax == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_service_tax_inventory_item_child, viewGroup, false);
            final ServiceItemHolder serviceItemHolder = new ServiceItemHolder(view);
            // Collects the distinct non-null service rates across the whole group, not only this
            // line. Example: rates 5, 5 and null give the set {5}, size 1, so a line may show the
            // rate in its title; rates 5 and 10 give size 2 and the generic title. The set is
            // rebuilt for each child view.
            HashSet<Double> serviceRates = new HashSet<>();
            List<SAInvoiceDetail> details = taxWrappers.get(groupPosition).getSAInvoiceDetail();
            for (SAInvoiceDetail detail : details) {
                if (detail.getServiceRate() != null) {
                    serviceRates.add(detail.getServiceRate());
                }
            }
            serviceItemHolder.bind(serviceRates.size() <= 1, data, childPosition);

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_tax_inventory_item_child, viewGroup, false);
            TaxItemHolder taxItemHolder = new TaxItemHolder(view);
            taxItemHolder.bind(taxWrapper, data, childPosition);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return taxWrappers.get(groupPosition).getSAInvoiceDetail().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return taxWrappers.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list means no groups; the other lookups assume the list is set.
        return this.taxWrappers == null ? 0 : this.taxWrappers.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return this.taxWrappers.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        TaxHeaderHolder headerHolder;
        // Only headers are recycled here, and they share one layout, so a recycled header's tag
        // holds a TaxHeaderHolder.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_tax_inventory_item_header,viewGroup,false);
            headerHolder = new TaxHeaderHolder(view);
            view.setTag(headerHolder);
        } else {
            headerHolder = (TaxHeaderHolder) view.getTag();
        }
        headerHolder.bind(taxWrappers.get(groupPosition),isExpanded, groupPosition);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public class TaxHeaderHolder {
        TextView header;
        LinearLayout root;
        TextView taxAmount;
        ImageView indicator;

        public TaxHeaderHolder(View itemView) {
              root = itemView.findViewById(R.id.lnRoot);
              header = itemView.findViewById(R.id.tvHeader);
              taxAmount = itemView.findViewById(R.id.tvTaxAmount);
              indicator = itemView.findViewById(R.id.ivIndicator);
        }

        /**
         * Chooses header text and amount by group kind, tested in this order: PLT; a tax with a
         * non-negative rate whose ID is neither of the two IDs compared here; no Tax (service
         * fees); the defaultGuid tax (discount_vat label); any other tax (not-applied label).
         */
        void bind(TaxWrapper taxWrapper, boolean isExpanded, int groupPosition) {
            try {
                if (taxWrapper.isPLTTax()) {
                    header.setText(context.getString(R.string.label_plt_amount_with_qty, String.valueOf(taxWrapper.getSAInvoiceDetail().size())));
                    taxAmount.setText(String.format(context.getString(R.string.tax_dialog_vat_total_vat), MISACommon.formatAmountWithMinDigits(taxWrapper.getTotalVATPLTAmount())));
                    taxAmount.setVisibility(View.VISIBLE);
                    if (isExpanded) {
                        indicator.setBackgroundResource(R.drawable.ic_collapse_gray);
                    } else {
                        indicator.setBackgroundResource(R.drawable.ic_expand_gray);
                    }
                    // Returns before the shared indicator code below, so a PLT group shows the
                    // expand or collapse arrow even when it has no lines.
                    return;
                } else if (taxWrapper.getTax() != null
                        && taxWrapper.getTax().getTaxRate() != null
                        && taxWrapper.getTax().getTaxRate() >= 0
                        && !TextUtils.equals(taxWrapper.getTax().getTaxID(), "00000000-0000-0000-0000-000000000000")
                        && !TextUtils.equals(taxWrapper.getTax().getTaxID(), AppConstants.defaultGuid)) {
                    header.setText(String.format(context.getString(R.string.tax_dialog_detail_vat_rate), MISACommon.formatCoefficient(taxWrapper.getTax().getTaxRate()), taxWrapper.getSAInvoiceDetail().size()));
                    // The VAT shown leaves out the part on PLT. Example: total VAT 50 with 8 of
                    // PLT VAT shows 42.
                    taxAmount.setText(String.format(context.getString(R.string.tax_dialog_vat_total_vat), MISACommon.formatAmountWithMinDigits(PreciseNumber.of(taxWrapper.getTotalVATAmount()).minus(taxWrapper.getTotalVATPLTAmount()).getValue())));
                    taxAmount.setVisibility(View.VISIBLE);
                } else if (taxWrapper.getTax() == null) {
                    header.setText(context.getString(R.string.title_service_amount_with_count, String.valueOf(taxWrapper.getSAInvoiceDetail().size())));
                    taxAmount.setText(String.format(context.getString(R.string.tax_dialog_vat_total_vat), MISACommon.formatAmountWithMinDigits(taxWrapper.getTotalVATAmount())));
                    taxAmount.setVisibility(View.VISIBLE);
                } else if (StringUtils.equals(taxWrapper.getTax().getTaxID(), AppConstants.defaultGuid)) {
                    header.setText(context.getString(R.string.discount_vat) + " (" + taxWrapper.getSAInvoiceDetail().size() + ")");
                    // INVISIBLE rather than GONE keeps the amount's space in the header.
                    taxAmount.setVisibility(View.INVISIBLE);
                } else {
                    header.setText(context.getString(R.string.provisional_title_not_apply_tax_rate) + " (" + taxWrapper.getSAInvoiceDetail().size() + ")");
                    taxAmount.setVisibility(View.INVISIBLE);
                }

                // A non-PLT group without lines shows the expand arrow whatever isExpanded says.
                if (taxWrapper.getSAInvoiceDetail() == null || taxWrapper.getSAInvoiceDetail().isEmpty()) {
                    indicator.setBackgroundResource(R.drawable.ic_expand_gray);
                } else {
                    if (isExpanded) {
                        indicator.setBackgroundResource(R.drawable.ic_collapse_gray);
                    } else {
                        indicator.setBackgroundResource(R.drawable.ic_expand_gray);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Binds one line of an ordinary tax group; the column header row is shown only on the first
     * child, so it appears once at the top of the group.
     */
    public class TaxItemHolder {
        LinearLayout header;
        TextView titlePreTax;
        TextView beforeTaxAmount;
        TextView itemName;
        TextView taxAmount;

        public TaxItemHolder(View itemView) {
            itemName = itemView.findViewById(R.id.tvItemName);
            taxAmount = itemView.findViewById(R.id.tvTaxAmount);
            beforeTaxAmount = itemView.findViewById(R.id.tvBeforeTaxAmount);
            header = itemView.findViewById(R.id.lnHeader);
            titlePreTax = itemView.findViewById(R.id.tvTitlePreTax);
        }

        void bind(TaxWrapper taxWrapper, final SAInvoiceDetail item, int childPosition) {
            try {
                // tax is non-null here, because getChildView routes groups without a Tax to
                // ServiceItemHolder.
                Tax tax = taxWrapper.getTax();
                this.header.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
                itemName.setText(item.getItemName());
                // Lines in the defaultGuid tax group show only their PWD pre-tax amount and a tax
                // of zero.
                if (!MISACommon.isNullOrEmpty(tax.getTaxID()) && StringUtils.equals(tax.getTaxID(), AppConstants.defaultGuid)) {
                    beforeTaxAmount.setText(MISACommon.formatAmountWithMinDigits(item.getPreTaxAmountOfPWD()));
                    taxAmount.setText(MISACommon.formatAmountWithMinDigits(0.0));
                } else {
                    // Starts from the pre-tax amount minus its PWD part, e.g. 110 minus 10 gives
                    // 100.
                    PreciseNumber preTaxAmount = PreciseNumber.subtract(item.getPreTaxAmount(), item.getPreTaxAmountOfPWD());
                    // For a line that carries PLT but sits in a non-PLT group, the PLT amount is
                    // also taken off the pre-tax amount when unit prices include VAT. The
                    // invoice's own setting decides, and the global option is used only when the
                    // wrapper has no invoice.
                    if (!taxWrapper.isPLTTax()
                            && item.isApplyPLTTax() && item.getPLTAmount() > 0.0) {
                        boolean isInventoryItemUnitPriceIncludedVAT = taxWrapper.getSaInvoice() == null
                                ? MISACommon.dbOptionValues.isInventoryItemUnitPriceIncludedVAT()
                                : taxWrapper.getSaInvoice().isInventoryItemUnitPriceIncludedVAT();
                        if (isInventoryItemUnitPriceIncludedVAT) {
                            preTaxAmount.minus(item.getPLTAmount());
                        }
                    }
                    beforeTaxAmount.setText(MISACommon.formatAmountWithMinDigits(preTaxAmount.getValue()));
                    // The tax shown leaves out the line's VAT on PLT, e.g. tax 12 with 2 of PLT
                    // VAT shows 10.
                    taxAmount.setText(MISACommon.formatAmountWithMinDigits(PreciseNumber.of(item.getTaxAmount()).minus(item.getVATPLTAmount()).getValue()));
                }

                // Lines with an InventoryItemAdditionID are indented by margin_16dp and set in
                // italic; other lines get no start margin and normal type.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemName.getLayoutParams();
                if (item.getInventoryItemAdditionID() == null) {
                    marginLayoutParams.setMarginStart(0);
                    itemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    marginLayoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.margin_16dp));
                    itemName.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
                itemName.setLayoutParams(marginLayoutParams);
                itemName.requestLayout();			
				// For Vietnam the pre-tax column takes the plain amount label; other national
				// types use the before-VAT label.
				if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
					titlePreTax.setText(context.getString(R.string.common_label_amount));
				} else {
					titlePreTax.setText(context.getString(R.string.provisional_total_amount_before_VAT));
				}
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Binds one service-fee line: the amount the fee applies to, the fee, the tax rate as a
     * percent and the tax amount.
     */
    public class ServiceItemHolder {
        TextView itemName;
        TextView totalAmount;
        TextView serviceAmountTitle;
        TextView serviceAmount;
        TextView taxPercent;
        TextView taxAmount;
        LinearLayout header;

        public ServiceItemHolder(View itemView) {
            header = itemView.findViewById(R.id.lnHeader);
            itemName = itemView.findViewById(R.id.tvItemName);
            totalAmount = itemView.findViewById(R.id.tvTotalAmount);
            serviceAmountTitle = itemView.findViewById(R.id.tvServiceAmountTitle);
            serviceAmount = itemView.findViewById(R.id.tvServiceAmount);
            taxPercent = itemView.findViewById(R.id.tvTaxPercentForService);
            taxAmount = itemView.findViewById(R.id.tvTaxAmount);
        }

        void bind(boolean isOneRate, final SAInvoiceDetail item, int childPosition) {
            try {
                this.header.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
                Double rate = item.getServiceRate();
                double totalAmount;
                double serviceAmount;//service fee
                double taxPercent;

                // Each view is null-checked, so a layout without one of these ids just skips that
                // value.
                if (itemName != null) {
                    itemName.setText(item.getItemName());
                }

                // Null amounts and rates show as zero instead of failing when unboxed.
                totalAmount = item.getAmountItemApplyServiceFee() == null ? 0 : item.getAmountItemApplyServiceFee();
                if (this.totalAmount != null) {
                    this.totalAmount.setText(MISACommon.formatAmountWithMinDigits(totalAmount));
                }

                serviceAmount = item.getServiceAmount() == null ? 0 : item.getServiceAmount();
                if (this.serviceAmount != null) {
                    this.serviceAmount.setText(MISACommon.formatAmountWithMinDigits(serviceAmount));
                }

                taxPercent = item.getTaxRate() == null ? 0 : item.getTaxRate();
                if (this.taxPercent != null) {
                    this.taxPercent.setText(new StringBuilder().append(MISACommon.formatCoefficient(taxPercent)).append("%").toString());
                }

                if (this.taxAmount != null) {
                    this.taxAmount.setText(MISACommon.formatAmountWithMinDigits(item.getTaxAmount()));
                }

                // The fee title names the rate only when the whole group has at most one distinct
                // rate and this line has one. Example: group rates {5} and this line at 5 give the
                // rate title, while a line with no rate gets the generic title even in a one-rate
                // group.
                String taxTitle = isOneRate && rate != null
                        ? context.getString(R.string.title_service_amount_with_rate, MISACommon.formatCoefficient(rate))
                        : context.getString(R.string.title_service_amount);

                if (serviceAmountTitle != null) {
                    serviceAmountTitle.setText(taxTitle);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Binds one line of a PLT group: the PLT amount goes in the pre-tax column and the VAT on PLT
     * in the tax column, with the before-VAT title for every national type.
     */
    public class PltItemHolder {
        TextView itemName;
        TextView taxAmount;
        TextView beforeTaxAmount;
        LinearLayout header;
        TextView titlePreTax;

        public PltItemHolder(View itemView) {
            itemName = itemView.findViewById(R.id.tvItemName);
            taxAmount = itemView.findViewById(R.id.tvTaxAmount);
            beforeTaxAmount = itemView.findViewById(R.id.tvBeforeTaxAmount);
            header = itemView.findViewById(R.id.lnHeader);
            titlePreTax = itemView.findViewById(R.id.tvTitlePreTax);
        }

        void bind(final SAInvoiceDetail item, int childPosition) {
            try {
                this.header.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
                itemName.setText(item.getItemName());
                beforeTaxAmount.setText(MISACommon.formatAmountWithMinDigits(item.getPLTAmount()));
                taxAmount.setText(MISACommon.formatAmountWithMinDigits(item.getVATPLTAmount()));

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemName.getLayoutParams();
                if (item.getInventoryItemAdditionID() == null) {
                    marginLayoutParams.setMarginStart(0);
                    itemName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    marginLayoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.margin_16dp));
                    itemName.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
                itemName.setLayoutParams(marginLayoutParams);
                itemName.requestLayout();
                titlePreTax.setText(context.getString(R.string.provisional_total_amount_before_VAT));
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

    }
}
