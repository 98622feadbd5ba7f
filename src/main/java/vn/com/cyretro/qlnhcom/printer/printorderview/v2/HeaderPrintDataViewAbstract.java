/*
 * Declares the header widgets used by print view holders: each label text view and, for most, the
 * LinearLayout row that holds it, for subclasses to fill. The fields are assigned when
 * PrintTextViewHolder's constructor runs ButterKnife.bind through the matching _ViewBinding class.
 * Every field but lnTelephoneReceipt must exist in the inflated layout, or binding fails.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import javax.annotation.Nullable;

import vn.com.cyretro.qlnh.com.R;

public abstract class HeaderPrintDataViewAbstract extends PrintTextViewHolder {
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.tvReceipt)
    TextView tvReceipt;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;
    @BindView(R.id.lnWaitingNumber)
    LinearLayout lnWaitingNumber;
    @BindView(R.id.tvWaitingNumber)
    TextView tvWaitingNumber;
    @BindView(R.id.tvPrintCount)
    TextView tvPrintCount;


    @BindView(R.id.lnTable)
    LinearLayout lnTable;

    @BindView(R.id.tvTable)
    TextView tvTable;

    @BindView(R.id.llOrderNoCenter)
    LinearLayout llOrderNoCenter;

    @BindView(R.id.tvOrderNoCenter)
    TextView tvOrderNoCenter;

    @BindView(R.id.lnOrderNo)
    LinearLayout lnOrderNo;

    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;

    @BindView(R.id.lnOrderEmployee)
    LinearLayout lnOrderEmployee;

    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;

    @BindView(R.id.lnNumberCustomer)
    LinearLayout lnNumberCustomer;

    @BindView(R.id.tvNumberCustomer)
    TextView tvNumberCustomer;

    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;

    @BindView(R.id.lnFromTime)
    LinearLayout lnFromTime;

    @BindView(R.id.tvFromTime)
    TextView tvFromTime;

    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;

    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;

    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;

    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;

    /**
     * Marked Nullable so binding uses an optional lookup. In a layout without this row the field
     * is set to null, and callers must check it before use.
     */
    @Nullable
    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;

    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;

    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;

    @BindView(R.id.tvNoteReceipt)
    TextView tvNoteReceipt;

    @BindView(R.id.tvKitchenName)
    TextView tvKitchenName;

    @BindView(R.id.lnSender)
    LinearLayout lnSender;

    @BindView(R.id.tvSender)
    TextView tvSender;

    @BindView(R.id.lnReSender)
    LinearLayout lnReSender;

    @BindView(R.id.tvReSender)
    TextView tvReSender;

    /**
     * The field name differs from the layout ID frag_layout_title_listview, so a search by either
     * name finds only one of them.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;

    //tieu de khi in theo dot gui bep
    @BindView(R.id.frag_layout_header_listview_times_send_kitchen)
    LinearLayout lnTitleListViewTimesSendKitchen;

    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;

    @BindView(R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;

    /**
     * itemView must already hold the inflated header layout. The superclass constructor binds all
     * fields above, so they are usable once this returns.
     */
    public HeaderPrintDataViewAbstract(View itemView) {
        super(itemView);
    }
}
