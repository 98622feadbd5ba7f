/*
 * Loads orders for hand-over from the SQLite store, caches them and classifies each into an
 * EOrderStatus tab by order type, order status, login role and whether the device is a phone.
 * loadData(roleType) must run first: it fills both spinners, reads the orders into
 * mHandOverOrderList and shows them; loadData(roleType, eOrderStatus) then re-filters that cached
 * list without touching the database. The status spinner and the classifier share the same role
 * and device test, so the tabs offered match the statuses orders can fall into. Spinner labels
 * come back from the view.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.module.handoverorder.enums.EOrderStatus;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;

public class HandOverOrderPresenterImp extends BasePresenter<HandOverOrderView>
        implements HandOverOrderPresenter {

    /**
     * Set only by loadData(roleType); null until then, and left unchanged if that load throws.
     */
    private List<HandOverOrder> mHandOverOrderList;
    private Context context;
    /**
     * True when the isTab resource is false; a phone always uses the SERVING and REQUEST_PAYMENT
     * split, whatever the role.
     */
    private boolean mIsPhone;

    public HandOverOrderPresenterImp(Context context) {
        this.context = context;
        mIsPhone = !context.getResources().getBoolean(R.bool.isTab);
    }

    /**
     * Clears the output list, then appends every order whose classification under roleType equals
     * eOrderStatus, keeping input order; the input list is not modified.
     */
    private void filterOrder(final LoginRoleType roleType, final EOrderStatus eOrderStatus, List<HandOverOrder> allHandOverOrderList, List<HandOverOrder> handOverOrderList) {
        handOverOrderList.clear();
        CollectionUtils.select(allHandOverOrderList, new Predicate<HandOverOrder>() {
            @Override
            public boolean evaluate(HandOverOrder handOverOrder) {
                EOrderStatus eOrderStatusByOrderType = getEOrderStatusByOrderType(roleType, handOverOrder);
                return eOrderStatus == eOrderStatusByOrderType;
            }
        }, handOverOrderList);
    }

    @Override
    public EOrderStatus getEOrderStatusByOrderType(LoginRoleType roleType, HandOverOrder handOverOrder) {
        // Default before the switch: SERVING, or WAIT_PAYMENT for a non-ORDER role on a tablet; it
        // survives only for AT_RESTAURANT orders whose status matches no branch and for order
        // types with no case.
        EOrderStatus eOrderStatus = EOrderStatus.SERVING;

        if (roleType != LoginRoleType.ORDER && !mIsPhone) {
            eOrderStatus = EOrderStatus.WAIT_PAYMENT;
        }

        OrderType orderType = OrderType.getOrderType(handOverOrder.getOrderType());
        OrderStatus orderStatus = OrderStatus.getOrderStatus(handOverOrder.getOrderStatus());
        // Order type takes precedence: booking, delivery and take-away orders get their own tab
        // regardless of status or role.
        switch (orderType) {
            case BOOKING:
                eOrderStatus = EOrderStatus.BOOKING;
                break;
            case DELIVERY:
                eOrderStatus = EOrderStatus.DELIVERY;
                break;
            case BRING_HOME:
                eOrderStatus = EOrderStatus.TAKE_AWAY;
                break;
            case AT_RESTAURANT:
                // For example, a tablet login with a role other than ORDER and an AT_RESTAURANT
                // order in REQUEST_PAYMENT gets WAIT_PAYMENT, while an ORDER role or any phone
                // gets REQUEST_PAYMENT for the same order.
                if (roleType == LoginRoleType.ORDER || mIsPhone) {
                    if (orderStatus == OrderStatus.SERVING) {
                        eOrderStatus = EOrderStatus.SERVING;
                    } else if (orderStatus == OrderStatus.REQUEST_PAYMENT) {
                        eOrderStatus = EOrderStatus.REQUEST_PAYMENT;
                    }
                } else {
                    if (orderStatus == OrderStatus.SERVING || orderStatus == OrderStatus.REQUEST_PAYMENT) {
                        eOrderStatus = EOrderStatus.WAIT_PAYMENT;
                    }
                }
                break;
            default:
                break;
        }
        return eOrderStatus;
    }

    @Override
    public List<ItemSpinner> getOrderStatusList(LoginRoleType roleType) {
        List<ItemSpinner> orderStatusList = new ArrayList<>();
        // ALL is always first and passes its label as the third argument where the other items
        // pass an OrderActionType.
        orderStatusList.add(new ItemSpinner(EOrderStatus.ALL.getValue(), getMvpView().getLabelByOrderStatusSpinner(EOrderStatus.ALL), getMvpView().getLabelByOrderStatusSpinner(EOrderStatus.ALL)));

        // Same test as in getEOrderStatusByOrderType, so tablets with a non-ORDER role show one
        // merged WAIT_PAYMENT tab instead of SERVING and REQUEST_PAYMENT.
        if (roleType != LoginRoleType.ORDER && !mIsPhone) {
            orderStatusList.add(new ItemSpinner(EOrderStatus.WAIT_PAYMENT.getValue(), getMvpView().getLabelByOrderStatusSpinner(EOrderStatus.WAIT_PAYMENT), OrderActionType.WAIT_PAYMENT));
        } else {
            orderStatusList.add(new ItemSpinner(EOrderStatus.SERVING.getValue(), getMvpView().getLabelByOrderStatusSpinner(EOrderStatus.SERVING), OrderActionType.SERVING));
            orderStatusList.add(new ItemSpinner(EOrderStatus.REQUEST_PAYMENT.getValue(), getMvpView().getLabelByOrderStatusSpinner(EOrderStatus.REQUEST_PAYMENT), OrderActionType.REQUEST_PAYMENT));
        }
        orderStatusList.add(new ItemSpinner(EOrderStatus.TAKE_AWAY.getValue(), getMvpView().getLabelByOrderStatusSpinner(EOrderStatus.TAKE_AWAY), OrderActionType.TAKE_AWAY));
        orderStatusList.add(new ItemSpinner(EOrderStatus.DELIVERY.getValue(), getMvpView().getLabelByOrderStatusSpinner(EOrderStatus.DELIVERY), OrderActionType.DELIVERY));
        orderStatusList.add(new ItemSpinner(EOrderStatus.BOOKING.getValue(), getMvpView().getLabelByOrderStatusSpinner(EOrderStatus.BOOKING), OrderActionType.BOOKING));

        return orderStatusList;
    }

    @Override
    public List<ItemSpinner> getSearchTypeList(EOrderStatus eOrderStatus) {
        List<ItemSpinner> searchTypeList = new ArrayList<>();
        // DELIVERY offers no table search and SERVING, REQUEST_PAYMENT and WAIT_PAYMENT offer no
        // customer search; ALL, BOOKING, TAKE_AWAY and any other value get table, order and
        // customer.
        switch (eOrderStatus) {
            case ALL:
                searchTypeList.add(new ItemSpinner(SearchType.TABLE.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.TABLE), ""));
                searchTypeList.add(new ItemSpinner(SearchType.ORDER.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.ORDER), ""));
                searchTypeList.add(new ItemSpinner(SearchType.CUSTOMER.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.CUSTOMER), ""));
                break;
            //chờ thanh toán+ yêu cầu thanh toán + gọi món
            case SERVING:
            case REQUEST_PAYMENT:
            case WAIT_PAYMENT:
                searchTypeList.add(new ItemSpinner(SearchType.TABLE.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.TABLE), ""));
                searchTypeList.add(new ItemSpinner(SearchType.ORDER.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.ORDER), ""));
                break;
            case BOOKING:
                searchTypeList.add(new ItemSpinner(SearchType.TABLE.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.TABLE), ""));
                searchTypeList.add(new ItemSpinner(SearchType.ORDER.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.ORDER), ""));
                searchTypeList.add(new ItemSpinner(SearchType.CUSTOMER.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.CUSTOMER), ""));
                break;
            case DELIVERY:
                searchTypeList.add(new ItemSpinner(SearchType.ORDER.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.ORDER), ""));
                searchTypeList.add(new ItemSpinner(SearchType.CUSTOMER.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.CUSTOMER), ""));
                break;
            case TAKE_AWAY:
            default:
                searchTypeList.add(new ItemSpinner(SearchType.TABLE.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.TABLE), ""));
                searchTypeList.add(new ItemSpinner(SearchType.ORDER.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.ORDER), ""));
                searchTypeList.add(new ItemSpinner(SearchType.CUSTOMER.getValue(), getMvpView().getLabelBySearchTypeSpinner(SearchType.CUSTOMER), ""));
                break;
        }
        return searchTypeList;
    }

    @Override
    public void loadData(LoginRoleType roleType) {
        try {
            getMvpView().loadOrderStatusSpinner(getOrderStatusList(roleType));
            // The search spinner starts with the ALL choices, matching the first status item.
            getMvpView().loadSearchTypeSpinner(getSearchTypeList(EOrderStatus.ALL));

            mHandOverOrderList = SQLiteOrderBL.getInstance().selectOrderForHandOver();
            getMvpView().loadData(mHandOverOrderList);
        } catch (Exception ex) {
            // Any exception, from the view or the query, is only logged; steps already done, such
            // as filled spinners, stay, and the cache keeps its previous value.
            MISACommon.logException(ex);
        }
    }

    @Override
    public void loadData(LoginRoleType roleType, EOrderStatus eOrderStatus) {
        List<HandOverOrder> handOverOrderList = new ArrayList<>();
        if (eOrderStatus == EOrderStatus.ALL) {
            // ALL passes the cached list itself rather than a copy, so the view receives the same
            // instance getHandOverOrderList returns.
            handOverOrderList = mHandOverOrderList;
        } else {
            // Other statuses get a fresh list; this relies on loadData(roleType) having set the
            // cache.
            filterOrder(roleType, eOrderStatus, mHandOverOrderList, handOverOrderList);
        }
        getMvpView().loadData(handOverOrderList);
    }

    @Override
    public List<HandOverOrder> getHandOverOrderList() {
        // Returns the cached reference, which is null before the first successful load.
        return mHandOverOrderList;
    }
}
