/*
 * Shows a page of the payment flow where the invoice's promotion can be changed, either from a
 * list or as a freely entered rate, amount and reason. newInstance stores those three values in
 * the arguments bundle, and initView reads them back and passes them to the free-entry page.
 * initView also fills a pager with one or two pages, depending on PermissionManager's online-only
 * flag, and wires the tabs. Moving to the second tab, or opening the screen in online-only mode,
 * calls confirmReplacePromotion. That method asks before clearing a promotion already set on the
 * host PaymentActivity's invoice; declining sends the user back to the first tab.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import base.MapPagerAdapter;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.SideSelection;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.fragment.DiscountInvoiceFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.promotion.fragment.PromotionListFragment;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;
import vn.com.cyretro.util_common.ViewUtils;

public class PromotionPaymentFragment extends BaseFragment {
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.viewPager)
    MISAViewPager viewPager;


    /**
     * Its fragments and titles lists are filled in the same order, so the title at an index labels
     * the page at that index.
     */
    private MapPagerAdapter pagerAdapter;
    /**
     * Set by ButterKnife.bind in initView and released in onDestroyView.
     */
    Unbinder unbinder;

    public PromotionPaymentFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayout() {

        return R.layout.activity_promotion_payment;
    }

    /**
     * The three keys must match the ones initView reads back.
     */
    public static PromotionPaymentFragment newInstance(double promotionRate, double promotionAmount, String promotionReason) {
        Bundle bundle = new Bundle();
        bundle.putDouble("PROMOTION_RATE", promotionRate);
        bundle.putDouble("PROMOTION_AMOUNT", promotionAmount);
        bundle.putString("PROMOTION_REASON", promotionReason);
        PromotionPaymentFragment fragment = new PromotionPaymentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Binding must come first, since every step below uses the bound views.
        unbinder = ButterKnife.bind(this, view);
        try {
            // These defaults stand when no arguments bundle was set.
            double promotionRate = 0;
            double promotionAmount = 0;
            String promotionReason = "";
            Bundle bundle = getArguments();
            if (bundle != null) {
                promotionRate = bundle.getDouble("PROMOTION_RATE");
                promotionAmount = bundle.getDouble("PROMOTION_AMOUNT");
                promotionReason = bundle.getString("PROMOTION_REASON");
            }
            tvTitle.setText(R.string.qs_promotion_option_title_event);
            pagerAdapter = new MapPagerAdapter(getChildFragmentManager());
            boolean isOnlyOrderOnline = PermissionManager.getInstance().isOnlyOrderOnline();
            // In online-only mode the tab strip is hidden and the list page is left out, so the
            // free-entry page becomes the only page, at index 0.
            if (isOnlyOrderOnline) {
                tabLayout.setVisibility(View.GONE);
                if (getActivity() instanceof PaymentActivity) {
                    ((PaymentActivity) getActivity()).getPromotionHandler().cloneInvoiceInfo();
                }
                // No tab switch can happen in this mode, so the confirmation is shown at once
                // instead of from the tab listener.
                confirmReplacePromotion();
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
            // In normal mode this gives the list at index 0 and free entry at index 1; in
            // online-only mode free entry sits alone at index 0.
            if (!isOnlyOrderOnline)
                pagerAdapter.fragments.add(new PromotionListFragment()); //chọn khuyến mại có sẵn trên hệ thống
            pagerAdapter.fragments.add(DiscountInvoiceFragment.newInstance(promotionRate, promotionAmount, promotionReason)); //nhập khuyến mại tự do
            if (!isOnlyOrderOnline)
                pagerAdapter.titles.add(getString(R.string.label_promotion_title));
            pagerAdapter.titles.add(getString(R.string.label_promotion_other_title));
            viewPager.setAdapter(pagerAdapter);
            // With NONE, the user cannot swipe between pages, so a page change comes from
            // selecting a tab and passes through the listener below.
            viewPager.setAllowedSwipeDirection(SideSelection.NONE);
            tabLayout.setupWithViewPager(viewPager);
            pagerAdapter.refresh();
            if (getActivity() != null)
                ((PaymentActivity) getActivity()).setNotifyOnBack(true);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Index 1 is the free-entry page in normal mode; selecting it while the
                    // invoice has a promotion ID opens the confirmation.
                    if (tab.getPosition() == 1) {
                        confirmReplacePromotion();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dialog confirm replace promotion from event to free
     */
    private void confirmReplacePromotion() {
        try {
            // Shows nothing unless the host is a PaymentActivity whose invoice is non-null and has
            // a promotion ID; TextUtils.isEmpty treats null and "" alike.
            if (getActivity() instanceof PaymentActivity) {
                SAInvoice saInvoice = ((PaymentActivity) getActivity()).getInvoice();
                if (saInvoice != null) {
                    if (!TextUtils.isEmpty(saInvoice.getPromotionID())) {
                        String contentConfirmFormat = getString(R.string.message_confirm_when_replace_discount_invoice_promotion);
                        // The current promotion's name fills the placeholder in the confirmation
                        // message.
                        String contentConfirm = String.format(contentConfirmFormat, saInvoice.getPromotionName());
                        new ConfirmDialog(getContext(), contentConfirm, new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int idButton) {
                                try {
                                    // Index 0 holds the list page only in normal mode, so its type
                                    // is checked before the promotion is unchecked there.
                                    if (pagerAdapter.getItem(0) instanceof PromotionListFragment)
                                        ((PromotionListFragment) pagerAdapter.getItem(0)).uncheckPromotionById(saInvoice.getPromotionID());
                                    // Runs whether or not a list page existed.
                                    clearPromotion(saInvoice);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int idButton) {
                                try {
                                    // Declining reselects the first tab, which undoes a move to
                                    // free entry; in online-only mode tab 0 is already the
                                    // free-entry page.
                                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                                    if (tab != null)
                                        tab.select();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show(getChildFragmentManager());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * xóa bỏ khuyến mại
     *
     * @param saInvoice hóa đơn
     */
    private void clearPromotion(SAInvoice saInvoice) {

        // ID, amount, name and rate are reset together so that no partial promotion stays on the
        // invoice.
        saInvoice.setPromotionID(null);
        saInvoice.setPromotionAmount(0);
        saInvoice.setPromotionName("");
        saInvoice.setPromotionRate(0);

        // The reload runs after the reset, so it sees the zeroed promotion values.
        if (getActivity() != null)
            ((PaymentActivity) getActivity()).reloadPaymentData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time throws IllegalStateException from the binding class.
        unbinder.unbind();
    }

    @OnClick(R.id.imgBack)
    public void onViewClicked() {
        try {
            // Called first, before any navigation starts.
            ViewUtils.disableViewTemporary(imgBack);
            if (getActivity() != null) {
                PaymentActivity activity = ((PaymentActivity) getActivity());
                // The same flag initView sets is set again before the back action is handed to the
                // activity.
                activity.setNotifyOnBack(true);
                activity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
