/*
 * Manages the child fragments of the table-map screen inside one container, frag_map_root.
 * onActivityCreated places a DiagramFragment there. The show methods add or reveal order, booking,
 * check-product, weigh-item and order-detail fragments, and most of them then hide the diagram;
 * showDiagramFragment and refreshMap bring it back. Every child is tagged with its class's simple
 * name, and the getters find children again by that tag. Only showOrderDetail adds to the back
 * stack, so popChildFragment and the name-based pop in showChildFragment undo only those entries.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.FragmentType;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;

public class MapFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set to the host activity in onAttach.
     */
    private MainActivity mainActivity;

    public MapFragment() {

    }

    /**
     * Gets AddBookingFragment
     *
     * @return add bookingFragment
     */
    public AddBookingFragment getAddBookingFragment() {
        // Finds the child by the tag its show method used, the class simple name. A fragment added
        // with a plain commit is found only after that transaction has run.
        return (AddBookingFragment) this.getChildFragmentManager().findFragmentByTag(AddBookingFragment.class.getSimpleName());
    }

    /**
     * Gets AddOrderFragment
     *
     * @return AddOrderFragment
     */
    public AddOrderFragment getAddOrderFragment() {
        return (AddOrderFragment) this.getChildFragmentManager().findFragmentByTag(AddOrderFragment.class.getSimpleName());
    }

    /**
     * Gets CheckProductFragment
     *
     * @return CheckProductFragment
     */
    public CheckProductFragment getCheckProductFragment() {
        return (CheckProductFragment) this.getChildFragmentManager().findFragmentByTag(CheckProductFragment.class.getSimpleName());
    }

    /**
     * Gets OrderDetailFragment
     *
     * @return OrderDetailFragment
     */
    public DetailOrderFragment getOrderDetailFragment() {
        return (DetailOrderFragment) this.getChildFragmentManager().findFragmentByTag(DetailOrderFragment.class.getSimpleName());
    }

    /**
     * Gets DiagramFragment
     *
     * @return DiagramFragment
     */
    public DiagramFragment getDiagramFragment() {
        return (DiagramFragment) this.getChildFragmentManager().findFragmentByTag(DiagramFragment.class.getSimpleName());
    }

    public WeighItemFragment getWeighItemFragment() {
        return (WeighItemFragment) this.getChildFragmentManager().findFragmentByTag(WeighItemFragment.class.getSimpleName());
    }

    /**
     * Remove addOrderFragment
     *
     */
    public void removeAddOrderFragment() {
        // Hides rather than removes, so the instance stays attached and showAddOrder can reuse it
        // later.
        AddOrderFragment addOrderFragment = this.getAddOrderFragment();
        if(addOrderFragment != null) {
            this.getChildFragmentManager().beginTransaction().hide(addOrderFragment).commit();
        }
    }

    /**
     * Remove mdiagramfragment
     *
     */
    public void removeDiagramFragment() {
        try {
            DiagramFragment diagramFragment = this.getDiagramFragment();
            if (diagramFragment != null) {
                // commitAllowingStateLoss lets this run even after the host's state has been
                // saved, without throwing.
                this.getChildFragmentManager().beginTransaction().hide(diagramFragment).commitAllowingStateLoss();
            }
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Pop backstack
     *
     * @return true - pop back stack successful, else - otherwise
     */
    public boolean popChildFragment() {
        // Returns true when a pop was requested and false when the back stack is empty. The pop
        // itself runs asynchronously. Example: after one showOrderDetail the count is 1, so a pop
        // is requested and true is returned.
        FragmentManager fragmentManager = getChildFragmentManager();
        boolean check = false;
        if (fragmentManager.getFragments() == null
                || fragmentManager.getBackStackEntryCount() <= 0) {
            check = true;
        } else {
            fragmentManager.popBackStack();
        }
        return !check;
    }

    /**
     * Closes the given child fragment and pops the back stack up to and including it
     *
     */
    public void showChildFragment(Fragment fragment) {
        // Removes the fragment, then pops the back stack by the fragment's class simple name,
        // which is the name showOrderDetail uses for its entry.
        try {

            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.commit();
                this.getChildFragmentManager().popBackStack(fragment.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show addorder fragment pay the bill
     *
     */
    public void showOrderPayment(Order order) {
        // Does nothing when there is no order.
        if (order == null)
            return;
        try {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            AddOrderFragment addOrderFragment = getAddOrderFragment();
            if (addOrderFragment != null) {
                // Removes any existing AddOrderFragment first, so only one fragment carries this
                // tag. The new one opens in payment mode, is not from a booking and has no map
                // object.
                transaction.remove((Fragment) addOrderFragment);
            }
            transaction.add(R.id.frag_map_root,
                    new AddOrderFragment(false, order, null, FragmentType.PAYMENT_FRAGMENT),
                    AddOrderFragment.class.getSimpleName());
            transaction.commitAllowingStateLoss();
            removeDiagramFragment();
        }catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Shows AddOrderFragment, reusing the existing one if present
     */
    public void showAddOrder(boolean isBooking, Order order, MapObject diagram, FragmentType fragmentType) {
        // Adds a new AddOrderFragment when none exists. Otherwise it reuses the hidden one: edit
        // mode is switched off, the new state is set through the setters, initOrderData and
        // refreshOrderView are called in that order, and the fragment is shown. Both paths end by
        // hiding the diagram.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AddOrderFragment addOrderFragment = getAddOrderFragment();
        if (addOrderFragment == null) {

            transaction.add(R.id.frag_map_root,
                    new AddOrderFragment(isBooking, order, diagram, fragmentType),
                    AddOrderFragment.class.getSimpleName()).commit();
            // Runs the add right away, so getAddOrderFragment can find the new fragment as soon as
            // this method returns.
            fragmentManager.executePendingTransactions();
        } else {
            addOrderFragment.setEditMode(false);
            addOrderFragment.setFromBooking(isBooking);
            addOrderFragment.setMapObject(diagram);
            addOrderFragment.setFragmentType(fragmentType);
            addOrderFragment.setOrder(order);
            addOrderFragment.initOrderData();
            addOrderFragment.refreshOrderView();
            transaction.show(addOrderFragment).commit();
        }
        removeDiagramFragment();
    }

    /**
     * Shows AddOrderFragment, reusing the existing one if present, and passes breakStopFlag to it
     */
    public void showAddOrderWithFlag(boolean isBooking, Order order, MapObject diagram, FragmentType fragmentType, boolean breakStopFlag) {
        // Same flow as showAddOrder, but it also passes breakStopFlag through setFromPho, on the
        // new instance before it is added or on the reused instance before the other setters.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AddOrderFragment addOrderFragment = getAddOrderFragment();
        if (addOrderFragment == null) {

            AddOrderFragment flagFragment = new AddOrderFragment(isBooking, order, diagram, fragmentType);
            flagFragment.setFromPho(breakStopFlag);
            transaction.add(R.id.frag_map_root,
                    flagFragment,
                    AddOrderFragment.class.getSimpleName()).commit();
            fragmentManager.executePendingTransactions();
        } else {
            addOrderFragment.setFromPho(breakStopFlag);
            addOrderFragment.setEditMode(false);
            addOrderFragment.setFromBooking(isBooking);
            addOrderFragment.setMapObject(diagram);
            addOrderFragment.setFragmentType(fragmentType);
            addOrderFragment.setOrder(order);
            addOrderFragment.initOrderData();
            addOrderFragment.refreshOrderView();
            transaction.show(addOrderFragment).commit();
        }
        removeDiagramFragment();
    }

    /**
     * Show addbooking fragment
     *
     * @param addBookingFragment AddBookingFragment
     */
    public void showAddBooking(AddBookingFragment addBookingFragment) {
        try {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            // The booking fragment is supplied by the caller and added under its class-name tag.
            // The diagram is then hidden.
            transaction.add(R.id.frag_map_root, addBookingFragment, AddBookingFragment.class.getSimpleName());
            transaction.commit();
            removeDiagramFragment();
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show checkproduct fragment
     *
     * @param order Order
     */
    public void showCheckProduct(Order order) {
        try {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // A null order throws on getOrderID; the exception is logged, nothing is added and the
            // diagram stays visible.
            transaction.add(R.id.frag_map_root, CheckProductFragment.newInstance(order.getOrderID()), CheckProductFragment.class.getSimpleName());
            transaction.commit();
            removeDiagramFragment();
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Show weight item
     *
     */
    public void showWeighItem() {
        try {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            WeighItemFragment weighItemFragment = getWeighItemFragment();
            // Adds the weigh-item fragment once and later only shows it. Unlike the other show
            // methods, this one does not hide the diagram.
            if (weighItemFragment == null) {
                transaction.add(R.id.frag_map_root, WeighItemFragment.newInstance(), WeighItemFragment.class.getSimpleName());
                transaction.commit();
            } else {
                transaction.show((Fragment) weighItemFragment);
                transaction.commit();
            }
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show order detail
     *
     */
    public void showOrderDetail(Order order, int orderUsed) {
        try {
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The back-stack entry is named with the class simple name, so showChildFragment can
            // pop it by name and popChildFragment can undo it.
            transaction.add(R.id.frag_map_root, DetailOrderFragment.newInstance(order.getOrderID(), orderUsed), DetailOrderFragment.class.getSimpleName());
            transaction.addToBackStack(DetailOrderFragment.class.getSimpleName());
            transaction.commit();
            removeDiagramFragment();
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Show diagram fragment
     *
     */
    public void showDiagramFragment() {
        try {
            DiagramFragment diagramFragment = this.getDiagramFragment();
            if (diagramFragment != null) {
                this.getChildFragmentManager().beginTransaction().show(diagramFragment).commitAllowingStateLoss();
            }
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reload diagram fragment and show it again
     *
     */
    public void refreshMap() {
        try {
            DiagramFragment diagramFragment = this.getDiagramFragment();
            if (diagramFragment != null) {
                // Reloads the diagram's areas with false, then shows the diagram in case it was
                // hidden.
                diagramFragment.loadAreas(false);
            }
            showDiagramFragment();
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            FragmentManager fragmentManager = this.getChildFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace clears whatever is in the container and puts in a fresh DiagramFragment
                // each time the activity is created, recreation included.
                fragmentTransaction.replace(R.id.frag_map_root, DiagramFragment.newInstance(false, null), DiagramFragment.class.getSimpleName());
                fragmentTransaction.commitAllowingStateLoss();
            }
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mainActivity = (MainActivity) context;
        }catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports this screen to the app helper under a fixed screen name, which is also used as
        // the screen class.
        MyApplication.getInstance().getAppHelper().setCurrentScreen(this.getActivity(), "Màn hình sơ đồ bàn", "Màn hình sơ đồ bàn");
    }

    @Override
    public void onDestroy() {
        Log.d(fragmentKey, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d(fragmentKey, "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initView(View view) {

    }

}
